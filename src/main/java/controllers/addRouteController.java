/*
 * Backs a form that enters one route record for a single car. When the form loads, it fills the
 * driver and location pickers from the database. It can also look up a distance and travel time
 * between two chosen locations. On submit it checks every field in turn, inserts the route, asks
 * the parent controller to reload its table and closes the window. setCarId and setParent must be
 * called before the add button is used, because the insert uses carId and the refresh goes through
 * mc.
 */
package controllers;

import application.Database;
import application.MainWindow;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import utils.DataUtils;

public class addRouteController {
	@FXML private DatePicker dataStartInput;
    @FXML private DatePicker dataEndInput;
    @FXML private TextField nrFoaieInput;
    @FXML private ComboBox<String> rutaStartBox;
    @FXML private ComboBox<String> rutaEndBox;
    @FXML private ComboBox<String> soferInputBox;
    @FXML private TextField timpInput;	// In hours
    @FXML private TextField kmInput;
    @FXML private TextField AlimLInput;
    @FXML private TextField AlimCInput;
    @FXML private Button addRouteBut;
    @FXML private Button calcKmBut;
    
    /**
     * Car the new route is inserted for; stays 0 unless setCarId is called first.
     */
    private int carId;
    /**
     * Parent controller whose route table is reloaded after a successful insert.
     */
    private MainController mc;
    
    // pattern used to display and parse dates
    private final String pattern = "dd.MM.yyyy";
    
    @FXML private Label errorLabel;
    
    public void setCarId(int id)
    {
    	carId = id;
    }
    
    public void setParent(MainController mc) {
		this.mc = mc;
	}
	
	@FXML
    public void initialize() {
		dataStartInput.setPromptText("ZZ-LL-AAAA");
		dataEndInput.setPromptText("ZZ-LL-AAAA");
		rutaStartBox.setPromptText("Nume Localitate");
		rutaEndBox.setPromptText("Nume Localitate");
		nrFoaieInput.setPromptText("Numar foaie");
		soferInputBox.setPromptText("Nume sofer");
		timpInput.setPromptText("Numar ore");
		kmInput.setPromptText("000");
		AlimLInput.setPromptText("000.00");
		AlimCInput.setPromptText("000.00");
		
		// The two fuel fields start at "0", so they pass validation if the user leaves them alone.
		AlimLInput.setText("0");
		AlimCInput.setText("0");
		
		// Shows and parses dates with the dd.MM.yyyy pattern instead of the default locale format;
		// one instance is shared by both pickers.
		StringConverter<LocalDate> dateConverter = new StringConverter<LocalDate>() {
			DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
	        @Override
	        public String toString(LocalDate date) {
	        	if (date != null)
	        		return dateFormatter.format(date);

				return "";
	        }

	        @Override
	        public LocalDate fromString(String string) {
	        	// Empty or null text gives a null date, which onClickAddRoute then reports as
	        	// missing; text that does not match the pattern makes LocalDate.parse throw
	        	// DateTimeParseException.
	        	if (string != null && !string.isEmpty())
	        		return LocalDate.parse(string, dateFormatter);
	        	else
	        		return null;
	        }            
	      };
	      dataStartInput.setConverter(dateConverter);
	      // Replaces the prompt set at the top of initialize with the lowercase pattern,
	      // dd.mm.yyyy.
	      dataStartInput.setPromptText(pattern.toLowerCase());
	      dataEndInput.setConverter(dateConverter);
	      dataEndInput.setPromptText(pattern.toLowerCase());
		
		// Editable boxes let the user type a driver or location that is not in the stored lists.
		soferInputBox.setEditable(true);
		rutaStartBox.setEditable(true);
		rutaEndBox.setEditable(true);
    	Database db = MainWindow.db;
    	try {
			// Both lists are fetched before either box is filled, so if either query throws, all
			// three boxes stay empty.
			ArrayList<String> drivers = db.getAllDrivers();
			ArrayList<String> locations = db.getAllLocations();

			for (String driver : drivers) soferInputBox.getItems().add(driver);
			for (String loc : locations) { rutaStartBox.getItems().add(loc); rutaEndBox.getItems().add(loc); }
		} catch (SQLException e) {
			System.out.println("No previous drivers!");
		}
	}
	
    @FXML
    void onClickCalcKmBut(ActionEvent event) {
    	Database db = MainWindow.db;
    	
    	String rutaStart = rutaStartBox.getValue();
    	String rutaEnd = rutaEndBox.getValue();
    	
    	Integer km;
    	// One-element array used as an out-parameter, so getDistanceBetween can hand back the
    	// hours alongside the returned kilometres.
    	Float[] h = new Float[1];
    	h[0] = 0.f;
    	try {
    		km = db.getDistanceBetween(rutaStart, rutaEnd, h);
    	} catch (SQLException e) {
    		// On a query failure the km field shows 0, while the time field shows whatever h[0]
    		// holds.
    		km = 0;
    		e.printStackTrace();
    	}
    	
    	kmInput.setText(""+km);
    	timpInput.setText(""+h[0]);
    }
	
	@FXML
	void onClickAddRoute(ActionEvent event) {
		// The label is cleared on every click, so only the first failed check of this attempt is
		// shown.
		errorLabel.setText("");
		errorLabel.setTextFill(Color.RED);
		
	    if (dataStartInput.getValue() == null) {
	    	errorLabel.setText("Data plecare trebuie introdusa!");
	    	return ;
	    }
	    
	    if (dataEndInput.getValue() == null) {
	    	errorLabel.setText("Data sosire trebuie introdusa!");
	    	return ;	    	
	    }
		
	    // LocalDate.toString gives ISO yyyy-MM-dd, not the dd.MM.yyyy display pattern; that ISO
	    // text is what gets inserted.
	    String dataStart = dataStartInput.getValue().toString();
	    String dataEnd = dataEndInput.getValue().toString();
		// Reads the editor text rather than getValue, so a name typed but not yet committed to the
		// box still counts.
		String rutaStart = rutaStartBox.getEditor().getText();
		String rutaEnd = rutaEndBox.getEditor().getText();
		String sofer = soferInputBox.getEditor().getText();
		String nrFoaie = nrFoaieInput.getText();
		String timp = timpInput.getText();
		String km = kmInput.getText();
		String alimL = AlimLInput.getText();
		String alimC = AlimCInput.getText();
		
		if (rutaStart == null || rutaStart.isEmpty()) {
			errorLabel.setText("Ruta plecare trebuie introdusa!");
			return ;
		}
		
		if (rutaEnd == null || rutaEnd.isEmpty()) {
			errorLabel.setText("Ruta sosire trebuie introdusa!");
			return ;
		}
		
		if (nrFoaie.isEmpty()) {
			errorLabel.setText("Numarul de foaie trebuie introdus!");
			return ;
		}
		
		if (sofer.isEmpty()) {
			errorLabel.setText("Soferul nu este selectat/scris!");
			return ;			
		}
		
		// The format check comes after the emptiness check, so an empty field gets the "must be
		// entered" message instead.
		if (!DataUtils.isWholeNumber(nrFoaie)) {
			errorLabel.setText("Numarul de foaie trebuie sa fie numar intreg!");
			return ;
		}
		
		if (timp.isEmpty()) {
			errorLabel.setText("Timpul trebuie introdus!");
			return ;
		}
		
		if (!DataUtils.isNumeric(timp)) {
			errorLabel.setText("Timpul trebuie sa fie in format numeric!");
			return ;
		}
		
		if (km.isEmpty()) {
			errorLabel.setText("Kilometrii trebuie introdusi!");
			return ;
		}
		
		if (!DataUtils.isWholeNumber(km)) {
			errorLabel.setText("Kilometrii trebuie sa fie numar intreg!");
			return ;
		}
		
		if (alimL.isEmpty()) {
			errorLabel.setText("Alimentarea(L) trebuie introdus!");
			return ;
		}
		
		if (!DataUtils.isNumeric(alimL)) {
			errorLabel.setText("Alimentarea(L) trebuie sa fie in format numeric!");
			return ;
		}
		
		if (alimC.isEmpty()) {
			errorLabel.setText("Alimentarea(Cost) trebuie introdus!");
			return ;
		}
		
		if (!DataUtils.isNumeric(alimC)) {
			errorLabel.setText("Alimentarea(Cost) trebuie sa fie in format numeric!");
			return ;			
		}

		// All values are passed as the raw validated strings.
		MainWindow.db.insertRoute(carId, dataStart, dataEnd, rutaStart, rutaEnd, nrFoaie, sofer, timp, km, alimL, alimC);
		
		// Refresh routes table
		try {
			// A refresh failure is only printed; the window still closes below.
			mc.refreshRoutes();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The window is reached through the clicked button's scene, so no stage reference needs to
		// be stored.
		Stage stage = (Stage) (((Node) event.getSource()).getScene().getWindow());
		stage.close();
	}
}
