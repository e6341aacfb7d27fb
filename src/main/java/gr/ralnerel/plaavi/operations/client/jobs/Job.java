package gr.ralnerel.plaavi.operations.client.jobs;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * This class captures the job meta-data for a map-cutout job. It also contains the parameters for all other supported operations.
 *
 */
public class Job {
	private String id; // 2,
	private String type;
	private String status; // "done",
	/**
	 * Kept as text in the form "dd-MM-yyyy HH:mm:ss", which getExecutionTime parses.
	 */
	private String submissionDate;
	private String completionDate; // "01-01-1970 02:00:00",
	private String updateDate; // "01-01-1970 02:00:00",
	/** A flag indicating if the unit conversion operation was selected */
	private boolean unitConversion;
    /** Specifies the "SI prefix" to be used, i.e., K: kilo (10^3), empty: no prefix (10^0) */
    private String ucToPrefix;
    /** Specifies the "unit prefix" to be used, i.e., uK: microKel, K, millKel, Jy/sr */
    private String ucToUnit;
	/** A flag indicating if the component subtraction operation was selected */
    private boolean componentSubtraction;
    /** Collects the selected components for the component subtraction operation */
    private List<String> csComponents = new ArrayList<String>();
    /** A flag indicating if the masking operation was selected */
    private boolean masking;
    /** Indicates if mask is "local", "catalog", "map", or "planet" */
    private String maskType;
    /** Specifies the mask file, used if maskType is map or catalog */
    private String maskFilename;
    /** Specifies the flux column if a catalog is selected for the mask */
    private String maskColumn;
    /** Specifies the mask catalog if the catalog cases is selected for the mask */
    private String maskCatalogFilename;
    /** Specifies the mask radius, used if maskType is map or catalog */
    private String maskRadius;	
    /** Specifies the resolution (healpix nside) if 'planet' is selected as mask */
    private String maskNside;
    /** The PSM configuration for Component Subtraction */
    private String psmConfiguration;
    /** Specifies the type of Moving Mask: none, catalog, simulation */
    private String mmType;
    /** SMM: Specifies the nside */
    private int mmSmmNside;
    /** SMM: the instrument */
    private String mmSmmInstrument; 
    /** SMM: Collects the input names the movie-mask takes as input HDUs from */
    private List<String> mmSmmHduNames = new ArrayList<String>(); 
    /** SMM: Collects the input names for the input files with the pointing information */
    private List<String> mmSmmPointingTimelines = new ArrayList<String>();
    /** SMM: Collects the names for the science timelines */
    private List<String> mmSmmScienceTimelines = new ArrayList<String>();
    /** SMM: Collects the names for the offset timelines */
    private List<String> mmSmmOffsetTimelines = new ArrayList<String>();
	/** 4D-CS: Specifies the longitude in the case of SIMULATIONS input */
    private double mm4DSubpatchLon; 
    /** 4D-CS: A flag indicating the polarization of the component */
    private boolean mm4DPolarization;
    /** 4D-CS: Collects the HTM (like dates eg 20091015.20130605)  selected for the 4D_component separation */
    private List<String> mm4DDateRange = new ArrayList<String>();
    /** 4D-CS: Collects the maps selected for the 4D_component separation e.g. LFI_030 */
    private List<String> mm4Dmaps = new ArrayList<String>();
    /** 4D-CS: If not set, use full sky, otherwise use a subset of pixels */
    private boolean mm4DSubpatch;
    /** 4D-CS: Specifies the rotation in the case of SIMULATIONS input */
    private double mm4DSubpatchRot;
    /** 4D-CS: Specifies the subpatch in the case of SIMULATIONS input */
    private int mm4DSubpatchSize;
    /** 4D-CS: Specifies the latitude in the case of SIMULATIONS input */
    private double mm4DSubpatchLat;
    /** 4D-CS: Specifies the resolution in the case of SIMULATIONS input */
    private double mm4DSubpatchResolution;
    /** 4D-CS: A flag indicating the monopole removal selection */
    private boolean mm4DRemoveMonopole;
    /** A List with the currently selected maps */
    private List<String> maps=new ArrayList<String>();
    /** A List with the downloads of the job */
    private List<JobDownload> downloads=new ArrayList<JobDownload>();
    
    /** A text of the applied operations concatenated */
    private String operations;
	
    /**
     * Creates a job with given parameters
     * @param id id of job
     * @param type type of job
     * @param status of job
     * @param submissionDate date of submission
     * @param endDate date of job completion
     * @param updateDate update date
     */
	public Job(String id, String type, String status, String submissionDate, String endDate, String updateDate) {
		// The endDate argument is stored as completionDate. Type comes second in the argument list
		// but is assigned last, and the order has no effect.
		this.id =id;
		this.status=status;
		this.submissionDate=submissionDate;
		this.completionDate=endDate;
		this.updateDate=updateDate;
		this.type=type;
	}
	
	/**
	 * Return a new uninitialized Job
	 */
	public Job() {		
	}

	/**
	 * get ID of current job
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * set ID of current job
	 * @param id the id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the type of current job
	 * @return type of the job
	 */
	public String getType() {
		return type;
	}

	/**
	 * Set the type of current job
	 * @param type the attribute
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Get the status of current job
	 * @return status of the job
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Set the status of current job
	 * @param status the attribute
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Get the submission date for current job
	 * @return submission date of the job
	 */
	public String getSubmissionDate() {
		return submissionDate;
	}

	/**
	 * Set the submission date of the current job
	 * @param submissionDate the attribute
	 */
	public void setSubmissionDate(String submissionDate) {
		this.submissionDate = submissionDate;
	}

	/**
	 * Get the completion date of current job
	 * @return completion date of the job
	 */
	public String getCompletionDate() {
		return completionDate;
	}

	/**
	 * Set the completion date of the current job
	 * @param endDate the attribute
	 */
	public void setCompletionDate(String endDate) {
		this.completionDate = endDate;
	}

	/**
	 * Get the update date of current job
	 * @return update date of the job
	 */
	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * Set the update date of the current job
	 * @param updateDate the attribute
	 */
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
    /**
     * Calculate the time it took for the job to be submitted and completed
     * @return the execution time
     */
    public String getExecutionTime() {
        try {
        	List<String> workingStatus = Arrays.asList("done", "failed", "expired");

            // The pattern must match how the dates are stored, as in the field examples
            // "01-01-1970 02:00:00". A date in any other form makes parse throw.
            DateTimeFormat format = DateTimeFormat.getFormat("dd-MM-yyyy HH:mm:ss");
            Date dateStart = format.parse(getSubmissionDate());
  	        Date dateUpdate = format.parse(getUpdateDate());
  	        // Runs from submission to the last update, not to completion, so the figure also grows
  	        // for jobs still running. Example: submitted "01-01-1970 02:00:00" and updated
  	        // "01-01-1970 03:05:07" gives 3907000 ms.
  	        long executionTime = dateUpdate.getTime() - dateStart.getTime();
  		    // This obtains hours, minutes, seconds and milliseconds
  	        long hours = (executionTime / (60 * 60 * 1000));
  	        long minutes = (executionTime / (60 * 1000)) % 60;
  	        long seconds = (executionTime / (1000)) % 60;
  	        long milliseconds = (executionTime % 1000);
  	        String execution = "";
  	        // The hours part is left out under one hour. For example, 65000 ms reads "1 mins, 5
  	        // secs".
  	        if (hours > 0) {
  	            execution += hours + " hrs, ";
  	        }
  	        if (minutes >= 0) {
  	            execution += minutes + " mins, ";
  	        }
  	        if (seconds >= 0) {
  	            execution += seconds + " secs";
  	        }
  	        // Any status other than done, failed or expired, including a null status, counts as
  	        // running and gets the suffix.
  	        if (!workingStatus.contains(getStatus())) {
  		    	execution += " (still working)";
  		    }
  	        return execution;
        } catch (Exception exception) {
        	// Reached when a date does not parse with the pattern above, so callers get "Not
        	// Calculated" instead of an exception.
        	Log.debug("Job Execution Time Error: execution time not calculated: " + exception.getMessage());
        	return "Not Calculated";
        } 
    }

    /**
     * Unit Conversion
     * @return boolean: wether or not unit conversion was applied
     */
	public boolean isUnitConversion() {
		return unitConversion;
	}

	/**
	 * set if unit conversion is selected
	 * @param unitConversion a boolean result
	 */
	public void setUnitConversion(boolean unitConversion) {
		this.unitConversion = unitConversion;
	}

	/**
	 * Returns to which SI Prefix unit conversion was applied
	 * @return String UC-TO prefix
	 */
	public String getUcToPrefix() {
		return ucToPrefix;
	}

	/**
	 * Sets the UC-TO prefix
	 * @param ucToPrefix the prefix value
	 */
	public void setUcToPrefix(String ucToPrefix) {
		this.ucToPrefix = ucToPrefix;
	}

	/**
	 * Returns to which units category of unit conversion was applied
	 * @return String UC-TO unit
	 */
	public String getUcToUnit() {
		return ucToUnit;
	}

	/**
	 * Sets the UC-TO units
	 * @param ucToUnit the unit value
	 */
	public void setUcToUnit(String ucToUnit) {
		this.ucToUnit = ucToUnit;
	}

	/**
	 * get if component separation is performed
	 * @return component separation performed flag
	 */
	public boolean isComponentSubtraction() {
		return componentSubtraction;
	}

	/**
	 * set the flag for component separation
	 * @param componentSubtraction the attribute
	 */
	public void setComponentSubtraction(boolean componentSubtraction) {
		this.componentSubtraction = componentSubtraction;
	}

	/**
	 * Get list of component subtraction components
	 * @return the list
	 */
	public List<String> getCSComponents() {
		// Returns the job's own list, so changes made through it change this job. The list is set
		// at declaration and never replaced, so it is never null.
		return csComponents;
	}

	/**
	 * Add component subtraction component
	 * @param csComponent the csComponents
	 */
	public void addCSComponent(String csComponent) {
		// Appends without a duplicate check, so the same component can appear twice.
		this.csComponents.add(csComponent);
	}

	/** 
	 * returns if masking was performed
	 * @return masking performed boolean flag
	 */
	public boolean isMasking() {
		return masking;
	}

	/** 
	 * set the flag for masking
	 * @param masking the attribute
	 */
	public void setMasking(boolean masking) {
		this.masking = masking;
	}

	/**
	 * Get nature of the mask used in masking
	 * @return mask type attribute, can be local, catalog, map or planet
	 */
	public String getMaskType() {
		return maskType;
	}

	/**
	 * set the nature of the mask used : local, catalog, map, planet
	 * @param maskType mask type attribute, can be local, catalog, map or planet
	 */
	public void setMaskType(String maskType) {
		this.maskType = maskType;
	}

	/**
	 * Get mask filename of mask that was used
	 * @return mask type filename
	 */
	public String getMaskFilename() {
		return maskFilename;
	}

	/**
	 * set mask filename of mask that was used
	 * @param maskFilename masktype filename
	 */
	public void setMaskFilename(String maskFilename) {
		this.maskFilename = maskFilename;
	}

	/**
	 * Get mask column that was used
	 * @return mask column used value
	 */
	public String getMaskColumn() {
		return maskColumn;
	}

	/**
	 * set mask column that was used
	 * @param maskColumn mask column used value
	 */
	public void setMaskColumn(String maskColumn) {
		this.maskColumn = maskColumn;
	}

	/**
	 * Get mask catalog file that was used
	 * @return catalog file name of mask
	 */
	public String getMaskCatalogFilename() {
		return maskCatalogFilename;
	}

	/**
	 * set mask catalog file that was used
	 * @param maskCatalogFilename catalog file name of mask
	 */
	public void setMaskCatalogFilename(String maskCatalogFilename) {
		this.maskCatalogFilename = maskCatalogFilename;
	}

	/**
	 * Get mask radius that was used
	 * @return the mask radius
	 */
	public String getMaskRadius() {
		return maskRadius;
	}

	/**
	 * set mask radius that was used
	 * @param maskRadius the mask radius
	 */
	public void setMaskRadius(String maskRadius) {
		this.maskRadius = maskRadius;
	}

	/**
	 * This is the nside as a string, used when the mask type is planet. Unlike mmSmmNside it stays
	 * null until set.
	 */
	public String getMaskNside() {
		return maskNside;
	}

	public void setMaskNside(String maskNside) {
		this.maskNside = maskNside;
	}

	/**
     * Set psm configuration that was used in component separation
     * @param psmConfiguration the psm configuration
     */	
	public void setPsmConfiguration(String psmConfiguration) {
		this.psmConfiguration = psmConfiguration;
	}

	/**
     * Get psm configuration that was set
     * @return psm configuration
     */	
	public String getPsmConfiguration() {
		return psmConfiguration;
	}

	/** 
	 * Get the type of moving mask that was used
	 * @return moving mask type
	 */
	public String getMmType() {
		return mmType;
	}

	/**
	 * Set the type of moving mask that was used
	 * @param mmType Moving mask type
	 */
	public void setMmType(String mmType) {
		this.mmType = mmType;
	}

	/**
	 * The Smm nside 
	 * @return Soft Moving mask nside
	 */
	public int getMmSmmNside() {
		// An int field, so it reads 0 until a value is set.
		return mmSmmNside;
	}

	/**
	 * Set the SMM nside
	 * @param mmSmmNside Soft Moving mask nside
	 */
	public void setMmSmmNside(int mmSmmNside) {
		this.mmSmmNside = mmSmmNside;
	}

	/**
	 * Get the SMM instrument parameter
	 * @return Smm instrument
	 */
	public String getMmSmmInstrument() {
		return mmSmmInstrument;
	}

	/**
	 * Set the SMM instriument parameter
	 * @param mmSmmInstrument Smm instrument
	 */
	public void setMmSmmInstrument(String mmSmmInstrument) {
		this.mmSmmInstrument = mmSmmInstrument;
	}

	/**
	 * Get SMM hdu names 
	 * @return hdu names
	 */
	public List<String> getMmSmmHduNames() {
		// Like the other list getters, this hands out the job's live list, which starts empty and
		// is never null.
		return mmSmmHduNames;
	}

	/**
	 * add a SMM hdu names
	 * @param mmSmmHduName  the smm hdu name to add
	 */
	public void addMmSmmHduName(String mmSmmHduName) {
		this.mmSmmHduNames.add(mmSmmHduName);
	}

	/**
	 * Get SMM pointing timelines
	 * @return Pointing timeline names
	 */
	public List<String> getMmSmmPointingTimelines() {
		return mmSmmPointingTimelines;
	}

	/**
	 * add SMM pointing timelines
	 * @param mmSmmPointingTimeline Pointing timeline smm
	 */
	public void addMmSmmPointingTimeline(String mmSmmPointingTimeline) {
		this.mmSmmPointingTimelines.add(mmSmmPointingTimeline);
	}

	/**
	 * Get Science Timelines smm
	 * @return science timelines
	 */
	public List<String> getMmSmmScienceTimelines() {
		return mmSmmScienceTimelines;
	}

	/**
	 * Add Science timeline smm
	 * @param mmSmmScienceTimeline science time lines
	 */
	public void addMmSmmScienceTimeline(String mmSmmScienceTimeline) {
		this.mmSmmScienceTimelines.add(mmSmmScienceTimeline);
	}

	/**
	 * Get the offset time lines smm
	 * @return the offset time line smm list
	 */
	public List<String> getMmSmmOffsetTimelines() {
		return mmSmmOffsetTimelines;
	}

	/**
	 * Add offset timeline to smm
	 * @param mmSmmOffsetTimeline the offset timeline to add
	 */
	public void addMmSmmOffsetTimeline(String mmSmmOffsetTimeline) {
		this.mmSmmOffsetTimelines.add(mmSmmOffsetTimeline);
	}

	/**
	 * Get the 4D subpatch longitude
	 * @return Subpatch longitude
	 */
	public double getMm4DSubpatchLon() {
		return mm4DSubpatchLon;
	}

	/**
	 * Set the 4D subpatch longitude
	 * @param mm4dSubpatchLon the subpatch longitude
	 */
	public void setMm4DSubpatchLon(double mm4dSubpatchLon) {
		mm4DSubpatchLon = mm4dSubpatchLon;
	}

	/**
	 * Get the 4D subpatch Polarization
	 * @return Polarization in Subimulation
	 */
	public boolean isMm4DPolarization() {
		return mm4DPolarization;
	}

	/**
	 * Set the 4D Polarization in Subpatch
	 * @param mm4dPolarization  the polarization
	 */
	public void setMm4DPolarization(boolean mm4dPolarization) {
		mm4DPolarization = mm4dPolarization;
	}

	/**
	 * Get the 4D Date Range in Subimulation
	 * @return DateRange
	 */
	public List<String> getMm4DDateRange() {
		return mm4DDateRange;
	}

	/**
	 * Add to the 4D DateRange in Subpatch
	 * @param range Date Range
	 */
	public void addMm4DDateRange(String range) {
		mm4DDateRange.add(range);
	}

	/**
	 * Get the 4D Maps in Subpatch
	 * @return Maps in DateRange
	 */
	public List<String> getMm4Dmaps() {
		return mm4Dmaps;
	}

	/**
	 * Add to the 4D maps in Subpatch
	 * @param mm4Dmap Map in DateRange
	 */
	public void addMm4Dmap(String mm4Dmap) {
		this.mm4Dmaps.add(mm4Dmap);
	}

	/**
	 * Get the 4D Subpatch in Subimulation
	 * @return the subpatch
	 */
	public boolean isMm4DSubpatch() {
		return mm4DSubpatch;
	}

	/**
	 * Set the 4D subpatch in Subpatch
	 * @param mm4dSubpatch  the subpatch
	 */
	public void setMm4DSubpatch(boolean mm4dSubpatch) {
		this.mm4DSubpatch = mm4dSubpatch;
	}

	/**
	 * Get the 4D Subpatch rotation in Subimulation
	 * @return the subpatch rotation
	 */
	public double getMm4DSubpatchRot() {
		return mm4DSubpatchRot;
	}

	/**
	 * Set the 4D subpatch rotation in Subpatch
	 * @param mm4dSubpatchRot  the subpatch rotation
	 */
	public void setMm4DSubpatchRot(double mm4dSubpatchRot) {
		this.mm4DSubpatchRot = mm4dSubpatchRot;
	}

	/**
	 * Get the 4D Subpatch size in Subimulation
	 * @return the subpatch size
	 */
	public int getMm4DSubpatchSize() {
		return mm4DSubpatchSize;
	}

	/**
	 * Set the 4D subpatch size in Subpatch
	 * @param mm4dSubpatchSize  the subpatch size
	 */
	public void setMm4DSubpatchSize(int mm4dSubpatchSize) {
		this.mm4DSubpatchSize = mm4dSubpatchSize;
	}

	/**
	 * Get the 4D Subpatch latitude in Subimulation
	 * @return the subpatch latitude
	 */
	public double getMm4DSubpatchLat() {
		return mm4DSubpatchLat;
	}

	/**
	 * Set the 4D subpatch latitude in Subpatch
	 * @param mm4dSubpatchLat  the subpatch latitude
	 */
	public void setMm4DSubpatchLat(double mm4dSubpatchLat) {
		this.mm4DSubpatchLat = mm4dSubpatchLat;
	}

	/**
	 * Get the 4D Subpatch resolution in Subimulation
	 * @return the subpatch resolution
	 */
	public double getMm4DSubpatchResolution() {
		return mm4DSubpatchResolution;
	}

	/**
	 * Set the 4D subpatch resolution in Subpatch
	 * @param mm4dSubpatchResolution  the subpatch resolution
	 */
	public void setMm4DSubpatchResolution(double mm4dSubpatchResolution) {
		this.mm4DSubpatchResolution = mm4dSubpatchResolution;
	}

	/**
	 * Get the 4D Subpatch remove monopole in Subimulation
	 * @return the subpatch remove monopole
	 */
	public boolean isMm4DRemoveMonopole() {
		return mm4DRemoveMonopole;
	}

	/**
	 * Set the 4D subpatch remove monopole in Subpatch
	 * @param mm4dRemoveMonopole the remove monopole option
	 */
	public void setMm4DRemoveMonopole(boolean mm4dRemoveMonopole) {
		this.mm4DRemoveMonopole = mm4dRemoveMonopole;
	}

    /**
     * get maps list
     * @return the list
     */
	public List<String> getMaps() {
		return maps;
	}

    /**
     * A map that is generated
     * @param map the generated map attribute
     */
	public void addMap(String map) {
		this.maps.add(map);
	}

    /**
     * get downloads
     * @return the list
     */
	public List<JobDownload> getDownloads() {
		// Returns the live list, never null; it stays empty until addDownload is called.
		return downloads;
	}
	/**
     * Set the text of the applied operations
     * @param operations the operations text
     */	
	public void setOperations(String operations) {
		this.operations = operations;
	}

	/**
	 * Null until setOperations is called.
	 */
	public String getOperations() {
		return operations;
	}

	/**
     * Add a download location
     * @param loc the location
     * @param size the size
     */	
	public void addDownload(String loc,String size) {
		// Downloads keep the order of the calls, and the size is kept as the given string.
		JobDownload d = new JobDownload(loc, size);
		this.downloads.add(d);
	}
	

}
