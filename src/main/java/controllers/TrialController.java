/*
 * Shows the licence state at startup and enables the start and activate buttons according to the
 * code that License.hasLicense returns. Start opens MainWindow on the static mainStage, which must
 * be assigned before the button is used. Activate opens Activate with this controller, and
 * activate and extend update the label afterwards.
 */
package controllers;

import application.Activate;
import application.License;
import application.MainWindow;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class TrialController {

	private int daysLeft;
	public static Stage mainStage;
	
	@FXML private Button startBut;
	@FXML private Label infoLabel;
	@FXML private Button activBut;
	
	@FXML
	public void initialize() {
		// -1 means expired and disables start; 1000 means activated and disables activate; -2
		// disables both; any other non-negative value is a day count, so 12 shows twelve days.
		// Other negative values leave the label unchanged.
		daysLeft = (new License()).hasLicense();
		if (daysLeft == -1) {  //Program expirat
			infoLabel.setText("Programul dumneavoastra a expirat! ");
			startBut.setDisable(true);
		} else if( daysLeft >= 0 && daysLeft != 1000) { //perioada trial
			infoLabel.setText("Programul va expira in " + daysLeft + " zile! ");
		} else if (daysLeft == 1000) { //licenta activa
			infoLabel.setText("Bine ati venit! Programul este activat! ");
			activBut.setDisable(true);
		} else if( daysLeft == -2 ) { //Licenta corupta
			infoLabel.setText("Licenta corupta!");
			activBut.setDisable(true);
			startBut.setDisable(true);
		}
	}
	
	@FXML
	void startProgram(ActionEvent event) {
		//start main window;
		(new MainWindow()).start(mainStage);
	}
	@FXML
	void activateProgram(ActionEvent event) {
		new Activate(this);
	}
	
	public void activate() {  //sunt apelate din activateController
		infoLabel.setText("Bine ati venit! Programul este activat! ");
		activBut.setDisable(true);
	}
	
	public void extend() {
		// Updates only the locally held count for display, so 5 days becomes 35; License is not
		// read again.
		daysLeft += 30;
		infoLabel.setText("Programul va expira in " + daysLeft + " zile! ");
	}
	
}
