/*
 * Plain holder for one car row, with a factory that copies the columns of the current ResultSet
 * row into a new Car by column name.
 */
package model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Car {
	private int idcar;
	private String combustibil;
	private String nrMat;
	private float consum;
	private String tipConsum;
	private int kminit;
	private float combinit;
	
	public int getIdcar() {
		return idcar;
	}
	public void setIdcar(int idcar) {
		this.idcar = idcar;
	}
	public String getCombustibil() {
		return combustibil;
	}
	public void setCombustibil(String combustibil) {
		this.combustibil = combustibil;
	}
	public String getNrMat() {
		return nrMat;
	}
	public void setNrMat(String nrMat) {
		this.nrMat = nrMat;
	}
	public float getConsum() {
		return consum;
	}
	public void setConsum(float consum) {
		this.consum = consum;
	}
	public String getTipConsum() {
		return tipConsum;
	}
	public void setTipConsum(String tipConsum) {
		this.tipConsum = tipConsum;
	}
	public int getKminit() {
		return kminit;
	}
	public void setKminit(int kminit) {
		this.kminit = kminit;
	}
	public float getCombinit() {
		return combinit;
	}
	public void setCombinit(float combinit) {
		this.combinit = combinit;
	}
	
	/**
	 * Reads only the current row and does not advance the cursor. Under JDBC rules, a SQL NULL in
	 * a numeric column comes back as 0, and a missing column name throws SQLException.
	 */
	public static Car rsToCar(ResultSet rs) throws SQLException
	{
		Car car = new Car();
		car.setIdcar(rs.getInt("IDCAR"));
		car.setCombustibil(rs.getString("COMBUSTIBIL"));
		car.setNrMat(rs.getString("NRMAT"));
		car.setConsum(rs.getFloat("CONSUM"));
		car.setTipConsum(rs.getString("TIPCONSUM"));
		car.setKminit(rs.getInt("KMINIT"));
		car.setCombinit(rs.getFloat("COMBINIT"));
		
		return car;
	}
}
