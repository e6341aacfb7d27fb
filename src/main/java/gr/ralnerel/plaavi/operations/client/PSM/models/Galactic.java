/*
 * Builds the Galactic section of a PSM parameter form in GWT: a UiBinder template supplies the
 * widgets, and this class fills, checks, shows or hides, and serializes them. Construction binds
 * the template, adds a help label and the show/hide handlers, and picks default list selections.
 * setParentWidget then writes default text values and attaches validation that reports into
 * per-field error labels. setConfigurationValues loads parsed parameters into the widgets,
 * expandConfigurationParameters writes them back as JSON strings, and hasValidContent reads the
 * error labels before the form is used.
 */
package gr.ralnerel.plaavi.operations.client.PSM.models;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.PSM.PSMContent;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMConfigurationParameters;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.Iterator;


public class Galactic  extends Composite implements HasWidgets{
	/**
	 * One binder shared by all instances; GWT.create produces its implementation from the
	 * WidgetUiBinder interface below at compile time.
	 */
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	
	
	@UiField FlowPanel GALPanel;
	
	/**
	 * Cell (0,0) of this grid is replaced by the help label in setupHelpTooltip.
	 */
	@UiField Grid galacticModelGrid;
	@UiField ListBox GAL_MODEL;
	
	@UiField Grid galacticVersionGrid;
	@UiField ListBox GAL_VERSION;
	
	/**
	 * Each INCLUDE_ checkbox gates its component twice: its click handler shows or hides the
	 * matching grid, and its value decides whether that component's keys are written to JSON.
	 */
	@UiField CheckBox INCLUDE_SYNCHROTRON;
	@UiField ListBox SYNCHROTRON_TEMPLATE;
	@UiField ListBox SYNCHROTRON_SCALING;
	@UiField ListBox SYNCHROTRON_INDEX_MODEL;
	@UiField Label SYNCHROTRON_INDEX_VALUE_LABEL;
	@UiField TextBox SYNCHROTRON_INDEX_VALUE;
	@UiField Label SYNCHROTRON_INDEX_VALUE_LABEL2;
	@UiField Label SYNCHROTRON_CURV_AMPL_LABEL;
	@UiField TextBox SYNCHROTRON_CURV_AMPL;
	@UiField Grid synchrotronGrid;
	
	@UiField CheckBox INCLUDE_FREEFREE;
	@UiField Grid freefreeGrid;
	@UiField ListBox FREEFREE_TEMPLATE;
	@UiField TextBox FREEFREE_E_TEMP;
	
	@UiField CheckBox INCLUDE_SPINDUST;
	@UiField Grid spindustGrid;
	@UiField ListBox SPINDUST_EMISSION_LAW;
	@UiField Label SPD_CNM_LABEL;
	@UiField TextBox SPD_CNM;
	@UiField Label SPD_WNM_LABEL;
	@UiField TextBox SPD_WNM;
	@UiField Label SPD_WIM_LABEL;
	@UiField TextBox SPD_WIM;
	@UiField Label SPD_MOL_LABEL;
	@UiField TextBox SPD_MOL;
	@UiField Label SPD_DRK_LABEL;
	@UiField TextBox SPD_DRK;
	@UiField Label SPD_RN_LABEL;
	@UiField TextBox SPD_RN;
	@UiField Label SPD_EXTRA_LABEL;
	@UiField TextBox SPD_EXTRA;
	@UiField TextBox SPINDUST_POLAR_FRACTION;
	
	@UiField CheckBox INCLUDE_THERMALDUST;
	@UiField Grid thermaldustGrid;
	@UiField Label THERMALDUST_MODEL_LABEL;
	@UiField ListBox THERMALDUST_MODEL;
	@UiField Label THERMALDUST_AMPLITUDE_LABEL;
	@UiField ListBox THERMALDUST_AMPLITUDE;
	@UiField Label THERMALDUST_SCALING_LABEL;
	@UiField ListBox THERMALDUST_SCALING;
	@UiField Label THERMALDUST_TEMPERATURE_LABEL;
	@UiField TextBox THERMALDUST_TEMPERATURE;
	@UiField Label THERMALDUST_SPECTRAL_INDEX_LABEL;
	@UiField TextBox THERMALDUST_SPECTRAL_INDEX; 
	
	@UiField CheckBox INCLUDE_CO;
	@UiField ListBox CO_TEMPLATE;
	@UiField TextBox CO_21_10_RATIO;
	@UiField TextBox CO_32_21_RATIO;
	@UiField Grid coGrid;
	
	/**
	 * These fifteen labels are handed to the validation handlers in setUpParametersValidation, and
	 * hasValidContent treats the form as valid only when all of them are empty.
	 */
	@UiField Label SYNCHROTRON_INDEX_VALUE_ErrorMessage;
	@UiField Label SYNCHROTRON_CURV_AMPL_ErrorMessage;
	@UiField Label FREEFREE_E_TEMP_ErrorMessage;
	@UiField Label SPD_CNM_ErrorMessage;
	@UiField Label SPD_WNM_ErrorMessage;
	@UiField Label SPD_WIM_ErrorMessage;
	@UiField Label SPD_MOL_ErrorMessage;
	@UiField Label SPD_DRK_ErrorMessage;
	@UiField Label SPD_RN_ErrorMessage;
	@UiField Label SPD_EXTRA_ErrorMessage;
	@UiField Label SPINDUST_POLAR_FRACTION_ErrorMessage;
	@UiField Label THERMALDUST_TEMPERATURE_ErrorMessage;
	@UiField Label THERMALDUST_SPECTRAL_INDEX_ErrorMessage;
	@UiField Label CO_32_21_RATIO_ErrorMessage;
	@UiField Label CO_21_10_RATIO_ErrorMessage;
	

/**
 * Ties this class to Galactic.ui.xml; the generated binder returns the root widget that initWidget
 * wraps.
 */
@UiTemplate("Galactic.ui.xml")
interface WidgetUiBinder extends UiBinder<Widget, Galactic> {
}
	
public Galactic(){	
		initWidget(uiBinder.createAndBindUi(this));
		setupHelpTooltip();
		setupComponents();
		
		// Setting indices in code does not fire ChangeEvent, so the THERMALDUST_MODEL handler does
		// not run here. The first visibility of the temperature and spectral-index fields
		// therefore comes from the template, not from this selection.
		THERMALDUST_MODEL.setSelectedIndex(3);
		THERMALDUST_AMPLITUDE.setSelectedIndex(2);
		THERMALDUST_SCALING.setSelectedIndex(1);
		
		FREEFREE_TEMPLATE.setSelectedIndex(2);
		
		CO_TEMPLATE.setSelectedIndex(1);
		
				
		// Marks the second <option> of the synchrotron template list as disabled in the DOM, so
		// the user cannot pick it. The list still holds it, and code can still select it.
		SYNCHROTRON_TEMPLATE.getElement().getElementsByTagName("option").getItem(1).setAttribute("disabled", "disabled");		
		
		SYNCHROTRON_SCALING.setSelectedIndex(1);
		
		// The fourth index-model option is disabled the same way. getItem(3) needs at least four
		// options in the template.
		SYNCHROTRON_INDEX_MODEL.getElement().getElementsByTagName("option").getItem(3).setAttribute("disabled", "disabled");
		
		THERMALDUST_MODEL.setSelectedIndex(3);
		THERMALDUST_AMPLITUDE.setSelectedIndex(2);
		
		// Rebuilds the synchrotron template list and swaps the thermal dust controls when the
		// version changes. Values other than "prelaunch" and "postlaunch" change nothing.
		GAL_VERSION.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				
				String galacticVersion = GAL_VERSION.getValue(GAL_VERSION.getSelectedIndex());
				if ("prelaunch".equals(galacticVersion)) {
					// The two-item list disables item 1, "random", so only "mamd2008" can be
					// chosen. Prelaunch shows amplitude and scaling and hides the model list.
					SYNCHROTRON_TEMPLATE.clear();
					SYNCHROTRON_TEMPLATE.addItem("mamd2008", "mamd2008");
					SYNCHROTRON_TEMPLATE.addItem("random", "random");
					SYNCHROTRON_TEMPLATE.getElement().getElementsByTagName("option").getItem(1).setAttribute("disabled", "disabled");
					
					THERMALDUST_MODEL_LABEL.setVisible(false);
					THERMALDUST_MODEL.setVisible(false);
					THERMALDUST_AMPLITUDE_LABEL.setVisible(true);
					THERMALDUST_AMPLITUDE.setVisible(true);
					THERMALDUST_SCALING_LABEL.setVisible(true);
					THERMALDUST_SCALING.setVisible(true);
					
				} else if ("postlaunch".equals(galacticVersion)) {
					// The three-item list disables item 2, "random", and selects item 1,
					// "remazeilles2014". Postlaunch shows the model list and hides amplitude and
					// scaling, the reverse of prelaunch.
					SYNCHROTRON_TEMPLATE.clear();
					SYNCHROTRON_TEMPLATE.addItem("mamd2008", "mamd2008");
					SYNCHROTRON_TEMPLATE.addItem("remazeilles2014", "remazeilles2014");
					SYNCHROTRON_TEMPLATE.addItem("random", "random");
					SYNCHROTRON_TEMPLATE.getElement().getElementsByTagName("option").getItem(2).setAttribute("disabled", "disabled");
					SYNCHROTRON_TEMPLATE.setSelectedIndex(1);
					
					THERMALDUST_MODEL_LABEL.setVisible(true);
					THERMALDUST_MODEL.setVisible(true);
					THERMALDUST_AMPLITUDE_LABEL.setVisible(false);
					THERMALDUST_AMPLITUDE.setVisible(false);
					THERMALDUST_SCALING_LABEL.setVisible(false);
					THERMALDUST_SCALING.setVisible(false);					
				}				
			}
		});
	}

/**
 * method called by the parent widget 
 * @param psmContentWidget = the widget that called the Galactic to be added, i.e. PSMContent Class
 */

	public void setParentWidget(PSMContent psmContentWidget){
		// This also overwrites the text boxes with defaults. If it runs after
		// setConfigurationValues, the loaded text values are replaced, so it must be called first.
		setUpParametersValidation(psmContentWidget);
	}
	
	/**
	 * Loads parsed parameters into the widgets. Each include checkbox is ticked unless its
	 * parameter is exactly "no", so a null or other value ticks it. The component's detail fields
	 * are loaded only for "yes", though. For example, null for INCLUDE_FREEFREE leaves the box
	 * ticked and the free-free fields at their defaults.
	 */
	public void setConfigurationValues(PSMConfigurationParameters parameters){
		GAL_MODEL.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(GAL_MODEL, parameters.getGAL_MODEL()));
		// Setting an index in code fires no ChangeEvent, so it is fired here: the GAL_VERSION handler
		// rebuilds the synchrotron template list and the thermal dust fields before they are set.
		// The checkboxes set below do not show or hide their grids.
		GAL_VERSION.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(GAL_VERSION, parameters.getGAL_VERSION()));
		DomEvent.fireNativeEvent(Document.get().createChangeEvent(), GAL_VERSION);
		
		// setSelectedIndex on the index-model list fires no change event, so the value and
		// curvature fields keep their current visibility. The same holds for the emission law and
		// thermal dust model lists below.
		INCLUDE_SYNCHROTRON.setValue(!"no".equals(parameters.getINCLUDE_SYNCHROTRON()));
		if ("yes".equals(parameters.getINCLUDE_SYNCHROTRON())) {
			SYNCHROTRON_TEMPLATE.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(SYNCHROTRON_TEMPLATE, parameters.getSYNCHROTRON_TEMPLATE()));
			SYNCHROTRON_SCALING.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(SYNCHROTRON_SCALING, parameters.getSYNCHROTRON_SCALING()));
			SYNCHROTRON_INDEX_MODEL.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(SYNCHROTRON_INDEX_MODEL, parameters.getSYNCHROTRON_INDEX_MODEL()));
			// Values are loaded only under the same conditions expandConfigurationParameters uses
			// to write them, so a round trip keeps the same keys.
			if ("uniform".equals(parameters.getSYNCHROTRON_INDEX_MODEL())) {
				SYNCHROTRON_INDEX_VALUE.setText(parameters.getSYNCHROTRON_INDEX_VALUE());
				SYNCHROTRON_CURV_AMPL.setText(parameters.getSYNCHROTRON_CURV_AMPL());
			}
		}
		
		INCLUDE_FREEFREE.setValue(!"no".equals(parameters.getINCLUDE_FREEFREE()));
		if ("yes".equals(parameters.getINCLUDE_FREEFREE())) {
			FREEFREE_TEMPLATE.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(FREEFREE_TEMPLATE, parameters.getFREEFREE_TEMPLATE()));
			FREEFREE_E_TEMP.setText(parameters.getFREEFREE_E_TEMP());
		}
		
		INCLUDE_SPINDUST.setValue(!"no".equals(parameters.getINCLUDE_SPINDUST()));
		if ("yes".equals(parameters.getINCLUDE_SPINDUST())) {
			SPINDUST_EMISSION_LAW.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(SPINDUST_EMISSION_LAW, parameters.getSPINDUST_EMISSION_LAW()));
			if ("dl98composition".equals(parameters.getSPINDUST_EMISSION_LAW())) {
				SPD_CNM.setText(parameters.getSPD_CNM());
				SPD_WNM.setText(parameters.getSPD_WNM());
				SPD_WIM.setText(parameters.getSPD_WIM());
				SPD_MOL.setText(parameters.getSPD_MOL());
				SPD_DRK.setText(parameters.getSPD_DRK());
				SPD_RN.setText(parameters.getSPD_RN());
				SPD_EXTRA.setText(parameters.getSPD_EXTRA());
			}
			SPINDUST_POLAR_FRACTION.setText(parameters.getSPINDUST_POLAR_FRACTION());
		}
		
		INCLUDE_THERMALDUST.setValue(!"no".equals(parameters.getINCLUDE_THERMALDUST()));
		// Amplitude, scaling and model are all loaded whatever the version. The GAL_VERSION change
		// fired above only decides which of them are visible.
		if ("yes".equals(parameters.getINCLUDE_THERMALDUST())) {
			THERMALDUST_AMPLITUDE.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(THERMALDUST_AMPLITUDE, parameters.getTHERMALDUST_AMPLITUDE()));
			THERMALDUST_SCALING.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(THERMALDUST_SCALING, parameters.getTHERMALDUST_SCALING()));
			THERMALDUST_MODEL.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(THERMALDUST_MODEL, parameters.getTHERMALDUST_MODEL()));
			if ("template".equals(parameters.getTHERMALDUST_MODEL())) {
				THERMALDUST_TEMPERATURE.setText(parameters.getTHERMALDUST_TEMPERATURE());
				THERMALDUST_SPECTRAL_INDEX.setText(parameters.getTHERMALDUST_SPECTRAL_INDEX());
			}
		}
		
		INCLUDE_CO.setValue(!"no".equals(parameters.getINCLUDE_CO()));
		if ("yes".equals(parameters.getINCLUDE_CO())) {
			CO_TEMPLATE.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(CO_TEMPLATE, parameters.getCO_TEMPLATE()));
			CO_21_10_RATIO.setText(parameters.getCO_21_10_RATIO());
			CO_32_21_RATIO.setText(parameters.getCO_32_21_RATIO());
		}
	}
	
	/**
	 * The defaults are written before the validators are attached. Each default lies between the
	 * two numbers passed for its field: for example, 7000 lies between 4000.0 and 10000.0, and
	 * 18.3 lies between 10.0 and 30.0.
	 */
	private void setUpParametersValidation(PSMContent psmContentWidget){
		/*Setting the default values*/
		SYNCHROTRON_INDEX_VALUE.setText(String.valueOf(-3.0));
		// String.valueOf on a double gives Java's shortest form: -0.3 becomes "-0.3", 0.000
		// becomes "0.0", and the int 7000 becomes "7000" with no decimal point.
		SYNCHROTRON_CURV_AMPL.setText(String.valueOf(-0.3));
		FREEFREE_E_TEMP.setText(String.valueOf(7000));
		
		// The seven spinning-dust composition defaults add up to 1.0 (0.962 + 0.038), and each one
		// is between 0.0 and 1.0.
		SPD_CNM.setText(String.valueOf(0.000));
		SPD_WNM.setText(String.valueOf(0.962));
		SPD_WIM.setText(String.valueOf(0.000));
		SPD_MOL.setText(String.valueOf(0.000));
		SPD_DRK.setText(String.valueOf(0.000));
		SPD_RN.setText(String.valueOf(0.038));
		SPD_EXTRA.setText(String.valueOf(0.000));
		
		SPINDUST_POLAR_FRACTION.setText(String.valueOf(0.000));

		THERMALDUST_TEMPERATURE.setText(String.valueOf(18.3));
		THERMALDUST_SPECTRAL_INDEX.setText(String.valueOf(1.6));
		CO_32_21_RATIO.setText(String.valueOf(0.5));
		CO_21_10_RATIO.setText(String.valueOf(0.65));
		
		// Each call takes the parent form, the text box, a display name, two numeric limits and
		// the error label. hasValidContent later reads that same label.
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SYNCHROTRON_INDEX_VALUE, "Synchrotron emission index value", -4.0, -2.0, SYNCHROTRON_INDEX_VALUE_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SYNCHROTRON_CURV_AMPL, "Amplitude of synchrotron curvature", -1.0, 0.0, SYNCHROTRON_CURV_AMPL_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, FREEFREE_E_TEMP, "Electron temperature", 4000.0, 10000.0, FREEFREE_E_TEMP_ErrorMessage);
		
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPD_CNM, "Cold Neutral Medium (CNM)", 0.0, 1.0, SPD_CNM_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPD_WNM, "Warm Neutral Medium (WNM)", 0.0, 1.0, SPD_WNM_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPD_WIM, "Warm Ionised Medium (WIM)", 0.0, 1.0, SPD_WIM_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPD_MOL, "Molecular clouds (MOL)", 0.0, 1.0, SPD_MOL_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPD_DRK, "Dark component (DRK)", 0.0, 1.0, SPD_DRK_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPD_RN, "Reflection Nebulae (RN)", 0.0, 1.0, SPD_RN_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPD_EXTRA, "SP_DUST extra component (EXTRA", 0.0, 1.0, SPD_EXTRA_ErrorMessage);
		
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SPINDUST_POLAR_FRACTION, "Spinning dust polarization fraction", 0.0, 1.0, SPINDUST_POLAR_FRACTION_ErrorMessage);
		
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, THERMALDUST_TEMPERATURE, "Thermal dust temperature", 10.0, 30.0, THERMALDUST_TEMPERATURE_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, THERMALDUST_SPECTRAL_INDEX, "Thermal dust spectral index", 1.0, 3.0, THERMALDUST_SPECTRAL_INDEX_ErrorMessage);
		
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, CO_32_21_RATIO, "CO Ratio between J=3-2 and J=2-1 lines",0.2, 1.0, CO_32_21_RATIO_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, CO_21_10_RATIO, "CO Ratio between J=2-1 and J=1-0 lines",0.2, 1.0, CO_21_10_RATIO_ErrorMessage);

		}

	
	/**
	 * Wires the show/hide behaviour: checkboxes toggle whole grids, and three list boxes toggle
	 * the fields that belong only to one choice. Only user actions reach these handlers.
	 */
	private void setupComponents(){
		
		INCLUDE_SYNCHROTRON.addClickHandler(new ClickHandler() {
						
			@Override
			public void onClick(ClickEvent event) {
				// getValue() already holds the new state when the click handler runs, so the grid
				// follows the checkbox: ticked shows it, unticked hides it.
				synchrotronGrid.setVisible(INCLUDE_SYNCHROTRON.getValue());				
			}
		});
		
		INCLUDE_FREEFREE.addClickHandler(new ClickHandler() {
						
			@Override
			public void onClick(ClickEvent event) {
				freefreeGrid.setVisible(INCLUDE_FREEFREE.getValue());				
			}
		});
		
		INCLUDE_SPINDUST.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				spindustGrid.setVisible(INCLUDE_SPINDUST.getValue());				
			}
		});
		
		INCLUDE_THERMALDUST.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				thermaldustGrid.setVisible(INCLUDE_THERMALDUST.getValue());				
			}
		});
		
		THERMALDUST_MODEL.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				// Only the "template" model shows temperature and spectral index. This matches the
				// condition under which those two values are loaded and written.
				if ("template".equals(THERMALDUST_MODEL.getValue(THERMALDUST_MODEL.getSelectedIndex()))) {
					
					THERMALDUST_TEMPERATURE_LABEL.setVisible(true);
					THERMALDUST_TEMPERATURE.setVisible(true);
					THERMALDUST_SPECTRAL_INDEX_LABEL.setVisible(true);
					THERMALDUST_SPECTRAL_INDEX.setVisible(true);
					
				} else {
					THERMALDUST_TEMPERATURE_LABEL.setVisible(false);
					THERMALDUST_TEMPERATURE.setVisible(false);
					THERMALDUST_SPECTRAL_INDEX_LABEL.setVisible(false);
					THERMALDUST_SPECTRAL_INDEX.setVisible(false);					
				}				
			}
		});
		
		SYNCHROTRON_INDEX_MODEL.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				// Only "uniform" shows the index value, its second label and the curvature
				// amplitude. Any other choice hides all five widgets.
				if ("uniform".equals(SYNCHROTRON_INDEX_MODEL.getValue(SYNCHROTRON_INDEX_MODEL.getSelectedIndex()))) {
					
					SYNCHROTRON_INDEX_VALUE_LABEL.setVisible(true);
					SYNCHROTRON_INDEX_VALUE.setVisible(true);
					SYNCHROTRON_INDEX_VALUE_LABEL2.setVisible(true);
					SYNCHROTRON_CURV_AMPL_LABEL.setVisible(true);
					SYNCHROTRON_CURV_AMPL.setVisible(true);
					
				} else {
					SYNCHROTRON_INDEX_VALUE_LABEL.setVisible(false);
					SYNCHROTRON_INDEX_VALUE.setVisible(false);
					SYNCHROTRON_INDEX_VALUE_LABEL2.setVisible(false);
					SYNCHROTRON_CURV_AMPL_LABEL.setVisible(false);
					SYNCHROTRON_CURV_AMPL.setVisible(false);
				}
				
			}
				
		});
		
		SPINDUST_EMISSION_LAW.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				// Only "dl98composition" shows the seven composition fields with their labels. The
				// polarization fraction is not in this group and stays visible.
				if ("dl98composition".equals(SPINDUST_EMISSION_LAW.getValue(SPINDUST_EMISSION_LAW.getSelectedIndex()))) {
					SPD_CNM_LABEL.setVisible(true);					
					SPD_CNM.setVisible(true);					
					SPD_WNM_LABEL.setVisible(true);				
					SPD_WNM.setVisible(true);					
					SPD_WIM_LABEL.setVisible(true);					
					SPD_WIM.setVisible(true);				
					SPD_MOL_LABEL.setVisible(true);					
					SPD_MOL.setVisible(true);					
					SPD_DRK_LABEL.setVisible(true);					
					SPD_DRK.setVisible(true);					
					SPD_RN_LABEL.setVisible(true);					
					SPD_RN.setVisible(true);					
					SPD_EXTRA_LABEL.setVisible(true);					
					SPD_EXTRA.setVisible(true);					
				} else {
					SPD_CNM_LABEL.setVisible(false);					
					SPD_CNM.setVisible(false);					
					SPD_WNM_LABEL.setVisible(false);				
					SPD_WNM.setVisible(false);					
					SPD_WIM_LABEL.setVisible(false);					
					SPD_WIM.setVisible(false);				
					SPD_MOL_LABEL.setVisible(false);					
					SPD_MOL.setVisible(false);					
					SPD_DRK_LABEL.setVisible(false);					
					SPD_DRK.setVisible(false);					
					SPD_RN_LABEL.setVisible(false);					
					SPD_RN.setVisible(false);					
					SPD_EXTRA_LABEL.setVisible(false);					
					SPD_EXTRA.setVisible(false);				
				}				
			}
		}); 
		
		INCLUDE_CO.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				coGrid.setVisible(INCLUDE_CO.getValue());				
			}
		});
		
			
	}
	
	/**
	 * Places a HelpLabel in cell (0,0) of galacticModelGrid, replacing whatever the template put
	 * there. Its text is HTML, so <br> gives a line break in the popup.
	 */
	private void setupHelpTooltip(){
		HelpLabel galacticLabel = new HelpLabel("Galactic Model", "Galactic Model", PLAAVIHelper.setUpHelpDescriptionPopUp("Galactic Model", "The choice is among {prediction, simulation, legacy, no_galaxy}<br>[default = no_galaxy]"));
		galacticLabel.setStylePrimaryName("plaavi-help-label");
		galacticModelGrid.setWidget(0, 0, galacticLabel);	
	}
	

	/**
	 * Adds keys to the given object and returns that same object. put replaces existing keys, but
	 * keys already present for an unticked component are left in place.
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters){
	
		parameters.put("GAL_MODEL", new JSONString(GAL_MODEL.getValue(GAL_MODEL.getSelectedIndex())));
		parameters.put("GAL_VERSION", new JSONString(GAL_VERSION.getValue(GAL_VERSION.getSelectedIndex())));
		// RUN_CLASS is always written as "yes", whatever the widgets hold.
		parameters.put("RUN_CLASS", new JSONString("yes"));
		

		// The checkbox becomes "yes" or "no", and the detail keys follow only for "yes". For
		// example, ticked synchrotron with index model "random" writes four synchrotron keys,
		// without INDEX_VALUE or CURV_AMPL.
		parameters.put("INCLUDE_SYNCHROTRON", new JSONString(INCLUDE_SYNCHROTRON.getValue()?"yes":"no"));
		if (INCLUDE_SYNCHROTRON.getValue()) {
			parameters.put("SYNCHROTRON_TEMPLATE", new JSONString(SYNCHROTRON_TEMPLATE.getValue(SYNCHROTRON_TEMPLATE.getSelectedIndex())));
			parameters.put("SYNCHROTRON_SCALING", new JSONString(SYNCHROTRON_SCALING.getValue(SYNCHROTRON_SCALING.getSelectedIndex())));
			parameters.put("SYNCHROTRON_INDEX_MODEL", new JSONString(SYNCHROTRON_INDEX_MODEL.getValue(SYNCHROTRON_INDEX_MODEL.getSelectedIndex())));
			if ("uniform".equals(SYNCHROTRON_INDEX_MODEL.getValue(SYNCHROTRON_INDEX_MODEL.getSelectedIndex()))) {
				// TextBox.getValue() returns the raw text, so values are sent as typed and not
				// parsed as numbers.
				parameters.put("SYNCHROTRON_INDEX_VALUE", new JSONString(SYNCHROTRON_INDEX_VALUE.getValue()));
				parameters.put("SYNCHROTRON_CURV_AMPL", new JSONString(SYNCHROTRON_CURV_AMPL.getValue()));				
			} 
		}
		
		parameters.put("INCLUDE_FREEFREE", new JSONString(INCLUDE_FREEFREE.getValue()?"yes":"no"));
		if (INCLUDE_FREEFREE.getValue()) {
			parameters.put("FREEFREE_TEMPLATE", new JSONString(FREEFREE_TEMPLATE.getValue(FREEFREE_TEMPLATE.getSelectedIndex())));
			parameters.put("FREEFREE_E_TEMP", new JSONString(FREEFREE_E_TEMP.getValue()));
		}
		
		parameters.put("INCLUDE_SPINDUST", new JSONString(INCLUDE_SPINDUST.getValue()?"yes":"no"));
		if (INCLUDE_SPINDUST.getValue()) {
			parameters.put("SPINDUST_EMISSION_LAW", new JSONString(SPINDUST_EMISSION_LAW.getValue(SPINDUST_EMISSION_LAW.getSelectedIndex())));
			if ("dl98composition".equals(SPINDUST_EMISSION_LAW.getValue(SPINDUST_EMISSION_LAW.getSelectedIndex()))) {
				parameters.put("SPD_CNM", new JSONString(SPD_CNM.getValue()));
				parameters.put("SPD_WNM", new JSONString(SPD_WNM.getValue()));
				parameters.put("SPD_WIM", new JSONString(SPD_WIM.getValue()));
				parameters.put("SPD_MOL", new JSONString(SPD_MOL.getValue()));
				parameters.put("SPD_DRK", new JSONString(SPD_DRK.getValue()));
				parameters.put("SPD_RN", new JSONString(SPD_RN.getValue()));
				parameters.put("SPD_EXTRA", new JSONString(SPD_EXTRA.getValue()));
			}
			parameters.put("SPINDUST_POLAR_FRACTION", new JSONString(SPINDUST_POLAR_FRACTION.getValue()));
		}
		
		parameters.put("INCLUDE_THERMALDUST", new JSONString(INCLUDE_THERMALDUST.getValue()?"yes":"no"));
		if (INCLUDE_THERMALDUST.getValue()) {
			// All three thermal dust list values are written even when the GAL_VERSION handler
			// hides some of them, so hidden selections are still sent.
			parameters.put("THERMALDUST_AMPLITUDE", new JSONString(THERMALDUST_AMPLITUDE.getValue(THERMALDUST_AMPLITUDE.getSelectedIndex())));
			parameters.put("THERMALDUST_SCALING",new JSONString(THERMALDUST_SCALING.getValue(THERMALDUST_SCALING.getSelectedIndex())));
			parameters.put("THERMALDUST_MODEL", new JSONString(THERMALDUST_MODEL.getValue(THERMALDUST_MODEL.getSelectedIndex())));
			if ("template".equals(THERMALDUST_MODEL.getValue(THERMALDUST_MODEL.getSelectedIndex()))) {
				parameters.put("THERMALDUST_TEMPERATURE", new JSONString(THERMALDUST_TEMPERATURE.getValue()));
				parameters.put("THERMALDUST_SPECTRAL_INDEX",new JSONString(THERMALDUST_SPECTRAL_INDEX.getValue()));
			}
		}
		
		parameters.put("INCLUDE_CO", new JSONString(INCLUDE_CO.getValue()?"yes":"no"));
		if (INCLUDE_CO.getValue()) {
			parameters.put("CO_TEMPLATE", new JSONString(CO_TEMPLATE.getValue(CO_TEMPLATE.getSelectedIndex())));
			parameters.put("CO_21_10_RATIO", new JSONString(CO_21_10_RATIO.getValue()));
			parameters.put("CO_32_21_RATIO", new JSONString(CO_32_21_RATIO.getValue()));
		}
		
		return parameters;
		
	}


	/**
	 * The HasWidgets methods work on GALPanel, not on the Composite's root widget, so added
	 * children appear inside that panel.
	 */
	@Override
	public void add(Widget w) {
		GALPanel.add(w);
		
	}


	@Override
	public void clear() {
		GALPanel.clear();
		
	}


	@Override
	public Iterator<Widget> iterator() {
		return GALPanel.iterator();
	}


	@Override
	public boolean remove(Widget w) {
		return GALPanel.remove(w);
	}
	
	/**
	 * The check covers labels of hidden and unticked components too, so an invalid value left in a
	 * hidden field still makes this return false.
	 */
	public boolean hasValidContent(){
		return "".equals(SYNCHROTRON_INDEX_VALUE_ErrorMessage.getText()) &&
				"".equals(SYNCHROTRON_CURV_AMPL_ErrorMessage.getText()) &&
				"".equals(FREEFREE_E_TEMP_ErrorMessage.getText()) &&
				"".equals(SPD_CNM_ErrorMessage.getText()) &&
				"".equals(SPD_WNM_ErrorMessage.getText()) &&
				"".equals(SPD_WIM_ErrorMessage.getText()) &&
				"".equals(SPD_MOL_ErrorMessage.getText()) &&
				"".equals(SPD_DRK_ErrorMessage.getText()) &&
				"".equals(SPD_RN_ErrorMessage.getText()) &&
				"".equals(SPD_EXTRA_ErrorMessage.getText()) &&
				"".equals(SPINDUST_POLAR_FRACTION_ErrorMessage.getText()) &&
				"".equals(THERMALDUST_TEMPERATURE_ErrorMessage.getText()) &&
				"".equals(THERMALDUST_SPECTRAL_INDEX_ErrorMessage.getText()) &&
				"".equals(CO_32_21_RATIO_ErrorMessage.getText()) &&
				"".equals(CO_21_10_RATIO_ErrorMessage.getText());
	}

}
