/*
 * Opens the edit-car window from editCar.fxml when constructed. setParent then passes the main
 * controller and the id of the car being edited to the controller that the loader created.
 */
package application;

import controllers.EditCarController;
import controllers.MainController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class EditCar {
	FXMLLoader loader ;

	public EditCar(){
		try {			
			loader = new FXMLLoader();
			Parent root = loader.load(getClass().getResource("editCar.fxml").openStream());
			Stage stageMain = new Stage();
			stageMain.setTitle("Editeaza Masina");
			stageMain.setScene(new Scene(root));
			stageMain.show();
			
		} catch (IOException e) {

			e.printStackTrace();
		}	
	}
	public void setParent(MainController appPrincipal, int idCar){
		// The constructor's load must have succeeded, or the loader has no controller to
		// configure.
		EditCarController controller = loader.getController();
		controller.setParent(appPrincipal);
		controller.setId(idCar);
	}
}
