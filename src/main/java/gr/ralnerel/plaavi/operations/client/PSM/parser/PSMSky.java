/*
 * Holds one sky entry of the PSM skies response as plain properties, with psmParams carrying its
 * configuration. Id, created and updated have setters only, so they are stored but cannot be read
 * back through this class.
 */
package gr.ralnerel.plaavi.operations.client.PSM.parser;

/**
 * One sky of the PSM skies response. A sky without a "sticky" value counts as not sticky.
 */
public class PSMSky {

	private String id;
	private String name;
	private String location;
	private String created;
	private String updated;
	/**
	 * Starts as false, so a sky whose data never sets it reads as not sticky; a later
	 * setSticky(null) still makes getSticky return null.
	 */
	private Boolean sticky = false;
	private String user;
	private PSMConfigurationParameters psmParams;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public Boolean getSticky() {
		return sticky;
	}

	public void setSticky(Boolean sticky) {
		this.sticky = sticky;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public PSMConfigurationParameters getPsmParams() {
		return psmParams;
	}

	public void setPsmParams(PSMConfigurationParameters psmParams) {
		this.psmParams = psmParams;
	}

}
