package gr.ralnerel.plaavi.operations.shared;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * UnitsMapper is responsible for mapping between Planck and UC units, and
 * providing other utility for processing the maps.
 * 
 */
public class UnitsMapper {
	
	//units map, replaced by the one received from server
	private Map<String, String> plaUnitsMap = new HashMap<String, String>();

	/**
	 * Constructor inserting basic units in the map.
	 */
	public UnitsMapper() {
		//map each Planck unit with the respective UC unit
		plaUnitsMap.put("uK_CMB", "ukcmb");
		plaUnitsMap.put("uK_RJ", "ukrj");
		plaUnitsMap.put("K_CMB", "kcmb");
		plaUnitsMap.put("K_CMB^2", "kcmb^2");
		plaUnitsMap.put("Kcmb", "kcmb");
		plaUnitsMap.put("Kcmb^2", "kcmb^2");
		// A value of "n/a" marks a unit that is known but not supported for conversion;
		// isUnitValid rejects it.
		plaUnitsMap.put("cm^-6 pc", "n/a");
		plaUnitsMap.put("MJy/sr", "mjysr");
		plaUnitsMap.put("W m^-2 sr^-1", "n/a");
		plaUnitsMap.put("W/Hz/m2/sr", "n/a");
		plaUnitsMap.put("GHz", "n/a");
		plaUnitsMap.put("Jy sr-1 cm2/H", "n/a");
		plaUnitsMap.put("Krj km/s", "n/a");
		plaUnitsMap.put("(MJy/sr)^2", "mjysr^2");
		plaUnitsMap.put("(K_CMB)^2", "kcmb^2");
		plaUnitsMap.put("GHz", "n/a");
		plaUnitsMap.put("Jy sr-1 cm2/H", "n/a");
		plaUnitsMap.put("Krj km/s", "n/a");
		plaUnitsMap.put("(MJy/sr)^2", "mjysr^2");
		plaUnitsMap.put("(K_CMB)^2", "kcmb^2");
		plaUnitsMap.put("y_SZ", "ysz");
		plaUnitsMap.put("K_cmb", "kcmb");
		plaUnitsMap.put("uK_cmb", "ukcmb");
		plaUnitsMap.put("K", "n/a");
		plaUnitsMap.put("K^2, thermodynamic", "kcmb^2");
	}

	/**
	 * Return the respective UC unit of the inputed unit.
	 * 
	 * @param unit a Planck map unit
	 * @return a String containing the respective UC unit
	 */
	public String getUCCCUnit(String unit) {
		// Returns null for an unknown unit and "n/a" for a known but unsupported one.
		return plaUnitsMap.get(unit);
	}

	/**
	 * Returns true if unit exists in the map and is supported by UnitConversion
	 * Component.
	 * 
	 * @param unit a string containing the unit
	 * @return true if unit exists in the map and is supported
	 */
	public boolean isUnitValid(String unit) {
		if(plaUnitsMap.containsKey(unit)){
			if(!"n/a".equals(plaUnitsMap.get(unit))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if unit name is elevated to the power of 2.
	 * 
	 * @param unit a String containing the unit
	 * @return true if unit values are elevated to the power of 2
	 */
	public boolean isSquaredUnit(String unit) {
		boolean isSquared = false;

		// squared units end with "^2"
		String lastCharacters = unit.substring(unit.length() - 2);

		if ("^2".equals(lastCharacters)) {
			isSquared = true;
		}

		return isSquared;
	}

	/**
	 * Getting the base unit from the collection of the input units.
	 * 
	 * @param units
	 *            Collection of input units
	 * @return String containing base unit, null if no base unit is found
	 */
	public String getBaseUnit(Collection<String> units) {

		String baseUnit = null;

		if (units != null) {
			for (String unit : units) {
				// isUnitValid runs first, so isSquaredUnit only sees supported units. The last
				// qualifying unit wins, e.g. ["MJy/sr", "uK_CMB"] gives "ukcmb".
				if (isUnitValid(unit) && !isSquaredUnit(unit)) {
					baseUnit = getUCCCUnit(unit);
				}
			}
		}

		return baseUnit;
	}
	
	/**
	 * Parsing server's response containing the Planck map units to UC map
	 * units.
	 * 
	 * @param unitsMap
	 *            The server's response in JSON format.
	 */
	public void parseUnitsMap(String unitsMap) {
		Log.info("UnitsMapper: Parsing units map: " + unitsMap);
		
		try {
			// parsing unit map
			JSONObject mapObject = JSONParser.parseStrict(unitsMap).isObject().get("items").isArray().get(0).isObject();
			// toString returns the JSON-quoted form, e.g. {"a":"b"} comes back as "{\"a\":\"b\"}".
			// The next three lines undo that and also remove every other backslash.
			String mapValue = mapObject.get("value").isString().toString();
			
			mapValue = mapValue.replace("\\", "");//replace slashes to transform to proper string
			mapValue = mapValue.substring(1);//remove one quote
			mapValue = mapValue.substring(0, mapValue.length() -1);//remove one quote from end
			
			JSONObject map = JSONParser.parseStrict(mapValue).isObject();
			//if we have server's response, clear the map
			if(map.keySet().size() > 0){
				plaUnitsMap.clear();
			}
			for (String key : map.keySet()) {
				JSONString value = map.get(key).isString();
				// Non-string values are skipped, so that key is left unmapped.
				if (value != null) {
					plaUnitsMap.put(key, value.stringValue());
				}
			}
		} catch (NullPointerException e) {
			Log.error("UnitsMapper: Error parsing units map: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.error("UnitsMapper: Error parsing units map: " + e.getMessage());
		}

	}

}
