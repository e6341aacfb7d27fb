/*
 * Builds the FIRB model panel of the PSM form from its UiBinder template, loads its controls from
 * parsed configuration values and writes them back into a JSON parameter object. A parent
 * PSMContent must be passed to setParentWidget before the panel is used. That call fills the three
 * polar-degree boxes with 0.01 and attaches key-up range checks that report into the matching
 * error labels, which hasValidContent later reads. Because it overwrites those boxes, calling it
 * after setConfigurationValues would replace the loaded values with the defaults. Widgets added
 * through HasWidgets go into the inner flow panel.
 */
package gr.ralnerel.plaavi.operations.client.PSM.models;

import com.google.gwt.core.client.GWT;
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

/**
 * The implementation of FIRB PSM model
 */
public class FIRB extends Composite implements HasWidgets {

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	@UiTemplate("FIRB.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, FIRB> {}

	@UiField FlowPanel FIRBPanel;

	@UiField Grid firbModelGrid;
	@UiField ListBox FIRB_MODEL;
	@UiField CheckBox FIRB_POLARISED;
	@UiField TextBox MEAN_SPHEROID_POLAR_DEGREE;
	@UiField TextBox MEAN_SPIRAL_POLAR_DEGREE;
	@UiField TextBox MEAN_STARBURST_POLAR_DEGREE;	
	
	
	//localized errors
	@UiField Label MEAN_SPHEROID_POLAR_DEGREE_ErrorMessage;
	@UiField Label MEAN_SPIRAL_POLAR_DEGREE_ErrorMessage;
	@UiField Label MEAN_STARBURST_POLAR_DEGREE_ErrorMessage;
	
	
	public FIRB() {
		// Binding has to run first, because setupHelpTooltip writes into firbModelGrid, which is
		// null until createAndBindUi fills it.
		initWidget(uiBinder.createAndBindUi(this));
		setupHelpTooltip();
	}
	

	public void setParentWidget(PSMContent psmContentWidget) {
		setUpParametersValidation(psmContentWidget);
	}
	

	/**
	 * Sets values to FIRB parsed from
	 * the PSM configuration
	 */
	public void setConfigurationValues(PSMConfigurationParameters parameters) {		
		// Selects the list entry whose value matches the parsed model name; the index lookup is
		// done by PLAAVIHelper.
		FIRB_MODEL.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(FIRB_MODEL, parameters.getFIRB_MODEL()));
		// The box is ticked only for the exact string "yes"; any other value, including null,
		// leaves it unticked, matching the yes/no written by expandConfigurationParameters.
		FIRB_POLARISED.setValue("yes".equals(parameters.getFIRB_POLARISED()));
		MEAN_SPHEROID_POLAR_DEGREE.setValue(parameters.getMEAN_SPHEROID_POLAR_DEGREE());
		MEAN_SPIRAL_POLAR_DEGREE.setValue(parameters.getMEAN_SPIRAL_POLAR_DEGREE());
		MEAN_STARBURST_POLAR_DEGREE.setValue(parameters.getMEAN_STARBURST_POLAR_DEGREE());
	}

		
	/**
	 * Construct FIRB JSON parameters
	 * @return FIRB Parameters
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters) {
		
		// Writes into the caller's object and returns that same instance; put replaces any entry
		// already stored under a key. The value of the selected list entry is sent, not its
		// visible text.
		parameters.put("FIRB_MODEL", 						new JSONString(FIRB_MODEL.getValue(FIRB_MODEL.getSelectedIndex())));
		parameters.put("FIRB_POLARISED", 					new JSONString(FIRB_POLARISED.getValue() ? "yes" : "no"));
		parameters.put("MEAN_SPHEROID_POLAR_DEGREE", 		new JSONString(MEAN_SPHEROID_POLAR_DEGREE.getValue()));
		parameters.put("MEAN_SPIRAL_POLAR_DEGREE", 			new JSONString(MEAN_SPIRAL_POLAR_DEGREE.getValue()));
		parameters.put("MEAN_STARBURST_POLAR_DEGREE", 		new JSONString(MEAN_STARBURST_POLAR_DEGREE.getValue()));
		
		// These three entries are fixed and are added whatever the form holds.
		parameters.put("DO_MATTERSHELLS",					new JSONString("yes"));
		parameters.put("RUN_CLASS", 						new JSONString("yes"));
		parameters.put("CMB_CL_SOURCE", 					new JSONString("CLASS"));
				
		return parameters;
	}
	
	
	/**
	 * Sets validation criteria for the parameters of the FIRB model
	 */
	private void setUpParametersValidation(final PSMContent psmContentWidget) {
		
		// Default 0.01 lies inside the 0.0 to 0.2 range given to each check below.
		MEAN_SPHEROID_POLAR_DEGREE.setText(String.valueOf(0.01));
		MEAN_SPIRAL_POLAR_DEGREE.setText(String.valueOf(0.01));
		MEAN_STARBURST_POLAR_DEGREE.setText(String.valueOf(0.01));
		
		
		// Each handler gets the parent widget, a display name, lower and upper bounds and the
		// error label that hasValidContent inspects.
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, MEAN_SPHEROID_POLAR_DEGREE, 	  "Mean Spheroid Polar Degree",0.0, 0.2, MEAN_SPHEROID_POLAR_DEGREE_ErrorMessage);		
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, MEAN_SPIRAL_POLAR_DEGREE, 	 	  "Mean Spiral Polar Degree", 	0.0, 0.2, MEAN_SPIRAL_POLAR_DEGREE_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, MEAN_STARBURST_POLAR_DEGREE,   "Mean Starburst Polar Degree", 0.0, 0.2, MEAN_STARBURST_POLAR_DEGREE_ErrorMessage);
		
	}
 
	/**
	 * Sets FIRB Model parameters descriptions
	 * using PLAAVIHelper helper class
	 * and binds the description tooltip
	 */
	private void setupHelpTooltip() {	
		// The popup text lists the accepted model names; the label goes into cell (0,0) of the
		// grid, replacing any widget already there.
		HelpLabel firbLabel = new HelpLabel("FIRB emission Model", "FIRB emission Model", 
			PLAAVIHelper.setUpHelpDescriptionPopUp("FIRB emission Model", "The choice is among {legacy, no_firb}<br>[default = no_firb]"));
		firbLabel.setStylePrimaryName("plaavi-help-label");
		firbModelGrid.setWidget(0, 0, firbLabel);	
		
		 
	}
	
	
	
	
	/**
	 * The HasWidgets methods all delegate to FIRBPanel, so widgets added, removed, cleared or
	 * iterated through this composite are those of the inner panel.
	 */
	@Override
	public void add(Widget w) {
		FIRBPanel.add(w);		
	}
	
	public void clear() {
		FIRBPanel.clear();
		
	}
	
	public Iterator<Widget> iterator() {		
		return FIRBPanel.iterator();
	}
	
	public boolean remove(Widget w) {
		return  FIRBPanel.remove(w); 
	}
	
	
	/**
	 * Returns true if there are no errors for the Model's parameters contents,
	 * false otherwise
	 */
	public boolean hasValidContent() {
		
		// Valid means all three error labels are empty; the model list and the polarisation box
		// are not checked.
		return  "".equals(MEAN_SPHEROID_POLAR_DEGREE_ErrorMessage.getText()) &&
				"".equals(MEAN_SPIRAL_POLAR_DEGREE_ErrorMessage.getText()) &&
				"".equals(MEAN_STARBURST_POLAR_DEGREE_ErrorMessage.getText());
	
	}



}
