/*
 * Activation dialog: it shows the first nine characters of License.getKey read-only, along with
 * the number of earlier extensions. It sends the entered serial and the shown key to
 * License.addKey. A result of 1 calls tc.activate and a result of 2 calls tc.extend, and each
 * closes the window. setParent must be called before tryActivate.
 */
package controllers;

import application.License;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class activateController {

	@FXML private TextField keyLabel;
	@FXML private TextField serialKeyInput;
	@FXML public Label prevExt;
	
	private TrialController tc;
	
	@FXML
	public void initialize() {
		// substring(0, 9) needs a key of at least nine characters, otherwise it throws
		// StringIndexOutOfBoundsException.
		keyLabel.setText(License.getKey().substring(0, 9));
		keyLabel.setEditable(false);
		refreshLabelExtend();
	}
	
	public void refreshLabelExtend() {
		// prelung is parsed as an integer, divided by 30, then reduced by one: "90" gives 2 and
		// "30" gives 0; a non-numeric value throws NumberFormatException.
		prevExt.setText("Numar de prelungiri anterioare: " + (Integer.parseInt(License.prelung)/30 - 1));
	}
	
	@FXML
	void cancelClick(ActionEvent event) {
		((Stage) ((Node)event.getSource()).getScene().getWindow()).close();
	}
	
	public void setParent(TrialController tc) {
		this.tc = tc;
	}
	
	@FXML
	void tryActivate(ActionEvent event) {
		int returnStatus = License.addKey(serialKeyInput.getText(), keyLabel.getText());
		if( returnStatus == 1 ) // full activ
		{
			tc.activate();
			((Stage) ((Node)event.getSource()).getScene().getWindow()).close();
		} else if( returnStatus == 2 ) {  // extind 30 de zile
			tc.extend();
			((Stage) ((Node)event.getSource()).getScene().getWindow()).close();
		}else { //codul este invalid
			// Any other result keeps the dialog open and adds the error marker to the input once;
			// the contains check stops it from repeating.
			String old = serialKeyInput.getText();
			if(!serialKeyInput.getText().contains("Cod incorect!"))
				serialKeyInput.setText(old+" Cod incorect!");
		}
	}

}
