/*
 * Holds one route row for display. rsToRoute fills it from the current ResultSet row, and the date
 * setters reorder ISO-style text into the day.month.year form used in the form's date pickers. The
 * two fields tConsumat and nrMatrCol are not read from the row, so they stay null unless their
 * setters are called.
 */
package model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Route {
	private Integer idDep;
	private Integer idCar;
	private String dataStart;
	private String dataEnd;
	private String rutaStart;
	private String rutaEnd;
	private Integer nrFoaie;
	private String sofer;
	private Float timp;
	private Integer km;
	private Integer kmLaBordInit;
	private Integer kmLaBordFinal;
	private Float totalConsumat;
	
	private Float tConsumat;
	
	private Float AlimL;
	private Float AlimC;
	private Integer nrMatrCol;
	
	public Integer getKmLaBordInit() {
		return kmLaBordInit;
	}
	public void setKmLaBordInit(Integer kmLaBordInit) {
		this.kmLaBordInit = kmLaBordInit;
	}
	public Integer getKmLaBordFinal() {
		return kmLaBordFinal;
	}
	public void setKmLaBordFinal(Integer kmLaBordFinal) {
		this.kmLaBordFinal = kmLaBordFinal;
	}
	public Float getTotalConsumat() {
		return totalConsumat;
	}
	public void setTotalConsumat(Float totalConsumat) {
		this.totalConsumat = totalConsumat;
	}
	public Integer getIdDep() {
		return idDep;
	}
	public void setIdDep(Integer idDep) {
		this.idDep = idDep;
	}
	public Integer getIdCar() {
		return idCar;
	}
	public void setIdCar(Integer idCar) {
		this.idCar = idCar;
	}
	public String getDataStart() {
		return dataStart;
	}
	/**
	 * Expects at least ten characters laid out as YYYY-MM-DD and rebuilds them as DD.MM.YYYY by
	 * taking characters 8–9, 5–6 and 0–3. A null or shorter string throws before the field is set.
	 */
	public void setDataStart(String dataStart) {
		// ZZ.LL.AAAA
		this.dataStart = dataStart.substring(8, 10) + "." + dataStart.substring(5, 7) + "." + dataStart.substring(0, 4);
	}
	public String getDataEnd() {
		return dataEnd;
	}
	/**
	 * Same reordering as setDataStart, with the same ten-character precondition.
	 */
	public void setDataEnd(String dataEnd) {
		// ZZ.LL.AAAA
		this.dataEnd = dataEnd.substring(8, 10) + "." + dataEnd.substring(5, 7) + "." + dataEnd.substring(0, 4);
	}
	public String getRutaStart() {
		return rutaStart;
	}
	public void setRutaStart(String rutaStart) {
		this.rutaStart = rutaStart;
	}
	public String getRutaEnd() {
		return rutaEnd;
	}
	public void setRutaEnd(String rutaEnd) {
		this.rutaEnd = rutaEnd;
	}
	public Integer getNrFoaie() {
		return nrFoaie;
	}
	public void setNrFoaie(Integer nrFoaie) {
		this.nrFoaie = nrFoaie;
	}
	public String getSofer() {
		return sofer;
	}
	public void setSofer(String sofer) {
		this.sofer = sofer;
	}
	public Float getTimp() {
		return timp;
	}
	public void setTimp(Float timp) {
		this.timp = timp;
	}
	public Integer getKm() {
		return km;
	}
	public void setKm(Integer km) {
		this.km = km;
	}
	
	public Float getTConsumat() {
		return tConsumat;
	}
	public void setTConsumat(Float tConsumat) {
		this.tConsumat = tConsumat;
	}
	public Float getAlimL() {
		return AlimL;
	}
	public void setAlimL(Float alimL) {
		AlimL = alimL;
	}
	public Float getAlimC() {
		return AlimC;
	}
	public void setAlimC(Float alimC) {
		AlimC = alimC;
	}
	public Integer getNrMatrCol() {
		return nrMatrCol;
	}
	public void setNrMatrCol(Integer nrMatrCol) {
		this.nrMatrCol = nrMatrCol;
	}
	/**
	 * Reads the current row only. Because getInt and getFloat return 0 for SQL NULL, every boxed
	 * numeric field ends up non-null here. The date columns must hold at least ten characters, or
	 * the date setters throw.
	 */
	public static Route rsToRoute(ResultSet rs) throws SQLException
	{
		Route route = new Route();
		route.setIdDep(rs.getInt("IDDEP"));
		route.setIdCar(rs.getInt("IDCAR"));
		route.setDataStart(rs.getString("DATASTART"));
		route.setDataEnd(rs.getString("DATAEND"));
		route.setRutaStart(rs.getString("RUTASTART"));
		route.setRutaEnd(rs.getString("RUTAEND"));
		route.setNrFoaie(rs.getInt("NRFOAIE"));
		route.setSofer(rs.getString("SOFER"));
		route.setTimp(rs.getFloat("TIMP"));
		route.setKm(rs.getInt("KM"));
		route.setAlimL(rs.getFloat("ALIML"));
		route.setAlimC(rs.getFloat("ALIMC"));
		route.setKmLaBordInit(rs.getInt("KMBORDINIT"));
		route.setKmLaBordFinal(rs.getInt("KMBORDFINAL"));
		route.setTotalConsumat(rs.getFloat("TOTALCONSUMAT"));
		
		return route;
	}
}
