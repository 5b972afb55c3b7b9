/*
 * New-car form: initialize fills the fuel and consumption-type combos with their first entry
 * selected and sets input prompts. onAddClick checks the fields in order and stops at the first
 * failure with a red message, leaving the window open. A valid car is inserted through
 * MainWindow.db.insertCar, then the parent MainController is asked to refreshCars and the window
 * closes. setParent must be called before an add succeeds.
 */
package controllers;

import application.MainWindow;

import java.sql.SQLException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import utils.DataUtils;

public class addCarController {
	@FXML private TextField nrMatInput;
	@FXML private TextField consumMat;
	@FXML private TextField kminitInput;
	@FXML private TextField combinitInput;
	
	@FXML private ComboBox<String> combustibilCombo;
	@FXML private ComboBox<String> tipConsumCombo;
	@FXML private Button addCarBut;
	
	@FXML private Label errorLabel2;
	
	private MainController parent;
	
	public void setParent(MainController parent) {
		this.parent = parent;
	}
	
	@FXML
	public void initialize() {
			//Adaugare tipuri combustibil
			ObservableList<String> combustibilList = FXCollections.observableArrayList("Benzina", "Motorina", "GPL");
			combustibilCombo.getItems().addAll(combustibilList);
			combustibilCombo.getSelectionModel().select(0);
			
			//Adaugare tipuri consum
			ObservableList<String> tipConsumList = FXCollections.observableArrayList("l/100km", "l/ora");
			tipConsumCombo.getItems().addAll(tipConsumList);
			tipConsumCombo.getSelectionModel().select(0);
			
			//Auto prompts
			nrMatInput.setPromptText("B-00-AAA");
			consumMat.setPromptText("000.00");
			kminitInput.setPromptText("000");
			combinitInput.setPromptText("000.00");
			
	}
	
	@FXML
	void onAddClick(ActionEvent event) {
		// Clears the previous message so that only the current failure is shown.
		errorLabel2.setText("");

		String numarMat = nrMatInput.getText();
		String consum = consumMat.getText();
		String kmInit = kminitInput.getText();
		String combInit = combinitInput.getText();
		
		String comb = combustibilCombo.getSelectionModel().getSelectedItem();
		String tipConsum = tipConsumCombo.getSelectionModel().getSelectedItem();
		errorLabel2.setTextFill(Color.RED);
		
		if (numarMat.isEmpty()) {
			errorLabel2.setText("Numarul de inmatriculare trebuie introdus!");
			return;
		}
		if (numarMat.toUpperCase() != numarMat) {
			errorLabel2.setText("Numarul de inmatriculare trebuie scris cu litere mari!!");
			return;
		}
		// Empty numeric fields become "0" before validation, so a car can be added with only a
		// registration number; a blank consumption is stored as "0".
		if (consum.isEmpty()) {
			consum = "0";
		}
		if (!DataUtils.isNumeric(consum)) {
			errorLabel2.setText("Consumul trebuie sa fie in format numeric!");
			return;
		}
		if (kmInit.isEmpty()) {
			kmInit = "0";
		}
		// Initial km must be a whole number, while consumption and initial fuel only need to be
		// numeric, so a value like "12.5" is rejected here.
		if (!DataUtils.isWholeNumber(kmInit)) {
			errorLabel2.setText("Km initiali trebuie sa fie numar intreg!");
			return;
		}
		if (combInit.isEmpty()) {
			combInit = "0";
		}
		if (!DataUtils.isNumeric(combInit)) {
			errorLabel2.setText("Combustibilul initial trebuie sa fie in format numeric!");
			return;
		}
		
		// The values are passed as the validated strings, not as parsed numbers.
		MainWindow.db.insertCar(comb, numarMat, consum, tipConsum, kmInit, combInit);
		
		try {
			// A failed refresh is only printed, and the window still closes.
			parent.refreshCars();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		((Stage) ((Node)event.getSource()).getScene().getWindow()).close();
	}
}
