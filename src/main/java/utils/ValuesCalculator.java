/*
 * Derives odometer readings, fuel consumption and period or lifetime fuel totals for a car from
 * the routes and car data in the Database held in the static db field, which callers must set
 * before use. Period figures use the MainController filter dates. Query failures print a trace and
 * fall back to 0 or null.
 */
package utils;

import application.Database;

import controllers.MainController;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import model.Car;
import model.Route;

public class ValuesCalculator {
	public static Database db;
	
	/**
	 * A route's start reading is the final reading of the route db.selectLastRoute finds, or the
	 * car's initial km when there is none. For example, a previous final reading of 12500 gives
	 * 12500.
	 */
	public static int kmLaBordInit(int idMasina,int idRuta) {
		try {
				Route ruta = db.selectLastRoute(idMasina,idRuta);
				if(ruta == null)
					return db.selectCarById(idMasina).getKminit();
				else
					return ruta.getKmLaBordFinal();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
			
		
	}
	
	public static int kmLaBordFinal(int kmLaBordInit,int kmParcurs) throws SQLException{
		return kmLaBordInit + kmParcurs;
	}
	
	
	/**
	 * For an "l/100km" car this is km times the norm over 100, so 250 km at 8 gives 20; any other
	 * type multiplies the route's hours by the norm.
	 */
	public static float totalConsum(int idMasina, int idRuta) throws SQLException{
		Car masina = db.selectCarById(idMasina);
		Route ruta = db.selectRouteById(idRuta);
		if(masina.getTipConsum().equals("l/100km")) {
			return (ruta.getKm().intValue()*masina.getConsum())/100f;
		}else {
			return ruta.getTimp()*masina.getConsum();
		}
	}
	
	public static int kmInitialiInPer(int idMasina) {
		LocalDate start = MainController.startFilterDate, end = MainController.endFilterDate;
		try {
			Route ruta = db.selectFirstRouteInDateInterval(idMasina, start.toString(), end.toString());
			if (ruta==null) {
				return 0;
			}
			else return ruta.getKmLaBordInit();
			
		} catch (SQLException e) {e.printStackTrace();
			return 0;
		}
		
		
	}
	public static int timpInitInPer(int idMasina) {
		LocalDate start = MainController.startFilterDate, end = MainController.endFilterDate;
		try {
			return db.getTotalTimeInPeriod(idMasina, start.toString(), end.toString());
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Returns five values: the starting km and summed km when tipConsum is "100km", otherwise the
	 * starting time and summed time, followed by summed consumption, litres and value. A failed
	 * query leaves the sums at 0.
	 */
	public static List<Float> totalPerioada(int idMasina, String tipConsum){
		LocalDate start = MainController.startFilterDate, end = MainController.endFilterDate;
		int initialKmInPer = kmInitialiInPer(idMasina), 
				initialTimInPer = timpInitInPer(idMasina),
				km =0, timp = 0;
		float totalCons = 0, totalAlimL = 0, totalAlimC = 0;
		try {
			List<Route> all = db.selectRouteByCarAndDate(idMasina, start.toString(), end.toString());
			for (Route route : all) {
				km+=route.getKm().intValue();
				timp +=route.getTimp();
				totalCons += route.getTotalConsumat();
				totalAlimL += route.getAlimL();
				totalAlimC += route.getAlimC();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		List<Float> rezultate = new ArrayList<>();
		if(tipConsum.equals("100km")) {
			rezultate.add((float)initialKmInPer);
			rezultate.add((float)km);
		}
		else {
			rezultate.add((float)initialTimInPer);
			rezultate.add((float)timp);
		}
		rezultate.add(totalCons);
		rezultate.add(totalAlimL);
		rezultate.add(totalAlimC);
		
		return rezultate;
	}
	
	/**
	 * Lifetime fuel balance over all of the car's routes: remaining equals initial plus refuelled
	 * litres minus consumed, so 50 + 120 - 100 = 70. Returns null if a query fails.
	 */
	public static List<Float> sinteza(int idMasina){
		try {
			Car car = db.selectCarById(idMasina);
			List<Route> all = db.selectAllRoutes(idMasina);
			float combInit = car.getCombinit(), combAchizit = 0, combCons = 0, 
				  rest;
			for (Route route : all) {
					combAchizit +=route.getAlimL();
					combCons += route.getTotalConsumat();
			}
			rest = combInit + combAchizit - combCons;
			List<Float> rezultate = new ArrayList<>();
			rezultate.add(combInit);
			rezultate.add(combAchizit);
			rezultate.add(combCons);
			rezultate.add(rest);
			return rezultate;
		} catch (SQLException e) {e.printStackTrace();}
		return null;
	}
	
}
