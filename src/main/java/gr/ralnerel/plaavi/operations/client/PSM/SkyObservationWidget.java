/*
 * Builds the form for the observation step of a PSM run: which coaddition rules to apply, which
 * instrument's parameters to use, and which output files to archive. The constructor binds the UI
 * template, fills the five numbered instrument panels with preset values and registers them in
 * instrumentsMap under their list values. It then wires the instrument list so that each change
 * hides every parameter panel and shows only the chosen one. openCustomInstrument copies a preset
 * into the first numbered panel, which also serves as the editable custom instrument.
 * expandConfigurationParameters writes the coaddition rules and then the parameters of every
 * visible instrument panel into one JSON object, so panel visibility decides what is submitted.
 */
package gr.ralnerel.plaavi.operations.client.PSM;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.client.PSM.instruments.HFIInstrumentParametersPanel;
import gr.ralnerel.plaavi.operations.client.PSM.instruments.IRASInstrumentParametersPanel;
import gr.ralnerel.plaavi.operations.client.PSM.instruments.InstrumentParametersPanel;
import gr.ralnerel.plaavi.operations.client.PSM.instruments.LFIInstrumentParametersPanel;
import gr.ralnerel.plaavi.operations.client.PSM.instruments.WMAPInstrumentParametersPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Widget that supports the selection of settings regarding the resulting observation of PSM process
 */
public class SkyObservationWidget extends Composite implements HasWidgets {

	/**
	 * WidgetUiBinder.
	 */
	@UiTemplate("SkyObservationWidget.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, SkyObservationWidget> { }

	/**
	 * Instance of the uiBinder.
	 */
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

	/**
	 * Coaddition rule selection panels.
	 */
	@UiField HorizontalPanel skyObservationPanel;
	@UiField VerticalPanel coadditionParams;
	/**
	 * Each checked box adds one OBS_COADD_n entry in expandConfigurationParametersWithCoaddRules;
	 * custom also toggles the visibility of customCoadditionParams.
	 */
	@UiField CheckBox all;
	@UiField CheckBox allSky;
	@UiField CheckBox custom;
	
	/**
	 * Observable instruments type and panels.
	 */
	@UiField ListBox instrumentsType;
	/**
	 * Each grid gets the selected style when its instrument is picked in instrumentsType and goes
	 * back to the plain style in setHiddenPanels.
	 */
	@UiField Grid IRASGrid;
	@UiField Label IRAS_Label;
	@UiField Grid WMAPGrid;
	@UiField Label WMAP_Label;
	@UiField Grid LFIGrid;
	@UiField Label LFI_Label;
	@UiField Grid HFIGrid;
	@UiField Label HFI_Label;
	@UiField Grid Instrument1Grid;
	@UiField Label Instrument1_Label;
	@UiField Grid Instrument2Grid;
	@UiField Label Instrument2_Label;
	@UiField Grid Instrument3Grid;
	@UiField Label Instrument3_Label;
	@UiField Grid Instrument4Grid;
	@UiField Label Instrument4_Label;
	@UiField Grid Instrument5Grid;
	@UiField Label Instrument5_Label;
	
	/**
	 * Instrument setup parameters panels.
	 */
	@UiField HorizontalPanel instrumentsTabPanel;
	/**
	 * A panel contributes to the submitted configuration only while it is visible, so showing or
	 * hiding these panels is what selects the instrument.
	 */
	@UiField IRASInstrumentParametersPanel IRAS_ParametersPanel;
	@UiField HFIInstrumentParametersPanel HFI_ParametersPanel;
	@UiField LFIInstrumentParametersPanel LFI_ParametersPanel;
	/**
	 * Instrument1 panel holds the COrE+ preset and is also reused as the editable custom
	 * instrument by the Custom option and by openCustomInstrument.
	 */
	@UiField InstrumentParametersPanel Instrument1_ParametersPanel;
	@UiField InstrumentParametersPanel Instrument2_ParametersPanel;
	@UiField InstrumentParametersPanel Instrument3_ParametersPanel;
	@UiField InstrumentParametersPanel Instrument4_ParametersPanel;
	@UiField InstrumentParametersPanel Instrument5_ParametersPanel;
	@UiField WMAPInstrumentParametersPanel WMAP_ParametersPanel;
	
	/**
	 * Check boxes of the custom coaddition rule, shown when the custom rule is selected.
	 */
	@UiField VerticalPanel customCoadditionParams;
	
	/**
	 * Defines configuration constraints regarding observation files to archive
	 */
	@UiField public RadioButton allOutputFiles;
	/**
	 * getPsmFilesToArchiveOption reads only allOutputFiles and configOnly; when neither is
	 * selected it returns "observations".
	 */
	@UiField public RadioButton observationsOnly;
	@UiField public RadioButton configOnly;
	
	// keep pre-defined values to initialize instrument custom pannel
	private Map<String,InstrumentParametersPanel> instrumentsMap = new HashMap<String,InstrumentParametersPanel>();
	
	/**
	 * Instantiates an instance of the panel.
	 */
	public SkyObservationWidget() {
		// Must run first: createAndBindUi fills every @UiField, and the calls below use those
		// fields.
		initWidget(uiBinder.createAndBindUi(this));

		// Passing null takes the preset branch, so the first panel starts as COrE+ and all five
		// numbered panels are registered in instrumentsMap.
		setUpDefaultInstrumentValue(null);
		setUpTabEnableMechanism();
		
		// Makes LFI the instrument shown at load, so a form submitted without touching the list
		// includes the LFI parameters.
		LFIGrid.setVisible(true);
		LFI_ParametersPanel.setVisible(true);
		
		// Keeps the custom rule's check boxes visible exactly when the custom box is checked.
		custom.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				customCoadditionParams.setVisible(custom.getValue());
			}
		});
	}
	
	
	/**
	 * Resets the numbered panels: "Custom" turns panel 1 into a blank editable instrument, and any
	 * other value, null included, loads the COrE+ preset. Panels 2 to 5 are reset to their presets
	 * on every call, so edits made in them are lost whenever this runs.
	 */
	private void setUpDefaultInstrumentValue(String instrumentType) {
		
		// set defaults for COrE+
		InstrumentParametersPanel instrument1 = this.Instrument1_ParametersPanel;
		
		// Gives the panel a reference back to this widget.
		instrument1.setSkyObservationWidget(this);
		if ("Custom".equals(instrumentType)) {
			instrument1.setNAME("INSTRUMENT_1");
			instrument1.setVisibilityNAME(true);
			instrument1.setBANDSHAPE("DIRAC");
			// Clears all five frequency lists so the user enters them from scratch.
			instrument1.setCustomInstrumentFrequencyInfo("", "", "", "", "");
			instrument1.setEditable(true);
			
			instrument1.setBANDWIDTH("");
			instrument1.setBEAMTYPE("");
			instrument1.setSTOKES("");
			instrument1.setOBS_UNIT("");
			instrument1.setNOISE("");
			// The custom instrument hides the customize grid that the preset branch turns on.
			instrument1.setCustomizeInstrumentGridVisible(false);
		} else {
			// Only the preset branch registers INSTRUMENT_1; under Custom the earlier entry stays,
			// and it points to this same panel object.
			instrumentsMap.put("INSTRUMENT_1", instrument1);
			
			instrument1.setEditable(false);
			instrument1.setNAME("COrEplus");
			instrument1.setVisibilityNAME(false);
			instrument1.setBANDSHAPE("TOPHAT");
			// The five lists are space-separated with 19 entries each; for LiteBIRD and
			// LiteCOrE120 below there are 15, and for the two CMBS4 presets there are 5.
			String NUREF_1 = "60 70 80 90 100 115 130 145 160 175 195 220 255 295 340 390 450 520 600";
			String NU_C_1 = "60 70 80 90 100 115 130 145 160 175 195 220 255 295 340 390 450 520 600";
			String BEAM_1 = "14 12 10.5 9.33 8.4 7.3 6.46 5.79 5.25 4.8 4.31 3.82 3.29 2.85 2.47 2.15 1.87 1.62 1.4";
			String TNL_1 = "11.3 10.5 9.1 6.5 6 5 4.2 3.6 3.8 3.8 3.8 5.8 8.9 19.4 30.9 55 116.6 295.7 899.7";
			String PNL_1 = "16 14.9 12.9 9.2 8.5 7.0 5.9 5.0 5.4 5.3 5.3 8.1 12.6 27.4 43.7 77.8 164.8 418.2 1272.4";
			instrument1.setFrequencyInfo(NUREF_1, NU_C_1, BEAM_1, TNL_1, PNL_1);
			instrument1.setBANDWIDTH("0.25");
			instrument1.setBEAMTYPE("GAUSSIAN");
			instrument1.setSTOKES("TQU");
			instrument1.setOBS_UNIT("uK_RJ");
			instrument1.setNOISE("nominal");
			instrument1.setCustomizeInstrumentGridVisible(true);
		}
		
		
		// set defaults for LiteBIRD
		InstrumentParametersPanel instrument2 = this.Instrument2_ParametersPanel;
		
		instrument2.setSkyObservationWidget(this);
		// Putting the same key again on later calls replaces the entry with the same panel, so the
		// map always holds exactly these five keys.
		instrumentsMap.put("INSTRUMENT_2", instrument2);
		
		instrument2.setNAME("LiteBIRD");
		instrument2.setVisibilityNAME(false);
		instrument2.setBANDSHAPE("TOPHAT");
		String NUREF_2 = "40 50 60 68.4 78 88.5 100 118.9 140 166 195 234.9 280 337.4 402.1";
		String NU_C_2 = "40 50 60 68.4 78 88.5 100 118.9 140 166 195 234.9 280 337.4 402.1";
		String BEAM_2 = "108 86 72 63 55 49 43 36 31 26 22 18 37 31 26";
		String TNL_2 = "30 18.3 14.1 10.9 8.8 7 8.4 6.7 5.3 4.9 3.5 4.5 7 7 13.4";
		String PNL_2 = "42.5 26 20 15.5 12.5 10 12 9.5 7.5 7 5 6.5 10 10 19";
		instrument2.setFrequencyInfo(NUREF_2, NU_C_2, BEAM_2, TNL_2, PNL_2);
		instrument2.setBANDWIDTH("0.3");
		instrument2.setBEAMTYPE("GAUSSIAN");
		instrument2.setSTOKES("TQU");
		instrument2.setOBS_UNIT("uK_RJ");
		instrument2.setNOISE("none");
		
		
		// set defaults for LiteCOrE120
		InstrumentParametersPanel instrument3 = this.Instrument3_ParametersPanel;
		
		instrument3.setSkyObservationWidget(this);
		instrumentsMap.put("INSTRUMENT_3", instrument3);
		
		instrument3.setNAME("LiteCOrE120");
		instrument3.setVisibilityNAME(false);
		instrument3.setBANDSHAPE("TOPHAT");
		String NUREF_3 = "40 50 60 68.4 78 88.5 100 118.9 140 166 195 234.9 280 337.4 402.1";
		String NU_C_3 = "40 50 60 68.4 78 88.5 100 118.9 140 166 195 234.9 280 337.4 402.1";
		String BEAM_3 = "7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53 7.53";
		String TNL_3 = "30 18.3 14.1 10.9 8.8 7 8.4 6.7 5.3 4.9 3.5 4.5 7 7 13.4";
		String PNL_3 = "42.5 26 20 15.5 12.5 10 12 9.5 7.5 7 5 6.5 10 10 19";
		instrument3.setFrequencyInfo(NUREF_3, NU_C_3, BEAM_3, TNL_3, PNL_3);
		instrument3.setBANDWIDTH("0.3");
		instrument3.setBEAMTYPE("GAUSSIAN");
		instrument3.setSTOKES("TQU");
		instrument3.setOBS_UNIT("uK_RJ");
		instrument3.setNOISE("nominal");
		
		
		// set defaults for CMBS4_SouthPole
		InstrumentParametersPanel instrument4 = this.Instrument4_ParametersPanel;
		
		instrument4.setSkyObservationWidget(this);
		instrumentsMap.put("INSTRUMENT_4", instrument4);
		
		instrument4.setNAME("CMBS4_SouthPole");
		instrument4.setVisibilityNAME(false);
		instrument4.setBANDSHAPE("TOPHAT");
		String NUREF_4 = "40 95 150 220 270";
		String NU_C_4 = "40 95 150 220 270";
		String BEAM_4 = "3.8 1.6 1.1 1.0 0.9";
		String TNL_4 = "3.2 0.9 0.9 2.7 5.3";
		String PNL_4 = "4.6 1.3 1.3 3.8 7.5";
		instrument4.setFrequencyInfo(NUREF_4, NU_C_4, BEAM_4, TNL_4, PNL_4);
		instrument4.setBANDWIDTH("0.3");
		instrument4.setBEAMTYPE("GAUSSIAN");
		instrument4.setSTOKES("TQU");
		instrument4.setOBS_UNIT("uK_CMB");
		instrument4.setNOISE("nominal");
		
		
		// set defaults for CMBS4_Atacama
		InstrumentParametersPanel instrument5 = this.Instrument5_ParametersPanel;
		
		instrument5.setSkyObservationWidget(this);
		instrumentsMap.put("INSTRUMENT_5", instrument5);
		
		instrument5.setNAME("CMBS4_Atacama");
		instrument5.setVisibilityNAME(false);
		instrument5.setBANDSHAPE("TOPHAT");
		String NUREF_5 = "40 95 150 220 270";
		String NU_C_5 = "40 95 150 220 270";
		String BEAM_5 = "12.4 5.2 3.5 2.4 2.0";
		String TNL_5 = "5.3 1.5 1.5 4.3 8.5";
		String PNL_5 = "7.5 2.2 2.2 6.1 12.0";
		instrument5.setFrequencyInfo(NUREF_5, NU_C_5, BEAM_5, TNL_5, PNL_5);
		instrument5.setBANDWIDTH("0.3");
		instrument5.setBEAMTYPE("GAUSSIAN");
		instrument5.setSTOKES("TQU");
		instrument5.setOBS_UNIT("uK_CMB");
		instrument5.setNOISE("nominal");
		
	}
	
	/**
	 * Each change first hides all panels, then shows the one matching the list value, so after a
	 * change exactly one parameter panel is visible. A value matching no branch leaves all of them
	 * hidden and the instrument list empty.
	 */
	private void setUpTabEnableMechanism() {
		instrumentsType.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				setHiddenPanels();
				// The option's value, not its visible text, is what the branches and
				// instrumentsMap keys compare against.
				String instrumentSelectedType = instrumentsType.getValue(instrumentsType.getSelectedIndex());
				if ("IRAS".equals(instrumentSelectedType)) {
					IRASGrid.setVisible(true);
					IRAS_ParametersPanel.setVisible(true);
					IRASGrid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("WMAP".equals(instrumentSelectedType)) {
					WMAPGrid.setVisible(true);
					WMAP_ParametersPanel.setVisible(true);
					WMAPGrid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("LFI".equals(instrumentSelectedType)) {
					LFIGrid.setVisible(true);
					LFI_ParametersPanel.setVisible(true);
					LFIGrid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("HFI".equals(instrumentSelectedType)) {
					HFIGrid.setVisible(true);
					HFI_ParametersPanel.setVisible(true);
					HFIGrid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("INSTRUMENT_1".equals(instrumentSelectedType)) {
					Instrument1Grid.setVisible(true);
					
					// Reloads the COrE+ preset into panel 1, which also discards any custom
					// instrument built there and resets panels 2 to 5.
					setUpDefaultInstrumentValue("INSTRUMENT_1");
					
					Instrument1_ParametersPanel.setVisible(true);
					Instrument1Grid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("INSTRUMENT_2".equals(instrumentSelectedType)) {
					Instrument2Grid.setVisible(true);
					Instrument2_ParametersPanel.setVisible(true);
					Instrument2Grid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("INSTRUMENT_3".equals(instrumentSelectedType)) {
					Instrument3Grid.setVisible(true);
					Instrument3_ParametersPanel.setVisible(true);
					Instrument3Grid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("INSTRUMENT_4".equals(instrumentSelectedType)) {
					Instrument4Grid.setVisible(true);
					Instrument4_ParametersPanel.setVisible(true);
					Instrument4Grid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("INSTRUMENT_5".equals(instrumentSelectedType)) {
					Instrument5Grid.setVisible(true);
					Instrument5_ParametersPanel.setVisible(true);
					Instrument5Grid.setStyleName("plaavi-psm-model-panel-selected");
				} else if ("Custom".equals(instrumentSelectedType)) {
					
					// Blanks panel 1 before showing it, so choosing Custom always starts from
					// empty fields rather than from the last copied preset.
					setUpDefaultInstrumentValue("Custom");
					
					Instrument1Grid.setVisible(true);
					Instrument1_ParametersPanel.setVisible(true);
					Instrument1Grid.setStyleName("plaavi-psm-model-panel-selected");
				}
			}
		});
	}
	
	/**
	 * Copies the instrument currently chosen in the list into panel 1 as an editable custom
	 * instrument and shows it. Only values registered in instrumentsMap (INSTRUMENT_1 to
	 * INSTRUMENT_5) have a panel to copy from, so one of them must be selected when this is
	 * called.
	 */
	public void openCustomInstrument() {
		// set parameters from the instrumentPanel selected in instrument select box
		String selectedInstrument = instrumentsType.getValue(instrumentsType.getSelectedIndex());
		InstrumentParametersPanel instrumentPanel = instrumentsMap.get(selectedInstrument);
		
		InstrumentParametersPanel instrument1 = this.Instrument1_ParametersPanel;
		// Prefixes the source name, e.g. selecting INSTRUMENT_2 yields "Custom_LiteBIRD".
		instrument1.setNAME("Custom_" + instrumentPanel.getNAME());
		instrument1.setVisibilityNAME(true);
		instrument1.setBANDSHAPE(instrumentPanel.getBANDSHAPE());
		instrument1.setBANDWIDTH(instrumentPanel.getBANDWIDTH());
		instrument1.setBEAMTYPE(instrumentPanel.getBEAMTYPE());
		instrument1.setSTOKES(instrumentPanel.getSTOKES());
		instrument1.setOBS_UNIT(instrumentPanel.getOBS_UNITS());
		instrument1.setNOISE(instrumentPanel.getNOISE());
		// Takes the values from the getSelected getters rather than the full lists passed to
		// setFrequencyInfo.
		instrument1.setCustomInstrumentFrequencyInfo(instrumentPanel.getSelectedNUREF()
													, instrumentPanel.getSelectedNU_C()
													, instrumentPanel.getSelectedBEAM()
													, instrumentPanel.getSelectedTNL()
													, instrumentPanel.getSelectedPNL());
		instrument1.setEditable(true);
		
		setHiddenPanels();
		// Setting the index in code does not fire the list's ChangeEvent in GWT, so the Custom
		// branch that would blank panel 1 does not run, and the panel is shown directly below with
		// the copied values.
		instrumentsType.setSelectedIndex(9);
		
		Instrument1Grid.setVisible(true);
		Instrument1_ParametersPanel.setVisible(true);
		// Hides the customize grid, as the Custom branch of setUpDefaultInstrumentValue does.
		Instrument1_ParametersPanel.setCustomizeInstrumentGridVisible(false);
		Instrument1Grid.setStyleName("plaavi-psm-model-panel-selected");
	}

	
	/**
	 * Hides only the parameter panels; the grids stay visible and are reset to the unselected
	 * style.
	 */
	private void setHiddenPanels() {
		IRAS_ParametersPanel.setVisible(false);
		WMAP_ParametersPanel.setVisible(false);
		LFI_ParametersPanel.setVisible(false);
		HFI_ParametersPanel.setVisible(false);
		Instrument1_ParametersPanel.setVisible(false);
		Instrument2_ParametersPanel.setVisible(false);
		Instrument3_ParametersPanel.setVisible(false);
		Instrument4_ParametersPanel.setVisible(false);
		Instrument5_ParametersPanel.setVisible(false);
		
		IRASGrid.setStyleName("plaavi-psm-model-panel");
		WMAPGrid.setStyleName("plaavi-psm-model-panel");
		LFIGrid.setStyleName("plaavi-psm-model-panel");
		HFIGrid.setStyleName("plaavi-psm-model-panel");
		Instrument1Grid.setStyleName("plaavi-psm-model-panel");
		Instrument2Grid.setStyleName("plaavi-psm-model-panel");
		Instrument3Grid.setStyleName("plaavi-psm-model-panel");
		Instrument4Grid.setStyleName("plaavi-psm-model-panel");
		Instrument5Grid.setStyleName("plaavi-psm-model-panel");
	}
	
	/**
	 * Mutates and returns the same object: coaddition entries are written first, then the
	 * instrument entries and ALL_INSTRUMENT_LIST.
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters) {
		
		parameters = expandConfigurationParametersWithCoaddRules(parameters);
		parameters = expandConfigurationParametersWithInstruments(parameters);
		
		return parameters;
	}
	
	private JSONObject expandConfigurationParametersWithCoaddRules(JSONObject parameters) {
		// i grows only when a rule is written, so keys stay consecutive, e.g. all plus custom give
		// OBS_COADD_1 "all" and OBS_COADD_2 with the custom names.
		int i = 1;
		if (all.getValue()) {
			parameters.put("OBS_COADD_" + i, new JSONString("all"));
			i++;
		}
		if (allSky.getValue()) {
			parameters.put("OBS_COADD_" + i, new JSONString("allsky"));
			i++;
		}
		if (custom.getValue()) {
			StringBuilder coadditionCustomParams = new StringBuilder();
			boolean selectedParams = false;
			// Walks only the direct children; check boxes nested inside other widgets are not
			// read.
			Iterator<Widget> customParameterWidgets = customCoadditionParams.iterator();
			while (customParameterWidgets.hasNext()) {
				Widget childWidget = customParameterWidgets.next();
				if (childWidget instanceof CheckBox) {
					if (((CheckBox) childWidget).getValue()) {
						selectedParams = true;
						// Joins the names of the checked boxes, each followed by a space, so "a"
						// and "b" give "a b " with the trailing space kept.
						coadditionCustomParams.append(((CheckBox) childWidget).getName());
						coadditionCustomParams.append(" ");
					}
				}
			}
			// If custom is checked but no box under it is, no entry is written and i is not used
			// again.
			if (selectedParams) {
				parameters.put("OBS_COADD_" + i, new JSONString(coadditionCustomParams.toString()));
			}
		}
		return parameters;
	}
	
	/**
	 * Checks the panels in a fixed order and lets each visible one add its own keys; the numbered
	 * panels receive their index 1 to 5, the named ones do not.
	 */
	private JSONObject expandConfigurationParametersWithInstruments(JSONObject parameters) {
		
		String instrumentsList =  "";
		if (IRAS_ParametersPanel.isVisible()) {
			instrumentsList += "IRAS ";
			parameters = IRAS_ParametersPanel.expandConfigurationParameters(parameters);
		} 
		if (WMAP_ParametersPanel.isVisible()) {
			instrumentsList += "WMAP ";
			parameters = WMAP_ParametersPanel.expandConfigurationParameters(parameters);
		} 
		if (LFI_ParametersPanel.isVisible()) {
			instrumentsList += "LFI ";
			parameters = LFI_ParametersPanel.expandConfigurationParameters(parameters);
		} 
		if (HFI_ParametersPanel.isVisible()) {
			instrumentsList += "HFI ";
			parameters = HFI_ParametersPanel.expandConfigurationParameters(parameters);
		} 
		if (Instrument1_ParametersPanel.isVisible()) {
			instrumentsList += "INSTRUMENT_1 ";
			parameters = Instrument1_ParametersPanel.expandConfigurationParameters(1, parameters);
		} 
		if (Instrument2_ParametersPanel.isVisible()) {
			instrumentsList += "INSTRUMENT_2 ";
			parameters = Instrument2_ParametersPanel.expandConfigurationParameters(2, parameters);
		} 
		if (Instrument3_ParametersPanel.isVisible()) {
			instrumentsList += "INSTRUMENT_3 ";
			parameters = Instrument3_ParametersPanel.expandConfigurationParameters(3, parameters);
		} 
		if (Instrument4_ParametersPanel.isVisible()) {
			instrumentsList += "INSTRUMENT_4 ";
			parameters = Instrument4_ParametersPanel.expandConfigurationParameters(4, parameters);
		} 
		if (Instrument5_ParametersPanel.isVisible()) {
			// This last entry has no trailing space; trim below removes the space left by earlier
			// ones, and with no visible panel the value is an empty string.
			instrumentsList += "INSTRUMENT_5";
			parameters = Instrument5_ParametersPanel.expandConfigurationParameters(5, parameters);
		}
		
		parameters.put("ALL_INSTRUMENT_LIST", new JSONString(instrumentsList.trim()));
		
		return parameters;
	}
	
	
	/**
	 * configOnly is checked last, so it wins if both it and allOutputFiles report true.
	 */
	public String getPsmFilesToArchiveOption() {
		String psmFilesToArchive = "observations";
		if (allOutputFiles.getValue()) {
			psmFilesToArchive = "all";
		}
		if (configOnly.getValue()) {
			psmFilesToArchive = "config_only";
		}
		return psmFilesToArchive;
	}
	
	/**
	 * Adds the given widget to the panel.
	 * @param w the widget to add
	 */
	public void add(Widget w) {
		// The HasWidgets methods act on skyObservationPanel, not on the root widget from the
		// template.
		skyObservationPanel.add(w);
	}

	/**
	 * Clears the panel.
	 */
	public void clear() {
		skyObservationPanel.clear();
	}

	/**
	 * @return the iterator of the panel.
	 */
	@Override
	public Iterator<Widget> iterator() {
		return skyObservationPanel.iterator();
	}

	/**
	 * @param w the widget to remove.
	 * @return true if the operation was successful
	 */
	public boolean remove(Widget w) {
		return skyObservationPanel.remove(w);
	}

	/**
	 * @return True if the widget has valid content.
	 */
	public boolean hasValidContent() {
		// Returns true without checking any field.
		return true;
	}

}
