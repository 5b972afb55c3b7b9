/*
 * Keeps one SQLite connection to myDBfile.db and runs the queries and updates on the car table
 * (Masini) and the trip table (DEPLASARI). The constructor opens the connection and creates both
 * tables if they are missing, so an instance must be built before other calls. Route inserts and
 * updates write the form fields first, then ask ValuesCalculator for board kilometres and total
 * consumption and store those in a second update. insertCar, updateCar, deleteCar, insertRoute,
 * updateRoute and deleteRoute print SQLExceptions, while the query methods throw them to the
 * caller.
 */
package application;

import controllers.LayoutController;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import javafx.scene.control.Alert;

import model.Car;
import model.Route;

import utils.ValuesCalculator;

public class Database {
	/**
	 * Static, so every instance shares the connection opened by the most recent constructor; it
	 * stays null until a constructor connects.
	 */
	private static Connection c;

	/**
	 * Drops both tables, so createDatabase must run again before any query or insert can succeed.
	 */
	public void dropAll() throws SQLException {
		Statement stmt;
		stmt = c.createStatement();
		String sql = "DROP TABLE if exists Masini ";
		stmt.executeUpdate(sql);
		
		stmt.close();
		stmt = c.createStatement();
		sql = "DROP TABLE if exists DEPLASARI ";

		stmt.executeUpdate(sql);

		stmt.close();
	}

	/**
	 * The parameter shadows the static field, so the tables go on whichever connection is passed;
	 * IF NOT EXISTS leaves existing tables as they are, so column changes here do not reach an
	 * existing file.
	 */
	public void createDatabase(Connection c) throws SQLException {
		Statement stmt = c.createStatement();
		String sql = "CREATE TABLE if not exists Masini " + "(IDCAR 			INTEGER  PRIMARY KEY AUTOINCREMENT,"
				+ " COMBUSTIBIL     CHAR(24)    		NOT NULL, "
				+ " NRMAT           CHAR(16)     NOT NULL, " + " CONSUM        	REAL		NOT NULL, "
				+ " TIPCONSUM       CHAR(32) 	NOT NULL, " + "KMINIT			INTEGER 	NOT NULL,"
				+ "	 COMBINIT		REAL 		NOT NULL)";
		stmt.executeUpdate(sql);
		stmt.close();

		stmt = c.createStatement();
		// KMBORDINIT, KMBORDFINAL and TOTALCONSUMAT are left nullable because insertRoute fills
		// them in a second update after the row exists.
		sql = "CREATE TABLE if not exists DEPLASARI " + "(IDDEP	INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "IDCAR 			INT    	NOT NULL,"
				+ "DATASTART     DATETIME    		NOT NULL, " + " DATAEND      DATETIME     NOT NULL, "
				+ " RUTASTART    CHAR(32)		NOT NULL, " + " RUTAEND       CHAR(32) 	NOT NULL, "
				+ "NRFOAIE			INTEGER 	NOT NULL,"
				+ "	 SOFER		CHAR(50) 		NOT NULL," + "TIMP		REAL NOT NULL," + "KM		INTEGER NOT NULL,"
				+ "KMBORDINIT INTEGER," + "KMBORDFINAL INTEGER," + "TOTALCONSUMAT REAL," + "ALIML	REAL NOT NULL,"
				+ "ALIMC	REAL NOT NULL" + ")";

		stmt.executeUpdate(sql);
		stmt.close();

		
	}

	/**
	 * Inserts one fixed sample trip for car 1 without the board kilometre columns, so they stay
	 * null for that row.
	 */
	public void insert() throws SQLException {
		Statement stmt = c.createStatement();
		String sql = "INSERT INTO DEPLASARI"
				+ "(IDCAR, DATASTART, DATAEND, RUTASTART, RUTAEND, NRFOAIE, SOFER, TIMP, KM, ALIML, "
				+ "ALIMC) VALUES" + "(1,'11-11-2011','12-11-2011',"
				+ "'Cluj', 'Iasi', 3,'Ion', 22, 10, 10.2, 10.3" + ")";

		stmt.executeUpdate(sql);
	}

	/**
	 * Returneaza toate masinile
	 * 
	 * @return - lista masinilor
	 * @throws SQLException
	 */
	public List<Car> selectAllCars() throws SQLException {
		// There is no ORDER BY, so cars come back in SQLite's scan order; MASINI matches Masini
		// because SQLite table names ignore case.
		List<Car> data = new ArrayList<>();
		Statement stmt = c.createStatement();
		ResultSet rs1 = stmt.executeQuery("Select * from MASINI");

		while (rs1.next()) {
			data.add(Car.rsToCar(rs1));
		}
		rs1.close();
		stmt.close();
		return data;
	}

	/**
	 * Returneaza toate masinile care au in nr de mat nrMat-ul dat (Cauta in
	 * nrmat.indexOf(nrMat) != -1
	 * 
	 * @param nrMat
	 * @return
	 * @throws SQLException
	 */
	public List<Car> selectCarsWithMat(String nrMat) throws SQLException {
		List<Car> data = new ArrayList<>();
		// The % on both sides makes a substring match, so an empty nrMat returns every car;
		// SQLite's LIKE also ignores ASCII case and treats % or _ inside nrMat as wildcards.
		PreparedStatement stmt = c.prepareStatement("Select * from MASINI where NRMAT like ?");
		stmt.setString(1, "%" + nrMat + "%");
		ResultSet rs1 = stmt.executeQuery();

		while (rs1.next()) {
			data.add(Car.rsToCar(rs1));
		}
		rs1.close();
		stmt.close();
		return data;
	}

	/**
	 * Returneaza masina cu id-ul primit
	 * 
	 * @param idCar
	 * @return - masina cu id-ul selectat, o masina goala daca n-a fost gasita
	 * @throws SQLException
	 */
	public Car selectCarById(int idCar) throws SQLException {
		// With no match the caller gets an empty Car rather than null, so a missing car cannot be
		// detected by a null check.
		ResultSet rs = c.createStatement().executeQuery("select * from Masini where IDCAR = " + idCar);
		if (rs.next())
			return Car.rsToCar(rs);
		return new Car();
	}

	/**
	 * Returneaza deplasarea cu id-ul primit
	 * 
	 * @param idRoute
	 * @return - deplasarea, o deplasare goala daca nu exista
	 * @throws SQLException
	 */
	public Route selectRouteById(int idRoute) throws SQLException {
		// As in selectCarById, a missing id yields an empty Route, not null.
		ResultSet rs = c.createStatement().executeQuery("select * from DEPLASARI where IDDEP = " + idRoute);
		if (rs.next())
			return Route.rsToRoute(rs);
		return new Route();
	}

	/**
	 * Returneaza toate deplasarile de pe masina cu id-ul primit
	 * 
	 * @param idCar
	 * @return - lista de deplasari
	 * @throws SQLException
	 */
	public List<Route> selectAllRoutes(int idCar) throws SQLException {
		List<Route> data = new ArrayList<>();
		Statement stmt = c.createStatement();
		ResultSet rs1 = stmt.executeQuery("Select * from Deplasari where idcar = " + idCar);

		while (rs1.next()) {
			data.add(Route.rsToRoute(rs1));
		}

		rs1.close();
		stmt.close();
		return data;
	}

	/**
	 * In functie de id-ul masinii si al deplasarii, returneaza deplasarea de pe
	 * acea masina cu data start cel mult egala cu a celei mentionate, care are
	 * cei mai multi km la bord la plecare.
	 * 
	 * @param idCar
	 *            - id-ul masinii
	 * @param idRoute
	 *            - id-ul deplasarii
	 * @return - deplasarea anterioara, null daca nu exista
	 * @throws SQLException
	 */
	public Route selectLastRoute(int idCar, int idRoute) throws SQLException {
		// The subquery gives the start date of route idRoute; the car's other routes starting on
		// or before it are sorted by starting board km, highest first, and the first is returned.
		// If idRoute does not exist the subquery is NULL, nothing matches and null is returned.
		ResultSet rs = c.createStatement()
				.executeQuery(
						"SELECT * FROM deplasari WHERE DATASTART <= (select DATASTART from DEPLASARI where IDDEP = "
								+ idRoute + " ) AND IDCAR = " + idCar + " AND IDDEP != " + idRoute
								+ " order by KMBORDINIT desc");
		if (rs.next()) {
			System.out.println("IDDEP : " + Route.rsToRoute(rs).getIdDep());
			return Route.rsToRoute(rs);
		}
		return null;
	}

	/**
	 * Returneaza toate deplasarile de pe masina cu id-ul primit, si care nu depasesc 1
	 * luna
	 * 
	 * @param idCar
	 * @return - lista de deplasari
	 * @throws SQLException
	 */
	public List<Route> selectRouteByCar(int idCar) throws SQLException {
		List<Route> data = new ArrayList<>();
		Statement stmt = c.createStatement();
		// The window runs from one month before now in UTC, which is what datetime('now') gives,
		// to the current local time; text dates compare character by character, so rows fall
		// inside only when stored as YYYY-MM-DD HH:MM:SS.
		ResultSet rs1 = stmt.executeQuery("Select * from Deplasari where idcar = " + idCar
				+ " AND datastart BETWEEN datetime('now','-1 months') AND datetime('now','localtime')");

		while (rs1.next()) {
			data.add(Route.rsToRoute(rs1));
		}

		rs1.close();
		stmt.close();
		return data;
	}

	/**
	 * Returneaza toate deplasarile de pe masina cu id-ul primit care au data de
	 * start intre dataStart si dataEnd
	 * 
	 * @param idCar
	 *            - id-ul masinii
	 * @param dataStart
	 *            - data de inceput a intervalului
	 * @param dataEnd
	 *            - data de sfarsit a intervalului
	 * @return - lista de deplasari
	 * @throws SQLException
	 */
	public List<Route> selectRouteByCarAndDate(int idCar, String dataStart, String dataEnd) throws SQLException {
		List<Route> data = new ArrayList<>();
		// BETWEEN includes both ends, so routes starting exactly on dataStart or dataEnd
		// are returned.
		PreparedStatement stmt = c.prepareStatement(
				"Select * from Deplasari where idcar = " + idCar + " AND datastart BETWEEN ? AND ?");
		stmt.setString(1, dataStart);
		stmt.setString(2, dataEnd);
		ResultSet rs1 = stmt.executeQuery();

		while (rs1.next()) {
			data.add(Route.rsToRoute(rs1));
		}
		rs1.close();
		stmt.close();
		return data;
	}

	/**
	 * Returneaza prima deplasare de pe masina cu id-ul primit, intre datile primite
	 * 
	 * @param idCar
	 * @param dataStart
	 * @param dataEnd
	 * @return
	 * @throws SQLException
	 */
	public Route selectFirstRouteInDateInterval(int idCar, String dataStart, String dataEnd)
			throws SQLException {
		Route result = null;
		// The outer ORDER BY sets the final order, highest KMBORDINIT first, and the loop keeps
		// only the last row, which is the route with the lowest value. Example: rows at 1200, 1000
		// and 1500 km give the 1000 km route, and no rows gives null. SQLite sorts NULL last in
		// descending order, so a row whose KMBORDINIT is still null would be the one kept.
		PreparedStatement stmt = c.prepareStatement("Select * from (Select * from Deplasari where idcar = " + idCar
				+ " AND datastart BETWEEN ? AND ? order by datastart desc) order by kmbordinit desc");
		stmt.setString(1, dataStart);
		stmt.setString(2, dataEnd);
		ResultSet rs1 = stmt.executeQuery();
		while (rs1.next()) {
			result = Route.rsToRoute(rs1);
		}
		if (result != null) {
			System.out.println("First route" + result.getIdDep() + " " + result.getKmLaBordInit());
		}
		rs1.close();
		stmt.close();

		return result;
	}

	/**
	 * Returneaza toate deplasarile de pe masina cu id-ul primit, cu nr de foaie de
	 * parcurs = foaie si care au data de start intre dataStart si dataEnd
	 * 
	 * @param idCar
	 * @return - lista de deplasari
	 * @throws SQLException
	 */
	public List<Route> selectRoutesForFoaieParcurs(int idCar, String foaie, String dataStart,
			String dataEnd) throws SQLException {
		List<Route> data = new ArrayList<>();
		// nrfoaie has INTEGER affinity, so SQLite turns the text parameter into a number before
		// comparing, and "3" matches a stored 3.
		PreparedStatement stmt = c.prepareStatement("Select * FROM deplasari WHERE idcar = " + idCar
				+ " AND  nrfoaie = ? AND datastart BETWEEN ? AND ?");
		stmt.setString(1, foaie);
		stmt.setString(2, dataStart);
		stmt.setString(3, dataEnd);
		ResultSet rs1 = stmt.executeQuery();

		while (rs1.next()) {
			System.out.println(rs1.getString("IDDEP"));
			data.add(Route.rsToRoute(rs1));
		}
		rs1.close();
		stmt.close();

		return data;
	}

	/**
	 * Returneaza timpul total al deplasarilor de pe masina cu id-ul primit mai mici
	 * decat data primita
	 * 
	 * @param idCar
	 * @param dataStart
	 *            - data limita; se aduna deplasarile cu data de start anterioara
	 *            acesteia
	 * @param dataEnd
	 * @return
	 * @throws SQLException
	 */
	public int getTotalTimeInPeriod(int idCar, String dataStart, String dataEnd) throws SQLException {
		Route result = null;
		int total = 0;
		// Only dataStart is bound, so every route of the car starting strictly before it is
		// summed, with no lower bound.
		PreparedStatement stmt = c.prepareStatement("Select * from Deplasari where idcar = " + idCar
				+ " AND datastart <? order by datastart desc");
		stmt.setString(1, dataStart);
		ResultSet rs1 = stmt.executeQuery();
		while (rs1.next()) {
			result = Route.rsToRoute(rs1);
			// The cast truncates after each addition. Example: times 1.5 and 1.5 give (int)1.5 =
			// 1, then (int)(1 + 1.5) = 2, not 3.
			total = (int) (total + result.getTimp());
		}
		rs1.close();
		stmt.close();

		return total;
	}

	/**
	 * Returneaza toti soferii intr-un ArrayList
	 * 
	 * @return - lista de soferi
	 * @throws SQLException
	 */
	public ArrayList<String> getAllDrivers() throws SQLException {
		ArrayList<String> list = new ArrayList<String>();
		Statement stmt = c.createStatement();
		// DISTINCT is case-sensitive, so "Ion" and "ion" both appear, side by side because the
		// sort uses LOWER.
		ResultSet rs1 = stmt.executeQuery("Select distinct sofer from Deplasari order by LOWER(sofer)");
		while (rs1.next()) {
			list.add(rs1.getString("SOFER"));
		}
		rs1.close();
		stmt.close();
		return list;
	}

	/**
	 * Returneaza toate locatiile intr-o lista fara duplicate
	 * 
	 * @return - lista de locatii
	 * @throws SQLException
	 */
	public ArrayList<String> getAllLocations() throws SQLException {
		System.out.println("Getting locations..");
		// The set removes repeated names across both the start and end columns, comparing
		// case-sensitively.
		HashSet<String> set = new LinkedHashSet<String>();
		Statement stmt = c.createStatement();
		ResultSet rs1 = stmt.executeQuery("Select rutastart, rutaend from Deplasari");
		while (rs1.next()) {
			set.add(rs1.getString("RUTASTART"));
			set.add(rs1.getString("RUTAEND"));
		}
		System.out.println(set.size());
		ArrayList<String> list = new ArrayList<>(set);
		// Collections.sort is stable, so names that differ only in case keep the order in which
		// they were first read.
		Collections.sort(list, new SortIgnoreCase());
		rs1.close();
		stmt.close();
		return list;
	}

	/**
	 * Returneaza distanta in km in functie de fromCity si toCity. Returneaza si
	 * timpul in timeOut
	 * 
	 * @param fromCity
	 *            - orasul de unde se pleaca
	 * @param toCity
	 *            - orasul unde se ajunge
	 * @param timeOut
	 *            - timpul calculat al deplasarii
	 * @return - distanta in km
	 * @throws SQLException
	 */
	public Integer getDistanceBetween(String fromCity, String toCity, Float[] timeOut) throws SQLException {
		System.out.println("Getting distance between " + fromCity + " " + toCity);
		// Newest route first, so the first row gives the most recently recorded distance and time
		// for this pair of places.
		PreparedStatement stmt = c.prepareStatement(
				"SELECT timp, km FROM deplasari WHERE rutastart = ? AND rutaend = ? ORDER BY datastart DESC");
		stmt.setString(1, fromCity);
		stmt.setString(2, toCity);
		ResultSet rs1 = stmt.executeQuery();
		Integer result = 0;
		Float time = 0.0f;
		if (rs1.next()) {
			result = rs1.getInt("KM");
			time = rs1.getFloat("TIMP");
		}
		rs1.close();
		stmt.close();
		// A result of 0 means either no route in this direction or a route stored with 0 km, and
		// either way the reverse pair is queried. Example: no Cluj to Iasi row but an Iasi to Cluj
		// row of 400 km and 5 hours returns 400 and sets timeOut[0] to 5.
		if (result == 0) {
			// Try the reverse direction
			PreparedStatement reverseStmt = c.prepareStatement(
					"SELECT timp, km FROM deplasari WHERE rutastart = ? AND rutaend = ? ORDER BY datastart DESC");
			reverseStmt.setString(1, toCity);
			reverseStmt.setString(2, fromCity);
			rs1 = reverseStmt.executeQuery();
			if (rs1.next()) {
				result = rs1.getInt("KM");
				time = rs1.getFloat("TIMP");
			}
		}

		// The time goes back through the caller's array, which needs at least one slot; it stays 0
		// when neither direction matched, and so does the distance.
		timeOut[0] = time;
		return result;
	}

	/**
	 * A non-static inner class, so it needs an enclosing Database; both arguments are cast to
	 * String, so other types throw ClassCastException and null throws NullPointerException.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	/**
	 * Creeaza o conexiune catre baza de date
	 */
	public Database() {
		try {
			// Loading this class registers the SQLite JDBC driver before the connection is
			// requested.
			Class.forName("org.sqlite.JDBC");
			// The relative file name resolves against the working directory, and SQLite creates
			// the file if it is absent.
			Database.c = DriverManager.getConnection("jdbc:sqlite:" + "myDBfile.db");
			Database.c.setAutoCommit(true);
			createDatabase(Database.c);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			//IN CAZ CA BAZA DE DATE ESTE CORUPTA
			LayoutController.loadFrom(new File("backup.db"));
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.setTitle("Eroare!");
			alert.setHeaderText("Salvare corupta! Nu a fost incarcata!");
			alert.showAndWait();
			e.printStackTrace();
		}

	}

	/**
	 * Inchide conexiunea catre baza de date
	 */
	public void close() throws SQLException {
		// Closes the shared static connection, which leaves every instance unusable until a new
		// one is constructed.
		c.close();
	}

	/**
	 * Adauga o noua masina
	 */
	public void insertCar(String combustibil, String nrMat, String consum, String tipConsum, String kmInit,
			String combInit) {
		try {
			// Numeric fields arrive as strings and SQLite's column affinity stores numeric text as
			// numbers; errors are only printed, so the caller cannot tell whether the car was
			// added.
			String sql = "INSERT INTO MASINI" + "(COMBUSTIBIL, NRMAT, CONSUM, TIPCONSUM, KMINIT, COMBINIT) VALUES"
					+ "(?,?,?,?,?,?)";
			PreparedStatement stmt = c.prepareStatement(sql);
			stmt.setString(1, combustibil);
			stmt.setString(2, nrMat);
			stmt.setString(3, consum);
			stmt.setString(4, tipConsum);
			stmt.setString(5, kmInit);
			stmt.setString(6, combInit);
			stmt.executeUpdate();

		} catch (SQLException e) {
			System.out.println("Car insert error!");
			e.printStackTrace();
		}
	}

	/**
	 * Updateaza o masina cu id-ul idUpd cu noile campuri
	 */
	public void updateCar(Integer idUpd, String combustibil, String nrMat, String consum, String tipConsum,
			String kmInit, String combInit) {
		try {
			String sql;
			// An idUpd that matches no row updates nothing and raises no error.
			sql = "UPDATE masini SET combustibil = ?," + "NRMAT=?, " + "CONSUM = ?, " + "TIPCONSUM = ?, "
					+ "KMINIT = ?," + "COMBINIT = ? " + "WHERE IDCAR  = " + idUpd + "";
			PreparedStatement stmt = c.prepareStatement(sql);
			stmt.setString(1, combustibil);
			stmt.setString(2, nrMat);
			stmt.setString(3, consum);
			stmt.setString(4, tipConsum);
			stmt.setString(5, kmInit);
			stmt.setString(6, combInit);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sterge o masina cu id-ul idDel
	 */
	public void deleteCar(Integer idDel) {
		try {
			Statement stmt = c.createStatement();
			// The car's routes are deleted in a second statement; with auto-commit each delete
			// commits on its own, so a failure there leaves the car gone and its routes still
			// stored.
			stmt.execute("DELETE FROM masini WHERE IDCAR = " + idDel);
			stmt.close();
			stmt = c.createStatement();
			stmt.execute("DELETE FROM deplasari WHERE idcar = " + idDel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adauga o noua deplasare
	 */
	public void insertRoute(int idCar, String dataStart, String dataEnd, String rutaStart, String rutaEnd,
			String nrFoaie, String sofer, String timp, String km, String aliml, String alimc) {
		try {
			// The board km and consumption columns are left null here and filled by the update
			// below.
			String sql = "INSERT INTO DEPLASARI" + "(IDCAR, DATASTART, DATAEND, RUTASTART, RUTAEND, NRFOAIE, SOFER, TIMP, KM, ALIML, "
					+ "ALIMC) VALUES" + "(" + idCar + ",?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement insertStmt = c.prepareStatement(sql);
			insertStmt.setString(1, dataStart);
			insertStmt.setString(2, dataEnd);
			insertStmt.setString(3, rutaStart);
			insertStmt.setString(4, rutaEnd);
			insertStmt.setString(5, nrFoaie);
			insertStmt.setString(6, sofer);
			insertStmt.setString(7, timp);
			insertStmt.setString(8, km);
			insertStmt.setString(9, aliml);
			insertStmt.setString(10, alimc);

			insertStmt.executeUpdate();
			insertStmt.close();
			int id = -1;
			Statement stmt = c.createStatement();
			// last_insert_rowid reports the last insert on this connection, which gives the IDDEP
			// just created as long as no other insert ran on the shared connection in between.
			ResultSet rs = stmt.executeQuery("SELECT last_insert_rowid()");
			while (rs.next()) {
				id = rs.getInt(1);
			}
			stmt.close();
			// The calculator receives the new row's id, so the insert has to come first.
			// Integer.parseInt throws NumberFormatException for a non-integer km, which this catch
			// does not handle, after the row is already stored.
			int kmLaBordInit = ValuesCalculator.kmLaBordInit(idCar, id);
			int kmLaBordFinal = ValuesCalculator.kmLaBordFinal(Integer.parseInt(km), kmLaBordInit);
			float totalConsum = ValuesCalculator.totalConsum(idCar, id);
			stmt = c.createStatement();
			sql = "UPDATE deplasari SET KMBORDINIT = " + kmLaBordInit + ", KMBORDFINAL = " + kmLaBordFinal
					+ ", TOTALCONSUMAT = " + totalConsum + " " + "WHERE IDDEP  = " + id + "";
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updateaza o deplasare cu id-ul idUpd cu noile campuri
	 */
	public void updateRoute(int idUpd, String dataStart, String dataEnd, String rutaStart, String rutaEnd,
			String nrFoaie, String sofer, String timp, String km, String aliml, String alimc) {
		try {
			String sql;
			sql = "UPDATE deplasari SET DATASTART = ?," + "DATAEND=?, " + "rutaStart = ?, " + "RUTAEND = ?, "
					+ "NRFOAIE = ?, " + "SOFER = ?," + "TIMP = ?, " + "KM = ?, " + "ALIML = ?, " + "ALIMC = ? "
					+ "WHERE IDDEP  = " + idUpd + "";
			PreparedStatement updateStmt = c.prepareStatement(sql);
			updateStmt.setString(1, dataStart);
			updateStmt.setString(2, dataEnd);
			updateStmt.setString(3, rutaStart);
			updateStmt.setString(4, rutaEnd);
			updateStmt.setString(5, nrFoaie);
			updateStmt.setString(6, sofer);
			updateStmt.setString(7, timp);
			updateStmt.setString(8, km);
			updateStmt.setString(9, aliml);
			updateStmt.setString(10, alimc);

			updateStmt.executeUpdate();
			updateStmt.close();
			// id ends up holding this route's car id, or -1 if no route has idUpd.
			int id = -1;
			Statement stmt = c.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT IDCAR FROM deplasari WHERE iddep = " + idUpd);
			while (rs.next()) {
				id = rs.getInt(1);
			}
			stmt.close();
			// The derived columns are recomputed only after the new field values are written,
			// using the car id just read.
			int kmLaBordInit = ValuesCalculator.kmLaBordInit(id, idUpd);
			int kmLaBordFinal = ValuesCalculator.kmLaBordFinal(Integer.parseInt(km), kmLaBordInit);
			float totalConsum = ValuesCalculator.totalConsum(id, idUpd);
			stmt = c.createStatement();
			sql = "UPDATE deplasari SET KMBORDINIT = " + kmLaBordInit + ", KMBORDFINAL = " + kmLaBordFinal
					+ ", TOTALCONSUMAT = " + totalConsum + " WHERE IDDEP  = " + idUpd;
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sterge o deplasare cu id-ul idDel
	 */
	public void deleteRoute(Integer idDel) {
		try {
			Statement stmt = c.createStatement();
			// Only this row is removed; the stored board km of the car's other routes are not
			// recalculated here.
			stmt.execute("DELETE FROM deplasari WHERE IDDEP = " + idDel);
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
