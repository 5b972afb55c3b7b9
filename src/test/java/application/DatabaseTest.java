/*
 * Checks Database queries against a fresh store with two cars. The first car counts consumption
 * per 100 km and starts at 1000 board km; the second counts consumption per hour. Before each
 * test, TestDirs.clean replaces MainWindow.db with a new Database. Routes are then inserted
 * through the route helper, and the tests compare query sizes and computed Route fields.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import model.Route;

class DatabaseTest {
	private Database db;
	private final LocalDate today = LocalDate.now();

	@BeforeEach
	void fresh() throws Exception {
		TestDirs.clean();
		db = MainWindow.db;
		db.insertCar("Benzina", "B-10-ABC", "8", "l/100km", "1000", "40");
		db.insertCar("Motorina", "CJ-20-XYZ", "3", "l/ora", "500", "20");
	}

	/**
	 * Start and end date are the same day, the driver is "Ion" and the last two values are zero.
	 * The car id is 1 or 2, in the order the cars were inserted.
	 */
	private void route(int car, LocalDate day, String from, String to, String sheet, String timp, String km) {
		db.insertRoute(car, day.toString(), day.toString(), from, to, sheet, "Ion", timp, km, "0", "0");
	}

	@Test
	void dateQueriesIncludeBothEndsAndTheLastMonth() throws Exception {
		route(1, today.minusDays(40), "Cluj", "Iasi", "1", "5", "400");
		route(1, today.minusDays(10), "Iasi", "Bacau", "2", "2", "130");
		route(1, today, "Bacau", "Cluj", "2", "4", "300");
		route(2, today, "Arad", "Deva", "2", "2", "150");
		// selectRouteByCar returns only recent routes, so the 40-day-old route is left out and the
		// count is 2.
		assertEquals(2, db.selectRouteByCar(1).size());
		// Date ranges include both ends: from day -10 catches the route on that day, while from
		// day -9 leaves only today's route.
		assertEquals(2, db.selectRouteByCarAndDate(1, today.minusDays(10).toString(), today.toString()).size());
		assertEquals(1, db.selectRouteByCarAndDate(1, today.minusDays(9).toString(), today.toString()).size());
		assertEquals(3, db.selectAllRoutes(1).size());
		// The sheet number is passed as a string. Sheet 2 holds two car-1 routes, and car 2's
		// sheet-2 route stays out.
		List<Route> sheet = db.selectRoutesForFoaieParcurs(1, "2", today.minusDays(60).toString(), today.toString());
		assertEquals(2, sheet.size());
		assertTrue(sheet.stream().allMatch(r -> r.getNrFoaie() == 2));
		// Sheet 1's only route is 40 days back, outside this 30-day range.
		assertEquals(0, db.selectRoutesForFoaieParcurs(1, "1", today.minusDays(30).toString(), today.toString()).size());
	}

	@Test
	void distanceIsReadInEitherDirection() throws Exception {
		route(1, today, "Cluj", "Iasi", "1", "5", "400");
		// A one-element array that receives the stored time as an out parameter.
		Float[] time = new Float[1];
		assertEquals(400, db.getDistanceBetween("Cluj", "Iasi", time));
		assertEquals(5f, time[0]);
		assertEquals(400, db.getDistanceBetween("Iasi", "Cluj", time));
		// An unknown pair gives distance 0 and resets the time to 0.
		assertEquals(0, db.getDistanceBetween("Cluj", "Arad", time));
		assertEquals(0f, time[0]);
	}

	@Test
	void boardKmChainsFromTheCarAndConsumptionFollowsItsType() throws Exception {
		route(1, today.minusDays(2), "Cluj", "Iasi", "1", "5", "250");
		route(1, today.minusDays(1), "Iasi", "Cluj", "1", "5", "400");
		List<Route> routes = db.selectAllRoutes(1);
		// Board km chain from the car's 1000: 1000 + 250 = 1250, then 1250 + 400 = 1650.
		// Consumption is 250 × 8 / 100 = 20.
		assertEquals(1000, routes.get(0).getKmLaBordInit());
		assertEquals(1250, routes.get(0).getKmLaBordFinal());
		assertEquals(20f, routes.get(0).getTotalConsumat());
		assertEquals(1250, routes.get(1).getKmLaBordInit());
		assertEquals(1650, routes.get(1).getKmLaBordFinal());
		// For the per-hour car, 2.5 h × 3 = 7.5.
		route(2, today, "Arad", "Deva", "1", "2.5", "150");
		assertEquals(7.5f, db.selectAllRoutes(2).get(0).getTotalConsumat());
	}

	@Test
	void deletingACarDeletesItsRoutes() throws Exception {
		route(1, today, "Cluj", "Iasi", "1", "5", "400");
		route(2, today, "Arad", "Deva", "1", "2", "150");
		// Only car 1 and its routes go; car 2 keeps its route.
		db.deleteCar(1);
		assertEquals(1, db.selectAllCars().size());
		assertEquals(0, db.selectAllRoutes(1).size());
		assertEquals(1, db.selectAllRoutes(2).size());
	}
}
