package gr.ralnerel.plaavi.operations.client;

import gr.ralnerel.plaavi.operations.shared.MapType;

/**
 * Plain holder for one cutout request. All values are boxed Double and may be null. Neither the
 * constructor nor the setters check ranges or consistency.
 */
public class PlaCutout
{

    private MapType mapType;
    private Double width;
    private Double resolution;
    private Double lon;
    private Double lat;
    private Double psi;

    public PlaCutout(MapType mapType, Double width, Double resolution, Double lon, Double lat, Double psi)
    {
        this.mapType = mapType;
        this.width = width;
        this.resolution = resolution;
        this.lon = lon;
        this.lat = lat;
        this.psi = psi;
    }

    /**
     * @return the mapType
     */
    public MapType getMapType()
    {
        return mapType;
    }

    /**
     * @param mapType the mapType to set
     */
    public void setMapType(MapType mapType)
    {
        this.mapType = mapType;
    }

    /**
     * @return the width
     */
    public Double getWidth()
    {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(Double width)
    {
        this.width = width;
    }

    /**
     * @return the resolution
     */
    public Double getResolution()
    {
        return resolution;
    }

    /**
     * @param resolution the resolution to set
     */
    public void setResolution(Double resolution)
    {
        this.resolution = resolution;
    }

    /**
     * @return the lon
     */
    public Double getLon()
    {
        return lon;
    }

    /**
     * @param lon the lon to set
     */
    public void setLon(Double lon)
    {
        this.lon = lon;
    }

    /**
     * @return the lat
     */
    public Double getLat()
    {
        return lat;
    }

    /**
     * @param lat the lat to set
     */
    public void setLat(Double lat)
    {
        this.lat = lat;
    }

    /**
     * @return the psi
     */
    public Double getPsi()
    {
        return psi;
    }

    /**
     * @param psi the psi to set
     */
    public void setPsi(Double psi)
    {
        this.psi = psi;
    }

}
