/*
 * Opens the add-route window from addRoute.fxml when constructed. A later setParentAndID call
 * gives its controller the main controller and the id of the car the new route belongs to.
 */
package application;

import controllers.MainController;
import controllers.addRouteController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class AddRoute {
	FXMLLoader loader ;

	public AddRoute(){
		try {			
			loader = new FXMLLoader();
			Parent root = loader.load(getClass().getResource("addRoute.fxml").openStream());
			Stage stageMain = new Stage();
			stageMain.setTitle("Adauga Deplasare");
			stageMain.setScene(new Scene(root));
			stageMain.show();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	public void setParentAndID(MainController mw, int carID){
		// The controller comes from the loader filled in the constructor, so this method only
		// works after that load succeeded.
		addRouteController routeController = this.loader.getController();
		routeController.setParent(mw);
		routeController.setCarId(carID);
	}

	
}
