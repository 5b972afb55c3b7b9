/*
 * Starts the JavaFX application by showing TrialScene.fxml on the primary stage and handing that
 * stage to TrialController through its static field.
 */
package application;

import controllers.TrialController;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class TrialWindow extends Application {

	@Override
	public void start(Stage mainStage) {
		AnchorPane e;
		try {
			e = FXMLLoader.load(this.getClass().getResource("TrialScene.fxml"));
			mainStage.setScene(new Scene(e));
			mainStage.setTitle("Foi Parcurs");
			mainStage.show();
			TrialController.mainStage=mainStage;
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static void main(String[] args) {
		launch(args);
	}
}
