/*
 * Builds a landscape .xls report for one car and opens it. save creates the workbook file, sizes
 * the columns, then fills the sheet with the two-row route table header, the car's details and
 * period totals, the caption labels beside them, and one row per route in the range set by
 * MainController's filter dates. Figures come from the shared Database and from ValuesCalculator,
 * whose db field save sets first. The static fields carry state from one step to the next, so the
 * steps must run in the order save calls them.
 */
package utils;

import application.Database;
import application.MainWindow;

import controllers.MainController;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import jxl.Workbook;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.PageOrientation;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Alignment;
import jxl.write.Border;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import model.Car;
import model.Route;

public class SaveToExcel {
	/**
	 * Workbook being written; each save call replaces it and closes it once the sheet is filled.
	 */
	static WritableWorkbook wb;
	static Database db;
	/**
	 * Set by addCarInfo to "ora" or "100km". addLabelsCar and ValuesCalculator.totalPerioada use
	 * it to choose between hour and kilometre wording and figures, so addCarInfo has to run before
	 * them.
	 */
	static String tipConsum;
	
	/**
	 * Bold Arial 8 with a thin border on all sides, used for the caption cells in rows 0 to 4.
	 * Each call builds a new format object.
	 */
	private static WritableCellFormat getCellFormatCaption() throws WriteException {
	    WritableFont cellFont = new WritableFont(WritableFont.createFont("Arial"), 8, WritableFont.BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
	    WritableCellFormat cellFormat = new WritableCellFormat(cellFont);
	    cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
	    return cellFormat;
	}
	
	/**
	 * Plain, centred Arial 8 with a thin border, used for every data value in both the summary
	 * block and the route rows.
	 */
	private static WritableCellFormat getCellFormatSimple() throws WriteException {
	    WritableFont cellFont = new WritableFont(WritableFont.createFont("Arial"), 8, WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
	    WritableCellFormat cellFormat = new WritableCellFormat(cellFont);
	    cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
	    cellFormat.setAlignment(Alignment.CENTRE);
	    return cellFormat;
	}
	
	/**
	 * Bold, centred, wrapped text on a grey background for the two-row table header, so long
	 * captions fold inside the taller row 5.
	 */
	private static WritableCellFormat getCellFormatTh() throws WriteException {
	    WritableFont cellFont = new WritableFont(WritableFont.createFont("Arial"), 8, WritableFont.BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
	    WritableCellFormat cellFormat = new WritableCellFormat(cellFont);
	    cellFormat.setBackground(Colour.GREY_25_PERCENT);
	    cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
	    cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
	    cellFormat.setAlignment(Alignment.CENTRE);
	    cellFormat.setWrap(true);
	    return cellFormat;
	}
	
	/**
	 * Writes the report for the given car id to myFile.xls in the working directory and then opens
	 * it. When myFile.xls cannot be created, nothing else is done. The sheet is named after the
	 * car's registration number, so the car is looked up before anything is drawn. An SQLException
	 * there is reported as a missing car, and the sheet is never written.
	 */
	public static void save(int idMasina) {
		try {
			wb = Workbook.createWorkbook(new File("myFile.xls"));
		} catch (IOException e1) {e1.printStackTrace(); return;}
		db = MainWindow.db;
		// ValuesCalculator reads its own static db, so it must point at the shared connection
		// before addCarInfo asks it for totals.
		ValuesCalculator.db = db;
		
		try {
			WritableSheet s = wb.createSheet(""+db.selectCarById(idMasina).getNrMat(), 0);
			// Column widths are in characters. Columns 0 to 13 match the fourteen route-table
			// columns, and row 5 is made taller for the wrapped header captions.
			s.setColumnView(0, 4);
			s.setColumnView(1, 10);
			s.setColumnView(2, 10);
			s.setColumnView(3, 11);
			s.setColumnView(4, 11);
			s.setColumnView(5, 9);
			s.setColumnView(6, 14);
			s.setColumnView(7, 8);
			s.setColumnView(8, 7);
			s.setColumnView(9, 7);
			s.setColumnView(10, 7);
			s.setColumnView(11, 9);
			s.setColumnView(12, 9);
			s.setColumnView(13, 9);
			s.setRowView(5, 600);
			s.setPageSetup(PageOrientation.LANDSCAPE);
			
			// addCarInfo must come before addLabelsCar, because it sets tipConsum, which
			// addLabelsCar compares.
			addTableHeader(s);
			addCarInfo(idMasina, s);
			addLabelsCar(s);
			addRoutes(idMasina, s);
			
			// write() must come before close(), because cells only reach the file on write.
			wb.write();
			wb.close();
			// Uses the Windows shell's start command to open the saved file with the program
			// associated with .xls.
			String cmd = "cmd /c start myFile.xls";
			Runtime.getRuntime().exec(cmd);
		} catch (WriteException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (SQLException e) {System.out.println("Car not found!");e.printStackTrace();}
	}

	/**
	 * Lists each route of the car between the filter start and end dates, one per row from row 7
	 * down. Row 7+i holds route i, with its 1-based number in column 0; for example, the third
	 * route (i = 2) lands in row 9, numbered 3. Nothing is added when the query returns null or no
	 * routes, and a query failure only prints its trace.
	 */
	private static void addRoutes(int idMasina, WritableSheet s) throws WriteException {
		try {
			List<Route> all =db.selectRouteByCarAndDate(idMasina, MainController.startFilterDate.toString(), MainController.endFilterDate.toString());
			if(all == null || all.size() ==0)
				return;
			for(int i = 0; i < all.size(); i++) {
				s.addCell(new Label(0, 7+i, ""+(i+1),getCellFormatSimple()));
				s.addCell(new Label(1, 7+i, all.get(i).getDataStart(), getCellFormatSimple()));
				s.addCell(new Label(2, 7+i, all.get(i).getDataEnd(), getCellFormatSimple()));
				s.addCell(new Label(3, 7+i, all.get(i).getRutaStart(), getCellFormatSimple()));
				s.addCell(new Label(4, 7+i, all.get(i).getRutaEnd(), getCellFormatSimple()));
				s.addCell(new Label(5, 7+i, ""+all.get(i).getNrFoaie(), getCellFormatSimple()));
				s.addCell(new Label(6, 7+i, all.get(i).getSofer(), getCellFormatSimple()));
				s.addCell(new Label(7, 7+i, ""+all.get(i).getTimp(), getCellFormatSimple()));
				s.addCell(new Label(8, 7+i, ""+all.get(i).getKm(), getCellFormatSimple()));
				s.addCell(new Label(9, 7+i, ""+all.get(i).getKmLaBordInit(), getCellFormatSimple()));
				s.addCell(new Label(10, 7+i, ""+all.get(i).getKmLaBordFinal(), getCellFormatSimple()));
				// Columns 11 to 13 hold total consumption, litres refuelled and refuelling value,
				// under the headers set in addTableHeader.
				s.addCell(new Label(11, 7+i, ""+all.get(i).getTotalConsumat(), getCellFormatSimple()));
				s.addCell(new Label(12, 7+i, ""+all.get(i).getAlimL(), getCellFormatSimple()));
				s.addCell(new Label(13, 7+i, ""+all.get(i).getAlimC(), getCellFormatSimple()));
				
			}
		} catch (SQLException e) {e.printStackTrace();}
		
	}

	/**
	 * Fills the value cells beside the captions written by addLabelsCar: fuel, registration and
	 * norm in columns 4 to 5, period totals in columns 9 to 10, the fuel summary in column 13, and
	 * the filter dates in row 3.
	 */
	private static void addCarInfo(int idMasina, WritableSheet s) throws RowsExceededException, WriteException {
		try {
			Car car = db.selectCarById(idMasina);
			// Only a consumption type of exactly "l/ora" counts as hourly; every other type is
			// treated as per 100 km.
			if(car.getTipConsum().equals("l/ora"))
				tipConsum = "ora";
			else
				tipConsum = "100km";
			s.mergeCells(4, 0, 5, 0);
			s.addCell(new Label(4, 0, car.getCombustibil(),getCellFormatSimple()));
			s.mergeCells(4, 1, 5, 1);
			s.addCell(new Label(4, 1, car.getNrMat(),getCellFormatSimple()));
			s.addCell(new Label(4, 2, car.getTipConsum(),getCellFormatSimple()));
			s.addCell(new Label(5, 2, ""+car.getConsum(),getCellFormatSimple()));
			s.addCell(new Label(13, 1, ""+car.getCombinit(),getCellFormatSimple()));
			
			// sinteza returns initial, purchased, consumed and remaining fuel. Index 0 is skipped
			// because row 1 already shows the car's initial fuel directly.
			List<Float> sinteza = ValuesCalculator.sinteza(idMasina);
			
			s.addCell(new Label(13, 2, ""+sinteza.get(1),getCellFormatSimple()));
			s.addCell(new Label(13, 3, ""+sinteza.get(2),getCellFormatSimple()));
			s.addCell(new Label(13, 4, ""+sinteza.get(3),getCellFormatSimple()));
			
			// Index 0 is the period's starting reading and index 1 its distance or time; indexes 2
			// to 4 are the consumption, litres and value totals, each placed beside its caption.
			List<Float> totalPerioada = ValuesCalculator.totalPerioada(idMasina, tipConsum);
			
			s.addCell(new Label(5, 4, ""+totalPerioada.get(0),getCellFormatSimple()));
			s.mergeCells(9, 0, 10, 0);
			s.addCell(new Label(9, 0, ""+totalPerioada.get(1),getCellFormatSimple()));
			s.mergeCells(9, 1, 10, 1);
			s.addCell(new Label(9, 1, ""+totalPerioada.get(2),getCellFormatSimple()));
			s.mergeCells(9, 2, 10, 2);
			s.addCell(new Label(9, 2, ""+totalPerioada.get(3),getCellFormatSimple()));
			s.mergeCells(9, 3, 10, 3);			
			s.addCell(new Label(9, 3, ""+totalPerioada.get(4),getCellFormatSimple()));
			
			// LocalDate's ISO text for each filter date is converted by DataUtils.UStoRomDate
			// before being shown.
			s.addCell(new Label(2, 3, DataUtils.UStoRomDate(MainController.startFilterDate.toString()),getCellFormatSimple()));
			s.addCell(new Label(5, 3, DataUtils.UStoRomDate(MainController.endFilterDate.toString()),getCellFormatSimple()));
		} catch (SQLException e) { e.printStackTrace();}
	}
	
	/**
	 * Writes the fixed captions of the summary block, each merged across the columns left of its
	 * value cell. The wording in column 0 row 4 and column 6 row 0 switches between kilometres and
	 * hours according to tipConsum.
	 */
	private static void addLabelsCar(WritableSheet s) throws RowsExceededException, WriteException {
		s.mergeCells(0, 0, 3, 0);
		s.addCell(new Label(0, 0, "Tip combustibil", getCellFormatCaption()));
		s.mergeCells(0, 1, 3, 1);
		s.addCell(new Label(0, 1, "Nr. de inmatriculare vehicul", getCellFormatCaption()));
		s.mergeCells(0, 2, 3, 2);
		s.addCell(new Label(0, 2, "Consum normat", getCellFormatCaption()));
		s.mergeCells(0, 3, 1, 3);
		s.addCell(new Label(0, 3, "Inceput perioada", getCellFormatCaption()));
		s.mergeCells(3, 3, 4, 3);
		s.addCell(new Label(3, 3, "Pana la", getCellFormatCaption()));
		s.mergeCells(0, 4, 4, 4);
		Label l;
		if(tipConsum.equals("100km"))
			l = new Label(0, 4, "Kilometraj initial luna", getCellFormatCaption());
		else
			l = new Label(0, 4, "Ore initial luna", getCellFormatCaption());
		s.addCell(l);
		s.mergeCells(6, 0, 8, 0);
		Label l1;
		if(tipConsum.equals("100km"))
			l1 = new Label(6, 0, "Total km parcursi luna in curs", getCellFormatCaption());
		else
			l1 = new Label(6, 0, "Total ore parcurse luna in curs", getCellFormatCaption());
		s.addCell(l1);
		s.mergeCells(6, 1, 8, 1);
		s.addCell(new Label(6, 1, "Total consum combustibil luna in curs", getCellFormatCaption()));
		s.mergeCells(6, 2, 8, 2);
		s.addCell(new Label(6, 2, "Total litri alimentati combustibil luna in curs", getCellFormatCaption()));
		s.mergeCells(6, 3, 8, 3);
		s.addCell(new Label(6, 3, "Valoarea totala combustibil in luna in curs", getCellFormatCaption()));
		
		s.mergeCells(11, 0, 13, 0);
		s.addCell(new Label(11, 0, "Sinteza", getCellFormatCaption()));
		s.mergeCells(11, 1, 12, 1);
		s.addCell(new Label(11, 1, "combustibil initial", getCellFormatCaption()));
		s.mergeCells(11, 2, 12, 2);
		s.addCell(new Label(11, 2, "combustibil achizit", getCellFormatCaption()));
		s.mergeCells(11, 3, 12, 3);
		s.addCell(new Label(11, 3, "combustibil consum.", getCellFormatCaption()));
		s.mergeCells(11, 4, 12, 4);
		s.addCell(new Label(11, 4, "rest in rezervor", getCellFormatCaption()));
	}
	
	
	/**
	 * Builds the two-row header in rows 5 and 6. Single captions are merged down both rows, while
	 * Ziua, Ruta, Parcurs and Alimentare combustibil span several columns in row 5, with their
	 * sub-captions beneath in row 6.
	 */
	private static void addTableHeader(WritableSheet s) throws  RowsExceededException, WriteException {
		s.mergeCells(0, 5, 0, 6);
		s.addCell(new Label(0, 5, "Nr.", getCellFormatTh()));
		s.mergeCells(1, 5, 2, 5);
		s.addCell(new Label(1, 5, "Ziua", getCellFormatTh()));
		s.addCell(new Label(1, 6, "Plecarii", getCellFormatTh()));
		s.addCell(new Label(2, 6, "Sosirii", getCellFormatTh()));
		s.mergeCells(3, 5, 4, 5);
		s.addCell(new Label(3, 5, "Ruta", getCellFormatTh()));
		s.addCell(new Label(3, 6, "Plecare", getCellFormatTh()));
		s.addCell(new Label(4, 6, "Sosire", getCellFormatTh()));
		s.mergeCells(5, 5, 5, 6);
		s.addCell(new Label(5, 5, "Nr. foii de parcurs", getCellFormatTh()));
		s.mergeCells(6, 5, 6, 6);
		s.addCell(new Label(6, 5, "Numele si prenumele soferului", getCellFormatTh()));
		s.mergeCells(7, 5, 7, 6);
		s.addCell(new Label(7, 5, "Timp de exploat. in ore", getCellFormatTh()));
		s.mergeCells(8, 5, 10, 5);
		s.addCell(new Label(8, 5, "Parcurs", getCellFormatTh()));
		s.addCell(new Label(8, 6, "Efectiv km parcursi", getCellFormatTh()));
		s.addCell(new Label(9, 6, "Km la bord initiali", getCellFormatTh()));
		s.addCell(new Label(10, 6, "Km la bord finali", getCellFormatTh()));
		s.mergeCells(11, 5, 11, 6);
		s.addCell(new Label(11, 5, "Total cons.", getCellFormatTh()));
		s.mergeCells(12, 5, 13, 5);
		s.addCell(new Label(12, 5, "Alimentare combustibil", getCellFormatTh()));
		s.addCell(new Label(12, 6, "Litri", getCellFormatTh()));
		s.addCell(new Label(13, 6, "Valoare", getCellFormatTh()));
	}


}
