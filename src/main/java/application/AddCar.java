/*
 * Opens the add-car window from addCar.fxml when constructed. The caller must then call setParent,
 * which takes the controller from the same loader and hands it the main controller.
 */
package application;

import controllers.MainController;
import controllers.addCarController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class AddCar {
	FXMLLoader loader ;
	MainController mw;
	public AddCar(){
		try {			
			loader = new FXMLLoader();
			Parent root = loader.load(getClass().getResource("addCar.fxml").openStream());
			Stage stageMain = new Stage();
			stageMain.setTitle("Adauga Masina");
			stageMain.setScene(new Scene(root));
			stageMain.show();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void setParent(MainController appPrincipal){
		// The loader only holds a controller if the constructor's load succeeded, so this call
		// must follow a successful construction.
		addCarController controller = loader.getController();
		this.mw = appPrincipal;
		controller.setParent(appPrincipal);
	}
}
