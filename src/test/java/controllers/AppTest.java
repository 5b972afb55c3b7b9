/*
 * Runs the program through TestFX, from the trial window into the main window titled "Foi Parcurs"
 * and its dialogs. It then checks tables, alerts, the database and the report files written.
 * Before each test, start rebuilds the working directory, database and licence through
 * TestDirs.clean, adds two cars and three routes for the first car, and opens the trial window.
 * Helpers find nodes by window title, wait up to five seconds for asynchronous UI, and close
 * alerts through their OK button.
 */
package controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Database;
import application.MainWindow;
import application.TestDirs;
import application.TrialWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import jxl.Sheet;
import jxl.Workbook;

import model.Car;
import model.Route;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;
import org.testfx.framework.junit5.ApplicationTest;
import org.testfx.util.WaitForAsyncUtils;

/** Drives the program from its trial screen, as a user would, on a fresh database and licence. */
class AppTest extends ApplicationTest {
	private Stage stage;
	private Database db;
	private final LocalDate today = LocalDate.now();

	@Override
	public void start(Stage stage) throws Exception {
		// Keeps the JavaFX platform running when cleanupStages closes every window after a test,
		// so the next start can open new stages.
		Platform.setImplicitExit(false);
		TestDirs.clean();
		// Clears the static car selection left over from an earlier test.
		MainController.selectedCarID = -1;
		db = MainWindow.db;
		db.insertCar("Benzina", "B-10-ABC", "8", "l/100km", "1000", "40");
		db.insertCar("Motorina", "CJ-20-XYZ", "3", "l/ora", "500", "20");
		// Car 1 gets one route 40 days back on sheet 1 and two recent routes on sheet 7, totalling
		// 530 km and 50 litres. The report, board-km and filter tests rely on these numbers.
		route(today.minusDays(40), "Arad", "Deva", "1", "Ana", "2", "150", "0", "0");
		route(today.minusDays(3), "Cluj", "Iasi", "7", "Ion", "5", "400", "30", "210");
		route(today.minusDays(2), "Iasi", "Bacau", "7", "Ana", "2", "130", "20", "140");
		db.close();
		this.stage = stage;
		new TrialWindow().start(stage);
	}

	@AfterEach
	void closeWindows() throws Exception {
		FxToolkit.cleanupStages();
	}

	private void route(LocalDate day, String from, String to, String sheet, String driver, String timp, String km,
			String litres, String cost) {
		db.insertRoute(1, day.toString(), day.toString(), from, to, sheet, driver, timp, km, litres, cost);
	}

	/**
	 * Finds the open Stage with exactly this title and looks the query up in its scene. get throws
	 * if no such window is open.
	 */
	private <T extends Node> T in(String title, String query) {
		Window window = listWindows().stream()
				.filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle())).findFirst().get();
		return from(window.getScene().getRoot()).lookup(query).query();
	}

	private <T extends Node> T main(String query) {
		return in("Foi Parcurs", query);
	}

	private TableView<Car> cars() {
		return main("#carTable");
	}

	private TableView<Route> routes() {
		return main("#routeTable");
	}

	private void set(TextField field, String text) {
		interact(() -> field.setText(text));
	}

	private DialogPane dialog() throws Exception {
		// A dialog can appear after the click returns, so this waits for a dialog pane before
		// reading it.
		waitFor(() -> lookup(".dialog-pane").tryQuery().isPresent());
		return lookup(".dialog-pane").queryAs(DialogPane.class);
	}

	/** Header of the alert on screen, which is then closed with its OK button. */
	private String alert() throws Exception {
		DialogPane pane = dialog();
		String header = pane.getHeaderText();
		clickOn(pane.lookupButton(ButtonType.OK));
		return header;
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// WaitForAsyncUtils throws a TimeoutException if the condition is still false after five
		// seconds.
		WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, condition);
	}

	private void startMain() {
		clickOn("#startBut");
	}

	private void selectCar(String plate) throws Exception {
		startMain();
		clickCell(plate);
	}

	private void clickCell(String text) throws Exception {
		// Waits until a visible node shows the text, such as a table cell once rows are filled,
		// before clicking it.
		waitFor(() -> lookup(text).tryQuery().filter(Node::isVisible).isPresent());
		clickOn(text);
	}

	@Test
	void trialScreenShowsDaysLeftAndStartOpensMainWindow() {
		// A fresh licence gives 30 days. No car is selected yet, so the route table starts empty.
		assertEquals("Programul va expira in 30 zile! ", lookup("#infoLabel").queryAs(Label.class).getText());
		startMain();
		assertEquals(2, cars().getItems().size());
		assertTrue(routes().getItems().isEmpty());
	}

	@Test
	void expiredTrialDisablesStart() throws Exception {
		TestDirs.writeLicence(new Date(System.currentTimeMillis() - 1000), 1);
		// The trial window is rebuilt on the FX thread so it rereads the 1-day licence written a
		// second ago, which counts as expired.
		interact(() -> new TrialWindow().start(stage));
		assertEquals("Programul dumneavoastra a expirat! ", lookup("#infoLabel").queryAs(Label.class).getText());
		assertTrue(lookup("#startBut").queryButton().isDisabled());
	}

	@Test
	void wrongSerialIsRefused() {
		clickOn("#activBut");
		TextField serial = in("Activare Program!", "#serialKeyInput");
		clickOn(serial).write("GRESIT");
		clickOn((Node) in("Activare Program!", ".button"));
		// The refusal text is appended to what was typed. After Anulare, only the trial stage is
		// left open.
		assertEquals("GRESIT Cod incorect!", serial.getText());
		assertFalse(lookup("#activBut").queryButton().isDisabled());
		clickOn("Anulare");
		assertEquals(1, listWindows().size());
	}

	@Test
	void typingAPlateFiltersTheCars() {
		startMain();
		// Lowercase "cj" still matches the CJ plate, and erasing both letters brings back both
		// cars.
		clickOn("#nrMatInput").write("cj");
		assertEquals("CJ-20-XYZ", cars().getItems().get(0).getNrMat());
		assertEquals(1, cars().getItems().size());
		eraseText(2);
		assertEquals(2, cars().getItems().size());
	}

	@Test
	void buttonsWithoutSelectionShowAlerts() throws Exception {
		startMain();
		clickOn("Editeaza masina");
		assertEquals("Nicio masina selectata!", alert());
		clickOn("Adauga deplasare");
		assertEquals("Nicio masina selectata!", alert());
		// With a car selected but no route, deleting a route raises the route alert instead of the
		// car alert.
		clickCell("B-10-ABC");
		clickOn("Sterge deplasare");
		assertEquals("Nicio deplasare selectata!", alert());
	}

	@Test
	void addCarChecksItsFieldsThenAddsTheCar() {
		startMain();
		clickOn("Adauga masina");
		Label error = in("Adauga Masina", "#errorLabel2");
		Button add = in("Adauga Masina", "#addCarBut");
		// Checks stop at the first failing field: empty plate, then non-numeric consumption, then
		// fractional initial km. No car is added until all pass.
		clickOn(add);
		assertEquals("Numarul de inmatriculare trebuie introdus!", error.getText());
		set(in("Adauga Masina", "#nrMatInput"), "IS-99-DEL");
		set(in("Adauga Masina", "#consumMat"), "sase");
		clickOn(add);
		assertEquals("Consumul trebuie sa fie in format numeric!", error.getText());
		set(in("Adauga Masina", "#consumMat"), "6.5");
		set(in("Adauga Masina", "#kminitInput"), "12.5");
		clickOn(add);
		assertEquals("Km initiali trebuie sa fie numar intreg!", error.getText());
		assertEquals(2, cars().getItems().size());
		set(in("Adauga Masina", "#kminitInput"), "300");
		clickOn(add);
		// The new car is appended last, with consumption read as a float and initial km as an
		// integer.
		assertEquals(3, cars().getItems().size());
		Car car = cars().getItems().get(2);
		assertEquals("IS-99-DEL", car.getNrMat());
		assertEquals(6.5f, car.getConsum());
		assertEquals(300, car.getKminit());
	}

	@Test
	void editCarOpensFilledAndSavesTheChange() throws Exception {
		selectCar("CJ-20-XYZ");
		clickOn("Editeaza masina");
		TextField plate = in("Editeaza Masina", "#nrMatInput");
		assertEquals("CJ-20-XYZ", plate.getText());
		set(in("Editeaza Masina", "#consumMat"), "4.5");
		clickOn((Node) in("Editeaza Masina", "#addCarBut"));
		// The edited car keeps its place at index 1 and its plate.
		assertEquals(4.5f, cars().getItems().get(1).getConsum());
		assertEquals("CJ-20-XYZ", cars().getItems().get(1).getNrMat());
	}

	@Test
	void deleteCarRemovesItAndItsRoutes() throws Exception {
		selectCar("B-10-ABC");
		clickOn("Sterge masina");
		// Confirms the deletion. The route table empties and the database holds no routes for car
		// 1.
		alert();
		assertEquals(1, cars().getItems().size());
		assertTrue(routes().getItems().isEmpty());
		assertEquals(0, db.selectAllRoutes(1).size());
	}

	@Test
	void routesOfTheLastMonthThenAllThenFiltered() throws Exception {
		selectCar("B-10-ABC");
		// Selecting a car shows only recent routes: days -3 and -2, not day -40.
		assertEquals(2, routes().getItems().size());
		clickOn("Toate deplasarile");
		assertEquals(3, routes().getItems().size());
		DatePicker from = main("#fromDate");
		interact(() -> from.setValue(today.minusDays(40)));
		// Only the start date is set, yet filtering runs, so the end date already holds a value.
		// Day -40 is included, giving 3 routes.
		clickOn("Filtreaza");
		assertEquals(3, routes().getItems().size());
		interact(() -> from.setValue(today.minusDays(39)));
		clickOn("Filtreaza");
		// From day -39, two routes remain, ordered with the earlier Cluj route first.
		assertEquals("Cluj", routes().getItems().get(0).getRutaStart());
		assertEquals(2, routes().getItems().size());
		interact(() -> from.setValue(null));
		clickOn("Filtreaza");
		assertEquals("Va rugam setati ambele date!", alert());
	}

	@Test
	void addRouteFillsKnownKmAndStoresBoardKm() throws Exception {
		selectCar("B-10-ABC");
		clickOn("Adauga deplasare");
		String window = "Adauga Deplasare";
		Button add = in(window, "#addRouteBut");
		// With every field empty, the first error reported is the missing start date.
		clickOn(add);
		assertEquals("Data plecare trebuie introdusa!", this.<Label>in(window, "#errorLabel").getText());
		interact(() -> {
			((DatePicker) in(window, "#dataStartInput")).setValue(today);
			((DatePicker) in(window, "#dataEndInput")).setValue(today);
			((ComboBox<String>) in(window, "#rutaStartBox")).setValue("Iasi");
			((ComboBox<String>) in(window, "#rutaEndBox")).setValue("Cluj");
			((ComboBox<String>) in(window, "#soferInputBox")).setValue("Ion");
		});
		// Iasi to Cluj is stored only as Cluj to Iasi, so the reverse lookup fills in 400 km and
		// 5.0 h.
		clickOn((Node) in(window, "#calcKmBut"));
		assertEquals("400", ((TextField) in(window, "#kmInput")).getText());
		assertEquals("5.0", ((TextField) in(window, "#timpInput")).getText());
		set(in(window, "#nrFoaieInput"), "7a");
		clickOn(add);
		assertEquals("Numarul de foaie trebuie sa fie numar intreg!", this.<Label>in(window, "#errorLabel").getText());
		set(in(window, "#nrFoaieInput"), "7");
		clickOn(add);
		assertEquals(3, routes().getItems().size());
		Route added = routes().getItems().get(2);
		assertEquals("Cluj", added.getRutaEnd());
		// Board km starts after car 1's existing routes: 1000 + 150 + 400 + 130 = 1680, plus 400
		// gives 2080. Consumption is 400 × 8 / 100 = 32.
		assertEquals(1680, added.getKmLaBordInit());
		assertEquals(2080, added.getKmLaBordFinal());
		assertEquals(32f, added.getTotalConsumat());
	}

	@Test
	void editRouteOpensFilledAndSavesTheChange() throws Exception {
		selectCar("B-10-ABC");
		// Clicking the Cluj cell selects the day -3 route from Cluj to Iasi. The edit form shows
		// its end in a text field.
		clickCell("Cluj");
		clickOn("Editeaza deplasare");
		String window = "Editeaza Deplasare";
		assertEquals("Iasi", ((TextField) in(window, "#rutaEndInput")).getText());
		set(in(window, "#kmInput"), "");
		clickOn((Node) in(window, "#addRouteBut"));
		assertEquals("Kilometrii trebuie introdusi!", this.<Label>in(window, "#errorLabel").getText());
		set(in(window, "#kmInput"), "350");
		clickOn((Node) in(window, "#addRouteBut"));
		Route edited = routes().getItems().get(0);
		// This is car 1's second route, so it starts at 1000 + 150 = 1150 board km: 1150 + 350 =
		// 1500, and 350 × 8 / 100 = 28.
		assertEquals(350, edited.getKm());
		assertEquals(1500, edited.getKmLaBordFinal());
		assertEquals(28f, edited.getTotalConsumat());
	}

	@Test
	void deleteRouteRemovesIt() throws Exception {
		selectCar("B-10-ABC");
		clickCell("Cluj");
		clickOn("Sterge deplasare");
		alert();
		assertEquals(1, routes().getItems().size());
		assertEquals("Bacau", routes().getItems().get(0).getRutaEnd());
		// The delete clears the selection, so a second delete shows the no-selection alert.
		clickOn("Sterge deplasare");
		assertEquals("Nicio deplasare selectata!", alert());
	}

	@Test
	void excelReportHoldsTheCarsRoutesAndTotals() throws Exception {
		selectCar("B-10-ABC");
		clickOn("Fisier").clickOn("Raport Excel");
		// The report goes to myFile.xls in the working directory, with a sheet named after the
		// plate. jxl cells are addressed column first, then row.
		Workbook book = Workbook.getWorkbook(new File("myFile.xls"));
		Sheet sheet = book.getSheet(0);
		assertEquals("B-10-ABC", sheet.getName());
		assertEquals("Ion", sheet.getCell(6, 7).getContents());
		assertEquals("Ana", sheet.getCell(6, 8).getContents());
		assertEquals(9, sheet.getRows());
		// Column 9 totals the shown routes: 400 + 130 = 530 km and 30 + 20 = 50 litres. The
		// 40-day-old route is not counted.
		assertEquals("530.0", sheet.getCell(9, 0).getContents());
		assertEquals("50.0", sheet.getCell(9, 2).getContents());
		book.close();
		// A report file that cannot be created leaves the report unwritten, with no exception.
		List<Throwable> errors = new ArrayList<>();
		// Collects any exception thrown on the FX thread while the second report runs.
		interact(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> errors.add(error)));
		// A directory in place of the file makes the write fail.
		assertTrue(new File("myFile.xls").delete() && new File("myFile.xls").mkdir());
		clickOn("Fisier").clickOn("Raport Excel");
		interact(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
		assertTrue(errors.isEmpty());
	}

	/**
	 * Opens the RTF trip sheet for car 1 and answers the number prompt with the given sheet
	 * number.
	 */
	private void tripSheet(String number) throws Exception {
		selectCar("B-10-ABC");
		clickOn("Fisier").clickOn("Foaie de parcurs RTF");
		DialogPane pane = dialog();
		set(from(pane).lookup(".text-field").queryAs(TextField.class), number);
		clickOn(pane.lookupButton(ButtonType.OK));
	}

	@Test
	void rtfTripSheetFillsTheTemplate() throws Exception {
		tripSheet("7");
		FilenameFilter output = (dir, name) -> name.startsWith("FoaieParcurs");
		// The file may appear after the dialog closes, so this waits for exactly one file whose
		// name starts with FoaieParcurs.
		waitFor(() -> new File(".").listFiles(output).length == 1);
		String rtf = Files.readString(new File(".").listFiles(output)[0].toPath());
		assertTrue(rtf.startsWith("{\\rtf"));
		assertTrue(rtf.contains("B-10-ABC"));
		assertTrue(rtf.contains("Ion") && rtf.contains("Ana") && rtf.contains("Cluj-Iasi"));
		// No bracketed token of letters followed by optional digits may remain in the output.
		assertFalse(rtf.matches("(?s).*\\[[A-Za-z]+[0-9]*\\].*"));
	}

	@Test
	void rtfTripSheetWithoutRoutesShowsTheError() throws Exception {
		tripSheet("99");
		// Sheet 99 has no routes for car 1, so an error alert appears instead of a file.
		assertEquals("Eroare la scrierea RTF!", alert());
	}

	@Test
	void savedDatabaseLoadsBack() throws Exception {
		startMain();
		File copy = new File("copie.db");
		// The copy is saved before the new route and the car deletion, so loading it brings both
		// cars back with B-10-ABC first.
		new LayoutController().saveTo(copy);
		route(today, "Iasi", "Cluj", "8", "Ion", "5", "400", "0", "0");
		db.deleteCar(1);
		// loadFrom runs on the FX thread. Afterwards, the car table shows the restored cars.
		interact(() -> LayoutController.loadFrom(copy));
		assertEquals(2, cars().getItems().size());
		assertEquals("B-10-ABC", cars().getItems().get(0).getNrMat());
		// Deleting after the load still removes the car, so later edits act on the restored data.
		clickCell("B-10-ABC");
		clickOn("Sterge masina");
		alert();
		assertEquals(1, cars().getItems().size());
	}
}
