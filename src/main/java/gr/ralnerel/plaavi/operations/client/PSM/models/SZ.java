/*
 * Builds the SZ model panel of the PSM form, loads its controls from parsed configuration values
 * and serialises them into a JSON parameter object using the same string conventions both ways.
 * setParentWidget must be called with the parent PSMContent. It sets default mass-bias and
 * mass-limit values and attaches key-up range checks whose error labels hasValidContent reads, so
 * calling it after setConfigurationValues overwrites those three boxes. The constructor also
 * writes MathML unit markup into two labels and, outside Firefox, loads MathJax to typeset them.
 * Widgets added through HasWidgets go into the inner flow panel.
 */
package gr.ralnerel.plaavi.operations.client.PSM.models;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.Window;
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
 * The implementation of SZ PSM model
 */
public class SZ extends Composite implements HasWidgets {

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	@UiTemplate("SZ.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, SZ> {}

	@UiField FlowPanel SZPanel;
	@UiField Grid SZParams;
	@UiField Grid szModelGrid;
	@UiField ListBox SZ_MODEL;
	@UiField CheckBox SZ_INCLUDE_THERMAL;
	@UiField CheckBox SZ_INCLUDE_KINETIC;
	@UiField CheckBox SZ_INCLUDE_POLARISED;
	@UiField ListBox SZ_RELATIVISTIC;

	@UiField CheckBox SZ_USE_DENSITY_SHELLS;
	@UiField TextBox CLUSTER_MASS_BIAS_FACTOR;
	@UiField ListBox MASS_FUNCTION;
	@UiField TextBox CLUSTER_M_INF;
	@UiField TextBox CLUSTER_M_SUP;
	@UiField CheckBox SZ_INPUT_CAT_ROSAT;
	@UiField CheckBox SZ_INPUT_CAT_SDSS;
	@UiField CheckBox SZ_CONSTRAINED;
	@UiField CheckBox SZ_IR_CONTAMINATION;
	@UiField ListBox CLUSTER_PROFILE;
	@UiField CheckBox NSTD_PROFILE;
	@UiField CheckBox NORM_PROFILE;
	@UiField ListBox PROFILE_BOUNDS;
	@UiField TextBox CLUSTER_T_STAR;
	
	//localized errors
	@UiField Label CLUSTER_MASS_BIAS_FACTOR_ErrorMessage;
	@UiField Label CLUSTER_M_INF_ErrorMessage;
	@UiField Label CLUSTER_M_SUP_ErrorMessage;
	@UiField Label LOWEST_MASS_UnitLabel;
	@UiField Label HIGHEST_MASS_UnitLabel;
	
	/**
	 * MathML unit markup shared by both mass unit labels; it is set as inner HTML, so it has to
	 * stay well-formed markup.
	 */
	private static final String MASS_UNITS = "<p>" 
			+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mo>x</mo>"
			+ "<msup><mi>10</mi><mi>15</mi></msup>"
			+ "<mi>&odot;</mi></math></p>";

	public SZ() {
		initWidget(uiBinder.createAndBindUi(this));
		setupHelpTooltip();
		// The markup has to be in place before MathJax runs, because typeset processes whatever
		// each label element holds at that moment.
		setHTMLLabels();
		
		// Only user agents whose string lacks "Firefox" load MathJax; in Firefox the raw MathML
		// from setHTMLLabels is left as it is.
		String agent = Window.Navigator.getUserAgent();
		if(!agent.contains("Firefox"))
		{
			// Loading is asynchronous: the constructor returns before the script arrives, and the
			// labels are typeset only in onSuccess. On failure the error is logged and the labels
			// keep their untypeset markup.
			ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML")
			.setCallback(new Callback<Void, Exception>() {
				@Override
				public void onFailure(Exception reason) {
					Log.error("Cosmological Parameters: Script Injector Failed" + reason.toString());
				}
				@Override
				public void onSuccess(Void result) {
					typeset(LOWEST_MASS_UnitLabel.getElement());
					typeset(HIGHEST_MASS_UnitLabel.getElement());
				}	   
			}).inject();
		}
	}

	public void setParentWidget(PSMContent psmContentWidget) {
		setUpParametersValidation(psmContentWidget);
	}

	/**
	 * Sets values to SZ model parsed from
	 * the PSM configuration
	 */
	public void setConfigurationValues(PSMConfigurationParameters parameters) {
		// List boxes are matched by entry value through PLAAVIHelper; checkboxes are ticked only
		// when the parsed value is exactly the expected word.
		SZ_MODEL.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(SZ_MODEL, parameters.getSZ_MODEL()));
		SZ_INCLUDE_THERMAL.setValue("yes".equals(parameters.getSZ_INCLUDE_THERMAL()));
		SZ_INCLUDE_KINETIC.setValue("yes".equals(parameters.getSZ_INCLUDE_KINETIC()));
		// Unlike the other flags, polarisation is on only for "transverse", matching what
		// expandConfigurationParameters writes.
		SZ_INCLUDE_POLARISED.setValue("transverse".equals(parameters.getSZ_INCLUDE_POLARISED()));
		SZ_RELATIVISTIC.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(SZ_RELATIVISTIC, parameters.getSZ_RELATIVISTIC()));
		SZ_USE_DENSITY_SHELLS.setValue("yes".equals(parameters.getSZ_USE_DENSITY_SHELLS()));
		CLUSTER_MASS_BIAS_FACTOR.setText(parameters.getCLUSTER_MASS_BIAS_FACTOR());
		MASS_FUNCTION.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(MASS_FUNCTION, parameters.getMASS_FUNCTION()));
		CLUSTER_M_INF.setText(parameters.getCLUSTER_M_INF());
		CLUSTER_M_SUP.setText(parameters.getCLUSTER_M_SUP());
		// Catalogue flags are read by substring: "rosat sdss" ticks both boxes, while "sdss" ticks
		// only SDSS. getSZ_INPUT_CAT must not return null here.
		SZ_INPUT_CAT_ROSAT.setValue(parameters.getSZ_INPUT_CAT().contains("rosat"));
		SZ_INPUT_CAT_SDSS.setValue(parameters.getSZ_INPUT_CAT().contains("sdss"));
		SZ_CONSTRAINED.setValue("yes".equals(parameters.getSZ_CONSTRAINED()));
		SZ_IR_CONTAMINATION.setValue("yes".equals(parameters.getSZ_IR_CONTAMINATION()));
		CLUSTER_PROFILE.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(CLUSTER_PROFILE, parameters.getCLUSTER_PROFILE()));
		NSTD_PROFILE.setValue("yes".equals(parameters.getNSTD_PROFILE()));
		NORM_PROFILE.setValue("yes".equals(parameters.getNORM_PROFILE()));
		PROFILE_BOUNDS.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(PROFILE_BOUNDS, parameters.getPROFILE_BOUNDS()));
		CLUSTER_T_STAR.setText(parameters.getCLUSTER_T_STAR());
	}
	
	private void setHTMLLabels()
	{
		LOWEST_MASS_UnitLabel.getElement().setInnerHTML(MASS_UNITS);
		HIGHEST_MASS_UnitLabel.getElement().setInnerHTML(MASS_UNITS);
	}
	
	/**
	 * JSNI bridge to MathJax on the page window; it needs the injected script to be loaded, so it
	 * is called only from the success callback.
	 */
	private static native void typeset(Element e) /*-{
		var MathJax = $wnd.MathJax;
		MathJax.Hub.Typeset(e); 
	}-*/;

	/**
	 * Sets validation criteria for the parameters of the SZ model
	 */
	private void setUpParametersValidation(final PSMContent psmContentWidget) {	
		
		// The defaults 0.6, 0.1 and 10.0 sit inside the ranges checked below: 0.4 to 1.0, 0.01 to
		// 1.0 and 0.01 to 100.0.
		CLUSTER_MASS_BIAS_FACTOR.setText(String.valueOf(0.6));
		CLUSTER_M_INF.setText(String.valueOf(0.1));
		CLUSTER_M_SUP.setText(String.valueOf(10.0));	
		
		
		
		// Each handler gets the parent widget, a display name, lower and upper bounds and the
		// error label that hasValidContent later inspects.
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, CLUSTER_MASS_BIAS_FACTOR,	"Cluster mass bias factor", 	0.4, 1.0, 	    CLUSTER_MASS_BIAS_FACTOR_ErrorMessage);		
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, CLUSTER_M_INF,	 				"Lowest mass of included clusters", 0.01, 1.0, 		CLUSTER_M_INF_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, CLUSTER_M_SUP,	 				"Highest mass of included clusters", 0.01, 100.0, 	CLUSTER_M_SUP_ErrorMessage);
	
	}
 
	/**
	 * Sets SZ Model parameters descriptions
	 * using PLAAVIHelper helper class
	 * and binds the description tooltip
	 */
	private void setupHelpTooltip() {	
		// The popup text lists the accepted model names; the label goes into cell (0,0) of the
		// grid, replacing any widget already there.
		HelpLabel szLabel = new HelpLabel("SZ emission Model", "SZ emission Model", 
			PLAAVIHelper.setUpHelpDescriptionPopUp("SZ emission Model", "SZ emission model can be {dmb, prediction, no_sz} <br>[default:no_sz]"));
		szLabel.setStylePrimaryName("plaavi-help-label");
		szModelGrid.setWidget(0, 0, szLabel);	
		
		 
	}
	
	/**
	 * Construct SZ JSON parameters
	 * @return SZ Parameters
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters) {
		// Adds into and returns the caller's object; put replaces existing keys. For lists, the
		// value of the selected entry is sent, not its visible text.
		parameters.put("SZ_MODEL",					new JSONString(SZ_MODEL.getValue(SZ_MODEL.getSelectedIndex())));
		parameters.put("SZ_INCLUDE_THERMAL",		new JSONString(SZ_INCLUDE_THERMAL.getValue() ? "yes" : "no"));
		parameters.put("SZ_INCLUDE_KINETIC",		new JSONString(SZ_INCLUDE_KINETIC.getValue() ? "yes" : "no"));
		// Polarisation is sent as "transverse" or "no" rather than yes/no, so that
		// setConfigurationValues can read it back.
		parameters.put("SZ_INCLUDE_POLARISED",		new JSONString(SZ_INCLUDE_POLARISED.getValue() ? "transverse" : "no"));
		parameters.put("SZ_RELATIVISTIC",			new JSONString(SZ_RELATIVISTIC.getValue(SZ_RELATIVISTIC.getSelectedIndex())));
		parameters.put("SZ_USE_DENSITY_SHELLS",		new JSONString(SZ_USE_DENSITY_SHELLS.getValue() ? "yes" : "no"));
		parameters.put("CLUSTER_MASS_BIAS_FACTOR",	new JSONString(CLUSTER_MASS_BIAS_FACTOR.getValue()));
		parameters.put("MASS_FUNCTION",				new JSONString(MASS_FUNCTION.getValue(MASS_FUNCTION.getSelectedIndex())));
		parameters.put("CLUSTER_M_INF",				new JSONString(CLUSTER_M_INF.getValue()));
		parameters.put("CLUSTER_M_SUP",				new JSONString(CLUSTER_M_SUP.getValue()));
		// Builds a space-separated catalogue list. ROSAT alone gives "rosat", SDSS alone gives
		// "sdss", both give "rosat sdss", and neither gives an empty string. The space is added
		// only when "rosat" is already present, so the list never starts with a blank.
		String SZ_INPUT_CAT = "";
		if (SZ_INPUT_CAT_ROSAT.getValue() == true) {
			SZ_INPUT_CAT += "rosat";
		}		
		if (SZ_INPUT_CAT_SDSS.getValue() == true) {
			if("".equals(SZ_INPUT_CAT)) {
				SZ_INPUT_CAT = SZ_INPUT_CAT+"sdss";
			} else {
				SZ_INPUT_CAT = SZ_INPUT_CAT+ " " + "sdss";
			}
		}
		parameters.put("SZ_INPUT_CAT",				new JSONString(SZ_INPUT_CAT));
		parameters.put("SZ_CONSTRAINED",			new JSONString(SZ_CONSTRAINED.getValue() ? "yes" : "no"));
		parameters.put("SZ_IR_CONTAMINATION",		new JSONString(SZ_IR_CONTAMINATION.getValue() ? "yes" : "no"));
		// The profile options are sent even when both thermal and kinetic are unchecked;
		// CLUSTER_T_STAR is sent as typed text without a check.
		parameters.put("CLUSTER_PROFILE",
				new JSONString(CLUSTER_PROFILE.getValue(CLUSTER_PROFILE.getSelectedIndex())));
		parameters.put("NSTD_PROFILE",
				new JSONString(NSTD_PROFILE.getValue() ? "yes" : "no"));
		parameters.put("NORM_PROFILE",
				new JSONString(NORM_PROFILE.getValue() ? "yes" : "no"));
		parameters.put("PROFILE_BOUNDS",
				new JSONString(PROFILE_BOUNDS.getValue(PROFILE_BOUNDS.getSelectedIndex())));
		parameters.put("CLUSTER_T_STAR",
				new JSONString(CLUSTER_T_STAR.getValue()));
		return parameters;
	}

	
	/**
	 * The HasWidgets methods all delegate to SZPanel, so widgets added, removed, cleared or
	 * iterated through this composite are those of the inner panel.
	 */
	public void add(Widget w) {
		SZPanel.add(w);		
	}
	
	public void clear() {
		SZPanel.clear();
		
	}
	
	public Iterator<Widget> iterator() {		
		return SZPanel.iterator();
	}
	
	public boolean remove(Widget w) {
		return  SZPanel.remove(w);
	}
	
	/**
	 * Returns true if there are no errors for the Model's parameters contents,
	 * false otherwise
	 */
	public boolean hasValidContent() {
		
		// Only the three range-checked text boxes affect the result; all three error labels must
		// be empty for it to be true.
		return "".equals(CLUSTER_MASS_BIAS_FACTOR_ErrorMessage.getText()) &&
				"".equals(CLUSTER_M_INF_ErrorMessage.getText()) &&
				"".equals(CLUSTER_M_SUP_ErrorMessage.getText());
		
		
	}


}
