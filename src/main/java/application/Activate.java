/*
 * Opens the activation window from ActivateDialog.fxml in a new stage, then passes the given
 * TrialController to that window's controller so the dialog can reach its opener.
 */
package application;

import controllers.TrialController;
import controllers.activateController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Activate {
	FXMLLoader loader;

	public Activate(TrialController parent) {
		try {
			this.loader = new FXMLLoader();
			Parent root = loader.load(getClass().getResource("ActivateDialog.fxml").openStream());
			Stage stageMain = new Stage();
			stageMain.setTitle("Activare Program!");
			stageMain.setScene(new Scene(root));
			stageMain.show();
			// Give the controller access to the main app.
			activateController controller = loader.getController();
			controller.setParent(parent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
