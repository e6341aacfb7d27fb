/*
 * Builds the GWT form for the CMB part of a PSM run configuration, split into monopole, dipole and
 * anisotropy sections, each shown in a disclosure panel that is tied to a checkbox. The
 * constructor binds the UiBinder template, adds help labels, wires the handlers that show and hide
 * parts of the form, and loads MathJax to render the T_CMB label. setParentWidget must then be
 * called to fill in default values and attach the validation handlers, which report problems
 * through the *_ErrorMessage labels. setConfigurationValues copies a parsed configuration into the
 * widgets, and expandConfigurationParameters writes the widget state back out as JSON keys.
 * hasValidContent reads the error labels, and setSkyLMax stores the sky lmax that the model
 * selector reuses to lock two non-Gaussian options.
 */
package gr.ralnerel.plaavi.operations.client.PSM.models;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.PSM.PSMContent;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMConfigurationParameters;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.Iterator;

/**
 * Composite whose HasWidgets methods all forward to CMBPanel, so widgets added or removed from
 * outside go to that horizontal panel.
 */
public class CMB extends Composite implements HasWidgets {

    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

    @UiField HorizontalPanel CMBPanel;

    @UiTemplate("CMB.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, CMB> {
    }

    // Monopole Selected Disclosure Panel
    @UiField
    DisclosurePanel monopolePanel;
    @UiField
    CheckBox monopoleSelected;

    // Dipole Selected Disclosure Panel
    @UiField
    DisclosurePanel dipolePanel;
    @UiField
    CheckBox dipoleSelected;

    // CMB Selected Disclosure Panel
    @UiField
    DisclosurePanel anisotropiesPanel;
    @UiField
    CheckBox anisotropiesSelected;

    // Monopole Params
    @UiField
    Grid monopoleParamsGrid;
    // MONOPOLE_MODEL
    @UiField
    CheckBox MONOPOLE_MODEL;
    @UiField
    TextBox PRIMORDIAL_Y;
    @UiField
    TextBox T_CMB;
    /**
     * Not bound from the template: created in setupHelpTooltip, placed in row 2 of
     * monopoleParamsGrid, and later rendered by MathJax.
     */
    private HelpLabel T_CMB_Label;
    /**
     * MathML markup used twice: as the label's inner HTML, and as the display name passed to the
     * T_CMB validation handler in setUpParametersValidation.
     */
    private String T_CMB_LabelText;

    @UiField
    TextBox PRIMORDIAL_MU;
    // Dipole Params
    @UiField
    Grid dipoleParamsGrid;
    @UiField
    ListBox release;
    @UiField
    CheckBox DIPOLE_MODEL;
    @UiField
    Label DIPOLE_GLON_LABEL;
    @UiField
    Label DIPOLE_GLAT_LABEL;
    @UiField
    Label DIPOLE_AMPL_LABEL;
    @UiField
    TextBox DIPOLE_GLON;
    @UiField
    TextBox DIPOLE_GLAT;
    @UiField
    TextBox DIPOLE_AMPL;
    @UiField
    Label DIPOLE_GLON_ERROR_LABEL;
    @UiField
    TextBox DIPOLE_GLON_ERROR;
    @UiField
    Label DIPOLE_GLAT_ERROR_LABEL;
    @UiField
    TextBox DIPOLE_GLAT_ERROR;
    @UiField
    Label DIPOLE_AMPL_ERROR_LABEL;
    @UiField
    TextBox DIPOLE_AMPL_ERROR;
    @UiField
    CheckBox SAVE_DIPOLE_MAP;

    // CMB Params
    @UiField
    RadioButton measure;
    @UiField
    RadioButton realization;
    @UiField
    Grid measureGrid;
    @UiField
    Grid realizationGrid;

    @UiField
    Grid F_NL_Specified;
    @UiField
    Grid F_NL_Random;

    @UiField
    Grid NG_MAP_NUMBER_Specified;
    @UiField
    Grid NG_MAP_NUMBER_Random;

    @UiField
    ListBox CMB_MODEL;
    @UiField
    ListBox CMB_REFERENCE_MAP;
    @UiField
    ListBox CMB_LENSING;
    @UiField
    VerticalPanel cmb_nongaussian_fnl_params;

    @UiField
    Grid cmbGridMaps;
    @UiField
    Grid paramsGrid;
    @UiField
    ListBox NG_SIMUSET;
    @UiField
    CheckBox HI_ELL_EXTEND_GAUSSIAN;
    @UiField
    Label HI_ELL_EXTEND_GAUSSIAN_ENFORCED;
    @UiField
    CheckBox READJUST_NG_SPECTRUM;
    @UiField
    Label READJUST_NG_SPECTRUM_ENFORCED;
    @UiField
    RadioButton DRAW_F_NL_YES;
    @UiField
    RadioButton DRAW_F_NL_NO;
    @UiField
    TextBox F_NL_MIN;
    @UiField
    TextBox F_NL_MAX;
    @UiField
    TextBox F_NL;

    @UiField
    RadioButton DRAW_NG_MAP_NUMBER_NO;
    @UiField
    RadioButton DRAW_NG_MAP_NUMBER_YES;
    @UiField
    TextBox NG_MAP_NUMBER;
    @UiField
    TextBox NG_MAP_NUMBER_MIN;
    @UiField
    TextBox NG_MAP_NUMBER_MAX;

    @UiField
    Label gaussianWithShellsWarning;

    @UiField
    Label PRIMORDIAL_Y_ErrorMessage;

    @UiField
    Label PRIMORDIAL_MU_ErrorMessage;

    @UiField
    Label T_CMB_ErrorMessage;

    @UiField
    Label DIPOLE_GLON_ErrorMessage;

    @UiField
    Label DIPOLE_GLAT_ErrorMessage;

    @UiField
    Label DIPOLE_AMPL_ErrorMessage;

    @UiField
    Label DIPOLE_GLON_ERROR_ErrorMessage;

    @UiField
    Label DIPOLE_GLAT_ERROR_ErrorMessage;

    @UiField
    Label DIPOLE_AMPL_ERROR_ErrorMessage;

    @UiField
    Label F_NL_MIN_ErrorMessage;

    @UiField
    Label F_NL_MAX_ErrorMessage;

    @UiField
    Label F_NL_ErrorMessage;

    @UiField
    Label NG_MAP_NUMBER_MIN_ErrorMessage;

    @UiField
    Label NG_MAP_NUMBER_MAX_ErrorMessage;

    @UiField
    Label NG_MAP_NUMBER_ErrorMessage;

    /**
     * Last value given to setSkyLMax. It stays 0 until set, so when the CMB_MODEL handler
     * re-applies it before any call, the below-3500 branch runs.
     */
    private int skyLMax;

    public CMB() {

        // Must come first, because it creates every widget that the following calls attach
        // handlers to.
        initWidget(uiBinder.createAndBindUi(this));

        setupMonopoleDipole();
        addSelectedClickHandler(monopolePanel, monopoleSelected);
        addSelectedClickHandler(dipolePanel, dipoleSelected);
        addSelectedClickHandler(anisotropiesPanel, anisotropiesSelected);
        // Makes the second entry of NG_SIMUSET the default selection before any configuration is
        // loaded.
        NG_SIMUSET.setSelectedIndex(1);
        // Must run before the setInnerHTML call below, because this is where T_CMB_Label is
        // created.
        setupHelpTooltip();

        T_CMB_LabelText = "<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><msub><mi>T</mi><mi>CMB</mi></msub></math></p>";
        T_CMB_Label.getElement().setInnerHTML(T_CMB_LabelText);
        // Loads MathJax asynchronously and typesets the label only in the success callback. If
        // loading fails, only an error is logged and the label keeps its raw inner HTML.
        ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML").setCallback(new Callback<Void, Exception>() {
            @Override
            public void onFailure(Exception reason) {
                Log.error("Cosmological Parameters: Script Injector Failed" + reason.toString());
            }

            @Override
            public void onSuccess(Void result) {
                typeset(T_CMB_Label.getElement());
            }
        }).inject();

        // For each of the two recognised release values, fills the three dipole boxes and their
        // three error boxes with fixed numbers; any other value leaves the boxes unchanged.
        // setText raises no key-up event, so the validation handlers do not re-check these values.
        release.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {

                String selectedRelease = release.getValue(release.getSelectedIndex());

                if ("Planck2015".equals(selectedRelease)) {
                    DIPOLE_GLON.setText(String.valueOf(264.0));
                    DIPOLE_GLAT.setText(String.valueOf(48.24));
                    DIPOLE_AMPL.setText(String.valueOf(3.3645));
                    DIPOLE_GLON_ERROR.setText(String.valueOf(0.03));
                    DIPOLE_GLAT_ERROR.setText(String.valueOf(0.02));
                    DIPOLE_AMPL_ERROR.setText(String.valueOf(0.002));

                } else if ("Planck2018".equals(selectedRelease)) {
                    DIPOLE_GLON.setText(String.valueOf(264.02));
                    DIPOLE_GLAT.setText(String.valueOf(48.25));
                    DIPOLE_AMPL.setText(String.valueOf(3.362));
                    DIPOLE_GLON_ERROR.setText(String.valueOf(0.011));
                    DIPOLE_GLAT_ERROR.setText(String.valueOf(0.005));
                    DIPOLE_AMPL_ERROR.setText(String.valueOf(0.00099));
                }
            }
        });

        // Picking the prediction side shows measureGrid, hides the realization grid and the
        // non-Gaussian parameters, and resets CMB_MODEL to its first entry.
        // ListBox.setSelectedIndex fires no change event, so the CMB_MODEL handler does not run
        // for that reset.
        measure.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                if (measure.getValue()) {
                    measureGrid.setVisible(true);
                    realizationGrid.setVisible(false);
                    cmb_nongaussian_fnl_params.setVisible(false);
                    CMB_MODEL.setSelectedIndex(0);
                } else {
                    measureGrid.setVisible(false);
                    realizationGrid.setVisible(true);
                }
            }
        });

        // Mirror of the measure handler. It only swaps the two grids and leaves CMB_MODEL and the
        // non-Gaussian panel as they are.
        realization.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                if (realization.getValue()) {
                    realizationGrid.setVisible(true);
                    measureGrid.setVisible(false);
                } else {
                    realizationGrid.setVisible(false);
                    measureGrid.setVisible(true);
                }
            }
        });

        // Chooses which extra widgets to show based on the selected model value: non-Gaussian
        // parameters for nongaussian_fnl, and the warning label for gaussian_with_shells.
        CMB_MODEL.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {
                int selected = CMB_MODEL.getSelectedIndex();
                String selectedValue = CMB_MODEL.getValue(selected);
                if ("gaussian".equals(selectedValue)) {
                    cmb_nongaussian_fnl_params.setVisible(false);
                    gaussianWithShellsWarning.setVisible(false);
                } else if ("nongaussian_fnl".equals(selectedValue)) {
                    cmb_nongaussian_fnl_params.setVisible(true);
                    setSkyLMax(skyLMax);
                    gaussianWithShellsWarning.setVisible(false);
                } else if ("gaussian_with_shells".equals(selectedValue)) {
                    cmb_nongaussian_fnl_params.setVisible(false);
                    gaussianWithShellsWarning.setVisible(true);
                } else {
                    cmb_nongaussian_fnl_params.setVisible(false);
                    gaussianWithShellsWarning.setVisible(false);
                }

            }
        });

        // The two DRAW_F_NL radios each show one grid and hide the other. NO shows the single fNL
        // box, and YES shows the min/max pair.
        DRAW_F_NL_NO.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                F_NL_Specified.setVisible(true);
                F_NL_Random.setVisible(false);
            }
        });

        // Add a ValueChangeHandler
        DRAW_F_NL_YES.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                F_NL_Specified.setVisible(false);
                F_NL_Random.setVisible(true);
            }
        });

        // Same pairing for the map number: NO shows the single NG_MAP_NUMBER box, and YES shows
        // the min/max range.
        DRAW_NG_MAP_NUMBER_NO.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                NG_MAP_NUMBER_Specified.setVisible(true);
                NG_MAP_NUMBER_Random.setVisible(false);
            }
        });

        DRAW_NG_MAP_NUMBER_YES.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                NG_MAP_NUMBER_Specified.setVisible(false);
                NG_MAP_NUMBER_Random.setVisible(true);
            }
        });

    }

    /**
     * Public entry that sets default values and registers validation against the given PSMContent.
     * It must be called after construction, because it reads T_CMB_LabelText, which the
     * constructor sets.
     */
    public void setParentWidget(PSMContent psmContentWidget) {
        setUpParametersValidation(psmContentWidget);
    }

    /**
     * Creates the help labels and places them into fixed grid cells and panel positions that match
     * the template layout. Grid.setWidget replaces whatever the cell held, so a wrong row or
     * column would overwrite a template widget.
     */
    private void setupHelpTooltip() {
        // CMB HELP

        HelpLabel cmbLabel = new HelpLabel("CMB Model", "CMB Model",
                PLAAVIHelper.setUpHelpDescriptionPopUp("CMB Model",
                        "CMB model can be {gaussian, gaussian_with_shells, prediction, nongaussian_fnl, no_cmb} <br>[default: no_cmb]"));
        cmbLabel.setStylePrimaryName("plaavi-help-label");
        realizationGrid.setWidget(0, 0, cmbLabel);

        // Unlike the other labels, it gets no help-label style, and the constructor replaces its
        // visible text with MathML.
        T_CMB_Label = new HelpLabel("T_CMB_Label", "Temperature of the Cosmic Microwave Background (Kelvin)", "Temperature of the Cosmic Microwave Background (Kelvin)");
        monopoleParamsGrid.setWidget(2, 0, T_CMB_Label);

        HelpLabel cmbMapsLabel = new HelpLabel("Set of maps used:", "Which set of maps is used",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Set of maps used",
                        "Which set of maps is used (1000 maps with lmax=1024, or 100 mapswith lmax=3500) {elsner1024, elsner3500} [default = elsner3500]<br>NB: elsner1024 is not fully working for this version, use elsner3500"));
        cmbMapsLabel.setStylePrimaryName("plaavi-help-label");
        cmbGridMaps.setWidget(0, 0, cmbMapsLabel);

        HelpLabel gaussianHighEllLabel = new HelpLabel("The gaussian part should be extended at high ell", "Whether the gaussian part should be extended at high ell",
                PLAAVIHelper.setUpHelpDescriptionPopUp("The gaussian part should be extended at high ell",
                        "Whether the gaussian part should be extended at high ell (above available lmax in non-gaussian simulations) {yes, no} [default = no]"));
        gaussianHighEllLabel.setStylePrimaryName("plaavi-help-label");
        paramsGrid.setWidget(0, 1, gaussianHighEllLabel);

        HelpLabel gaussianRenormaliseLabel = new HelpLabel("Renormalise the spectrum of the maps", "Whether to renormalise the spectrum of the maps to match the expectation from the cosmological model used in the PSM run",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Renormalise the spectrum of the maps to match the expectation",
                        "Whether to renormalise the spectrum of the maps to match the expectation from the cosmological model used in the PSM run {yes, no} [default = no]"));
        gaussianRenormaliseLabel.setStylePrimaryName("plaavi-help-label");
        paramsGrid.setWidget(1, 1, gaussianRenormaliseLabel);

        HelpLabel fNlLabel = new HelpLabel("Specify the non-linear factor fNL:", "Specification of the non-linear factor fNL",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Specification of the non-linear factor fNL",
                        "Specification of the non-linear factor fNL [default = Specified]<br> If (value = Random) the value used for fNL is drawn randomly following a uniform distribution between fNL min and fNL max <br> If (value = Specified) the value used is the value specified by the fNL keyword"));
        fNlLabel.setStylePrimaryName("plaavi-help-label");
        // The index counts the panel's current children. The later insert at index 7 is counted
        // after this label is in place, so the order of the two inserts matters.
        cmb_nongaussian_fnl_params.insert(fNlLabel, 2);

        // f_nl specified
        HelpLabel fNlUserLabel = new HelpLabel("fNL", "Value for fNL if not drawn",
                PLAAVIHelper.setUpHelpDescriptionPopUp("fNL",
                        "Value for fNL if not drawn between ffNL min and fNL max [default = 10]"));
        fNlUserLabel.setStylePrimaryName("plaavi-help-label");
        F_NL_Specified.setWidget(0, 0, fNlUserLabel);

        // f_nl random
        HelpLabel fNlMinLabel = new HelpLabel("fNL MIN", "fNL min [default = -10]",
                PLAAVIHelper.setUpHelpDescriptionPopUp("fNL MIN",
                        "fNL min [default = -10]"));
        fNlMinLabel.setStylePrimaryName("plaavi-help-label");
        F_NL_Random.setWidget(0, 0, fNlMinLabel);

        HelpLabel fNlMaxLabel = new HelpLabel("fNL MAX", "fNL max [default = 10]",
                PLAAVIHelper.setUpHelpDescriptionPopUp("fNL MAX",
                        "fNL max [default = 10]"));
        fNlMaxLabel.setStylePrimaryName("plaavi-help-label");
        F_NL_Random.setWidget(1, 0, fNlMaxLabel);

        HelpLabel drawMapLabel = new HelpLabel("Specify whether the map used is drawn at random among specified available maps:", "Specification of the map used is drawn at random among specified available maps",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Specification of the map used is drawn at random among specified available maps",
                        "Whether the map used is drawn at random among specified available maps [default = Specified]<br>If set to 'Random' the pair of maps used (linear and non linear parts) is drawn at random between the min and max value.<br>Otherwise, the map number specified by 'ng_map_number' is used"));
        drawMapLabel.setStylePrimaryName("plaavi-help-label");
        // Position 7 assumes the fNL label is already inserted at index 2, which shifts the later
        // children by one.
        cmb_nongaussian_fnl_params.insert(drawMapLabel, 7);

        // ng map number specified
        HelpLabel ngMapLabel = new HelpLabel("NG MAP NUMBER", "The actual ng map number",
                PLAAVIHelper.setUpHelpDescriptionPopUp("NG_MAP_NUMBER",
                        "The actual ng_map_number (keyword read only if the map used is specified)<br>[default = 1]"));
        ngMapLabel.setStylePrimaryName("plaavi-help-label");
        NG_MAP_NUMBER_Specified.setWidget(0, 0, ngMapLabel);

        // ng map number random
        HelpLabel ngMinLabel = new HelpLabel("NG MAP NUMBER MIN", "The lower allowed value for ng map number",
                PLAAVIHelper.setUpHelpDescriptionPopUp("NG MAP NUMBER MIN",
                        "The lower allowed value for ng map number [default = 1]"));
        ngMinLabel.setStylePrimaryName("plaavi-help-label");
        NG_MAP_NUMBER_Random.setWidget(0, 0, ngMinLabel);

        HelpLabel ngMaxLabel = new HelpLabel("NG MAP NUMBER MAX", "The higher allowed value for ng map number",
                PLAAVIHelper.setUpHelpDescriptionPopUp("NG MAP NUMBER MAX",
                        "The higher allowed value for ng map number [default = 100 or 1000](1000 for elsner1024 and 100 for elsner3500)"));
        ngMaxLabel.setStylePrimaryName("plaavi-help-label");
        NG_MAP_NUMBER_Random.setWidget(1, 0, ngMaxLabel);
    }

    /**
     * Restores widget state from a parsed configuration. Each section checkbox is set from its
     * model value, and text boxes are filled only for the branch that the model selects, so other
     * boxes keep their current text.
     */
    public void setConfigurationValues(PSMConfigurationParameters parameters) {

        // Checked only for "generic". Any other model, such as "prediction", leaves it unchecked;
        // "no_monopole" also unchecks monopoleSelected.
        MONOPOLE_MODEL.setValue("generic".equals(parameters.getMONOPOLE_MODEL()));
        if (!"no_monopole".equals(parameters.getMONOPOLE_MODEL())) {
            monopoleSelected.setValue(true);
            PRIMORDIAL_Y.setText(parameters.getPRIMORDIAL_Y());
            PRIMORDIAL_MU.setText(parameters.getPRIMORDIAL_MU());

        } else {
            monopoleSelected.setValue(false);
        }
        // Copied whatever the monopole model is, just as expandConfigurationParameters always
        // writes T_CMB.
        T_CMB.setValue(parameters.getT_CMB());

        DIPOLE_MODEL.setValue("generic".equals(parameters.getDIPOLE_MODEL()));
        if (!"no_dipole".equals(parameters.getDIPOLE_MODEL())) {
            dipoleSelected.setValue(true);
            DIPOLE_GLON.setText(parameters.getDIPOLE_GLON());
            DIPOLE_GLAT.setText(parameters.getDIPOLE_GLAT());
            DIPOLE_AMPL.setText(parameters.getDIPOLE_AMPL());
            SAVE_DIPOLE_MAP.setValue("yes".equals(parameters.getSAVE_DIPOLE_MAP()));
        } else {
            dipoleSelected.setValue(false);
        }
        // The error boxes are filled only for "generic", the same case in which DIPOLE_MODEL is
        // checked above.
        if ("generic".equals(parameters.getDIPOLE_MODEL())) {
            DIPOLE_GLON_ERROR.setText(parameters.getDIPOLE_GLON_ERROR());
            DIPOLE_GLAT_ERROR.setText(parameters.getDIPOLE_GLAT_ERROR());
            DIPOLE_AMPL_ERROR.setText(parameters.getDIPOLE_AMPL_ERROR());
        }

        // "prediction" maps to the measure radio and a reference map. Every other model except
        // no_cmb maps to the realization radio, with CMB_MODEL looked up by value.
        if (!"no_cmb".equals(parameters.getCMB_MODEL())) {
            anisotropiesSelected.setValue(true);

            // Restored for both prediction and realization, just as lensing is written for both on
            // export.
            CMB_LENSING.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(CMB_LENSING, parameters.getCMB_LENSING()));

            if ("prediction".equals(parameters.getCMB_MODEL())) {
                measure.setValue(true);
                realization.setValue(false);
                CMB_REFERENCE_MAP.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(CMB_REFERENCE_MAP, parameters.getCMB_REFERENCE_MAP()));
            } else {
                measure.setValue(false);
                realization.setValue(true);
                CMB_MODEL.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(CMB_MODEL, parameters.getCMB_MODEL()));

                // Settings for field "nongaussian_fnl"
                if ("nongaussian_fnl".equals(parameters.getCMB_MODEL())) {
                    NG_SIMUSET.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(NG_SIMUSET, parameters.getNG_SIMUSET()));
                    HI_ELL_EXTEND_GAUSSIAN.setValue("yes".equals(parameters.getHI_ELL_EXTEND_GAUSSIAN()));
                    READJUST_NG_SPECTRUM.setValue("yes".equals(parameters.getREADJUST_NG_SPECTRUM()));
                    // The radios are set as a pair so that one of them is checked. Any DRAW_F_NL
                    // other than "yes", including null, selects NO.
                    DRAW_F_NL_YES.setValue("yes".equals(parameters.getDRAW_F_NL()));
                    DRAW_F_NL_NO.setValue(!"yes".equals(parameters.getDRAW_F_NL()));
                    // Only the boxes for the chosen mode are filled. For example, with "yes", F_NL
                    // keeps its earlier text.
                    if ("yes".equals(parameters.getDRAW_F_NL())) {
                        F_NL_MIN.setText(parameters.getF_NL_MIN());
                        F_NL_MAX.setText(parameters.getF_NL_MAX());
                    } else {
                        F_NL.setValue(parameters.getF_NL());
                    }
                    // Same pairing for map number drawing: "yes" checks YES, and anything else
                    // checks NO.
                    DRAW_NG_MAP_NUMBER_YES.setValue("yes".equals(parameters.getDRAW_NG_MAP_NUMBER()));
                    DRAW_NG_MAP_NUMBER_NO.setValue(!"yes".equals(parameters.getDRAW_NG_MAP_NUMBER()));
                    if ("yes".equals(parameters.getDRAW_NG_MAP_NUMBER())) {
                        NG_MAP_NUMBER_MIN.setText(parameters.getNG_MAP_NUMBER_MIN());
                        NG_MAP_NUMBER_MAX.setText(parameters.getNG_MAP_NUMBER_MAX());
                    } else {
                        NG_MAP_NUMBER.setValue(parameters.getNG_MAP_NUMBER());
                    }
                }
            }
        } else {
            anisotropiesSelected.setValue(false);
        }

    }

    /**
     * Adds keys to the given object and returns it. Callers should use the return value, because
     * the T_CMB step reassigns the reference to what the helper returns.
     */
    public JSONObject expandConfigurationParameters(JSONObject parameters) {
        if (monopoleSelected.getValue()) {
            // For example, with the monopole section ticked and MONOPOLE_MODEL unticked, this
            // writes "prediction" together with the two primordial values.
            parameters.put("MONOPOLE_MODEL", new JSONString(MONOPOLE_MODEL.getValue() ? "generic" : "prediction"));
            parameters.put("PRIMORDIAL_Y", new JSONString(PRIMORDIAL_Y.getValue()));
            parameters.put("PRIMORDIAL_MU", new JSONString(PRIMORDIAL_MU.getValue()));
        } else {
            parameters.put("MONOPOLE_MODEL", new JSONString("no_monopole"));
        }
         // Written whether or not the monopole section is selected. How an empty box is treated is
         // up to the helper.
         parameters = PLAAVIHelper.setParameterValueFromTextBox(parameters, "T_CMB", T_CMB);

        if (dipoleSelected.getValue()) {
            parameters.put("DIPOLE_MODEL", new JSONString(DIPOLE_MODEL.getValue() ? "generic" : "prediction"));
            parameters.put("DIPOLE_GLON", new JSONString(DIPOLE_GLON.getValue()));
            parameters.put("DIPOLE_GLAT", new JSONString(DIPOLE_GLAT.getValue()));
            parameters.put("DIPOLE_AMPL", new JSONString(DIPOLE_AMPL.getValue()));
            parameters.put("SAVE_DIPOLE_MAP", new JSONString(SAVE_DIPOLE_MAP.getValue() ? "yes" : "no"));
        } else {
            parameters.put("DIPOLE_MODEL", new JSONString("no_dipole"));
        }
        // Checked independently of dipoleSelected, so the three error keys depend on DIPOLE_MODEL
        // alone.
        if (DIPOLE_MODEL.getValue()) {
            parameters.put("DIPOLE_GLON_ERROR", new JSONString(DIPOLE_GLON_ERROR.getValue()));
            parameters.put("DIPOLE_GLAT_ERROR", new JSONString(DIPOLE_GLAT_ERROR.getValue()));
            parameters.put("DIPOLE_AMPL_ERROR", new JSONString(DIPOLE_AMPL_ERROR.getValue()));
        }

        // When the section is off, no CMB keys are written at all. When it is on, RUN_CLASS,
        // RUN_CAMB and CMB_CL_SOURCE are always set to these fixed values, whatever the model.
        if (anisotropiesSelected.getValue()) {
            parameters.put("RUN_CLASS", new JSONString("yes"));
            parameters.put("RUN_CAMB", new JSONString("yes"));
            parameters.put("CMB_CL_SOURCE", new JSONString("CLASS"));

            parameters.put("CMB_LENSING", new JSONString(CMB_LENSING.getValue(CMB_LENSING.getSelectedIndex())));

            if (measure.getValue()) {
                parameters.put("CMB_MODEL", new JSONString("prediction"));
                parameters.put("CMB_REFERENCE_MAP", new JSONString(CMB_REFERENCE_MAP.getValue(CMB_REFERENCE_MAP.getSelectedIndex())));
            } else if (realization.getValue()) {
                // Exports the list value, not the visible text, of the selected model entry.
                String cmbModel = CMB_MODEL.getValue(CMB_MODEL.getSelectedIndex());
                parameters.put("CMB_MODEL", new JSONString(cmbModel));

                if ("nongaussian_fnl".equals(cmbModel)) {
                    parameters.put("NG_SIMUSET", new JSONString(NG_SIMUSET.getValue(NG_SIMUSET.getSelectedIndex())));
                    parameters.put("HI_ELL_EXTEND_GAUSSIAN", new JSONString(HI_ELL_EXTEND_GAUSSIAN.getValue() ? "yes" : "no"));
                    parameters.put("READJUST_NG_SPECTRUM", new JSONString(READJUST_NG_SPECTRUM.getValue() ? "yes" : "no"));

                    // YES is tested before NO. If neither radio is checked, no DRAW_F_NL key and
                    // no fNL value are written.
                    if (DRAW_F_NL_YES.getValue()) {
                        parameters.put("DRAW_F_NL", new JSONString("yes"));
                        parameters.put("F_NL_MIN", new JSONString(F_NL_MIN.getValue()));
                        parameters.put("F_NL_MAX", new JSONString(F_NL_MAX.getValue()));
                    } else if (DRAW_F_NL_NO.getValue()) {
                        parameters.put("DRAW_F_NL", new JSONString("no"));
                        parameters.put("F_NL", new JSONString(F_NL.getValue()));
                    }
                    // Same rule for the map number: with neither radio checked, no
                    // DRAW_NG_MAP_NUMBER key is written.
                    if (DRAW_NG_MAP_NUMBER_YES.getValue()) {
                        parameters.put("DRAW_NG_MAP_NUMBER", new JSONString("yes"));
                        parameters.put("NG_MAP_NUMBER_MIN", new JSONString(NG_MAP_NUMBER_MIN.getValue()));
                        parameters.put("NG_MAP_NUMBER_MAX", new JSONString(NG_MAP_NUMBER_MAX.getValue()));
                    } else if (DRAW_NG_MAP_NUMBER_NO.getValue()) {
                        parameters.put("DRAW_NG_MAP_NUMBER", new JSONString("no"));
                        parameters.put("NG_MAP_NUMBER", new JSONString(NG_MAP_NUMBER.getValue()));

                    }

                }
            } else {
                // Reached only when neither measure nor realization is checked. CMB_MODEL is then
                // no_cmb even though the section is selected.
                parameters.put("CMB_MODEL", new JSONString("no_cmb"));
            }
        }

        return parameters;
    }

    /**
     * Writes defaults first and attaches the validators afterwards. Each default lies inside the
     * range its validator is given; for example, F_NL 1.0 falls within -100 to 100. T_CMB gets no
     * default here and is filled by setT_CMB or the configuration.
     */
    private void setUpParametersValidation(PSMContent psmContentWidget) {
        PRIMORDIAL_Y.setText(String.valueOf(1e-7));
        PRIMORDIAL_MU.setText(String.valueOf(2e-8));
        DIPOLE_GLON.setText(String.valueOf(264.02));
        DIPOLE_GLAT.setText(String.valueOf(48.25));
        DIPOLE_AMPL.setText(String.valueOf(3.362));
        DIPOLE_GLON_ERROR.setText(String.valueOf(0.011));
        DIPOLE_GLAT_ERROR.setText(String.valueOf(0.005));
        DIPOLE_AMPL_ERROR.setText(String.valueOf(0.00099));
        F_NL_MIN.setText(String.valueOf(-10.0));
        F_NL_MAX.setText(String.valueOf(10.0));
        F_NL.setText(String.valueOf(1.0));
        NG_MAP_NUMBER_MIN.setText(String.valueOf(1));
        NG_MAP_NUMBER_MAX.setText(String.valueOf(100));
        NG_MAP_NUMBER.setText(String.valueOf(1));

        // Each call passes the box, a display name, a lower and upper bound, and the label where
        // messages for that box are written.
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, PRIMORDIAL_Y, "Primordial Y", 0, 1e-5, PRIMORDIAL_Y_ErrorMessage);
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, PRIMORDIAL_MU, "Primordial MU", 0, 1e-6, PRIMORDIAL_MU_ErrorMessage);
        // Uses the MathML text as the display name, which is why the constructor must have set
        // T_CMB_LabelText first. The allowed range is 2.7 to 2.75.
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, T_CMB, T_CMB_LabelText, 2.7, 2.75, T_CMB_ErrorMessage);

        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, DIPOLE_GLON, "Dipole GLON", 0, 360, DIPOLE_GLON_ErrorMessage);
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, DIPOLE_GLAT, "Dipole GLAT", -90, 90, DIPOLE_GLAT_ErrorMessage);
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, DIPOLE_AMPL, "Dipole AMPL", 0, 5, DIPOLE_AMPL_ErrorMessage);

        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, DIPOLE_GLON_ERROR, "Dipole GLON Error", 0, 0.5, DIPOLE_GLON_ERROR_ErrorMessage);
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, DIPOLE_GLAT_ERROR, "Dipole GLAT Error", 0, 0.5, DIPOLE_GLAT_ERROR_ErrorMessage);
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, DIPOLE_AMPL_ERROR, "Dipole AMPL Error", 0, 0.5, DIPOLE_AMPL_ERROR_ErrorMessage);

        // The fNL range bounds are split at zero: the minimum must lie within -100 to 0 and the
        // maximum within 0 to 100.
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, F_NL_MIN, "F NL MIN", -100, 0, F_NL_MIN_ErrorMessage);
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, F_NL_MAX, "F NL MAX", 0, 100, F_NL_MAX_ErrorMessage);
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, F_NL, "F NL", -100, 100, F_NL_ErrorMessage);

        // Integer checks. The minimum is capped at 99 while the maximum and single value allow
        // 100; for example, a minimum of 99 with a maximum of 100 is accepted by both.
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, NG_MAP_NUMBER_MIN, "NG MAP NUMBER MIN", 1, 99, NG_MAP_NUMBER_MIN_ErrorMessage);
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, NG_MAP_NUMBER_MAX, "NG MAP NUMBER MAX", 1, 100, NG_MAP_NUMBER_MAX_ErrorMessage);
        PLAAVIHelper.addKeyUpIntValidationHandler(psmContentWidget, NG_MAP_NUMBER, "NG MAP NUMBER", 1, 100, NG_MAP_NUMBER_ErrorMessage);
    }

    /**
     * HasWidgets delegation. add, clear, iterator and remove all act on CMBPanel only.
     */
    @Override
    public void add(Widget w) {
        CMBPanel.add(w);
    }

    @Override
    public void clear() {
        CMBPanel.clear();
    }

    @Override
    public Iterator<Widget> iterator() {

        return CMBPanel.iterator();
    }

    @Override
    public boolean remove(Widget w) {

        return CMBPanel.remove(w);
    }

    /**
     * Links DIPOLE_MODEL to the visibility of the three error boxes and their labels. This reacts
     * only to clicks, so the starting visibility comes from the template, and programmatic
     * setValue calls do not change it.
     */
    private void setupMonopoleDipole() {

        DIPOLE_MODEL.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                if (DIPOLE_MODEL.getValue()) {
                    DIPOLE_GLON_ERROR.setVisible(true);
                    DIPOLE_GLAT_ERROR.setVisible(true);
                    DIPOLE_AMPL_ERROR.setVisible(true);
                    DIPOLE_GLON_ERROR_LABEL.setVisible(true);
                    DIPOLE_GLAT_ERROR_LABEL.setVisible(true);
                    DIPOLE_AMPL_ERROR_LABEL.setVisible(true);
                } else {
                    // Hiding keeps the box text, so values typed earlier come back if the checkbox
                    // is ticked again.
                    DIPOLE_GLON_ERROR.setVisible(false);
                    DIPOLE_GLAT_ERROR.setVisible(false);
                    DIPOLE_AMPL_ERROR.setVisible(false);
                    DIPOLE_GLON_ERROR_LABEL.setVisible(false);
                    DIPOLE_GLAT_ERROR_LABEL.setVisible(false);
                    DIPOLE_AMPL_ERROR_LABEL.setVisible(false);
                }
            }
        });
    }

    /**
     * Keeps a section checkbox and its disclosure panel in step in both directions: opening or
     * closing the panel sets the box, and clicking the box opens or closes the panel.
     */
    private void addSelectedClickHandler(final DisclosurePanel disclosurePanel, final CheckBox selected) {

        disclosurePanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {

            @Override
            public void onOpen(OpenEvent<DisclosurePanel> event) {
                // Open and close both copy the panel's current state, so toggling from the header
                // updates the checkbox.
                selected.setValue(disclosurePanel.isOpen());
            }
        });

        disclosurePanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {

            @Override
            public void onClose(CloseEvent<DisclosurePanel> event) {
                selected.setValue(disclosurePanel.isOpen());
            }
        });

        selected.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // setOpen fires the open or close event, whose handler writes the same value back,
                // so the two stay consistent without looping.
                boolean checked = ((CheckBox) event.getSource()).getValue();
                disclosurePanel.setOpen(checked);
                // Stops the click from bubbling to enclosing widgets' handlers.
                event.stopPropagation();
            }
        });

    }

    /**
     * Sets T_CMB from outside and clears its error label, so hasValidContent no longer counts an
     * old message. The new value itself is not range-checked here.
     */
    public void setT_CMB(String T_CMBValue) {
        T_CMB.setValue(T_CMBValue);
        T_CMB_ErrorMessage.setText("");
    }

    /**
     * Stores the sky lmax and, from 3500 upward, forces both non-Gaussian options on, disables
     * them and shows the "enforced" labels. For example, 3500 locks them, while 2048 takes the
     * other branch.
     */
    public void setSkyLMax(int skyLMax) {
        this.skyLMax = skyLMax;
        if (skyLMax >= 3500) {
            HI_ELL_EXTEND_GAUSSIAN.setValue(true);
            READJUST_NG_SPECTRUM.setValue(true);
            HI_ELL_EXTEND_GAUSSIAN.setEnabled(false);
            READJUST_NG_SPECTRUM.setEnabled(false);
            HI_ELL_EXTEND_GAUSSIAN_ENFORCED.setVisible(true);
            READJUST_NG_SPECTRUM_ENFORCED.setVisible(true);
        } else {
            // Below 3500, both boxes are unchecked and re-enabled. This discards any earlier
            // choice each time it runs, including when the CMB_MODEL handler calls it.
            HI_ELL_EXTEND_GAUSSIAN.setValue(false);
            READJUST_NG_SPECTRUM.setValue(false);
            HI_ELL_EXTEND_GAUSSIAN.setEnabled(true);
            READJUST_NG_SPECTRUM.setEnabled(true);
            HI_ELL_EXTEND_GAUSSIAN_ENFORCED.setVisible(false);
            READJUST_NG_SPECTRUM_ENFORCED.setVisible(false);
        }
    }

    /**
     * JSNI call that queues a MathJax Typeset of the given element on the hub of the page window.
     * It relies on the script having loaded, which is why it is only called from the injector's
     * success callback.
     */
    private static native void typeset(Element element)/*-{
        $wnd.MathJax.Hub.Queue(["Typeset", $wnd.MathJax.Hub, element]);
    }-*/;

    /**
     * Returns true only when every one of the fifteen error labels holds no text, including labels
     * in hidden or unselected sections. It does not re-validate; it reads what the validation
     * handlers and setT_CMB left in the labels.
     */
    public boolean hasValidContent() {
        return "".equals(T_CMB_ErrorMessage.getText()) &&
        "".equals(PRIMORDIAL_Y_ErrorMessage.getText()) &&
        "".equals(PRIMORDIAL_MU_ErrorMessage.getText()) &&
        "".equals(DIPOLE_GLON_ErrorMessage.getText()) &&
        "".equals(DIPOLE_GLAT_ErrorMessage.getText()) &&
        "".equals(DIPOLE_AMPL_ErrorMessage.getText()) &&
        
        "".equals(DIPOLE_GLON_ERROR_ErrorMessage.getText()) &&
        "".equals(DIPOLE_GLAT_ERROR_ErrorMessage.getText()) &&
        "".equals(DIPOLE_AMPL_ERROR_ErrorMessage.getText()) &&
        
        "".equals(F_NL_MIN_ErrorMessage.getText()) &&
        "".equals(F_NL_MAX_ErrorMessage.getText()) &&
        "".equals(F_NL_ErrorMessage.getText()) &&
        
        "".equals(NG_MAP_NUMBER_MIN_ErrorMessage.getText()) &&
        "".equals(NG_MAP_NUMBER_MAX_ErrorMessage.getText()) &&
        "".equals(NG_MAP_NUMBER_ErrorMessage.getText());
    }
}
