/*
 * Fills an RTF trip-sheet template for one car with data from its routes in a date range. The
 * constructor stores its arguments and looks up the car's getNrMat value. readFile must run next,
 * because it loads the routes, the earliest date and the writer that processLine uses, and then
 * sends each template line through processLine in order. Four counters carry over from line to
 * line, so each template row gets the next route or fuel entry. One object serves one output.
 */
package utils;

import application.Database;
import application.MainWindow;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.Route;

public class FoaieParcursRTF {
    private String foaiePath;
    private String nrFoaie;
    private int carID;
    private String carName;
    private LocalDate startDate;
    private LocalDate endDate;
    private List<Route> routes;
    private PrintWriter writer;

    private float cantComb;
    private float pretComb;
    private String earliestDate;
    /**
     * startIndex and endIndex pick the next route for the [A and [D placeholders. combOffset and
     * combValOffset count the zero-litre routes already skipped for [CantComb and [ValComb.
     */
    private int startIndex;
    private int endIndex;
    private int combOffset;
    private int combValOffset;

    public FoaieParcursRTF(int carID, String nrFoaie, LocalDate startDate, LocalDate endDate){
        this.foaiePath = "Foaie.rtf";

        this.cantComb = 0;
        this.pretComb = 0;

        this.startIndex = 0;
        this.endIndex = 0;
        this.combOffset = 0;
        this.combValOffset = 0;

        Database db = MainWindow.db;

        this.carID = carID;
        this.nrFoaie = nrFoaie;
        this.startDate = startDate;
        this.endDate = endDate;
        try {
            this.carName = db.selectCarById(carID).getNrMat();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public int readFile(){
        Database db = MainWindow.db;

        try{
            // A sheet number that is not an integer returns -1 before any query runs.
            Integer.parseInt(nrFoaie);
        }catch(NumberFormatException e){
            return -1;
        }
        try {
            routes = db.selectRoutesForFoaieParcurs(carID, nrFoaie, startDate.toString(), endDate.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
        if(carName == null || routes.isEmpty()) return -1;
        try {
            earliestDate = getEarliestDate();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        for(Route r : routes){
            cantComb += r.getAlimL();
            pretComb += r.getAlimC();
        }


        BufferedReader br = null;


        try{
            Date d = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);

            String outputFilename = "FoaieParcurs" + year +"-"+ month +"-"+ day +".rtf";


            // The template Foaie.rtf is read from the working directory, and the output is closed
            // and then opened with the cmd start command.
            br = new BufferedReader(new FileReader(foaiePath));
            writer = new PrintWriter(outputFilename);
            String line = "";
            while ((line = br.readLine()) != null) {
                processLine(line);
            }
            writer.close();
            Runtime.getRuntime().exec("cmd /c start "+outputFilename);

        }catch (IOException e) {
            e.printStackTrace();
            return -1;
        }finally {
            try{
                if(br != null) br.close();
                if(writer != null) writer.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return 1;
    }

    /**
     * Parses each getDataStart as dd.MM.yyyy and keeps the text of the earliest one. Only a
     * strictly earlier date replaces the current pick, so ties keep the first seen.
     */
    private String getEarliestDate() throws ParseException {
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        Date d = df.parse(routes.get(0).getDataStart());
        String earliest = routes.get(0).getDataStart();
        Date curent;
        for(Route r : routes){
            curent = df.parse(r.getDataStart());
            System.out.println(curent.toString());
            System.out.println(r.getDataStart());
            if(curent.before(d)){
                System.out.println(r.getDataStart() + " smaller");
                d = curent;
                earliest = r.getDataStart();
            }
        }
        return earliest;
    }

    /**
     * Returns the first driver that differs from the first route's driver, or an empty string when
     * all routes share one driver.
     */
    private String getOtherSofer(){
        String firstSofer = routes.get(0).getSofer();
        for(Route r : routes){
            if(!r.getSofer().equals(firstSofer)){
                return r.getSofer();
            }
        }

        return "";
    }

    private String getDay(String date){
        return date.substring(0, date.indexOf("."));
    }

    /**
     * Takes the text between the first and second dots, which is the MM of dd.MM.yyyy. getDay
     * takes the text before the first dot.
     */
    private String getMonth(String date){
        int firstDot = date.indexOf(".");
        return date.substring(firstDot+1, date.indexOf(".", firstDot+1));
    }

    /**
     * Each route adds start-end followed by a comma and a space, so the result ends with that
     * separator.
     */
    private String getCurse(){
        StringBuilder sb = new StringBuilder();
        for(Route r:routes){
            sb.append(r.getRutaStart()+"-"+r.getRutaEnd()+", ");
        }
        return sb.toString();
    }

    /**
     * Each placeholder is replaced only at its first occurrence in the line. The replaced lengths
     * assume exact text: [NRMAS] is 7 characters, [ValCombN] 10 and [CantCombN] 11.
     */
    public void processLine(String line){
        StringBuilder sb = new StringBuilder(line);
        int index = 0;

        index = sb.indexOf("[NRMAS]");
        if(index!=-1){
            System.out.println("Found!");
            sb.replace(index, index+7, carName);
        }

        index = sb.indexOf("[DATAX]");
        if(index!=-1){
            System.out.println("Found!");
            sb.replace(index, index+7, earliestDate);
        }

        index = sb.indexOf("[L1]");
        if(index!=-1){
            System.out.println("Found!");
            sb.replace(index, index+4, getMonth(earliestDate));
        }
        index = sb.indexOf("[Z1]");
        if(index!=-1){
            System.out.println("Found!");
            sb.replace(index, index+4, getDay(earliestDate));
        }
        index = sb.indexOf("[SOF1]");
        if(index!=-1){
            System.out.println("Found!");
            sb.replace(index, index+6, routes.get(0).getSofer());
        }
        index = sb.indexOf("[SOF2]");
        if(index!=-1){
            System.out.println("Found!");
            sb.replace(index, index+6, getOtherSofer());
        }

        index = sb.indexOf("[ValComb");
        if(index!=-1){
            // The digit N after [ValComb, plus the routes skipped on earlier lines, counts back
            // from the last route. Zero-litre routes are skipped and added to combValOffset, which
            // shifts later placeholders too. With 5 routes where the last has 0 litres, [ValComb1]
            // moves to daysBack 2 and prints getAlimC of index 3, and [ValComb2] then starts at 3.
            int daysBack = Integer.parseInt(""+sb.charAt(index+8))+combValOffset;
            while(daysBack <= routes.size() && routes.get(routes.size()-daysBack).getAlimL()==0){
                daysBack++;
                combValOffset++;
            }
            // Walking back past the first route leaves the placeholder blank.
            if(daysBack <= routes.size()) {
                sb.replace(index, index + 10, "" + routes.get(routes.size() - daysBack).getAlimC());
            }else{
                sb.replace(index, index + 10, "");
            }
        }

        index = sb.indexOf("[CantComb");
        if(index!=-1){
            // Same walk as [ValComb, but with its own offset, printing getAlimL; the digit sits
            // one place later.
            int daysBack = Integer.parseInt(""+sb.charAt(index+9))+combOffset;
            System.out.println("-"+daysBack);
            while(daysBack <= routes.size() && routes.get(routes.size()-daysBack).getAlimL()==0){
                daysBack++;
                combOffset++;
            }

            System.out.println(daysBack);
            if(daysBack <= routes.size()) {
                sb.replace(index, index + 11, "" + routes.get(routes.size() - daysBack).getAlimL());
            }else{
                sb.replace(index, index + 11, "");
            }
        }

        index = sb.indexOf("[Curse]");
        if(index!=-1){
            sb.replace(index, index+7, getCurse());
        }

        index = sb.indexOf("[A");
        if(index!=-1){
            // Replaces four characters such as [A1] and ignores the digit. Each occurrence takes
            // the start day of the next route and goes blank once the routes run out; [D does the
            // same for end days.
            if(startIndex < routes.size()) {
                sb.replace(index, index + 4, getDay(routes.get(startIndex++).getDataStart()));
            }else{
                sb.replace(index, index + 4, "");
            }
        }
        index = sb.indexOf("[D");
        if(index!=-1){
            if(endIndex < routes.size()) {
                sb.replace(index, index + 4, getDay(routes.get(endIndex++).getDataEnd()));
            }else{
                sb.replace(index, index + 4, "");
            }

        }

        // Every line is written, replaced or not, so the template's RTF markup passes through.
        writer.println(sb.toString());
    }




}
