/*
 * Opens the edit-route window from editRoute.fxml when constructed. setParentAndID then hands the
 * main controller and a route id to the controller that the loader created.
 */
package application;

import controllers.EditRouteController;
import controllers.MainController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class EditRoute {
	FXMLLoader loader ;
	
	public void setParentAndID(MainController mc, int idRoute){
		// Works only after the constructor's load succeeded.
		EditRouteController routeController = loader.getController();
		routeController.setParent(mc);
		routeController.setRouteId(idRoute);
	}
	
	public EditRoute(){	
		try {			
			loader = new FXMLLoader();			
			Parent root = loader.load(getClass().getResource("editRoute.fxml").openStream());
			Stage stageMain = new Stage();
			stageMain.setTitle("Editeaza Deplasare");
			stageMain.setScene(new Scene(root));
			stageMain.show();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
}
