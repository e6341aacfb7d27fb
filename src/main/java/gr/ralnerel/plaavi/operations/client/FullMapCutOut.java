package gr.ralnerel.plaavi.operations.client;

/**
 * class that defines the attributes of the cutout
 */

public class FullMapCutOut {

    // width, resolution, longitude, latitude, psi
    private Double width, resolution, longitude, latitude, psi;

    /**
     * Values are stored as given, with no null or range checks.
     */
    public FullMapCutOut(Double width, Double resolution, Double longitude, Double latitude, Double psi) {
        this.width      = width;
        this.resolution = resolution;
        this.longitude  = longitude;
        this.latitude   = latitude;
        this.psi        = psi;
    }
    /**
     * @return the width
     */
    public Double getWidth() {
        return width;
    }
    /**
     * @param width the width to set
     */
    public void setWidth(Double width) {
        this.width = width;
    }
    /**
     * @return the resolution
     */
    public Double getResolution() {
        return resolution;
    }
    /**
     * @param resolution the resolution to set
     */
    public void setResolution(Double resolution) {
        this.resolution = resolution;
    }
    /**
     * @return the longitude
     */
    public Double getLongitude() {
        return longitude;
    }
    /**
     * @param lon the longitude to set
     */
    public void setLon(Double lon) {
        // The setter is named setLon, while the getter is getLongitude; both use the same field.
        this.longitude = lon;
    }
    /**
     * @return the latitude
     */
    public Double getLatitude() {
        return latitude;
    }
    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
    /**
     * @return the psi
     */
    public Double getPsi() {
        return psi;
    }
    /**
     * @param psi the psi to set
     */
    public void setPsi(Double psi) {
        this.psi = psi;
    }

}
