/*
 * Holds a column's name, number, extension number and type as plain mutable fields, given together
 * to the constructor and each replaceable by its setter. Nothing is checked, so null strings or
 * negative numbers are stored and returned as given.
 */
package gr.ralnerel.plaavi.operations.shared;

public class SourceCatalogColumn {

	private String colName;
	private int colNumber;
	private int colExtension;
	private String colType;
	
	public SourceCatalogColumn(String colName, int colNumber, int colExtension, String colType) {
		super();
		this.colName = colName;
		this.colNumber = colNumber;
		this.colExtension = colExtension;
		this.colType = colType;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getColNumber() {
		return colNumber;
	}

	public void setColNumber(int colNumber) {
		this.colNumber = colNumber;
	}

	public int getColExtension() {
		return colExtension;
	}
	
	public void setColExtension(int colExtension) {
		this.colExtension = colExtension;
	}

	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}
	
}
