/*
 * Holds the descriptive metadata of one sky map: its name, type, units, frequency or detector
 * identifiers, instrument, nSide and pixel ordering. The constructor and the frequency and
 * detector setters turn the literal text "null" into a real null, so the getters return either a
 * value or null. getChannel, getRelease and getMapPrintName derive display values from these
 * fields, and getBaseUnit hands the unit list to a UnitsMapper.
 */
package gr.ralnerel.plaavi.operations.client;

import gr.ralnerel.plaavi.operations.shared.MapType;
import gr.ralnerel.plaavi.operations.shared.UnitsMapper;

import java.util.List;

public class PlaMap {
    private String mapName;
    private MapType mapType;
    private List<String> units;
    private String frequency;
    private String detectorId;
    private String detectorSetId;
    private String instrument;
    private Integer nSide;
    private String ordering;
    
    public PlaMap(String mapName, MapType mapType, List<String> units, String frequency, String detectorId, String detectorSetId, String instrument, Integer nSide, String ordering) {
        this.mapName = mapName;
        this.mapType = mapType;
        // The text "null" counts as missing, so getChannel can fall through to the next candidate
        // instead of returning the word "null".
        if ("null".equals(frequency)) {
            frequency = null;
        }
        this.frequency = frequency;
        if ("null".equals(detectorId)) {
            detectorId = null;
        }
        this.detectorId = detectorId;
        if ("null".equals(detectorSetId)) {
            detectorSetId = null;
        }
        this.detectorSetId = detectorSetId;
        this.units = units;
        this.instrument = instrument;
        this.nSide = nSide;
        // A null ordering defaults to "nested", and any given ordering is lowercased. For example,
        // "RING" is stored as "ring". setOrdering stores its argument as given, without this step.
        if (ordering == null)
        	ordering = "nested";
        this.ordering = ordering.toLowerCase();
	}
    
    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapName() {
        return mapName;
    }
    
    public String getMapPrintName() {
        // Seven is the length of "MAP_ID=", so for "...MAP_ID=LFI_30" this returns "LFI_30".
        // Without the marker, the whole name is returned.
        int marker = mapName.lastIndexOf("MAP_ID=");
        return marker < 0 ? mapName : mapName.substring(marker + 7);
    }
    
    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    public MapType getMapType() {
        return mapType;
    }
    
    public void setUnits(List<String> units) {
        this.units = units;
    }

    /**
     * A new UnitsMapper is made on every call, and the current units list is passed to it.
     */
    public String getBaseUnit() {
        UnitsMapper mapper = new UnitsMapper();
        return mapper.getBaseUnit(this.units);
    }
    
    public List<String> getUnits() {
        return units;
    }
    
    public void setFrequency(String frequency) {
        if ("null".equals(frequency)) {
            frequency = null;
        }
        this.frequency = frequency;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getDetectorId() {
        return detectorId;
    }

    public void setDetectorId(String detectorId) {
        if ("null".equals(detectorId)) {
            detectorId = null;
        }
        this.detectorId = detectorId;
    }

    public String getDetectorSetId() {
        return detectorSetId;
    }

    public void setDetectorSetId(String detectorSetId) {
        if ("null".equals(detectorSetId)) {
            detectorSetId = null;
        }
        this.detectorSetId = detectorSetId;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public Integer getNSide() {
        return nSide;
    }

    public void setNSide(Integer nSide) {
        this.nSide = nSide;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }
    
    /**
     * Returns the most specific identifier present, in the order detector set, then detector, then
     * frequency. For example, detectorSetId null, detectorId "X" and frequency "Y" gives "X". When
     * all three are null the result is the empty string.
     */
    public String getChannel() {
        String channel = "";

        if (detectorSetId != null) {
            channel = detectorSetId;
        } else if (detectorId != null) {
            channel = detectorId;
        } else if (frequency != null) {
            channel = frequency;
        }
        
        return channel;
    }
    
    /**
     * The first match wins, and "R1" is tested before "R2" and "R3", so a name containing both
     * "R1" and "R3" gives "PR1". A name with none of the three gives the empty string.
     */
    public String getRelease() {
        String release = "";

        if (mapName.contains("R1")) {
            release = "PR1";
        } else if (mapName.contains("R2")) {
            release = "PR2";
        } else if (mapName.contains("R3")) {
            release = "PR3";
        }
        
        return release;
    }
}
