/*
 * Edits an existing route. setRouteId loads the route from MainWindow.db into the form, converting
 * its stored dd.MM.yyyy dates for the date pickers. onClickAddRoute checks each field in order and
 * stops at the first error. It then saves with updateRoute, refreshes the parent's route table and
 * closes the window. initialize sets prompts and a converter so both pickers show and parse
 * dd.MM.yyyy.
 */
package controllers;

import application.MainWindow;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import model.Route;

import utils.DataUtils;

public class EditRouteController {

	@FXML private DatePicker dataStartInput;
	@FXML private DatePicker dataEndInput;
	@FXML private TextField rutaStartInput;
	@FXML private TextField rutaEndInput;
	@FXML private TextField nrFoaieInput;
	@FXML private TextField soferInput;
	@FXML private TextField timpInput;
	@FXML private TextField kmInput;
	@FXML private TextField AlimLInput;
	@FXML private TextField AlimCInput;
	@FXML private Button addRouteBut;
	private int routeId;
	private MainController mc;
	@FXML private Label errorLabel;
	
	/**
	 * Used by both the picker converter and the prompt text.
	 */
	private final String pattern = "dd.MM.yyyy";
	
	public void setRouteId(int id) {
		routeId=id;
		
		try {
			Route route=MainWindow.db.selectRouteById(id);
			// Stored dates are reordered to yyyy-MM-dd because LocalDate.parse without a formatter
			// accepts only that ISO form.
			LocalDate date = LocalDate.parse(date_format(route.getDataStart()));
			dataStartInput.setValue(date);
			date=LocalDate.parse(date_format(route.getDataEnd()));
			dataEndInput.setValue(date);
			
			
			rutaStartInput.setText(route.getRutaStart());
			rutaEndInput.setText(route.getRutaEnd());
			nrFoaieInput.setText(route.getNrFoaie().toString());
			soferInput.setText(route.getSofer());
			timpInput.setText(route.getTimp().toString());
			kmInput.setText(route.getKm().toString());
			AlimLInput.setText(route.getAlimL().toString());
			AlimCInput.setText(route.getAlimC().toString());
			
		} catch (SQLException e) {
			System.out.println("Route select error!");
			e.printStackTrace();
		}
		
	
	}
	// converts dd.MM.yyyy to yyyy-MM-dd
	private String date_format(String s) {
		// Fixed offsets: day at 0-1, month at 3-4, year at 6-9, so input needs two-digit day and
		// month and a four-digit year or the result is wrong or substring throws.
		return s.substring(6,10)+"-"+s.substring(3,5)+"-"+s.substring(0,2);
	}
	public void setParent(MainController mc) {
		this.mc=mc;
		
	}
	
	@FXML void onClickAddRoute(ActionEvent event) {
		errorLabel.setText("");
		errorLabel.setTextFill(Color.RED);
		
		// Dates are checked first because toString is called on their values before the text
		// checks.
		if(dataStartInput.getValue()==null) {
			errorLabel.setText("Data plecare trebuie introdusa!");
			return;
		}
		if(dataEndInput.getValue()==null) {
			errorLabel.setText("Data sosire trebuie introdusa!");
			return;
		}
		
		
		// LocalDate.toString gives ISO yyyy-MM-dd, so updateRoute receives that form rather than
		// the dd.MM.yyyy shown in the pickers.
		String dataStart=dataStartInput.getValue().toString();
		String dataEnd=dataEndInput.getValue().toString();
		String rutaStart=rutaStartInput.getText();
		String rutaEnd=rutaEndInput.getText();
		String nrFoaieText=nrFoaieInput.getText();
		String soferText=soferInput.getText();
		String timpText=timpInput.getText();
		String kilometriText=kmInput.getText();
		String alimLText=AlimLInput.getText();
		String alimCText=AlimCInput.getText();
		
		// Every field is required; the order of these checks decides which single message shows
		// when several fields are wrong.
		if(rutaStart.isEmpty()) {
			errorLabel.setText("Ruta plecare trebuie introdusa!"); return;
		}
		if(rutaEnd.isEmpty()) {
			errorLabel.setText("Ruta sosire trebuie introdusa!"); return;
		}
		if(nrFoaieText.isEmpty()) {
			errorLabel.setText("Numarul de foaie trebuie introdus!"); return;
		}
		// Sheet number and km must be whole numbers, while time, refuelled litres and cost accept
		// any numeric text.
		if(!DataUtils.isWholeNumber(nrFoaieText)) {
			errorLabel.setText("Numarul de foaie trebuie sa fie numar intreg!"); return;
		}
		if(soferText.isEmpty()) {
			errorLabel.setText("Soferul trebuie introdus!"); return;
		}
		if(timpText.isEmpty()) {
			errorLabel.setText("Timpul trebuie introdus!"); return;
		}
		if(!DataUtils.isNumeric(timpText)) {
			errorLabel.setText("Timpul trebuie sa fie in format numeric!"); return;
		}
		if(kilometriText.isEmpty()) {
			errorLabel.setText("Kilometrii trebuie introdusi!"); return;
		}
		if(!DataUtils.isWholeNumber(kilometriText)) {
			errorLabel.setText("Kilometrii trebuie sa fie numar intreg!"); return;
		}
		if(alimLText.isEmpty()) {
			errorLabel.setText("Alimentarea(L) trebuie introdus!"); return;
		}
		if(!DataUtils.isNumeric(alimLText)) {
			errorLabel.setText("Alimentarea(L) trebuie sa fie in format numeric!"); return;
		}
		if(alimCText.isEmpty()) {
			errorLabel.setText("Alimentarea(Cost) trebuie introdus!"); return;
		}
		if(!DataUtils.isNumeric(alimCText)) {
			errorLabel.setText("Alimentarea(Cost) trebuie sa fie in format numeric!"); return;
		}
		
		
		// routeId is the one stored by setRouteId; the parent table is refreshed afterwards so it
		// shows the change.
		MainWindow.db.updateRoute(routeId, dataStart, dataEnd, rutaStart, rutaEnd, nrFoaieText, soferText, timpText, kilometriText, alimLText, alimCText);
		try {
			mc.refreshRoutes();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}
	
	@FXML
	public void initialize() {
		rutaStartInput.setPromptText("Nume Localitate");
		rutaEndInput.setPromptText("Nume Localitate");
		nrFoaieInput.setPromptText("Numar foaie");
		soferInput.setPromptText("Nume sofer");
		timpInput.setPromptText("Numar ore");
		kmInput.setPromptText("000");
		AlimLInput.setPromptText("000.00");
		AlimCInput.setPromptText("000.00");
		// Without this converter the pickers use the locale's default format; empty text maps to
		// null, which onClickAddRoute rejects.
		StringConverter<LocalDate> converter = new StringConverter<LocalDate>() {
		    DateTimeFormatter dateFormatter =
		        DateTimeFormatter.ofPattern(pattern);
		    @Override
		    public String toString(LocalDate date) {
		        if (date != null) {
		            return dateFormatter.format(date);
		        } else {
		            return "";
		        }
		    }

		    @Override
		    public LocalDate fromString(String string) {
		        if (string != null && !string.isEmpty()) {
		            return LocalDate.parse(string, dateFormatter);
		        } else {
		            return null;
		        }
		    }
		};
		dataStartInput.setConverter(converter);
		// The prompt shows as "dd.mm.yyyy".
		dataStartInput.setPromptText(pattern.toLowerCase());
		dataEndInput.setConverter(converter);
		dataEndInput.setPromptText(pattern.toLowerCase());
	}
}
