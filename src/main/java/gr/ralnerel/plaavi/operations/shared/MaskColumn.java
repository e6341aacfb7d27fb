package gr.ralnerel.plaavi.operations.shared;

/**
 * One column of a predefined mask file: its name, its number and the FITS extension that holds it.
 */
public class MaskColumn {

	private String colName;
	private int colNumber;
	private int colExtension;

	public MaskColumn(String colName, int colNumber, int colExtension) {
		this.colName = colName;
		this.colNumber = colNumber;
		this.colExtension = colExtension;
	}

	public String getColName() {
		return colName;
	}

	public int getColNumber() {
		return colNumber;
	}

	public int getColExtension() {
		return colExtension;
	}

}
