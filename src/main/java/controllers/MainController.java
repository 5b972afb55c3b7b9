/*
 * Drives the main window: one table lists cars, the other lists the routes of the selected car,
 * and all reads and writes go through the shared MainWindow.db. Clicking a car stores its id in
 * the static selectedCarID and reloads the route table, while clicking a route stores its id in
 * selectedRouteID for the edit and delete actions. The add and edit buttons open AddCar, EditCar,
 * AddRoute or EditRoute and hand them this controller. The two date pickers narrow the route list
 * to an interval, which is also copied into the static startFilterDate and endFilterDate.
 */
package controllers;

import application.AddCar;
import application.AddRoute;
import application.Database;
import application.EditCar;
import application.EditRoute;
import application.MainWindow;

import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.StringConverter;

import model.Car;
import model.Route;

import utils.AlertDialog;
import utils.ValuesCalculator;

public class MainController {

	/**
	 * Car table columns; addToTable binds each one to a Car property by name.
	 */
	@FXML private TableView<Car> carTable;
	@FXML private TableColumn<Car, String>  nrMatCol;
	@FXML private TableColumn<Car, String>  combCol;
	@FXML private TableColumn<Car, Float>  consumCol;
	@FXML private TableColumn<Car, String> tipConsumCol;
	@FXML private TableColumn<Car, Integer>  kmInitCol;
	@FXML private TableColumn<Car, Float>  combInitCol;
	
	@FXML private TableView<Route> routeTable;
	/**
	 * Route table columns; addToTableRoutes binds each one to a Route property by name.
	 */
	@FXML private TableColumn<Route, String>  dataStartCol;
	@FXML private TableColumn<Route, String>  dataEndCol;
	@FXML private TableColumn<Route, String>  rutaStartCol;
	@FXML private TableColumn<Route, String>  rutaEndCol;
	@FXML private TableColumn<Route, Integer>  nrFoaieCol;
	@FXML private TableColumn<Route, String>  soferCol;
	@FXML private TableColumn<Route, Float>  timpCol;
	@FXML private TableColumn<Route, Integer>  kmCol;
	@FXML private TableColumn<Route, Integer>  kmFinalCol;
	@FXML private TableColumn<Route, Integer>  kminitCol;
	@FXML private TableColumn<Route, Float>  totalConsCol;
	@FXML private TableColumn<Route, Float>  alimlCol;
	@FXML private TableColumn<Route, Float>  alimcCol;
	
	/**
	 * Current route filter bounds, public and static so they can be read without a controller
	 * reference; initialize sets them to the last month and each accepted filter overwrites them.
	 */
	public static LocalDate startFilterDate;
	public static LocalDate endFilterDate;
	/**
	 * Display format for both date pickers: day and month as two digits, then a four-digit year,
	 * separated by dots.
	 */
	private final String pattern = "dd.MM.yyyy";
	
	/**
	 * Id of the selected car, or -1 when there is none; the button handlers that need a car
	 * compare it with -1 first.
	 */
	public static int selectedCarID = -1;  //ID-ul masinii selectate
	/**
	 * Route id used by the edit and delete actions; onClick resets it to -1 whenever a different
	 * car is chosen, and so does deleting the route.
	 */
	private int selectedRouteID = -1; // ID-ul selectat pentru operatiuni
	
	@FXML private TextField nrMatInput;
	@FXML private DatePicker fromDate;
	@FXML private DatePicker toDate;
	
	//Incarca masinile si seteaza intervalul implicit de filtrare
		@FXML
		public void initialize() {
			// If loading the recent cars fails, only a console message is printed and the car
			// table stays empty, but the date pickers are still set up below.
			Database db = MainWindow.db;
			try {
				addToTable(db.selectAllCars());
			} catch (SQLException e) {
				System.out.println("Eroare la luarea masinilor - selectAllCars()");
			}
			
			// Shared converter for both pickers: a null date formats as an empty string, blank
			// text parses to null, and text not matching the pattern makes LocalDate.parse throw
			// DateTimeParseException.
			StringConverter<LocalDate> converter = new StringConverter<LocalDate>() {
			    DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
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
			
			toDate.setConverter(converter);
			toDate.setPromptText(pattern.toLowerCase());
			fromDate.setConverter(converter);
			fromDate.setPromptText(pattern.toLowerCase());
			// The default filter is the month ending today, and the statics get the same values so
			// they match the pickers before any filter is applied.
			toDate.setValue(LocalDate.now());
			fromDate.setValue(LocalDate.now().minusMonths(1));
			endFilterDate = LocalDate.now();
			startFilterDate = LocalDate.now().minusMonths(1);
		}
	
	/**
	 * Replaces the shared Database and points ValuesCalculator at the same new instance, so both
	 * keep using one object.
	 */
	public void reinitDB() {
		MainWindow.db = new Database();
		ValuesCalculator.db = MainWindow.db;
	}
	
	/**
	 * Reloads from selectAllCars, so any registration-number search typed into nrMatInput is
	 * not reapplied.
	 */
	public void refreshCars() throws SQLException {
		addToTable(MainWindow.db.selectAllCars());
		
	}
	
	public void emptyRoutesTable() {
		// Passing null makes addToTableRoutes set the table items to null.
		addToTableRoutes(null);
	}
	
	public void refreshRoutes() throws SQLException {
		// With both pickers set, the reload goes through onFilterRoutesClicked with a null event
		// and keeps the date range; if either picker is empty, every route of the car is loaded
		// through selectRouteByCar.
		if( fromDate.getValue() == null || toDate.getValue() == null)
			addToTableRoutes(MainWindow.db.selectRouteByCar(selectedCarID));
		else
			onFilterRoutesClicked(null);
	}
	
	@FXML
    void onClick() {  // CLICK PE TABELE
		Database db = MainWindow.db;
		
		try {
			Car selectedCar = carTable.getSelectionModel().getSelectedItem();
			
			// Routes reload only when the car changes, so clicking the car that is already
			// selected does nothing; the new list comes from selectRouteByCar and ignores the date
			// pickers.
			if( selectedCar != null && selectedCarID != selectedCar.getIdcar() ) {
				selectedCarID = selectedCar.getIdcar();
				selectedRouteID = -1;
				addToTableRoutes(db.selectRouteByCar(selectedCar.getIdcar()));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
	
	@FXML
    void onRouteTableClick() { //select pentru operatiuni deplasari
		Route selectedRoute = routeTable.getSelectionModel().getSelectedItem();
		// A click that selects no row keeps the previously stored route id.
		if( selectedRoute != null ) {
			
			selectedRouteID = selectedRoute.getIdDep();
			System.out.println("Selecte route with id : " + selectedRouteID);
		}
    }
	
	// BUTTONS AND FUNCTIONS //
	@FXML
    void addCarClick(ActionEvent event) {
		new AddCar().setParent(this);
    }
	
	@FXML
    void editCarClick(ActionEvent event) {
		// Only selectedCarID is passed; EditCar gets this controller as its parent.
		if( selectedCarID != -1 )
			new EditCar().setParent(this, selectedCarID);
		else
			new AlertDialog("Nicio masina selectata!");
    }
	
	@FXML
    void onDeleteCarClick(ActionEvent event) {
		// After confirmation the car is deleted, the cars are reloaded, the routes are cleared and
		// selectedCarID goes back to -1; if refreshCars throws, that reset is skipped.
		if( selectedCarID != -1 ) {
			try {
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
				alert.setTitle("Stergere Masina");
				alert.setHeaderText("Sunteti sigur ca doriti sa eliminati aceasta masina?");
				alert.setContentText("Odata stearsa, o masina nu poate fi recuperata.");

				if (alert.showAndWait().get() == ButtonType.OK){
					MainWindow.db.deleteCar(selectedCarID);
					refreshCars();
					emptyRoutesTable();
					selectedCarID = -1;
				}

			} catch (SQLException e) {
				System.out.println("Refresh Cars failed.");
				e.printStackTrace();
			}
		} else
			new AlertDialog("Nicio masina selectata!");
    }
	
	@FXML
    void addRouteClick(ActionEvent event) throws IOException {
		if( selectedCarID != -1 )
			new AddRoute().setParentAndID(this, selectedCarID);
		else
			new AlertDialog("Nicio masina selectata!");
		
    }
	
	@FXML
    void editRouteClick(ActionEvent event) {
		
		if( selectedCarID != -1 ) {
			// Editing needs both a car and a route; only the route id is passed on.
			if( selectedRouteID != -1)
				new EditRoute().setParentAndID(this, selectedRouteID);
			else
				new AlertDialog("Nicio deplasare selectata!");
		} else
			new AlertDialog("Nicio masina selectata!");
    }
	
	@FXML
    void onDeleteRouteClick(ActionEvent event) {
		if( selectedCarID != -1 ) {
			if( selectedRouteID != -1 ) {
				//confirmare
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
				alert.setTitle("Stergere Deplasare");
				alert.setHeaderText("Sunteti sigur ca doriti sa eliminati aceasta deplasare?");
				alert.setContentText("Odata stearsa, o deplasare nu poate fi recuperata.");

				if (alert.showAndWait().get() == ButtonType.OK){

					// After deletion, refreshRoutes reloads the table and keeps the date filter
					// when both pickers are set.
					MainWindow.db.deleteRoute(selectedRouteID);
					selectedRouteID = -1;
					try {
						refreshRoutes();
					} catch (SQLException e) {
						System.out.println("Refresh routes failed.");
						e.printStackTrace();
					}
				}else{
					System.out.println("Canceled..");
				}
			
			} else new AlertDialog("Nicio deplasare selectata!");
		} else
			new AlertDialog("Nicio masina selectata!");
    }
	
	@FXML
    void selectAllRoutes(ActionEvent event) {
		Database db = MainWindow.db;
		try {
			// Loads the routes for selectedCarID without the date pickers; unlike the other route
			// actions it does not check selectedCarID first, so with no car selected it passes -1.
			addToTableRoutes(db.selectAllRoutes(selectedCarID));
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
	
	@FXML
    void onNrMatricolKeyTyped() {
		try {
			// Each keystroke reruns the search with the whole field text, then clears the car
			// selection and the route table because the selected car may no longer be listed.
			addToTable(MainWindow.db.selectCarsWithMat(nrMatInput.getText()));
			selectedCarID = -1;
			addToTableRoutes(null);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
	
	@FXML
    void onFilterRoutesClicked(ActionEvent event) {
		if( selectedCarID != -1 ) {
			if (fromDate.getValue() == null || toDate.getValue() == null) {  
				new AlertDialog("Va rugam setati ambele date!");
			} else {
				try {
					// The statics are updated before the query runs, so they keep the new range
					// even if the query throws.
					startFilterDate = fromDate.getValue();
					endFilterDate = toDate.getValue();
					
					// LocalDate.toString yields ISO yyyy-MM-dd, so the query receives ISO dates
					// and not the dotted display pattern.
					addToTableRoutes(MainWindow.db.selectRouteByCarAndDate(selectedCarID, fromDate.getValue().toString() , toDate.getValue().toString()));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} else
			new AlertDialog("Nicio masina selectata!");
    }
	
	
	///////////////	DATATABLE POPULATION  /////////////////
	
	
	private void addToTable(List<Car> list) {
		// Cell factories are set again on every load; PropertyValueFactory finds values by name,
		// so "nrMat" reads an nrMatProperty or getNrMat accessor on each Car.
		ObservableList<Car> observableCarList = FXCollections.observableArrayList(list);
		
		nrMatCol.setCellValueFactory(new PropertyValueFactory<Car, String>("nrMat"));
		combCol.setCellValueFactory(new PropertyValueFactory<Car, String>("combustibil"));
		consumCol.setCellValueFactory(new PropertyValueFactory<Car, Float>("consum"));
		tipConsumCol.setCellValueFactory(new PropertyValueFactory<Car, String>("tipConsum"));
		kmInitCol.setCellValueFactory(new PropertyValueFactory<Car, Integer>("kminit"));
		combInitCol.setCellValueFactory(new PropertyValueFactory<Car, Float>("combinit"));
		
		carTable.setItems(observableCarList);
	}
	
	private void addToTableRoutes(List<Route> list) {
		// A null or empty list sets an empty list, so the table shows its placeholder instead
		// of old rows (null items make the JavaFX 21 table skin throw on layout).
		if( list == null || list.size() == 0)
			routeTable.setItems(FXCollections.observableArrayList());
		else {
			ObservableList<Route> observableRouteList = FXCollections.observableArrayList(list);
			
			dataStartCol.setCellValueFactory(new PropertyValueFactory<Route, String>("dataStart"));
			dataEndCol.setCellValueFactory(new PropertyValueFactory<Route, String>("dataEnd"));
			rutaStartCol.setCellValueFactory(new PropertyValueFactory<Route, String>("rutaStart"));
			rutaEndCol.setCellValueFactory(new PropertyValueFactory<Route, String>("rutaEnd"));
			nrFoaieCol.setCellValueFactory(new PropertyValueFactory<Route, Integer>("nrFoaie"));
			soferCol.setCellValueFactory(new PropertyValueFactory<Route, String>("sofer"));
			timpCol.setCellValueFactory(new PropertyValueFactory<Route, Float>("timp"));
			kmCol.setCellValueFactory(new PropertyValueFactory<Route, Integer>("km"));
			alimlCol.setCellValueFactory(new PropertyValueFactory<Route, Float>("alimL"));
			alimcCol.setCellValueFactory(new PropertyValueFactory<Route, Float>("alimC"));
			kminitCol.setCellValueFactory(new PropertyValueFactory<Route, Integer>("kmLaBordInit"));
			kmFinalCol.setCellValueFactory(new PropertyValueFactory<Route, Integer>("kmLaBordFinal"));
			totalConsCol.setCellValueFactory(new PropertyValueFactory<Route, Float>("totalConsumat"));
	
			routeTable.setItems(observableRouteList);
		}
	}
}
