/*
 * A GWT composite that lets a user pick processing operations for a set of sky maps and turns the
 * choice into a JSON job request. The constructor binds the UI template, parses the assets string
 * into predefined masks and source catalogues, then calls setMaps. setMaps resets shared state,
 * collects map names, channels, NSIDE values and releases, rebuilds every operation widget on
 * operationsPanel and refreshes the summaries and the submit button. updateSelectedOperations
 * re-evaluates colour correction and bandpass exclusion, the summaries and submit validity after a
 * selection changes, and getOperationParameters serialises the current selections.
 */
package gr.ralnerel.plaavi.operations.client;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.shared.AssetsParser;
import gr.ralnerel.plaavi.operations.shared.MapType;
import gr.ralnerel.plaavi.operations.shared.Mask;
import gr.ralnerel.plaavi.operations.shared.SourceCatalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FullMapOperations extends Composite {

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	/**
	 * These five operation widgets are replaced with new instances on every
	 * setupFullMapOperationsWidget run, so the getters below return whichever instance is on the
	 * panel at the time of the call.
	 */
	private UnitConversionWidget unitConversion;
	private ColorCorrectionWidget colorCorrection;
	private BandpassTransformationWidget bandpassTransformation;
	private ComponentSubtractionWidget componentSubtraction;
	private MaskingWidget masking;
	/**
	 * The caller's list is stored as a reference by setMaps and is iterated by the setup, summary
	 * and submit logic.
	 */
	private List<PlaMap> maps;
	private String LDAPUsername;
	private List<Mask> predefinedMasks;
	private List<SourceCatalog> sourceCatalogues;
	@UiField
	public FlowPanel operationsPanel;
	@UiField
	public TextBox jobName;
	@UiField
	public Anchor submit, clear;

	/**
	 * These three widgets are re-added to operationsPanel on each rebuild; cleanup swaps the first
	 * two for fresh instances but only blanks the text of polarizationWarning.
	 */
	public HTML selectedMapsInfo = new HTML();
	public HTML selectedOperationsInfo = new HTML();
	public HTML polarizationWarning = new HTML();
	private AssetsParser assetsParser;

	/**
	 * Only written by the constructor and logged during widget setup in this class.
	 */
	private Boolean liveVersion;

	/**
	 * A Boolean wrapper; cleanup sets it to false during the constructor's setMaps call, so
	 * isBTSelected never unboxes null.
	 */
	private Boolean btSelected;

	/**
	 * Distinct NSIDE values of the selected maps, passed to component subtraction; maps with NSIDE
	 * 2048, 2048 and 1024 give the set {2048, 1024}.
	 */
	private Set<Integer> nSideList = new HashSet<Integer>();
	private boolean colorCorrectionAllowed = true;
	private boolean bandpassTransformationAllowed = true;

	private List<String> componentsWithoutPolarization = new ArrayList<String>();
	/**
	 * Parallel to maps by index and placed as the same array object under "maps" in the request;
	 * mapChannels holds release + "_" + channel, so release R with channel C becomes "R_C".
	 */
	private JSONArray mapNames = new JSONArray();
	private JSONArray mapChannels = new JSONArray();
	/**
	 * Release of the first map, or "" after cleanup; multiplePr becomes true as soon as any map
	 * has a different release.
	 */
	private String pr;
	private boolean multiplePr;
	private boolean mapCutOut;

	/**
	 * initWidget runs first because setMaps touches operationsPanel, and the assets are parsed
	 * before setMaps because the masking widget is built from predefinedMasks and
	 * sourceCatalogues.
	 */
	public FullMapOperations(List<PlaMap> plaMaps, String LDAPUsername, String assets, Boolean liveVersion) {
		initWidget(uiBinder.createAndBindUi(this));

		assetsParser = new AssetsParser();
		assetsParser.parse(assets);
		predefinedMasks = assetsParser.getPredefinedMasks();
		sourceCatalogues = assetsParser.getSourceCatalogues();

		this.liveVersion = liveVersion;
		setMaps(plaMaps);

		initializeComponentsWithoutPolarization();
		this.LDAPUsername = LDAPUsername;

		// The handler reads the widget fields at click time, so it cleans the instances from the
		// latest rebuild, not the ones that existed at construction.
		clear.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				unitConversion.clean();
				masking.clean();
				colorCorrection.clean();
				bandpassTransformation.clean();
				componentSubtraction.clean();
			}
		});
		// The anchor starts disabled here, after setMaps has already evaluated it once.
		submit.setEnabled(false);
		jobName.setText("Full Map Operation");
	}
	
	/**
	 * Relies on cleanup having emptied mapNames, mapChannels and nSideList; set(i) with i counting
	 * from 0 appends each map in list order. With an empty list nothing changes, leaving pr "" and
	 * multiplePr false.
	 */
	private void setUpReleaseRelatedSettings() {
		int i = 0;
		
		if (maps.size() > 0) {
			pr = maps.get(0).getRelease();
			multiplePr = false;
			for (PlaMap map: maps) {
    			this.mapNames.set(i, new JSONString(map.getMapName()));
    			this.mapChannels.set(i, new JSONString(map.getRelease()+"_"+map.getChannel()));
				nSideList.add(map.getNSide());
				Log.debug("Map Nside: " + map.getMapName() + " " + map.getNSide());
				// Every map is compared only with the first map's release; releases A, A, B set
				// multiplePr to true on the third map.
				if (!pr.equals(map.getRelease())) {
					multiplePr = true;
				}
				i++;
			}
		}
	}

	private void initializeComponentsWithoutPolarization() {		
		componentsWithoutPolarization.add("cmb_commander_256");
		componentsWithoutPolarization.add("cmb_commander_2048");
		componentsWithoutPolarization.add("cmb_smica_2048");
		componentsWithoutPolarization.add("cmb_nilc_2048");
		componentsWithoutPolarization.add("cmb_sevem_2048");
		componentsWithoutPolarization.add("thermaldust_commander_256");
		componentsWithoutPolarization.add("thermaldust_gnilc_extrapolated");
		componentsWithoutPolarization.add("thermaldust_gnilc_direct_353");
		componentsWithoutPolarization.add("thermaldust_gnilc_direct_545");
		componentsWithoutPolarization.add("thermaldust_gnilc_direct_857");
	}

	/**
	 * Lists each map's print name in selection order, or blanks the block when no maps are
	 * selected.
	 */
	public void setSelectedMapsInfo() {		
		if (maps.size() > 0) {
			StringBuilder selectedMapsString = new StringBuilder("<div class='plaavi-selected-operations-list'>Selected Maps: <ul> ");
			for (PlaMap map : maps) {
				selectedMapsString.append("<li>"+map.getMapPrintName()+"</li>");
			}
			
			selectedMapsString.append("</ul></div>");
			selectedMapsInfo.setHTML(selectedMapsString.toString());
		}
		else {
			selectedMapsInfo.setHTML("");
		}
	}

	/**
	 * The summary order (cutout, component subtraction, unit conversion, colour correction,
	 * bandpass, masking) differs from the panel order used in setupFullMapOperationsWidget.
	 */
	public void setSelectedOperationsInfo() {

		if( !unitConversion.isSelected() && 
				!colorCorrection.isSelected() &&
				!bandpassTransformation.isSelected() &&
				!masking.isSelected() &&
				!componentSubtraction.isSelected() &&
				!mapCutOut) {			
			selectedOperationsInfo.setHTML("<div class='plaavi-selected-operations-list'>No operations have been selected.</div>");
		}
		else {
			StringBuilder selectedOperationsString = new StringBuilder("<div class='plaavi-selected-operations-list'>Selected Operations: <ul> ");

			if (mapCutOut) {selectedOperationsString.append("<li>Map Cutout</li>");}
			if (componentSubtraction.isSelected()) {selectedOperationsString.append("<li>Component Subtraction</li>");}
			if (unitConversion.isSelected()) {selectedOperationsString.append("<li>Unit Conversion</li>");}
			if (colorCorrection.isSelected()) {selectedOperationsString.append("<li>Color Correction</li>");}
			if (bandpassTransformation.isSelected()) {selectedOperationsString.append("<li>Bandpass Transformation</li>");}
			if (masking.isSelected()) {selectedOperationsString.append("<li>Masking</li>");}

			selectedOperationsString.append("</ul></div>");
			selectedOperationsInfo.setHTML(selectedOperationsString.toString());			
		}
	}

	/**
	 * The order matters: cleanup clears state left from the previous selection,
	 * setUpReleaseRelatedSettings fills nSideList, pr and multiplePr before the widgets that take
	 * them are built, and updateSelectedOperations needs the new widgets to exist.
	 */
	public void setMaps(List<PlaMap> plaMaps) {
		this.cleanup();
		this.maps = plaMaps;
		this.setUpReleaseRelatedSettings();
		setupFullMapOperationsWidget();
		setSelectedMapsInfo();
		updateSelectedOperations();
	}

	/**
	 * Rebuilds the widgets without calling cleanup, so map-derived state is kept, but the new
	 * widget instances start without the selections made on the replaced ones.
	 */
	public void setAssets(String assets) {
		assetsParser.parse(assets);
		predefinedMasks = assetsParser.getPredefinedMasks();
		sourceCatalogues = assetsParser.getSourceCatalogues();
		setupFullMapOperationsWidget();
		updateSelectedOperations();
	}
	
	/**
	 * Despite its name this is a setter; it refreshes the summaries and submit state so a cutout
	 * alone can enable submission.
	 */
	public  void isMapCutOutSelected(Boolean isMapCutOutSelected){
		this.mapCutOut = isMapCutOutSelected;
		updateSelectedOperations();
	}
	
	/**
	 * Forwards the flag to the colour correction widget of the current rebuild; a later rebuild
	 * creates a new widget that does not receive it here.
	 */
	public void setBTSelected(boolean btSelected) {
		this.btSelected = btSelected;
		this.colorCorrection.setBTSelected(btSelected);
	}

	public boolean isBTSelected() {
		return this.btSelected;
	}

	/**
	 * allChannels keeps distinct channels in first-seen order, e.g. channels 100, 143, 100 give
	 * [100, 143].
	 */
	private void setupFullMapOperationsWidget() {
		boolean freqMap = false;
		boolean nonFreqMap = false;
		List<String> allChannels = new ArrayList<String>();

		if (!maps.isEmpty()) {
			for (PlaMap map: maps) {
				if (!allChannels.contains(map.getChannel()))
					allChannels.add(map.getChannel());
			}
		}
	
		// Removes the previous widgets before new ones are created and added, so repeated calls do
		// not stack duplicate panels.
		operationsPanel.clear();
		Log.info("Live Version FullMap: " + liveVersion);
		
		masking = new MaskingWidget(predefinedMasks, sourceCatalogues);
		masking.setParentWidget(this);
		componentSubtraction = new ComponentSubtractionWidget(this.nSideList, true, this.multiplePr, this.pr, allChannels);
		componentSubtraction.setParentWidget(this);
		
		unitConversion = new UnitConversionWidget();
		unitConversion.setParentWidget(this);
				
		bandpassTransformation = new BandpassTransformationWidget(maps);
		bandpassTransformation.setParentWidget(this);
		
		colorCorrection = new ColorCorrectionWidget(maps);
		colorCorrection.setParentWidget(this);

		// Colour correction and unit conversion receive references to each other; both must exist
		// before either link is made.
		colorCorrection.setUCWidget(unitConversion);
		unitConversion.setCCWidget(colorCorrection);
		
		// A mixed selection sets both flags: the operations stay enabled and the warnings below
		// are shown. An empty list sets neither, so everything is disabled and no warning appears.
		for (PlaMap map: maps) {
			if (MapType.FREQUENCY.equals(map.getMapType()))
				freqMap = true;
			else
				nonFreqMap = true;
		}

		// UC, CC, BT and CS should be disabled when no freq map exists
		if (!freqMap) {
			this.unitConversion.setEnabled(false);
			this.colorCorrection.setEnabled(false);
			colorCorrectionAllowed = false;
			this.bandpassTransformation.setEnabled(false);
			bandpassTransformationAllowed = false;
			this.componentSubtraction.setEnabled(false);
		}

		if (nonFreqMap) {
			this.unitConversion.setWarningMessage("Please note that unit conversion will be applied only for Frequency maps.");
			this.colorCorrection.setWarningMessage("Please note that color correction will be applied only for Frequency maps.");
			this.bandpassTransformation.setWarningMessage("Please note that bandpass transformation will be applied only for Frequency maps.");
			this.componentSubtraction.setWarningMessage("Please note that component subtraction will be applied only for Frequency maps.");
		}
		
		// Panel order: component subtraction, unit conversion, bandpass, colour correction,
		// masking, then the map and operation summaries and the polarization warning.
		operationsPanel.add(componentSubtraction);
		operationsPanel.add(unitConversion);
		operationsPanel.add(bandpassTransformation);
		operationsPanel.add(colorCorrection);
		operationsPanel.add(masking);

		operationsPanel.add(selectedMapsInfo);
		operationsPanel.add(selectedOperationsInfo);

		polarizationWarning.addStyleName("plaavi-Label-Warning");
		operationsPanel.add(polarizationWarning);
	}

	public Anchor getSubmitButton() {
		return this.submit;
	}

	/**
	 * Colour correction and bandpass transformation exclude each other: with colour correction
	 * selected and bandpass not, bandpass is disabled and colour correction stays enabled. The
	 * block is skipped while either flag is false, so operations disabled for lack of frequency
	 * maps are not re-enabled.
	 */
	public void updateSelectedOperations() {
		if (colorCorrectionAllowed && bandpassTransformationAllowed) {
			if (this.colorCorrection.isSelected()) {
				this.bandpassTransformation.setEnabled(false);
			} else this.bandpassTransformation.setEnabled(true);

			if (this.bandpassTransformation.isSelected()) {
				this.colorCorrection.setEnabled(false);
			} else this.colorCorrection.setEnabled(true);
		}		
		componentSubtraction.updatePolarizationWarning(polarizationWarning);
		setSelectedOperationsInfo();
		triggerSubmitButton();
	}

	/**
	 * Enabled only when at least one operation or a cutout is selected and every selected
	 * operation reports valid input; a cutout has no check here. For example, valid unit
	 * conversion plus invalid masking disables submission.
	 */
	void triggerSubmitButton() {
		
		if( !unitConversion.isSelected() && 
			!colorCorrection.isSelected() &&
			!bandpassTransformation.isSelected() &&
			!masking.isSelected() && 
			!componentSubtraction.isSelected() &&
			!mapCutOut ) {
			setEnabledSubmitButton (false);
		}
		else {
			
			boolean validUnitConversion;
			if (unitConversion.isSelected()) {
				validUnitConversion = unitConversion.hasValidInput();
			} else
				validUnitConversion = true;
			
			boolean validColorCorrection;
			if (colorCorrection.isSelected()) {
				validColorCorrection = colorCorrection.hasValidInput();
			} else
				validColorCorrection = true;
			
			boolean validBandpassTransformation;
			if (bandpassTransformation.isSelected()) {
				validBandpassTransformation = bandpassTransformation.hasValidInput();
			} else
				validBandpassTransformation = true;
			
			boolean validMasking;
			if (masking.isSelected()) {
				validMasking = masking.hasValidInput();
			} else
				validMasking = true;
			
			boolean validComponentSubtraction;
			if (componentSubtraction.isSelected()) {
				validComponentSubtraction = componentSubtraction.hasValidInput();
			} else
				validComponentSubtraction = true;
			
			setEnabledSubmitButton (
					validUnitConversion &&
					validColorCorrection &&
					validBandpassTransformation &&
					validMasking &&
					validComponentSubtraction );
		}
	}

	/**
	 * The "disabled" style class is kept in step with the enabled state so the anchor looks
	 * disabled when it cannot be used.
	 */
	public void setEnabledSubmitButton(boolean enabled) {
		submit.setEnabled(enabled);
		if(enabled)
			submit.removeStyleName("disabled");	
		else
			submit.addStyleName("disabled");
	}

	public UnitConversionWidget getUnitConversionWidget() {
		return unitConversion;
	}

	public ColorCorrectionWidget getColorCorrectionWidget() {
		return colorCorrection;
	}

	public BandpassTransformationWidget getBandpassTransformationWidget() {
		return bandpassTransformation;
	}

	public ComponentSubtractionWidget getComponentSubtractionWidget() {
		return componentSubtraction;
	}

	public MaskingWidget getMaskingWidget() {
		return masking;
	}

	
	// Builds the JSON job request; cutOut is null when no full map cutting is requested.
	public String getOperationParameters(FullMapCutOut cutOut) {

		// Every operation writes its boolean key even when not selected; detail keys appear only
		// for selected operations, and several branches store the same mapChannels array under
		// "allChannels", so a later write replaces it with identical content.
		JSONObject parameters = new JSONObject();
		parameters.put("jobType", new JSONString("Full Map Operations"));
		parameters.put("job_name", new JSONString(this.jobName.getText()));
		parameters.put("maps", this.mapNames);
		parameters.put("user", new JSONString(LDAPUsername));		
				
		if (cutOut != null) {
			parameters.put("fullMapCutting", JSONBoolean.getInstance(true));
			parameters.put("fmcWidth", new JSONNumber(cutOut.getWidth()));
			parameters.put("fmcResolution", new JSONNumber(cutOut.getResolution()));
			parameters.put("fmcLongitude", new JSONNumber(cutOut.getLongitude()));
			parameters.put("fmcLatitude", new JSONNumber(cutOut.getLatitude()));
			parameters.put("fmcPsi", new JSONNumber(cutOut.getPsi()));
		} else {
			parameters.put("fullMapCutting", JSONBoolean.getInstance(false));
		}
		
		// Unit Conversion
		parameters.put("unitConversion", JSONBoolean.getInstance(unitConversion.isSelected()));
		if( unitConversion.isSelected() ) {
			parameters.put("allChannels", this.mapChannels);
	    	parameters.put("ucToUnit", new JSONString(unitConversion.getFinalUnit()));
			parameters.put("ucToPrefix", new JSONString(unitConversion.getFinalPrefix()));

			parameters.put("ucErrorEstimation", JSONBoolean.getInstance(unitConversion.getErrorEstimation()));
			if( unitConversion.getErrorEstimation() ) {
				parameters.put("ucErrorIterations", new JSONNumber(unitConversion.getErrorIterations()));				
			}
		}			
		
		// Color correction
		parameters.put("colorCorrection", JSONBoolean.getInstance(colorCorrection.isSelected()));
		if( colorCorrection.isSelected() ) {
			parameters.put("allChannels", this.mapChannels);
			String mode = colorCorrection.getMode();
			parameters.put("ccMode", new JSONString(mode));
			
			// Only the two named modes add parameters; any other mode sends ccMode alone.
			if( "powerlaw".equals(mode))
				parameters.put("ccPowerlawAlpha", new JSONNumber(colorCorrection.getAlpha()));
			else if ( "modblackbody".equals(mode)) {
				parameters.put("ccMbbTemperature", new JSONNumber(colorCorrection.getTemperature()));
				parameters.put("ccMbbBeta", new JSONNumber(colorCorrection.getBeta()));
			}			
		}

		// Bandpass Transformation
		parameters.put("bandpassTransformation", JSONBoolean.getInstance(bandpassTransformation.isSelected()));
		if( bandpassTransformation.isSelected() ) {
			// Set Reference Spectra 
			JSONArray btReferenceSpectra = new JSONArray();
			int j = 0;
			// Reference spectra are copied in the order the widget returns them, indexed from 0.
			for (String referenceSpectrum : bandpassTransformation.getReferenceSpectraValues()) {
				btReferenceSpectra.set(j, new JSONString(referenceSpectrum));				
				j++;
			}
			parameters.put("btReferenceSpectrum", btReferenceSpectra);

			// Assumed Spectrum
			String assumedSpectrum = bandpassTransformation.getAssumedSpectrum();
			parameters.put("btAssumedSpectrum", new JSONString(assumedSpectrum));
			
			if( "powerlaw".equals(assumedSpectrum)) {
				parameters.put("btASpectPowerlawIndex", new JSONNumber(bandpassTransformation.getPowerLawIndex()));
				parameters.put("btASpectPowerlawNu0", new JSONNumber(bandpassTransformation.getCentralFrequency()));
			}
			else if ( "modblackbody".equals(assumedSpectrum)) {
				parameters.put("btASpectMbbTemperature", new JSONNumber(bandpassTransformation.getTemperature()));
				parameters.put("btASpectMbbBeta", new JSONNumber(bandpassTransformation.getBeta()));
			}

			// Channel Out
			parameters.put("btChannel", new JSONString(bandpassTransformation.getChannelOut()));
			
			// Custom channel specifications
			if ( "customChannel".equals(bandpassTransformation.getChannelOutMode())) {
				parameters.put("btChannelPlaCustFile", JSONBoolean.getInstance(false));			
				parameters.put("btChannelCustFile", new JSONString(bandpassTransformation.getCustomBandpassFileLocation()));	
				parameters.put("btChannelNu0out", new JSONNumber(bandpassTransformation.getCustomCentralFreq()));			
			}
			
			// Other channel specifications
			if ( "otherChannel".equals(bandpassTransformation.getChannelOutMode())) {
				parameters.put("btChannelPlaCustFile", JSONBoolean.getInstance(true));			
				parameters.put("btChannelCustFile", new JSONString(bandpassTransformation.getOtherBandpassFileLocation()));	
				parameters.put("btChannelNu0out", new JSONNumber(bandpassTransformation.getOtherCentralFreq()));							
			}
			
			// All channels used in full map operations
			parameters.put("allChannels", this.mapChannels);
		}		
		
		// Masking
		parameters.put("masking", JSONBoolean.getInstance(masking.isSelected()));
		if( masking.isSelected() ) {
			String maskingType = masking.getType();
			parameters .put ("maskType", new JSONString(maskingType));
			
			// Each of the three mask types sends different keys; custom masks always use column 0
			// and extension 1.
			if( "file".equals(maskingType))	{
				parameters .put ("maskFilename", new JSONString(masking.getSelectedMaskLocation()));
				parameters .put ("maskColumn", new JSONNumber(masking.getSelectedMaskColumnNumber()));
				parameters .put ("maskExtension", new JSONNumber(masking.getSelectedMaskColumnExtension()));				
			}
			else if ( "custom".equals(maskingType))	{
				parameters .put ("maskFilename", new JSONString(masking.getCustomMaskFileLocation()));
				parameters .put ("maskColumn", new JSONNumber(0));
				parameters .put ("maskExtension", new JSONNumber(1));
			}
			else if ( "generated".equals(maskingType)) {
			    parameters .put ("maskGeneratedParams", masking.getGeneratedParameters()); 
			    
			    // The filter array is built only when visible filters exist, so "maskFilters" is
			    // absent rather than empty otherwise.
			    if( masking.getCatalogsFilterVisible().size() > 0 ) {
			    	// fill in filters - set JSON variable 
				    JSONArray maskFilters = new JSONArray();
				    int f = 0;
				    for( MaskingFilterWidget filterMask : masking.getCatalogsFilterVisible() ) {
				    	JSONObject mcFilters = new JSONObject();
				    	String filterType = filterMask.getSelectedFilter();

				    	mcFilters.put ("catalogue_idx", new JSONNumber(filterMask.getSelectedCatalog()));
				    	mcFilters.put ("filter_type", new JSONString(filterType));
				    	Log.info("Filter " + f + " : "+ filterType);
				    	// Threshold and ratio filters carry a threshold, flag filters only a
				    	// column, and any other filter type keeps just catalogue_idx and
				    	// filter_type.
				    	if( "geq_thresh".equals(filterType) || "leq_thresh".equals(filterType) ) {
					    	mcFilters.put ("filter_col", new JSONString(filterMask.filterWidget.getColumn()));
					    	mcFilters.put ("threshold", new JSONNumber(filterMask.filterWidget.getThreshold()));
				    	}
				    	else if( "geq_ratio_thresh".equals(filterType) || "leq_ratio_thresh".equals(filterType) ) {
					    	mcFilters.put ("numerator_col", new JSONString(filterMask.filterWidget.getColumnNum()));
					    	mcFilters.put ("denominator_col", new JSONString(filterMask.filterWidget.getColumnDen()));
					    	mcFilters.put ("threshold", new JSONNumber(filterMask.filterWidget.getThreshold()));
				    	}
				    	else if( "flag_filter".equals(filterType) ) {
					    	mcFilters.put ("filter_col", new JSONString(filterMask.filterWidget.getColumnBool()));				    		
				    	}
				    
				    	maskFilters.set(f, mcFilters);
				    	f++;
				    }
				    	
				    parameters .put ("maskFilters", maskFilters); 		    
			    }
			}
		}
		
		// Component subtraction
		parameters.put("componentSubtraction", JSONBoolean.getInstance(componentSubtraction.isSelected()));		
		if( componentSubtraction.isSelected() ) {
			// The returned object replaces parameters, and allChannels is set on it afterwards so
			// the key is present whatever the widget returned.
			parameters = componentSubtraction.expandOperationParameters(parameters); 
			parameters.put("allChannels", this.mapChannels);
		}
		
		Log.debug("FullMapOperations: Request Parameters: "+ parameters.toString());
		
		return parameters.toString();
	}

	/**
	 * The new HTML instances are not yet on the panel; callers must follow with
	 * setupFullMapOperationsWidget, as setMaps does, to add them.
	 */
	private void cleanup() {
		selectedMapsInfo = new HTML();
		selectedOperationsInfo = new HTML();
		polarizationWarning.setText("");
		btSelected = false;
		nSideList.clear();
		// Both flags are raised here and lowered in setupFullMapOperationsWidget when no map
		// allows the operations. The colour correction and bandpass exclusion in
		// updateSelectedOperations runs only while both are true.
		colorCorrectionAllowed = true;
		bandpassTransformationAllowed = true;
		mapNames = new JSONArray();
		mapChannels = new JSONArray();
		pr = "";
		multiplePr = false;
	}
	
	@UiTemplate("FullMapOperations.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, FullMapOperations> {
	}
	
}
