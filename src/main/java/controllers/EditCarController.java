/*
 * Edits an existing car. setId loads the car from MainWindow.db into the form, and onAddClick
 * validates the fields, writes them with updateCar, refreshes the parent's car list and closes the
 * window. initialize fills the combo choices when the FXML loads. setParent and setId must be
 * called before the button is used, because onAddClick relies on parent and carId.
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

import model.Car;

import utils.DataUtils;

public class EditCarController {
	@FXML private TextField nrMatInput;
	@FXML private TextField consumMat;
	@FXML private TextField kminitInput;
	@FXML private TextField combinitInput;
	@FXML private ComboBox<String> combustibilCombo;
	@FXML private ComboBox<String> tipConsumCombo;
	@FXML private Button addCarBut;
	private MainController parent;
	private int carId;
	@FXML private Label errorLabel;
	
	public void setParent(MainController parent) {
		this.parent=parent;
	}

	/**
	 * Must run after FXML injection because it writes straight into the injected fields, replacing
	 * the defaults set in initialize.
	 */
	public void setId(int id) {
		carId=id;
		try {
			Car car=MainWindow.db.selectCarById(id);
			
			nrMatInput.setText(car.getNrMat());
			
			consumMat.setText(Float.toString(car.getConsum()));
			kminitInput.setText(Integer.toString(car.getKminit()));
			combinitInput.setText(Float.toString(car.getCombinit()));
			
			combustibilCombo.getSelectionModel().select(car.getCombustibil());
			tipConsumCombo.getSelectionModel().select(car.getTipConsum());
			
		} catch (SQLException e) {
			System.out.println("Car select error!");
			e.printStackTrace();
		}
		
	
	}
	
	@FXML
	void onAddClick(ActionEvent event) {
		// Reset so only this attempt's message is shown.
		errorLabel.setText(" ");
		
		String nrMat=nrMatInput.getText();
		String consum=consumMat.getText();
		String kmInit=kminitInput.getText();
		String combInit=combinitInput.getText();
		String comb=combustibilCombo.getSelectionModel().getSelectedItem();
		String consumType=tipConsumCombo.getSelectionModel().getSelectedItem();
		
		// Red is set for every message because the label only reports validation errors here.
		errorLabel.setTextFill(Color.RED);
		
		if(nrMat.isEmpty()) {
			errorLabel.setText("Numarul de inmatriculare trebuie introdus!");return;
		}
		if(nrMat.toUpperCase()!=nrMat) {
			errorLabel.setText("Numarul de inmatriculare trebuie scris cu litere mari!!");return;
		}
		
		// Blank consumption, initial km and initial fuel all default to "0" before validation, so
		// only the registration number is required.
		if(consum.isEmpty()) {
			consum="0";
		}
		if(!DataUtils.isNumeric(consum)) {
			errorLabel.setText("Consumul trebuie sa fie in format numeric!");return;
		}
		if(kmInit.isEmpty()) {
			kmInit="0";
		}
		if(!DataUtils.isWholeNumber(kmInit)) {
			errorLabel.setText("Km initiali trebuie sa fie numar intreg!");return;
		}
		
		if(combInit.isEmpty()) {
			combInit="0";
		}
		if(!DataUtils.isNumeric(combInit)) {
			errorLabel.setText("Combustibilul initial trebuie sa fie in format numeric!");return;
		}
		// All values go as strings; comb and consumType come from the combos, which initialize
		// preselects at index 0, so they are not null.
		MainWindow.db.updateCar(carId, comb,nrMat,consum,consumType,kmInit,combInit);
		try {
			parent.refreshCars();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		((Stage) ((Node) event.getSource()).getScene().getWindow()).close();
	}
	
	@FXML
	public void initialize() {
		// Index 0 is the default selection and is replaced by the car's own value in setId.
		ObservableList<String> combustibilList =FXCollections.observableArrayList("Benzina", "Motorina", "GPL");
		
		
		combustibilCombo.getItems().addAll(combustibilList);
		combustibilCombo.getSelectionModel().select(0);	
		
		tipConsumCombo.getItems().addAll(FXCollections.observableArrayList("l/100km","l/ora"));
		tipConsumCombo.getSelectionModel().select(0);
		
		// Prompt texts show the expected formats: decimals for consumption and fuel, a whole
		// number for km.
		nrMatInput.setPromptText("B-00-AAA");
		consumMat.setPromptText("000.00");
		kminitInput.setPromptText("000");
		combinitInput.setPromptText("000.00");
	}
}
