/*
 * Holds a mask's filename, location and column list as a mutable value object; the release tag is
 * not stored but worked out from the filename on each call to getRelease.
 */
package gr.ralnerel.plaavi.operations.shared;

import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;

import java.util.List;

public class Mask {
	private String filename;

	private String location;

	private List<MaskColumn> columns;

	public Mask(String filename, String location, List<MaskColumn> columns) {
		this.filename = filename;
		this.location = location;
		this.columns = columns;
	}

	public String getFilename() {
		return filename;
	}

	// Release tag of the form "R<digit>.<digit><digit>" found in the filename, or "" if none
	public String getRelease() {
		String release = "";
		// Compiled without the global flag, so exec gives only the first match: filename
		// "m_R2.10_R3.01" yields "R2.10", while "m_R2.1.fits" has one digit after the dot, so it
		// does not match and the result is an empty string.
		RegExp regExp = RegExp.compile("R\\d\\.\\d\\d");
		MatchResult matcher = regExp.exec(this.filename);
		if (matcher != null) {
			release = matcher.getGroup(0);
		}
		return release;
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

	public List<MaskColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<MaskColumn> columns) {
		this.columns = columns;
	}

}
