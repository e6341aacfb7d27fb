/*
 * Builds the form panel where users enter cosmological parameters, fills it from named parameter
 * sets that the host page provides, and turns the entries back into JSON configuration. The
 * constructor binds the template, creates the help labels, loads the list of parameter sets with
 * the default set's values, wires the handlers and, on most browsers, loads a math typesetting
 * script for the labels. Callers must then call setParentWidget to attach range checks and fill
 * the supplementary defaults, and setCMBPanel to link the CMB panel that takes the T_CMB value.
 * Picking a set overwrites the boxes, and editing any box moves the set list back to its first
 * entry. setConfigurationValues loads a saved configuration into the widgets, while
 * expandConfigurationParameters and hasValidContent read them back.
 */
package gr.ralnerel.plaavi.operations.client.PSM;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.Dictionary;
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
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.PSM.models.CMB;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMConfigurationParameters;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.Iterator;

/***************************************************************
* This class refers to the Panel that enables the users to give
* input for the Cosmological Parameters of the PLA operation.
***************************************************************/

public class CosmologicalParameters extends Composite implements HasWidgets {

	private static WidgetUiBinder	uiBinder						= GWT.create(WidgetUiBinder.class);

	/**
	 * Root container of the template; the HasWidgets methods at the end of the class pass their
	 * calls on to this panel.
	 */
	@UiField
	FlowPanel						cosmologicalParametersPanel;

	/**
	 * Grids that the help labels are placed into by setupHelpTooltip, at fixed row and column
	 * positions.
	 */
	@UiField
	Grid							independentParams;
	@UiField
	Grid							derivedParams;

	/**
	 * Clicking this label toggles whether the extensionParams grid is shown; the selection handler
	 * in setupParameterSets also sets that visibility.
	 */
	@UiField
	Label							extensionParamsLabel;
	@UiField
	Grid							extensionParams;

	/**
	 * Clicking this label shows or hides the supplementary grid and the checkbox grid together,
	 * keyed on the grid's current visibility.
	 */
	@UiField
	Label							supplementaryParametersLabel;
	@UiField
	Grid							supplementaryParameters;
	/**
	 * Holds the labels for the three checkboxes, each placed in column 1 of rows 0 to 2.
	 */
	@UiField
	Grid							supplementaryParametersCheckboxes;
	
	//Dictionary Parameter Sets 
	@UiField
	ListBox parameterSets;
	
	//Independent Parameters
	@UiField
	TextBox							HE_FRACTION;
	/**
	 * The HelpLabel fields are not bound from the template; setupHelpTooltip constructs each one
	 * and places it in a grid, so they stay null until that method has run.
	 */
	private HelpLabel						HE_FRACTION_Label;
	@UiField
	TextBox							N_S;
	private HelpLabel						N_S_Label;
	@UiField
	TextBox							TAU_REION;
	private HelpLabel						TAU_REION_Label;
	@UiField
	TextBox							SCALAR_AMPLITUDE;
	private HelpLabel						SCALAR_AMPLITUDE_Label;
	@UiField
	TextBox							OMEGA_M;
	private HelpLabel						OMEGA_M_Label;
	@UiField
	TextBox							OMEGA_B;
	private HelpLabel						OMEGA_B_Label;
	@UiField
	TextBox							HUBBLE_H100;
	private HelpLabel						HUBBLE_H100_Label;

	// Derived parameter
	@UiField
	TextBox							SIGMA_8;
	private HelpLabel						SIGMA_8_Label;

	// EXTENSION Parameters
	@UiField
	TextBox							OMEGA_K;
	private HelpLabel						OMEGA_K_Label;
	@UiField
	TextBox							N_S_RUNNING;
	private HelpLabel						N_S_RUNNING_Label;
	@UiField
	TextBox							N_T;
	private HelpLabel						N_T_Label;
	@UiField
	TextBox							N_T_RUNNING;
	private HelpLabel						N_T_RUNNING_Label;
	@UiField
	TextBox							TENSOR_R;
	private HelpLabel						TENSOR_R_Label;
	@UiField
	TextBox							N_MASSLESS_NU;
	private HelpLabel						N_MASSLESS_NU_Label;
	@UiField
	TextBox							N_NONCOLD_DM;
	private HelpLabel						N_NONCOLD_DM_Label;
	@UiField
	TextBox							M_NCDM;
	private HelpLabel						M_NCDM_Label;
	@UiField
	TextBox							T_NCDM;
	private HelpLabel						T_NCDM_Label;
	@UiField
	TextBox							W_DARK_ENERGY;
	private HelpLabel						W_DARK_ENERGY_Label;
	@UiField
	TextBox							K_PIVOT_SCALAR;
	private HelpLabel						K_PIVOT_SCALAR_Label;
	
	/**
	 * Choice of source for the CMB spectra; the constructor selects its second entry, and its
	 * change handler shows standardLCDMWarning only when the value is standard-LCDM.
	 */
	@UiField
	ListBox							CMB_CL_SOURCE;
	private HelpLabel 						CMB_CL_SOURCE_Label;
	/**
	 * Sent as RUN_CAMB=yes only when checked; when unchecked, the key is left out of the JSON
	 * altogether.
	 */
	@UiField
	CheckBox						RUN_CAMB;
	private HelpLabel						RUN_CAMB_Label;
	/**
	 * Toggling this box by user action resets DO_MATTERSHELLS to unchecked and enables it only
	 * while this box is checked.
	 */
	@UiField
	CheckBox                        RUN_CLASS;
	private HelpLabel						RUN_CLASS_Label;
	/**
	 * Enabled or disabled only by the RUN_CLASS handler in the constructor; its state is always
	 * exported as yes or no.
	 */
	@UiField
	CheckBox						DO_MATTERSHELLS;
	private HelpLabel						DO_MATTERSHELLS_Label;
	@UiField
	TextBox							MATTER_LMAX;
	private HelpLabel						MATTER_LMAX_Label;
	@UiField
	TextBox							LOW_REDSHIFT_NBINS;
	private HelpLabel						LOW_REDSHIFT_NBINS_Label;
	@UiField
	TextBox							MEDIUM_REDSHIFT_NBINS;
	private HelpLabel						MEDIUM_REDSHIFT_NBINS_Label;
	@UiField
	TextBox							HIGH_REDSHIFT_NBINS;
	private HelpLabel						HIGH_REDSHIFT_NBINS_Label;
	@UiField
	TextBox							NONDIAGONAL_MATTERSHELLS;
	private HelpLabel						NONDIAGONAL_MATTERSHELLS_Label;
	@UiField
	ListBox                        	CLASS_NONLINEAR;
	private HelpLabel						CLASS_NONLINEAR_Label;
	/**
	 * Shown when CMB_CL_SOURCE changes to standard-LCDM and hidden on any other choice; no code
	 * path sets it when a value is selected in code.
	 */
	@UiField
	Label							standardLCDMWarning;

	/*Following Labels are for showing the error messages in case
	 * the introduced values of the cosmological parameters 
	 * are out of their respective allowed ranges*/
	@UiField
	Label							HE_FRACTION_ErrorMessage;
	@UiField
	Label							N_S_ErrorMessage;
	@UiField
	Label							TAU_REION_ErrorMessage;
	@UiField
	Label							SCALAR_AMPLITUDE_ErrorMessage;
	@UiField
	Label							OMEGA_M_ErrorMessage;
	@UiField
	Label							OMEGA_B_ErrorMessage;
	@UiField
	Label							HUBBLE_H100_ErrorMessage;
	
	@UiField
	Label							SIGMA_8_ErrorMessage;
	
	//EXTENSION Parameters
	@UiField
	Label							OMEGA_K_ErrorMessage;
	@UiField
	Label							N_S_RUNNING_ErrorMessage;
	@UiField
	Label							N_T_RUNNING_ErrorMessage;
	@UiField
	Label							TENSOR_R_ErrorMessage;
	@UiField
	Label							N_MASSLESS_NU_ErrorMessage;
	@UiField
	Label							N_NONCOLD_DM_ErrorMessage;
	@UiField
	Label							M_NCDM_ErrorMessage;
	@UiField
	Label							T_NCDM_ErrorMessage;
	@UiField
	Label							W_DARK_ENERGY_ErrorMessage;
	@UiField
	Label							K_PIVOT_SCALAR_ErrorMessage;
	
	@UiField
	Label							N_T_ErrorMessage;
	@UiField
	Label							MATTER_LMAX_ErrorMessage;
	@UiField
	Label							LOW_REDSHIFT_NBINS_ErrorMessage;
	@UiField
	Label							MEDIUM_REDSHIFT_NBINS_ErrorMessage;
	@UiField
	Label							HIGH_REDSHIFT_NBINS_ErrorMessage;
	@UiField
	Label							NONDIAGONAL_MATTERSHELLS_ErrorMessage;

	/**
	 * MathML snippets, each used three times: as the label name passed to the range checks, as the
	 * title of the help pop-up, and as the inner HTML of the matching HelpLabel, which the math
	 * script later typesets.
	 */
	private static final String HUBBLE_H100_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>H</mi><mi>100</mi></msub></math></p>";
	private static final String OMEGA_M_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>&omega;</mi><mi>m</mi></msub></math></p>";
	private static final String OMEGA_B_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>&omega;</mi><mi>b</mi></msub></math></p>";
	private static final String OMEGA_K_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>&omega;</mi><mi>k</mi></msub></math></p>";
	private static final String SCALAR_AMPLITUDE_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><mi>A</mi></math></p>";
	private static final String TAU_REION_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>&tau;</mi><mi>reion</mi></msub></math></p>";
	private static final String SIGMA_8_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>&sigma;</mi><mi>8</mi></msub></math></p>";
	private static final String W_DARK_ENERGY_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>w</mi><mi>dark energy</mi></msub></math></p>";
	private static final String N_S_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>n</mi><mi>s</mi></msub></math></p>";
	private static final String N_S_RUNNING_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>n</mi><mi>s running</mi></msub></math></p>";
	private static final String N_T_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>n</mi><mi>t</mi></msub></math></p>";
	private static final String N_MASSLESS_NU_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>N</mi><mi>eff</mi></msub><mi>-1</mi></math></p>";
	private static final String HE_FRACTION_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>He</mi><mi>fraction</mi></msub></math></p>";
	private static final String N_T_RUNNING_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>n</mi><mi>t running</mi></msub></math></p>";
	private static final String TENSOR_R_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><mi>r</mi></math></p>";
	private static final String N_NONCOLD_DM_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>N</mi><mi>massive neutrino</mi></msub></math></p>";
	private static final String M_NCDM_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><mi>&Sigma; m &nu;</mi></math></p>";
	private static final String T_NCDM_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>T</mi><mi>massive neutrino</mi></msub></math></p>";
	private static final String K_PIVOT_SCALAR_LabelText = "<p><math xmlns=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.2/MathJax.js\"><msub><mi>K</mi><mi>pivot</mi></msub></math></p>";
	
	final HTML 									  display = new HTML();
	
	/**
	 * CMB panel that receives T_CMB from each loaded parameter set; it stays null until
	 * setCMBPanel is called, so loads done during construction skip T_CMB.
	 */
	private CMB cmb;

	/*
	 * The Constructor of the class. It gets the initial default values of the
	 * parameters and arranges the look of the content the panel should have.
	 */
	public CosmologicalParameters() {

		// Binding must come first, because every later step in the constructor reads fields that
		// the binder fills.
		initWidget(uiBinder.createAndBindUi(this));
		// Creates the HelpLabel objects; setHTMLLabels and the typesetting callback below
		// dereference them, so this call must come before both.
		setupHelpTooltip();
		// A missing host-page dictionary makes setupParameterSets throw, and the error is only
		// logged here so the panel still builds. Handlers registered after the failure point in
		// that method, including the label click toggles and the CMB_CL_SOURCE handler, are then
		// never added.
		try {
			setupParameterSets();
		} catch (Exception e) {
			Log.error("Exception while retrieving predefined cosmological parameter sets: " + e.getMessage());
		}
		
		// Registered after the default set is loaded, and TextBox.setValue without events fires no
		// DOM change, so filling values in code does not move the list back to its first entry.
		addChangeToCustomHandler();
		// Replaces each math label's content with its MathML snippet; for most labels this is the
		// only text, since they were built with an empty label string.
		setHTMLLabels();

		// The MathJax script is injected and the labels typeset only when the browser is not Firefox
		String agent = Window.Navigator.getUserAgent();

		// When the user agent contains the tested token, no script is injected, and the labels
		// keep the raw MathML that setHTMLLabels wrote.
		if (!agent.contains("Firefox")) {
			ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML").setCallback(new Callback<Void, Exception>()
			{
				public void onFailure(Exception reason) {
					Log.error("Cosmological Parameters: Script Injector Failed" + reason.toString());
				}

				// Runs asynchronously after the script has loaded; every HelpLabel already exists
				// by then because setupHelpTooltip ran earlier in the constructor. Each typeset
				// call queues one label element for rendering.
				public void onSuccess(Void result) {
					typeset(HE_FRACTION_Label.getElement());
					typeset(N_S_Label.getElement());
					typeset(TAU_REION_Label.getElement());
					typeset(SCALAR_AMPLITUDE_Label.getElement());
					typeset(OMEGA_M_Label.getElement());
					typeset(OMEGA_B_Label.getElement());
					typeset(HUBBLE_H100_Label.getElement());
					typeset(SIGMA_8_Label.getElement());
					typeset(OMEGA_K_Label.getElement());
					typeset(N_S_RUNNING_Label.getElement());
					typeset(N_T_RUNNING_Label.getElement());
					typeset(TENSOR_R_Label.getElement());
					typeset(N_MASSLESS_NU_Label.getElement());
					typeset(N_NONCOLD_DM_Label.getElement());
					typeset(M_NCDM_Label.getElement());
					typeset(T_NCDM_Label.getElement());
					typeset(W_DARK_ENERGY_Label.getElement());
					typeset(K_PIVOT_SCALAR_Label.getElement());
					typeset(N_T_Label.getElement());
				}
			}).inject();
		}
		
        // ListBox.setSelectedIndex fires no change event, so this default choice does not run the
        // CMB_CL_SOURCE handler or update the warning label.
        CMB_CL_SOURCE.setSelectedIndex(1);
        // Setting RUN_CLASS in code with setValue(boolean) fires no value-change event, so
        // setConfigurationValues does not run this handler and does not change the enabled state
        // of DO_MATTERSHELLS.
        RUN_CLASS.addValueChangeHandler(new ValueChangeHandler<Boolean>(){
        	public void onValueChange(ValueChangeEvent<Boolean> event) {
				DO_MATTERSHELLS.setValue(false);            	
				DO_MATTERSHELLS.setEnabled(RUN_CLASS.getValue());
			}

		});
	}
	
	
	// Set the CMB model panel
	public void setCMBPanel(CMB cmbModelPanel)
	{
		// Must be called after construction; it needs a selected entry in parameterSets, because
		// getValue with index -1 throws and nothing here catches it.
		this.cmb = cmbModelPanel;
		// Reloads T_CMB from the currently selected set, because the default-set load in the
		// constructor ran while cmb was null and skipped it.
		String selectedSet = parameterSets.getValue(parameterSets.getSelectedIndex());
		Dictionary cosmologicalParameters = Dictionary.getDictionary(selectedSet);
		Log.info("Cosmological Parameters: Incoming configuration from PLA: " + selectedSet);
		Log.info("Cosmological Parameters: Incoming configuration from PLA: " + cosmologicalParameters.toString());
		
		// Dictionary.get throws if the set has no T_CMB key; unlike
		// setCosmologicalParameterValues, this method has no try block.
		cmb.setT_CMB(cosmologicalParameters.get("T_CMB"));
	}
	
	/*
	 * Passes the parent Widget as a parameter in order to have
	 * access to it in some Events
	 */
	public void setParentWidget(PSMContent psmContentWidget) {
		// The parent widget is only passed on to the range-check handlers; calling this more than
		// once attaches a second set of handlers to every box.
		setUpParametersValidation(psmContentWidget);
	}

	/**
	 * Each call passes the parent, the box, the display name, the lower bound, the upper bound and
	 * the error label, in that order. For example, HUBBLE_H100 gets 0.2 and 1.0, the same range
	 * its help pop-up states, so a change to a bound here must be matched in setupHelpTooltip.
	 */
	private void setUpParametersValidation(final PSMContent psmContentWidget) {
		// Only the double-valued boxes go through addKeyUpDoubleValidationHandler; the
		// supplementary counts further down use the integer variant with plain-text names instead
		// of MathML.
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, HE_FRACTION, 
				HE_FRACTION_LabelText, 0.1, 0.5,
				HE_FRACTION_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, N_S,
				N_S_LabelText, 0.9, 1.1, N_S_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, TAU_REION, 
				TAU_REION_LabelText, 0.01, 0.8, TAU_REION_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SCALAR_AMPLITUDE, 
				SCALAR_AMPLITUDE_LabelText, 1e-9, 6e-9,
				SCALAR_AMPLITUDE_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, OMEGA_M, 
				OMEGA_M_LabelText, 0.1, 0.5, OMEGA_M_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, OMEGA_B, 
				OMEGA_B_LabelText, 0.005, 0.2, OMEGA_B_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, HUBBLE_H100, 
				HUBBLE_H100_LabelText, 0.2, 1.0, HUBBLE_H100_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, SIGMA_8,
				SIGMA_8_LabelText, 0.6, 1.0,
				SIGMA_8_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, OMEGA_K,
				OMEGA_K_LabelText, -0.3, 0.3, OMEGA_K_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, N_S_RUNNING,
				N_S_RUNNING_LabelText, -0.1, 0.1,
				N_S_RUNNING_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, N_T_RUNNING,
				N_T_RUNNING_LabelText, -0.1, 0.1,
				N_T_RUNNING_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, TENSOR_R,
				TENSOR_R_LabelText, 0.0, 1.0, TENSOR_R_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, N_MASSLESS_NU, 
				N_MASSLESS_NU_LabelText, 2.0, 5.0, N_MASSLESS_NU_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, N_NONCOLD_DM, 
				N_NONCOLD_DM_LabelText, 0.0, 3.0,
				N_NONCOLD_DM_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, M_NCDM,
				M_NCDM_LabelText, 0.0, 2.0, M_NCDM_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, T_NCDM,
				T_NCDM_LabelText, -2.5, 1.0, T_NCDM_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, W_DARK_ENERGY,
				W_DARK_ENERGY_LabelText, -1.5, 0.0,
				W_DARK_ENERGY_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, K_PIVOT_SCALAR,
				K_PIVOT_SCALAR_LabelText, 0.0, 1.0,
				K_PIVOT_SCALAR_ErrorMessage);
		PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, N_T,
				N_T_LabelText, -1.0, 0.1, N_T_ErrorMessage);
		
		//SUPPLEMETARY PARAMETERS
        MATTER_LMAX.setText(String.valueOf(1536));
        // Supplementary defaults are written here rather than in the constructor, so before
        // setParentWidget runs these boxes hold only what the template gives them. The values
        // 1536, 4, 6, 10 and 0 match the defaults that the help pop-ups state.
        LOW_REDSHIFT_NBINS.setText(String.valueOf(4));
        MEDIUM_REDSHIFT_NBINS.setText(String.valueOf(6));
        HIGH_REDSHIFT_NBINS.setText(String.valueOf(10));
        NONDIAGONAL_MATTERSHELLS.setText(String.valueOf(0));
        // Integer ranges, for example MATTER_LMAX from 95 to 6143 and NONDIAGONAL_MATTERSHELLS
        // from 0 to 2, again copied into the help text of each label.
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, MATTER_LMAX, "Matter LMax", 95, 6143, MATTER_LMAX_ErrorMessage);
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, LOW_REDSHIFT_NBINS, "Low Redshift NBins", 1, 8, LOW_REDSHIFT_NBINS_ErrorMessage);
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, MEDIUM_REDSHIFT_NBINS, "Medium Redshift NBins", 1, 12, MEDIUM_REDSHIFT_NBINS_ErrorMessage);
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, HIGH_REDSHIFT_NBINS, "High Redshift NBins", 1, 20, HIGH_REDSHIFT_NBINS_ErrorMessage);
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, NONDIAGONAL_MATTERSHELLS, "Non Diagonal Mattershells", 0, 2, NONDIAGONAL_MATTERSHELLS_ErrorMessage);
	}


	/****************************************************************************************
	 * Set up the predefined set of cosmological parameters
	 ****************************************************************************************/
	private void setupParameterSets() {
		// Stays null unless some key starts with D; with no such key, no set is preselected and
		// the boxes stay as the template left them.
		String defaultSet = null;
		
		// Populate the list of cosmological parameter sets
		final Dictionary cosmologicalParameterSets = Dictionary.getDictionary("CosmologicalParameterSets");

		Log.info("Cosmological Parameters: Incoming configuration from PLA: CosmologicalParameterSets");
		Log.info("Cosmological Parameters: Incoming configuration from PLA: " + cosmologicalParameterSets.toString());
		
		// Each key of the host-page dictionary becomes one list entry whose value is the name of
		// another host-page dictionary holding that set's parameters.
		// setCosmologicalParameterValues later loads that dictionary by name.
		for (String key: cosmologicalParameterSets.keySet()) {
			// A leading underscore only marks a category key and is dropped from the shown text,
			// so a key _Extended appears as Extended.
			if (key.startsWith("_")) {
				// Key indicating the category of the set
				parameterSets.addItem(key.substring(1), cosmologicalParameterSets.get(key));
			} else if (key.startsWith("D")) {
				// Default set
				defaultSet = cosmologicalParameterSets.get(key);
				// Any key whose first character is D is treated as the default and shown without
				// that character: DBase appears as Base and becomes defaultSet. If several keys
				// start with D, the last one iterated wins.
				parameterSets.addItem(key.substring(1), cosmologicalParameterSets.get(key));
			} else {
				// Keys without a prefix are shown exactly as written.
				parameterSets.addItem(key, cosmologicalParameterSets.get(key));
			}
		}
		
		// Selects the default entry by its value and loads its numbers into the boxes, with no
		// change events fired.
		if (defaultSet != null) {
			// The position comes from the helper's lookup by value and not by display text,
			// because only the dictionary name was kept in defaultSet.
			parameterSets.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(parameterSets, defaultSet));
			setCosmologicalParameterValues(defaultSet, false);
		}

		// Handler for when the selection changes
		parameterSets.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				// Loads the newly chosen set into every box first, so the emptiness checks below
				// look at that set's values rather than at the previous ones.
				String selectedSet = parameterSets.getValue(parameterSets.getSelectedIndex());
				setCosmologicalParameterValues(selectedSet, false);
				
				// The extension grid is hidden only when the set name lacks Custom and all eleven
				// extension boxes are empty after loading. For example, a set with TENSOR_R
				// filled, or any Custom set, leaves the grid visible.
				if(!selectedSet.contains("Custom") && 
						PLAAVIHelper.isEmptyTextBox(OMEGA_K) &&
						PLAAVIHelper.isEmptyTextBox(N_S_RUNNING) &&
						PLAAVIHelper.isEmptyTextBox(N_T) &&
						PLAAVIHelper.isEmptyTextBox(N_T_RUNNING) &&
						PLAAVIHelper.isEmptyTextBox(TENSOR_R) &&
						PLAAVIHelper.isEmptyTextBox(N_MASSLESS_NU) &&
						PLAAVIHelper.isEmptyTextBox(N_NONCOLD_DM) &&
						PLAAVIHelper.isEmptyTextBox(M_NCDM) &&
						PLAAVIHelper.isEmptyTextBox(T_NCDM) &&
						PLAAVIHelper.isEmptyTextBox(W_DARK_ENERGY) &&
						PLAAVIHelper.isEmptyTextBox(K_PIVOT_SCALAR))
				{
					extensionParams.setVisible(false);
				}
				else
				{
					extensionParams.setVisible(true);
				}
				
			}
		});

		// Plain toggle: each click flips the extension grid's current visibility, independent of
		// the rule the set selection applies.
		extensionParamsLabel.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				boolean isVisible = extensionParams.isVisible();
				extensionParams.setVisible(!isVisible);
			}
		});
		
		// Both supplementary grids take the opposite of the first grid's state, so they always end
		// up with the same visibility after a click.
		supplementaryParametersLabel.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				boolean isVisible = supplementaryParameters.isVisible();
				supplementaryParameters.setVisible(!isVisible);
				supplementaryParametersCheckboxes.setVisible(!isVisible);
			}
		});
		
		// Registered here rather than in the constructor, so it depends on this method not
		// throwing earlier.
		CMB_CL_SOURCE.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				String source = CMB_CL_SOURCE.getValue(CMB_CL_SOURCE.getSelectedIndex());
				// The string compared is the option value, not its display text; the help text
				// lists the display names.
				if("standard-LCDM".equals(source)){
					standardLCDMWarning.setVisible(true);
				}
				else {
					standardLCDMWarning.setVisible(false);
				}
			}
		});
		
	}

	/**
	 * Fills every parameter box from the host-page dictionary named selectedSet. Any lookup
	 * failure is logged and stops the fill partway, so boxes before the failing key hold the new
	 * set while later ones keep their old values.
	 */
	private void setCosmologicalParameterValues(String selectedSet, Boolean fireEvent) {
		try {
			// Dictionary.getDictionary throws when the page defines no such object; Dictionary.get
			// below throws when a key is missing. Both cases land in the catch block.
			Dictionary cosmologicalParameters = Dictionary.getDictionary(selectedSet);
			
			Log.info("Cosmological Parameters: Incoming configuration from PLA: " + selectedSet);
			Log.info("Cosmological Parameters: Incoming configuration from PLA: " + cosmologicalParameters.toString());
			
			// setValue without the events flag raises no change event, which keeps these writes
			// from triggering the handlers that reset the set list to its first entry.
			HE_FRACTION.setValue(cosmologicalParameters.get("HE_FRACTION"));
			// T_CMB goes to the CMB panel only once it is linked; during construction cmb is null
			// and the value is skipped until setCMBPanel.
			if (cmb != null) cmb.setT_CMB(cosmologicalParameters.get("T_CMB"));
			N_S.setValue(cosmologicalParameters.get("N_S"));
			TAU_REION.setValue(cosmologicalParameters.get("TAU_REION"));
			SCALAR_AMPLITUDE.setValue(cosmologicalParameters.get("SCALAR_AMPLITUDE"));
			OMEGA_M.setValue(cosmologicalParameters.get("OMEGA_M"));
			OMEGA_B.setValue(cosmologicalParameters.get("OMEGA_B"));
			HUBBLE_H100.setValue(cosmologicalParameters.get("HUBBLE_H100"));
			SIGMA_8.setValue(cosmologicalParameters.get("SIGMA_8"));
			OMEGA_K.setValue(cosmologicalParameters.get("OMEGA_K"));
			N_S_RUNNING.setValue(cosmologicalParameters.get("N_S_RUNNING"));
			N_T.setValue(cosmologicalParameters.get("N_T"));
			N_T_RUNNING.setValue(cosmologicalParameters.get("N_T_RUNNING"));
			TENSOR_R.setValue(cosmologicalParameters.get("TENSOR_R"));
			N_MASSLESS_NU.setValue(cosmologicalParameters.get("N_MASSLESS_NU"));
			N_NONCOLD_DM.setValue(cosmologicalParameters.get("N_NONCOLD_DM"));
			M_NCDM.setValue(cosmologicalParameters.get("M_NCDM"));
			T_NCDM.setValue(cosmologicalParameters.get("T_NCDM"));
			W_DARK_ENERGY.setValue(cosmologicalParameters.get("W_DARK_ENERGY"));
			K_PIVOT_SCALAR.setValue(cosmologicalParameters.get("K_PIVOT_SCALAR"));
			
			// When true, native change events are dispatched so that listeners react as if the
			// user had edited each box. Those events also reach the handlers from
			// addChangeToCustomHandler, which select the first set entry.
			if (fireEvent) {
				// Only the listed boxes get an event; TAU_REION and SIGMA_8 are filled above but
				// are not in this list.
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), HE_FRACTION);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), cmb);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), N_S);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), SCALAR_AMPLITUDE);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), OMEGA_M);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), OMEGA_B);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), HUBBLE_H100);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), N_S_RUNNING);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), N_T);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), N_T_RUNNING);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), TENSOR_R);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), N_MASSLESS_NU);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), N_NONCOLD_DM);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), M_NCDM);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), T_NCDM);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), W_DARK_ENERGY);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), K_PIVOT_SCALAR);
			}
			

		} catch (Exception e) {
			// Logs and swallows the error; callers cannot tell whether the fill succeeded, and the
			// list selection stays on selectedSet.
			Log.error("Exception while retrieving cosmological parameter values from " + selectedSet + ": " + e.getMessage());
		}
		
	}


	/*
	 * Sets the given configuration values to the correct
	 * parameters of the panel
	 */
	public void setConfigurationValues(PSMConfigurationParameters parameters) {
		// Writes a saved configuration straight into the widgets, without events, so the set list
		// selection and the range-check error labels are left as they were.
		HE_FRACTION.setValue(parameters.getHE_FRACTION());
		N_S.setValue(parameters.getN_S());
		TAU_REION.setValue(parameters.getTAU_REION());
		SCALAR_AMPLITUDE.setValue(parameters.getSCALAR_AMPLITUDE());
		OMEGA_M.setValue(parameters.getOMEGA_M());
		OMEGA_B.setValue(parameters.getOMEGA_B());
		HUBBLE_H100.setValue(parameters.getHUBBLE_H100());
		SIGMA_8.setValue(parameters.getSIGMA_8());
		OMEGA_K.setValue(parameters.getOMEGA_K());
		N_S_RUNNING.setValue(parameters.getN_S_RUNNING());
		N_T_RUNNING.setValue(parameters.getN_T_RUNNING());
		N_T.setValue(parameters.getN_T());
		TENSOR_R.setValue(parameters.getTENSOR_R());
		N_MASSLESS_NU.setValue(parameters.getN_MASSLESS_NU());
		N_NONCOLD_DM.setValue(parameters.getN_NONCOLD_DM());
		M_NCDM.setValue(parameters.getM_NCDM());
		T_NCDM.setValue(parameters.getT_NCDM());
		W_DARK_ENERGY.setValue(parameters.getW_DARK_ENERGY());
		K_PIVOT_SCALAR.setValue(parameters.getK_PIVOT_SCALAR());
		
		// The CMB source and nonlinear choices are located by option value through the helper, so
		// the saved strings must match the template's option values.
		CMB_CL_SOURCE.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(CMB_CL_SOURCE, parameters.getCMB_CL_SOURCE()));
		// Only the exact string yes checks a box; a null or any other value, such as true, leaves
		// it unchecked.
		RUN_CAMB.setValue("yes".equals(parameters.getRUN_CAMB()));
		RUN_CLASS.setValue("yes".equals(parameters.getRUN_CLASS()));
		DO_MATTERSHELLS.setValue("yes".equals(parameters.getDO_MATTERSHELLS()));
		// Supplementary counts are copied as raw strings, with no range check at this point.
		MATTER_LMAX.setValue(parameters.getMATTER_LMAX());
		LOW_REDSHIFT_NBINS.setValue(parameters.getLOW_REDSHIFT_NBINS());
		MEDIUM_REDSHIFT_NBINS.setValue(parameters.getMEDIUM_REDSHIFT_NBINS());
		HIGH_REDSHIFT_NBINS.setValue(parameters.getHIGH_REDSHIFT_NBINS());
		NONDIAGONAL_MATTERSHELLS.setValue(parameters.getNONDIAGONAL_MATTERSHELLS());
		CLASS_NONLINEAR.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(CLASS_NONLINEAR, parameters.getCLASS_NONLINEAR()));
	}


	/*
	 * Expands the configuration parameters by the correspondent values
	 * acquired from the panel
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters) {
		
		// The helper returns the object to keep using, so every call reassigns parameters; the
		// caller's object is filled under the same key names that setCosmologicalParameterValues
		// reads.
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "HE_FRACTION", HE_FRACTION);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "N_S", N_S);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "TAU_REION", TAU_REION);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "SCALAR_AMPLITUDE", SCALAR_AMPLITUDE);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "OMEGA_M", OMEGA_M);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "OMEGA_B", OMEGA_B);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "HUBBLE_H100", HUBBLE_H100);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "SIGMA_8", SIGMA_8);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "OMEGA_K", OMEGA_K);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "N_S_RUNNING", N_S_RUNNING);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "N_T_RUNNING", N_T_RUNNING);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "N_T", N_T);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "TENSOR_R", TENSOR_R);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "N_MASSLESS_NU", N_MASSLESS_NU);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "N_NONCOLD_DM", N_NONCOLD_DM);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "M_NCDM", M_NCDM);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "T_NCDM", T_NCDM);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "W_DARK_ENERGY", W_DARK_ENERGY);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "K_PIVOT_SCALAR", K_PIVOT_SCALAR);
		// Reads the selected option's value; with no selection, getSelectedIndex returns -1 and
		// getValue throws.
		parameters.put("CMB_CL_SOURCE", new JSONString(CMB_CL_SOURCE.getValue(CMB_CL_SOURCE.getSelectedIndex())));
		// Unchecked boxes add nothing, so a RUN_CAMB or RUN_CLASS key already present in the
		// incoming object stays as it was.
		if (RUN_CAMB.getValue()) {
			parameters.put("RUN_CAMB", new JSONString("yes"));
		}
		if (RUN_CLASS.getValue()){
			parameters.put("RUN_CLASS", new JSONString("yes"));
		}
		// Unlike the two flags above, this key is always written, as yes or no.
		parameters.put("DO_MATTERSHELLS", new JSONString(DO_MATTERSHELLS.getValue() ? "yes": "no"));
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "MATTER_LMAX", MATTER_LMAX);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "LOW_REDSHIFT_NBINS", LOW_REDSHIFT_NBINS);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "MEDIUM_REDSHIFT_NBINS", MEDIUM_REDSHIFT_NBINS);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "HIGH_REDSHIFT_NBINS", HIGH_REDSHIFT_NBINS);
		parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "NONDIAGONAL_MATTERSHELLS", NONDIAGONAL_MATTERSHELLS);
		// Exported by value, the same form that setConfigurationValues looks up when loading.
		parameters.put("CLASS_NONLINEAR", new JSONString(CLASS_NONLINEAR.getValue(CLASS_NONLINEAR.getSelectedIndex())));
		return parameters;
	}


	/*
	 * Sets up Pop-Up message boxes appearing when hovering the mouse over the
	 * name of the correspondent parameter asking for input.
	 */
	private void setupHelpTooltip() {
		
		// Each HelpLabel takes a visible text, a short description and a pop-up built from a title
		// and HTML body. The bodies repeat the accepted ranges that setUpParametersValidation
		// enforces, so the two must be changed together.
		HUBBLE_H100_Label = new HelpLabel(HUBBLE_H100_LabelText,
				"Hubble parameter at present time",
				PLAAVIHelper.setUpHelpDescriptionPopUp(HUBBLE_H100_LabelText,
						"Hubble parameter at present time<br>" 
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.2, 1.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		independentParams.setWidget(0, 0, HUBBLE_H100_Label);
		
		// The empty first argument is filled in later by setHTMLLabels with the MathML snippet;
		// only the Hubble label receives its snippet here as well.
		N_S_Label = new HelpLabel("",
				"Scalar spectral index ns of primordial fluctuations",
				PLAAVIHelper.setUpHelpDescriptionPopUp(N_S_LabelText,
						"Scalar spectral index ns of primordial fluctuations<br>"
						+ "<br><b>Accepted values:</b><br>"
						+ "Values in the range of [0.9, 1.1]<br>"
						+ "Default: 1"));
		independentParams.setWidget(0, 2, N_S_Label);
		TAU_REION_Label = new HelpLabel("",
				"Optical depth to re-ionization",
				PLAAVIHelper.setUpHelpDescriptionPopUp(TAU_REION_LabelText,
						"Optical depth to re-ionization<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.01, 0.8]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		independentParams.setWidget(0, 4, TAU_REION_Label);
		SCALAR_AMPLITUDE_Label = new HelpLabel("",
				"Scalar Amplitude",
				PLAAVIHelper.setUpHelpDescriptionPopUp(SCALAR_AMPLITUDE_LabelText,
						"Scalar Amplitude<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [1.0E-9, 6.0E-9]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		independentParams.setWidget(1, 0, SCALAR_AMPLITUDE_Label);
		OMEGA_M_Label = new HelpLabel("",
				"Total matter density of the Universe",
				PLAAVIHelper.setUpHelpDescriptionPopUp(OMEGA_M_LabelText,
						"Total matter density of the Universe<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.1, 0.5]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		independentParams.setWidget(1, 2, OMEGA_M_Label);
		OMEGA_B_Label = new HelpLabel("",
				"Baryonic matter density of the Universe",
				PLAAVIHelper.setUpHelpDescriptionPopUp(OMEGA_B_LabelText,
						"Baryonic matter density of the Universe<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.005, 0.2]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		independentParams.setWidget(1, 4, OMEGA_B_Label);

		SIGMA_8_Label = new HelpLabel("",
				"Amplitude of the linear power spectrum on the scale of 8 h-1 Mpc",
				PLAAVIHelper.setUpHelpDescriptionPopUp(SIGMA_8_LabelText,
						"Amplitude of the linear power spectrum on the scale of 8 h-1 Mpc<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.6, 1.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		// The derived-parameter grid holds a single label, placed at row 0, column 0.
		derivedParams.setWidget(0, 0, SIGMA_8_Label);

		HE_FRACTION_Label = new HelpLabel("",
				"Helium fraction",
				PLAAVIHelper.setUpHelpDescriptionPopUp(HE_FRACTION_LabelText,
						"Helium fraction<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.1, 0.5]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		// The helium fraction label goes in the extension grid, whose visibility is controlled by
		// the toggle and the set selection handler.
		extensionParams.setWidget(0, 0, HE_FRACTION_Label);
		TENSOR_R_Label = new HelpLabel("",
				"Tensor to scalar ratio (primordial power at kpivot)",
				PLAAVIHelper.setUpHelpDescriptionPopUp(TENSOR_R_LabelText,
						"Tensor to scalar ratio (primordial power at kpivot)<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.0, 1.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(0, 2, TENSOR_R_Label);
		N_S_RUNNING_Label = new HelpLabel("",
				"Running of the scalar spectral index ns",
				PLAAVIHelper.setUpHelpDescriptionPopUp(N_S_RUNNING_LabelText,
						"Running of the scalar spectral index ns<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [-0.1, 0.1]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(0, 4, N_S_RUNNING_Label);
		N_T_RUNNING_Label = new HelpLabel("",
				"Running of the tensor spectral index nt",
				PLAAVIHelper.setUpHelpDescriptionPopUp(N_T_RUNNING_LabelText,
						"Running of the tensor spectral index nt<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [-0.1, 0.1]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(0, 6, N_T_RUNNING_Label);
		N_T_Label = new HelpLabel("",
				"Tensor spectral index nt of primordial fluctuations",
				PLAAVIHelper.setUpHelpDescriptionPopUp(N_T_LabelText,
						"Tensor spectral index nt of primordial fluctuations<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [-1.0, 0.1]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(0, 8, N_T_Label);
		OMEGA_K_Label = new HelpLabel("",
				"Curvature",
				PLAAVIHelper.setUpHelpDescriptionPopUp(OMEGA_K_LabelText,
						"Curvature parameter \u2126k. This sets the dark energy density parameter as \u2126DE = 1 \u2212 \u2126k \u2212 \u2126m<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [-0.3, 0.3]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(1, 0, OMEGA_K_Label);
		W_DARK_ENERGY_Label = new HelpLabel("",
				"Equation of state of dark energy (vacuum energy)",
				PLAAVIHelper.setUpHelpDescriptionPopUp(W_DARK_ENERGY_LabelText,
						"w parameter for the equation of state of dark energy<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [-1.5, 0.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(1, 2, W_DARK_ENERGY_Label);
		K_PIVOT_SCALAR_Label = new HelpLabel("",
				"The comoving scale kpivot (in Mpc\u22121)",
				PLAAVIHelper.setUpHelpDescriptionPopUp(K_PIVOT_SCALAR_LabelText,
						"The comoving scale kpivot (in Mpc\u22121) at which the amplitudes of initial scalar and tensor power spectra are defined<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.0, 1.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(1, 4, K_PIVOT_SCALAR_Label);
		N_MASSLESS_NU_Label = new HelpLabel("",
				"Number of massless (i.e. relativistic) neutrino species",
				PLAAVIHelper.setUpHelpDescriptionPopUp(N_MASSLESS_NU_LabelText,
						"Number of massless (i.e. relativistic) neutrino species<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [2.0, 5.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(2, 0, N_MASSLESS_NU_Label);
		N_NONCOLD_DM_Label = new HelpLabel("",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp(N_NONCOLD_DM_LabelText,
						"TODO <br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.0, 3.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(2, 2, N_NONCOLD_DM_Label);
		M_NCDM_Label = new HelpLabel("",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp(M_NCDM_LabelText,
						"TODO<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [0.0, 2.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(2, 4, M_NCDM_Label);
		T_NCDM_Label = new HelpLabel("",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp(T_NCDM_LabelText,
						"TODO<br>"
								+ "<br><b>Accepted values:</b><br>"
								+ "Values in the range of [-2.5, 1.0]<br>"
								+ "Default: Depends on the selected set of predefined cosmological parameters"));
		extensionParams.setWidget(2, 6, T_NCDM_Label);
        
		// Supplementary labels use plain text instead of MathML and are not typeset, so they set
		// the help-label style name directly and are placed down column 0 of the supplementary
		// grid.
		CMB_CL_SOURCE_Label = new HelpLabel("CMB CL Source",
				"Source for CMB Cl and lensing potential",
				PLAAVIHelper.setUpHelpDescriptionPopUp("CMB CL Source",
						"Source for CMB Cl and lensing potential<br><br>"
						+ "<b>Accepted values:</b>"
						+ "Planck 2015 standard-LCDM, CLASS, CAMB<br><br>"
						+ "Default: CLASS"));
		// Sets the primary CSS style name, which replaces the label's existing primary style.
		CMB_CL_SOURCE_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParameters.setWidget(0, 0, CMB_CL_SOURCE_Label);
		
		MATTER_LMAX_Label = new HelpLabel("Matter LMax",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp("Matter LMax",
						"TODO<br><br><b>Accepted values:</b><br>"
								+ "Values in the range of [95, 6143]<br>"
								+ "Default: 1536"));
		MATTER_LMAX_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParameters.setWidget(1, 0, MATTER_LMAX_Label);
		
		LOW_REDSHIFT_NBINS_Label = new HelpLabel("Low Redshift NBins",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp("Low Redshift NBins",
						"TODO<br><br><b>Accepted values:</b><br>"
								+ "Values in the range of [1, 8]<br>"
								+ "Default: 4"));
		LOW_REDSHIFT_NBINS_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParameters.setWidget(2, 0, LOW_REDSHIFT_NBINS_Label);
		
		MEDIUM_REDSHIFT_NBINS_Label = new HelpLabel("Medium Redshift NBins",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp("Medium Redshift NBins",
						"TODO<br><br><b>Accepted values:</b><br>"
								+ "Values in the range of [1, 12]<br>"
								+ "Default: 6"));
		MEDIUM_REDSHIFT_NBINS_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParameters.setWidget(3, 0, MEDIUM_REDSHIFT_NBINS_Label);
		
		HIGH_REDSHIFT_NBINS_Label = new HelpLabel("High Redshift NBins",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp("High Redshift NBins",
						"TODO<br><br><b>Accepted values:</b><br>"
								+ "Values in the range of [1, 20]<br>"
								+ "Default: 10"));
		HIGH_REDSHIFT_NBINS_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParameters.setWidget(4, 0, HIGH_REDSHIFT_NBINS_Label);
		
		NONDIAGONAL_MATTERSHELLS_Label = new HelpLabel("Non Diagonal Mattershells",
				"TODO",
				PLAAVIHelper.setUpHelpDescriptionPopUp("Non Diagonal Mattershells",
						"TODO<br><br><b>Accepted values:</b><br>"
								+ "Values in the range of [0, 2]<br>"
								+ "Default: 0"));
		NONDIAGONAL_MATTERSHELLS_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParameters.setWidget(5, 0, NONDIAGONAL_MATTERSHELLS_Label);
		
		CLASS_NONLINEAR_Label = new HelpLabel("Class Non Linear",
				"TODO", 
				PLAAVIHelper.setUpHelpDescriptionPopUp("Class Non Linear", 
						"TODO" + "<br><br><b>" + "Accepted values: " + "halofit, none " + "<br> " 
								+ "Default: halofit"));
		CLASS_NONLINEAR_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParameters.setWidget(6, 0, CLASS_NONLINEAR_Label);
		
		RUN_CAMB_Label = new HelpLabel("Generate CAMB outputs",
				"Whether to compute CMB and matter power spectra using CAMB", 
				PLAAVIHelper.setUpHelpDescriptionPopUp("Generate CAMB outputs", 
						"Whether to compute CMB and matter power spectra using CAMB<br>"));
		RUN_CAMB_Label.setStylePrimaryName("plaavi-help-label");
		// Checkbox labels go into column 1 of the checkbox grid, rows 0 to 2.
		supplementaryParametersCheckboxes.setWidget(0, 1, RUN_CAMB_Label);
		
		RUN_CLASS_Label = new HelpLabel("Generate CLASS outputs",
				"Whether to compute CMB and matter power spectra using CLASS", 
				PLAAVIHelper.setUpHelpDescriptionPopUp("Generate CLASS outputs", 
						"Whether to compute CMB and matter power spectra using CLASS<br>" + "<br>"));
		RUN_CLASS_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParametersCheckboxes.setWidget(1, 1, RUN_CLASS_Label );
		
		DO_MATTERSHELLS_Label = new HelpLabel("Do Mattershells",
				"TODO", 
				PLAAVIHelper.setUpHelpDescriptionPopUp("Do Mattershells", 
						"TODO"));
		DO_MATTERSHELLS_Label.setStylePrimaryName("plaavi-help-label");
		supplementaryParametersCheckboxes.setWidget(2, 1, DO_MATTERSHELLS_Label);
	}

	/*
	 * Sets HTML texts for certain labels.
	 */
	private void setHTMLLabels() {
		// Overwrites each label element's inner HTML, so any text HelpLabel had rendered inside
		// the element is replaced by the MathML snippet.
		OMEGA_M_Label.getElement().setInnerHTML(OMEGA_M_LabelText);
		OMEGA_B_Label.getElement().setInnerHTML(OMEGA_B_LabelText);
		OMEGA_K_Label.getElement().setInnerHTML(OMEGA_K_LabelText);
		SCALAR_AMPLITUDE_Label.getElement().setInnerHTML(SCALAR_AMPLITUDE_LabelText);
		TAU_REION_Label.getElement().setInnerHTML(TAU_REION_LabelText);
		SIGMA_8_Label.getElement().setInnerHTML(SIGMA_8_LabelText);
		HUBBLE_H100_Label.getElement().setInnerHTML(HUBBLE_H100_LabelText);
		W_DARK_ENERGY_Label.getElement().setInnerHTML(W_DARK_ENERGY_LabelText);	
		N_S_Label.getElement().setInnerHTML(N_S_LabelText);	
		N_S_RUNNING_Label.getElement().setInnerHTML(N_S_RUNNING_LabelText);	
		N_T_Label.getElement().setInnerHTML(N_T_LabelText);	
		N_MASSLESS_NU_Label.getElement().setInnerHTML(N_MASSLESS_NU_LabelText);	
		HE_FRACTION_Label.getElement().setInnerHTML(HE_FRACTION_LabelText);	
		N_T_RUNNING_Label.getElement().setInnerHTML(N_T_RUNNING_LabelText);	
		TENSOR_R_Label.getElement().setInnerHTML(TENSOR_R_LabelText);	
		N_NONCOLD_DM_Label.getElement().setInnerHTML(N_NONCOLD_DM_LabelText);	
		M_NCDM_Label.getElement().setInnerHTML(M_NCDM_LabelText);	
		T_NCDM_Label.getElement().setInnerHTML(T_NCDM_LabelText);	
		K_PIVOT_SCALAR_Label.getElement().setInnerHTML(K_PIVOT_SCALAR_LabelText);	
	}
	
	
	/*
	 * typesets a HTML snippet and ensures that MathJax hooks with GWT
	 */
	private static native void typeset(Element element)
	/*-{
    if ((typeof $wnd.MathJax) != 'undefined') {
        $wnd.MathJax.Hub.Queue([ "Typeset", $wnd.MathJax.Hub, element ]);
    }
	}-*/;
	

	/*
	 * UiBinder for the panel's template
	 */
	@UiTemplate("CosmologicalParameters.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, CosmologicalParameters> {
	}

	/**
	 * These four methods make the panel usable as a container by passing each call to
	 * cosmologicalParametersPanel; the widget passed in is added to, or removed from, that inner
	 * panel rather than the Composite itself.
	 */
	@Override
	public void add(Widget w) {
		cosmologicalParametersPanel.add(w);
	}

	@Override
	public void clear() {
		cosmologicalParametersPanel.clear();
	}

	@Override
	public Iterator<Widget> iterator() {
		return cosmologicalParametersPanel.iterator();
	}

	@Override
	public boolean remove(Widget w) {
		return cosmologicalParametersPanel.remove(w);
	}

	/*
	 * Adds change handlers that select the first entry of the parameter sets
	 * when a value is set by the user
	 */
	private void addChangeToCustomHandler() {
		// Attaches the reset handler to each of the nineteen parameter boxes; the supplementary
		// boxes are not included, so editing them keeps the chosen set.
		addChangeToCustomHandler(HE_FRACTION);
		addChangeToCustomHandler(N_S);
		addChangeToCustomHandler(TAU_REION);
		addChangeToCustomHandler(SCALAR_AMPLITUDE);
		addChangeToCustomHandler(OMEGA_M);
		addChangeToCustomHandler(OMEGA_B);
		addChangeToCustomHandler(HUBBLE_H100);
		addChangeToCustomHandler(SIGMA_8);
		addChangeToCustomHandler(OMEGA_K);
		addChangeToCustomHandler(N_S_RUNNING);
		addChangeToCustomHandler(N_T_RUNNING);
		addChangeToCustomHandler(TENSOR_R);
		addChangeToCustomHandler(N_MASSLESS_NU);
		addChangeToCustomHandler(N_NONCOLD_DM);
		addChangeToCustomHandler(M_NCDM);
		addChangeToCustomHandler(T_NCDM);
		addChangeToCustomHandler(W_DARK_ENERGY);
		addChangeToCustomHandler(K_PIVOT_SCALAR);
		addChangeToCustomHandler(N_T);   
	}

	/*
	 * Adds Change Handler to the given TextBox (Helper) 
	 */
	private void addChangeToCustomHandler(TextBox textBox) {
		// ChangeEvent fires on a user edit once the box loses focus, or when a native change event
		// is dispatched as in setCosmologicalParameterValues.
		textBox.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				// Index 0 is whichever entry the dictionary iteration added first; the method
				// takes it to be the custom entry and does not load its values.
				parameterSets.setSelectedIndex(0);
			}
		});
	}

	/*
	 * Checks to confirm whether the input values of the cosmological
	 * parameters have no error messages.
	 */
	public boolean hasValidContent() {
		
		// Returns true only when every listed error label has empty text. The boxes themselves are
		// not re-checked, so the result depends on whatever text the range-check handlers left in
		// those labels.
		return "".equals(HE_FRACTION_ErrorMessage.getText()) &&
				"".equals(N_S_ErrorMessage.getText()) &&
				"".equals(TAU_REION_ErrorMessage.getText()) &&
				"".equals(SCALAR_AMPLITUDE_ErrorMessage.getText()) &&
				"".equals(OMEGA_M_ErrorMessage.getText()) && 
				"".equals(OMEGA_B_ErrorMessage.getText()) &&
				"".equals(HUBBLE_H100_ErrorMessage.getText()) &&
				"".equals(SIGMA_8_ErrorMessage.getText()) &&
				"".equals(OMEGA_K_ErrorMessage.getText()) &&
				"".equals(N_S_RUNNING_ErrorMessage.getText()) &&
				"".equals(N_T_RUNNING_ErrorMessage.getText()) &&
				"".equals(TENSOR_R_ErrorMessage.getText()) &&
				"".equals(N_MASSLESS_NU_ErrorMessage.getText()) && 
				"".equals(N_NONCOLD_DM_ErrorMessage.getText()) &&
				"".equals(M_NCDM_ErrorMessage.getText()) &&
				"".equals(T_NCDM_ErrorMessage.getText()) &&
				"".equals(W_DARK_ENERGY_ErrorMessage.getText()) &&
				"".equals(K_PIVOT_SCALAR_ErrorMessage.getText()) &&
				"".equals(N_T_ErrorMessage.getText()) &&
				"".equals(MATTER_LMAX_ErrorMessage.getText()) &&
				"".equals(LOW_REDSHIFT_NBINS_ErrorMessage.getText()) &&
				"".equals(MEDIUM_REDSHIFT_NBINS_ErrorMessage.getText()) &&
				"".equals(HIGH_REDSHIFT_NBINS_ErrorMessage.getText()) &&
				"".equals(NONDIAGONAL_MATTERSHELLS_ErrorMessage.getText());
				

	}
}
