/*
 * Shows a blocking JavaFX error alert whose header is the given message.
 */
package utils;

import javafx.scene.control.Alert;

public class AlertDialog{
    public AlertDialog(String message){
        Alert a = new Alert(Alert.AlertType.ERROR);

        a.setTitle("Eroare!");
        a.setHeaderText(message);
        a.setContentText("Incercati din nou!");
        a.showAndWait();

    }
}
