/*
 * Names seven kinds of map as enum constants with no data.
 */
package gr.ralnerel.plaavi.operations.shared;

public enum MapType {

	FREQUENCY,
	CMB,
	FOREGROUND,
	CORRECTION,
	MASK,
	DATES_OBS,
	EXTERNAL

}
