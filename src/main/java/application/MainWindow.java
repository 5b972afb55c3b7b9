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
		this.primaryStage=primaryStage;
		
		this.primaryStage.setTitle("Foi parcurs");
		this.primaryStage.centerOnScreen();
		initRootLayout();
		
		showPersonOverview();
	}
	
	public void initRootLayout() {
        try {
            
            Parent e;
            FXMLLoader loader = new FXMLLoader();

            e = loader.load(this.getClass().getResource("MainLayout.fxml").openStream());
            rootLayout = (BorderPane) e.getChildrenUnmodifiable().get(0);
            
            // Show the scene containing the root layout.
            Scene scene = new Scene(e);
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
     * Shows the person overview inside the root layout.
     */
    public void showPersonOverview() {
        try {
            // Load person overview.
            Parent personOverview = (Parent) FXMLLoader.load(this.getClass().getResource("MainDialog.fxml"));
            // Set person overview into the center of root layout.
            rootLayout.setCenter(personOverview);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	
	
}
