/*
 * Builds the main JavaFX window. It loads MainLayout.fxml, takes the root's first child as the
 * BorderPane, and places MainDialog.fxml in its center. It also opens the Database and hands it to
 * ValuesCalculator. The stage and the database are static, so other classes reach them without a
 * reference to this object.
 */
package application;

import controllers.MainController;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import utils.ValuesCalculator;

public class MainWindow extends Application {

	public static Stage primaryStage;
	private BorderPane rootLayout;
	public static Database db;
	public MainController mainController;
	
	@Override
	public void start(Stage primaryStage) {
		// Overwrites the static stage; LayoutController.loadFrom closes it and starts a new
		// MainWindow, which replaces it again.
		this.primaryStage=primaryStage;
		
		this.primaryStage.setTitle("Foi parcurs");
		this.primaryStage.centerOnScreen();
		initRootLayout();
		
		showMainDialog();
	}
	
	public void initRootLayout() {
        try {
            
            Parent e;
            FXMLLoader loader = new FXMLLoader();

            e = loader.load(this.getClass().getResource("MainLayout.fxml").openStream());
            // The root's first child must be a BorderPane, or the cast throws ClassCastException.
            rootLayout = (BorderPane) e.getChildrenUnmodifiable().get(0);
            
            // Show the scene containing the root layout.
            Scene scene = new Scene(e);
            // Created before showMainDialog runs, so the database exists before the main dialog is
            // loaded.
            db = new Database();
            ValuesCalculator.db = db;
            primaryStage.setTitle("Foi Parcurs");
            primaryStage.setScene(scene);
            primaryStage.show();
            primaryStage.setMaximized(true);
            
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the main dialog inside the root layout.
     */
    public void showMainDialog() {
        try {
            // Load the main dialog.
            Parent mainDialog = FXMLLoader.load(this.getClass().getResource("MainDialog.fxml"));
            // Set the main dialog into the center of root layout.
            rootLayout.setCenter(mainDialog);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	
	
}
