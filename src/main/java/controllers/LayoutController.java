/*
 * Handles the main layout's actions: Excel export and RTF route sheet for the selected car, and
 * saving or loading the whole database file by copying it. The selected car and filter dates come
 * from MainController's static fields, and a car id of 0 or less counts as no selection and shows
 * an error alert. Loading first backs up the current database, then replaces it and restarts the
 * main window.
 */
package controllers;

import application.MainWindow;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.TextInputDialog;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;

import utils.AlertDialog;
import utils.FoaieParcursRTF;
import utils.SaveToExcel;

public class LayoutController {

	/**
	 * Relative path, resolved against the working directory; saving copies from it and loading
	 * copies over it.
	 */
	private static String DB_NAME="myDBfile.db";
	
    @FXML
    void ConvertToExcel(ActionEvent event) {
    	System.out.println("Converting..");
    	int carId=MainController.selectedCarID;
    	// Ids of 0 or less, including the -1 set after a load, mean no car is selected.
    	if(carId>0) {
	    	SaveToExcel.save(carId);
	    	System.out.println("Done");
    	}
    	else {
    		Alert alert = new Alert(Alert.AlertType.ERROR);
    		alert.setTitle("Eroare!");
    		alert.setHeaderText("Nicio masina selectata!");
    		alert.setContentText("Selectati, va rugam o masina din tabelul de mai jos!");
    		
    		alert.showAndWait();
    	}
    }
    
    
    @FXML
    void genFoaieParcursRTF(ActionEvent event) {
    	int carID=MainController.selectedCarID;
    	
	    LocalDate dataStart=MainController.startFilterDate,dataEnd=MainController.endFilterDate;
    	if(carID>0) {
	    	String foaieNumber="0";
	    	// We creates the input dialog
	        TextInputDialog dialog = new TextInputDialog("0");//DEFAULT VALUE
	        dialog.setTitle("Numar Foaie");
	        dialog.setHeaderText("Va rugam completati numarul foii de parcurs");
	        dialog.setContentText("Numar Foaie Parcurs:");

	        // we check if user has completed the string
	        Optional<String> result = dialog.showAndWait();
	        if (result.isPresent()) {

	            foaieNumber=result.get();
	            System.out.println("Numar Foaie: " + result.get());
	         }
	        else return;
	    	
	        FoaieParcursRTF foaieReader = new FoaieParcursRTF(carID,foaieNumber,dataStart,dataEnd);
	    	// -1 from readFile shows an alert, and "Done" is printed in either case.
	    	if(foaieReader.readFile()==-1) {
	    		Alert alert = new Alert(Alert.AlertType.ERROR);
	    		alert.setTitle("Eroare!");
	    		alert.setHeaderText("Eroare la scrierea RTF!");
	    		alert.setContentText("Verificati daca foaia exista!");
	    		
	    		alert.showAndWait();
	    	}
	    	
	    	System.out.println("Done");
    	}
    	else {
    		Alert alert = new Alert(Alert.AlertType.ERROR);
    		alert.setTitle("Eroare!");
    		alert.setHeaderText("Nicio masina selectata!");
    		alert.setContentText("Selectati, va rugam o masina din tabelul de mai jos!");
    		
    		alert.showAndWait();
    	}
    }
    
    @FXML
    void loadFile(ActionEvent event) {
    	Stage stage = new Stage();
    	final FileChooser.ExtensionFilter dbFilter = new FileChooser.ExtensionFilter("Fisiere Foi Parcurs (*.db)", "*.db");
    	FileChooser fileChooser = new FileChooser();
    	fileChooser.setTitle("Incarca salvare");
    	fileChooser.getExtensionFilters().add(dbFilter);
    	File file = fileChooser.showOpenDialog(stage);
    	// The backup to backup.db in the working directory is made even if the chooser is
    	// cancelled; loadFrom then ignores the null file.
    	File backupFile=new File("backup.db"); 
    	saveTo(backupFile);
    	loadFrom(file);
    }

    @FXML
    void saveToFile(ActionEvent event) {
    	Stage stage = new Stage();
    	final FileChooser.ExtensionFilter dbFilter = new FileChooser.ExtensionFilter("Fisiere Foi Parcurs (*.db)", "*.db");
    	FileChooser fileChooser = new FileChooser();
    	fileChooser.setTitle("Incarca salvare");
    	fileChooser.getExtensionFilters().add(dbFilter);
    	// Null on cancel, which saveTo ignores.
    	File file = fileChooser.showSaveDialog(stage);
    	saveTo(file);
    }
    
    public static void loadFrom(File file) {
    	 if (file != null) {
    		 System.out.println(file.getAbsolutePath());
    		 try {
    			 System.out.println("Copying..");
				// The chosen file overwrites the working database; the selection is cleared and a
				// new MainWindow is started on a fresh Stage, whose initRootLayout creates a new
				// Database.
				FileUtils.copyFile(file, new File(DB_NAME));
				MainController.selectedCarID=-1;
				MainWindow.primaryStage.close();
				new MainWindow().start(new Stage());
			} catch (IOException e) {
				System.out.println("Error on copying file to relative path");
				e.printStackTrace();
				// On failure the current window stays open and only the error dialog is shown.
				new AlertDialog("Eroare la incarcarea fisierului!");
			}
         }
    }
    
    void saveTo(File file) {
    	 if (file != null) {
    		 System.out.println(file.getAbsolutePath());
    		 try {
				FileUtils.copyFile(new File(DB_NAME), file);
			} catch (IOException e) {
				e.printStackTrace();
				new AlertDialog("Eroare la salvarea fisierului!");
			}
         }
    }
}
