/*
 * Holds a source catalog's filename, location, column list and fwhm value as a mutable value
 * object, read and changed through plain getters and setters.
 */
package gr.ralnerel.plaavi.operations.shared;

import java.util.List;

public class SourceCatalog {
	private String filename;
	
	private String location;
	
	private List<SourceCatalogColumn> columns;

	/**
	 * Boxed Double, so unlike a primitive it can hold null, and getFwhm hands back whatever was
	 * set.
	 */
	private Double fwhm;
	
	/**
	 * The fwhm argument comes before columns here, unlike the field order, so callers must pass
	 * them in this order.
	 */
	public SourceCatalog(String filename, String location, Double fwhm, List<SourceCatalogColumn> columns) {
		this.filename = filename;
		this.location = location;
		this.columns = columns;
		this.fwhm = fwhm;
	}

	public String getFilename() {
		return this.filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public List<SourceCatalogColumn> getColumns() {
		return this.columns;
	}

	public void setColumns(List<SourceCatalogColumn> columns) {
		this.columns = columns;
	}

	public Double getFwhm() {
		return fwhm;
	}

	public void setFwhm(Double fwhm) {
		this.fwhm = fwhm;
	}

}
