/*
 * Builds the sky-generation form of the PSM operation from a UiBinder template, fills it from
 * defaults, from a HEALPixNside dictionary on the host page or from a parsed configuration, and
 * writes it back into a JSONObject. The constructor binds the template, loads the Nside choices,
 * wires change and click handlers and installs help labels. setParentWidget must then be called,
 * because the input validators and every model checkbox handler use the stored parent. Five model
 * sections (CMB, SZ, Galactic, PS, FIRB) each pair a checkbox, a label, a framing Grid and a
 * panel: the checkbox enables or disables that panel's controls, and the label or a newly checked
 * box makes its panel the single visible one. setConfigurationValues and
 * expandConfigurationParameters mirror each other, using the same keys and no_* sentinel values to
 * mark a model as off, and both hand the model-specific keys to the sub-panels.
 */
package gr.ralnerel.plaavi.operations.client.PSM;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.PSM.models.CMB;
import gr.ralnerel.plaavi.operations.client.PSM.models.FIRB;
import gr.ralnerel.plaavi.operations.client.PSM.models.Galactic;
import gr.ralnerel.plaavi.operations.client.PSM.models.PS;
import gr.ralnerel.plaavi.operations.client.PSM.models.SZ;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMConfigurationParameters;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.Iterator;

/**
 * SkyGenerationWidget
 * Main Panel of the PSM operation
 *
 */
public class SkyGenerationWidget extends Composite implements HasWidgets {

    /**
     * Created by GWT.create from the WidgetUiBinder interface at the end of the class; this one
     * static binder builds the template for every instance.
     */
    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

    @UiField VerticalPanel skyGenerationPanel;

    // Info-grids
    @UiField Grid infoSkyGeneration;
    /**
     * Second info grid; setupHelpTooltip puts the fixed Sky Pixel Window label in its cell (0, 0).
     */
    @UiField Grid infoSkyGeneration2;
    @UiField Grid skyModelParams;
    /**
     * The five model grids act as frames: setEnabled and the enableX methods replace their style
     * name with either plaavi-psm-model-panel or plaavi-psm-model-panel-selected.
     */
    @UiField Grid cmbModelGrid;
    @UiField Grid szModelGrid;
    @UiField Grid galacticModelGrid;
    @UiField Grid psModelGrid;
    @UiField Grid firbModelGrid;

    //Info Widgets
    @UiField HorizontalPanel psmTabModels;

    // Main Panel leafs
    @UiField ListBox precision;
    @UiField ListBox fields;
    @UiField TextBox seed;
    @UiField TextBox skyResolution;
    @UiField TextBox skyLMax;
    /**
     * When filled from the dictionary, item text is the dictionary key and item value the Nside
     * number; the value is what gets read and sent as HEALPIX_NSIDE.
     */
    @UiField ListBox HEALPixNside;

    /**
     * Receives cmbModelPanel in the constructor, so it can act on the CMB panel directly.
     */
    @UiField CosmologicalParameters cosmologicalParametersPanel;

    // SKY MODEL Panel leafs
    @UiField CheckBox cmbModelCheckBox;
    @UiField Label cmbModelLabel;
    @UiField CheckBox szModelCheckBox;
    @UiField Label szModelLabel;
    @UiField CheckBox galacticModelCheckBox;
    @UiField Label galacticModelLabel;
    @UiField CheckBox psModelCheckBox;
    @UiField Label psModelLabel;
    @UiField CheckBox firbModelCheckBox;

    @UiField Label firbModelLabel;

    // "Switchable" model panels
    @UiField CMB cmbModelPanel;
    /**
     * Model panels; the enableX methods keep exactly one of them visible, while setEnabled toggles
     * their controls and a disabled style class.
     */
    @UiField SZ szModelPanel;
    @UiField Galactic galacticModelPanel;
    @UiField PS psModelPanel;
    @UiField FIRB firbModelPanel;


    /**
     * Passed to the key-up validators in setParentWidget; hasValidContent reads an empty text on
     * each of them as a valid field.
     */
    @UiField Label seedErrorMessage;
    @UiField Label skyResolutionErrorMessage;
    @UiField Label skyLMaxErrorMessage;

    /**
     * Null until setParentWidget runs; the checkbox click handlers call triggerSubmitButton on it
     * without a null check.
     */
    private PSMContent parentWidget;

    public SkyGenerationWidget() {
        this.initWidget(uiBinder.createAndBindUi(this));

        // Give the cosmological panel access to the CMB panel
        cosmologicalParametersPanel.setCMBPanel(cmbModelPanel);

        // The CMB checkbox state is not read here; this call disables every focusable control
        // inside the CMB panel and gives its frame the plain style until a checkbox click or
        // setConfigurationValues changes it.
        setEnabled(cmbModelPanel, false, cmbModelGrid);

        // Obtain incoming HEALPIX_NSIDE values from PLA
        try {
            // Throws when the host page defines no HEALPixNside dictionary; the catch below then
            // runs before clear(), so the template's own list items remain.
            Dictionary HEALPixNsideDictionary = Dictionary.getDictionary("HEALPixNside");
            Log.info("Sky Generation Widget: Incoming configuration from PLA: HEALPixNside");
            // Template items are dropped only once a dictionary was found; from then on all
            // choices come from it.
            HEALPixNside.clear();

            for (String key : HEALPixNsideDictionary.keySet()) {

                String value = HEALPixNsideDictionary.get(key);

                // v & (v - 1) clears the lowest set bit, so the result is zero only for a power of
                // two or for zero: 1024 & 1023 == 0 is added, 768 & 767 == 512 is logged and
                // skipped. A non-numeric value throws NumberFormatException, which ends the loop
                // in the catch below and keeps the items added so far.
                if ((Integer.parseInt(value) & (Integer.parseInt(value) - 1)) == 0) {
                    HEALPixNside.addItem(key, value);
                } else {
                    Log.debug("HEALPixNside: Value " + key + " could not be added. Only 2^n values are allowed for HEALPixNside");
                }

            }
        } catch (Exception e) {
            // Any failure lands here, both a missing dictionary and a bad value part-way through
            // the loop.
            Log.debug("PSM-Sky GEneration-HEALPixNside: No custom HEALPixNside values were found.");
        }

        // Set automatically lmax to 3*HEALPixNsideValue
        HEALPixNside.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(ChangeEvent event) {
                // Runs only on a user selection. skyLMax becomes 3 * Nside, e.g. Nside 512 gives
                // 1536, and the CMB panel is told directly because setValue on the text box raises
                // no ChangeEvent for the skyLMax handler below.
                String HEALPixNsideValue = HEALPixNside.getValue(HEALPixNside.getSelectedIndex());

                int skyLMaxValue = 3 * Integer.parseInt(HEALPixNsideValue);
                skyLMax.setValue(String.valueOf(skyLMaxValue));
                cmbModelPanel.setSkyLMax(skyLMaxValue);
            }
        });
        // setSelectedIndex fires no ChangeEvent, so this default selection does not trigger the 3
        // * Nside rule above.
        HEALPixNside.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(HEALPixNside, "512"));

        // Set skyLMax to cmb panel
        skyLMax.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(ChangeEvent event) {
                // Runs after the user edits the box and commits the change. Integer.valueOf throws
                // NumberFormatException on empty or non-integer text, and the CMB panel then keeps
                // its previous value.
                cmbModelPanel.setSkyLMax(Integer.valueOf(skyLMax.getValue()));
            }
        });

        // Must run after the template is bound, since it reads psmTabModels and the model
        // checkboxes and labels.
        setUpModelsTabEnableMechanism();

        setupHelpTooltip();

        // Initialize with default values
        seed.setText(String.valueOf(1));

        skyResolution.setText(String.valueOf(15));

        // 3072 is not 3 * 512 = 1536. setText raises no change event, so neither handler runs and
        // the CMB panel is not sent this value here.
        skyLMax.setText(String.valueOf(3072));
    }

    /**
     * Call this before any model checkbox is clicked, since their handlers use the stored parent.
     */
    public void setParentWidget(PSMContent psmContentWidget) {
        parentWidget = psmContentWidget;
        // The validators capture the parent, so they are registered once it is known.
        PLAAVIHelper.addKeyUpIntValidationHandler(parentWidget, seed, "Seed", -1000000, 1000000, seedErrorMessage);
        PLAAVIHelper.addKeyUpIntValidationHandler(parentWidget, skyResolution, "Sky Resolution", -1000000, 1000000, skyResolutionErrorMessage);
        // Accepted ranges are -1000000 to 1000000 for seed and sky resolution and 90 to 70000 for
        // sky LMAX; each validator has its own error label.
        PLAAVIHelper.addKeyUpIntValidationHandler(parentWidget, skyLMax, "Sky LMAX", 90, 70000, skyLMaxErrorMessage);
        cosmologicalParametersPanel.setParentWidget(parentWidget);
        cmbModelPanel.setParentWidget(parentWidget);
        firbModelPanel.setParentWidget(parentWidget);
        szModelPanel.setParentWidget(parentWidget);
        psModelPanel.setParentWidget(parentWidget);
        galacticModelPanel.setParentWidget(parentWidget);
    }

    /**
     * Method that sets the default/PLA preset values to the models panel
     * @param parameters
     */
    public void setConfigurationValues(PSMConfigurationParameters parameters) {
        // ListBoxes are matched by item value through PLAAVIHelper.getListBoxValueIndex; the text
        // boxes take the strings as given.
        precision.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(precision, parameters.getPRECISION()));
        fields.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(fields, parameters.getFIELDS()));
        seed.setText(parameters.getSEED());
        skyResolution.setText(parameters.getSKY_RESOLUTION());
        // setText fires no change event, so the skyLMax change handler does not run for this
        // value.
        skyLMax.setText(parameters.getSKY_LMAX());
        HEALPixNside.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(HEALPixNside, parameters.getHEALPIX_NSIDE()));

        //Cosmological
        cosmologicalParametersPanel.setConfigurationValues(parameters);

        // CMB check
        if (parameters.getCMB_MODEL() != null && "no_cmb".equals(parameters.getCMB_MODEL())) {
            // Only the exact sentinel no_cmb switches the model off; null or any other value turns
            // it on and loads the panel's own keys. The SZ, Galactic, PS and FIRB checks below
            // follow the same rule with their own sentinels.
            cmbModelCheckBox.setValue(false);

        } else {
            cmbModelCheckBox.setValue(true);
            cmbModelPanel.setConfigurationValues(parameters);
            // CMB is the only panel made visible here; the others keep their current visibility.
            cmbModelPanel.setVisible(true);
        }

        // SZ check
        if (parameters.getSZ_MODEL() != null && "no_sz".equals(parameters.getSZ_MODEL())) {
            szModelCheckBox.setValue(false);

        } else {
            szModelCheckBox.setValue(true);
            szModelPanel.setConfigurationValues(parameters);

        }

        // Galactic Foregrounds check
        if (parameters.getGAL_MODEL() != null && "no_galaxy".equals(parameters.getGAL_MODEL())) {
            galacticModelCheckBox.setValue(false);

        } else {
            galacticModelCheckBox.setValue(true);
            galacticModelPanel.setConfigurationValues(parameters);
        }

        // Point Sources check
        if (parameters.getPS_MODEL() != null && "no_ps".equals(parameters.getPS_MODEL())) {
            psModelCheckBox.setValue(false);

        } else {
            psModelCheckBox.setValue(true);
            psModelPanel.setConfigurationValues(parameters);

        }

        // FIRB check
        if (parameters.getFIRB_MODEL() != null && "no_firb".equals(parameters.getFIRB_MODEL())) {
            firbModelCheckBox.setValue(false);

        } else {
            firbModelCheckBox.setValue(true);
            firbModelPanel.setConfigurationValues(parameters);
        }

        // setValue fires no click, so each model panel and frame follows its checkbox here
        setEnabled(cmbModelPanel, cmbModelCheckBox.getValue(), cmbModelGrid);
        // Runs after all five checkboxes are set, so each frame and panel matches the loaded
        // state. With several models on, several frames get the selected style at once.
        setEnabled(szModelPanel, szModelCheckBox.getValue(), szModelGrid);
        setEnabled(galacticModelPanel, galacticModelCheckBox.getValue(), galacticModelGrid);
        setEnabled(psModelPanel, psModelCheckBox.getValue(), psModelGrid);
        setEnabled(firbModelPanel, firbModelCheckBox.getValue(), firbModelGrid);
    }

    // Function that sets and places all the tooltips/help information on the widget's labels
    private void setupHelpTooltip() {
        // Each help entry is a HelpLabel built from a caption, a short tip and a popup that
        // PLAAVIHelper.setUpHelpDescriptionPopUp makes from a title and an HTML body.
        HelpLabel precisionLabel = new HelpLabel("Precision", "Floating point precision", PLAAVIHelper.setUpHelpDescriptionPopUp(
                "Precision", "Floating point precision of the output maps."
                        + "<br><br><b>Accepted values:</b>"
                        + "<br>single, double"
                        + "<br>Default: single"));
        precisionLabel.setStylePrimaryName("plaavi-help-label");
        // Labels go into columns 0, 2 and 4 of row 0 of each grid; this method writes none of the
        // odd columns.
        infoSkyGeneration.setWidget(0, 0, precisionLabel);

        HelpLabel fieldsLabel = new HelpLabel("Fields", "Temperature only or both temperature and polarisation", PLAAVIHelper.setUpHelpDescriptionPopUp(
                "Fields", "Model and process temperature only or both temperature and polarisation."
                        + " <br><br><b>Accepted values:</b>"
                        + "<br>T, TP"
                        + "<br>Default: T"));
        fieldsLabel.setStylePrimaryName("plaavi-help-label");
        infoSkyGeneration.setWidget(0, 2, fieldsLabel);

        HelpLabel seedLabel = new HelpLabel("Seed", "Seed used by the random number generator", PLAAVIHelper.setUpHelpDescriptionPopUp(
                "Seed", "Specify the seed for random number generation."
                        + "<br><br><b>Accepted values:</b>"
                        + "<br>any positive long integer"
                        + "<br>Default: 1"));
        seedLabel.setStylePrimaryName("plaavi-help-label");
        infoSkyGeneration.setWidget(0, 4, seedLabel);

        // This label shows a fixed value and has no input control; expandConfigurationParameters
        // always sends SKY_PIXWINDOW as 0 to match it.
        HelpLabel skyPixWindowLabel = new HelpLabel("Sky Pixel Window: FALSE", "Seed used by the random number generator", PLAAVIHelper.setUpHelpDescriptionPopUp(
                "Sky Pixel Window", "Whether sky maps are sampled at pixel centers(false) or averaged over pixel areas (true)"
                        + "<br><br><b>Accepted values:</b>"
                        + "<br>Always set to false"));
        skyPixWindowLabel.setStylePrimaryName("plaavi-help-label");
        infoSkyGeneration2.setWidget(0, 0, skyPixWindowLabel);

        HelpLabel resolutionLabel = new HelpLabel("Sky Resolution (arcmin)", "Resolution of the simulation in arcminutes", PLAAVIHelper.setUpHelpDescriptionPopUp(
                "Resolution", "Resolution of the simulation in arcminutes (equivalent Gaussian beam)"
                + "<br>Astrophysical emissions will be modeled at this resolution."
                + " <br><br><b>Accepted values:</b>"
                + "<br>Any positive real number"
                + "<br>Default: 15"));
        resolutionLabel.setStylePrimaryName("plaavi-help-label");
        skyModelParams.setWidget(0, 0, resolutionLabel);

        HelpLabel lmaxLabel = new HelpLabel("Sky LMAX", "Band limit in harmonic space", PLAAVIHelper.setUpHelpDescriptionPopUp(
                "Sky LMAX", "Band limit in harmonic space"
                + "<br><br><b>Accepted values:</b>"
                + "<br>Positive real numbers in the range of [90, 7000]"
                + "<br>Default: 3072"));

        lmaxLabel.setStylePrimaryName("plaavi-help-label");
        skyModelParams.setWidget(0, 2, lmaxLabel);

        // Every Nside value listed in this text is a power of two, the same rule the constructor
        // applies to dictionary values.
        HelpLabel healpixNsideLabel = new HelpLabel("HEALPix Nside", "Nside of output maps", PLAAVIHelper.setUpHelpDescriptionPopUp(
                "HEALPix Nside", "Nside of output maps [default 512]"
                + "<br>Should be compatible with SKY_RESOLUTION and SKY_LMAX"
                + "<br><br><b>Accepted values:</b>"
                + "<br>32, 64, 128, 256, 512, 1024, 2048, 4096"
                + "<br>Default: 512"));

        healpixNsideLabel.setStylePrimaryName("plaavi-help-label");
        skyModelParams.setWidget(0, 4, healpixNsideLabel);
    }

    // Set up enabling/disabling CMB-,SZ-,FIRB-,GalacticFG-,PS- Panels by the checkboxes
    private void setUpModelsTabEnableMechanism() {
        // Give the remaining space to the last cell
        psmTabModels.setCellWidth(psmTabModels.getWidget(5), "100%");

        // CMB
        cmbModelCheckBox.addClickHandler(new ClickHandler() {
            // The checkbox already holds its new state when the click handler runs, so checked is
            // the state after the click. Checking enables the controls and makes this panel the
            // visible one. Unchecking disables them but leaves the panel shown.
            @Override
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox) event.getSource()).getValue();
                // Enable/disable the model panel
                setEnabled(cmbModelPanel, checked, cmbModelGrid);
                // Enable Panel
                if (checked) {
                    enableCMB();
                }
                // Lets the parent act on its submit button after every model toggle; this needs
                // setParentWidget to have run.
                parentWidget.triggerSubmitButton();
                // Keeps the click from reaching handlers on enclosing widgets.
                event.stopPropagation();
            }
        });
        // Clicking the label shows this panel whether or not its model is checked; it changes
        // neither the checkbox nor the enabled state.
        cmbModelLabel.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                enableCMB();
            }
        });

        // SZ
        szModelCheckBox.addClickHandler(new ClickHandler() {
            // Same pattern as the CMB handlers above, applied to the SZ section.
            @Override
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox) event.getSource()).getValue();
                // Enable/disable the model panel
                setEnabled(szModelPanel, checked, szModelGrid);
                // Enable Panel
                if (checked) {
                    enableSZ();
                }
                parentWidget.triggerSubmitButton();
                event.stopPropagation();
            }
        });
        szModelLabel.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                enableSZ();
            }
        });

        // Galactic Foregrounds
        galacticModelCheckBox.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox) event.getSource()).getValue();
                // Enable/disable the model panel
                setEnabled(galacticModelPanel, checked, galacticModelGrid);
                // Enable Panel
                if (checked) {
                    enableGalactic();
                }
                parentWidget.triggerSubmitButton();
                event.stopPropagation();
            }
        });
        galacticModelLabel.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                enableGalactic();
            }
        });

        // Point Sources
        psModelCheckBox.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox) event.getSource()).getValue();
                // Enable/disable the model panel
                setEnabled(psModelPanel, checked, psModelGrid);
                // Enable Panel
                if (checked) {
                    enablePS();
                }
                parentWidget.triggerSubmitButton();
                event.stopPropagation();
            }
        });
        psModelLabel.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                enablePS();
            }
        });

        // FIRB
        firbModelCheckBox.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox) event.getSource()).getValue();
                // Enable/disable the model panel
                setEnabled(firbModelPanel, checked, firbModelGrid);
                // Enable Panel
                if (checked) {
                    enableFirb();
                }
                parentWidget.triggerSubmitButton();
                event.stopPropagation();
            }
        });
        firbModelLabel.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                enableFirb();
            }
        });
    }

    /**
     * Shows only the CMB panel and restyles all five frames, with only the CMB frame selected.
     * This overwrites the frame styles set by setEnabled, so a checked model that is not shown
     * loses its selected frame. enableSZ, enableGalactic, enablePS and enableFirb do the same for
     * their own section.
     */
    private void enableCMB() {
        // Panels
        cmbModelPanel.setVisible(true);
        szModelPanel.setVisible(false);
        galacticModelPanel.setVisible(false);
        psModelPanel.setVisible(false);
        firbModelPanel.setVisible(false);

        // Frames
        cmbModelGrid.setStyleName("plaavi-psm-model-panel-selected");
        szModelGrid.setStyleName("plaavi-psm-model-panel");
        psModelGrid.setStyleName("plaavi-psm-model-panel");
        firbModelGrid.setStyleName("plaavi-psm-model-panel");
        galacticModelGrid.setStyleName("plaavi-psm-model-panel");
    }

    private void enableSZ() {
        // Panels
        cmbModelPanel.setVisible(false);
        szModelPanel.setVisible(true);
        galacticModelPanel.setVisible(false);
        psModelPanel.setVisible(false);
        firbModelPanel.setVisible(false);

        // Frames
        cmbModelGrid.setStyleName("plaavi-psm-model-panel");
        szModelGrid.setStyleName("plaavi-psm-model-panel-selected");
        psModelGrid.setStyleName("plaavi-psm-model-panel");
        firbModelGrid.setStyleName("plaavi-psm-model-panel");
        galacticModelGrid.setStyleName("plaavi-psm-model-panel");
    }

    private void enableGalactic() {
        // Panels
        cmbModelPanel.setVisible(false);
        szModelPanel.setVisible(false);
        galacticModelPanel.setVisible(true);
        psModelPanel.setVisible(false);
        firbModelPanel.setVisible(false);

        // Frames
        cmbModelGrid.setStyleName("plaavi-psm-model-panel");
        szModelGrid.setStyleName("plaavi-psm-model-panel");
        psModelGrid.setStyleName("plaavi-psm-model-panel");
        firbModelGrid.setStyleName("plaavi-psm-model-panel");
        galacticModelGrid.setStyleName("plaavi-psm-model-panel-selected");
    }

    private void enablePS() {
        // Panels
        cmbModelPanel.setVisible(false);
        szModelPanel.setVisible(false);
        galacticModelPanel.setVisible(false);
        psModelPanel.setVisible(true);
        firbModelPanel.setVisible(false);

        // Frames
        cmbModelGrid.setStyleName("plaavi-psm-model-panel");
        szModelGrid.setStyleName("plaavi-psm-model-panel");
        psModelGrid.setStyleName("plaavi-psm-model-panel-selected");
        firbModelGrid.setStyleName("plaavi-psm-model-panel");
        galacticModelGrid.setStyleName("plaavi-psm-model-panel");
    }

    private void enableFirb() {
        // Panels
        cmbModelPanel.setVisible(false);
        szModelPanel.setVisible(false);
        galacticModelPanel.setVisible(false);
        psModelPanel.setVisible(false);
        firbModelPanel.setVisible(true);

        // Frames
        cmbModelGrid.setStyleName("plaavi-psm-model-panel");
        szModelGrid.setStyleName("plaavi-psm-model-panel");
        psModelGrid.setStyleName("plaavi-psm-model-panel");
        firbModelGrid.setStyleName("plaavi-psm-model-panel-selected");
        galacticModelGrid.setStyleName("plaavi-psm-model-panel");
    }

    // Enables/Disables a widget, its children and the appearance of the enclosing grid
    private void setEnabled(Widget widget, boolean enabled, Grid checkboxGrid) {
        // setStyleName replaces every class name on the grid, while addStyleName and
        // removeStyleName touch only the disabled class on the panel and keep its other styles.
        if (enabled) {
            checkboxGrid.setStyleName("plaavi-psm-model-panel-selected");
            widget.removeStyleName("disabled");
        } else {
            checkboxGrid.setStyleName("plaavi-psm-model-panel");
            widget.addStyleName("disabled");
        }

        // Only descendants are toggled; the widget itself is never passed to
        // FocusWidget.setEnabled.
        setEnabledAllChildren(enabled, widget);
    }

    // Enables/Disables all children widgets
    private void setEnabledAllChildren(boolean enabled, Widget widget) {
        // Recursion walks only containers that implement HasWidgets. A child that is neither a
        // container nor a FocusWidget, such as a Label, is left as it is. For a panel holding a
        // HorizontalPanel that holds a TextBox, the TextBox is reached on the second level and
        // toggled.
        if (widget instanceof HasWidgets) {
            Iterator<Widget> iter = ((HasWidgets) widget).iterator();
            while (iter.hasNext()) {
                Widget nextWidget = iter.next();
                setEnabledAllChildren(enabled, nextWidget);
                if (nextWidget instanceof FocusWidget) {
                    ((FocusWidget) nextWidget).setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Function expands the JSONObject with the corresponding values of the panel and returns it
     * @param parameters
     * @return parameters
     */
    public JSONObject expandConfigurationParameters(JSONObject parameters) {

        // Each ListBox needs a selected item. With none selected, getSelectedIndex returns -1 and
        // getValue throws IndexOutOfBoundsException.
        String precisionValue = precision.getValue(precision.getSelectedIndex());
        parameters.put("PRECISION", new JSONString(precisionValue));

        String fieldsValue = fields.getValue(fields.getSelectedIndex());
        parameters.put("FIELDS", new JSONString(fieldsValue));

        // Text fields are sent as entered, as JSON strings and without parsing; this method does
        // not read the error labels.
        parameters.put("SEED", new JSONString(seed.getValue()));

        // Fixed at 0, matching the help label that says this option is always false.
        parameters.put("SKY_PIXWINDOW", new JSONString("0"));

        parameters.put("SKY_RESOLUTION", new JSONString(skyResolution.getValue()));

        parameters.put("SKY_LMAX", new JSONString(skyLMax.getValue()));

        String healpixNsideValue = HEALPixNside.getValue(HEALPixNside.getSelectedIndex());
        parameters.put("HEALPIX_NSIDE", new JSONString(healpixNsideValue));

        //Cosmological parameters
        parameters = cosmologicalParametersPanel.expandConfigurationParameters(parameters);

        // CMB
        if (!cmbModelCheckBox.getValue()) {
            // An unchecked model writes only its *_MODEL sentinel, the same value
            // setConfigurationValues looks for to switch the model off. A checked model lets its
            // panel add its own keys, and the object that call returns is used from then on.
            parameters.put("CMB_MODEL", new JSONString("no_cmb"));
        } else {
            parameters = cmbModelPanel.expandConfigurationParameters(parameters);
        }

        // SZ
        if (!szModelCheckBox.getValue()) {
            parameters.put("SZ_MODEL", new JSONString("no_sz"));
        } else {
            parameters = szModelPanel.expandConfigurationParameters(parameters);
        }

        // Galactic Foregrounds
        if (!galacticModelCheckBox.getValue()) {
            parameters.put("GAL_MODEL", new JSONString("no_galaxy"));
        } else {
            parameters = galacticModelPanel.expandConfigurationParameters(parameters);
        }

        // Point Sources
        if (!psModelCheckBox.getValue()) {
            parameters.put("PS_MODEL", new JSONString("no_ps"));
        } else {
            parameters = psModelPanel.expandConfigurationParameters(parameters);
        }

        // FIRB
        if (!firbModelCheckBox.getValue()) {
            parameters.put("FIRB_MODEL", new JSONString("no_firb"));
        } else {
            parameters = firbModelPanel.expandConfigurationParameters(parameters);
        }

        // The object passed in is filled in place and returned, together with every key the
        // sub-panels added.
        return parameters;
    }

    /**
     * The HasWidgets methods act on the inner skyGenerationPanel and not on the Composite root, so
     * clear() empties skyGenerationPanel and iterator() lists only its children.
     */
    @Override
    public void add(Widget w) {
        skyGenerationPanel.add(w);
    }

    @Override
    public void clear() {
        skyGenerationPanel.clear();
    }

    @Override
    public Iterator<Widget> iterator() {
        return skyGenerationPanel.iterator();
    }

    @Override
    public boolean remove(Widget w) {
        return skyGenerationPanel.remove(w);
    }

    /**
     * Function that checks if at least one model is selected
     */
    public boolean isModelSelected() {
        // Returns false only when all five model checkboxes are unchecked.
        if (!cmbModelCheckBox.getValue() && !szModelCheckBox.getValue() && !galacticModelCheckBox.getValue() && !psModelCheckBox.getValue() && !firbModelCheckBox.getValue()) {
            return false;
        }
        return true;
    }

    /**
     * Checks all values of the panel and returns true or false
     */
    public boolean hasValidContent() {
        // All three error labels must be empty. The cosmological panel and all five model panels
        // are then asked in turn, including panels of unchecked models, and && stops at the first
        // failing check.
        return ("".equals(seedErrorMessage.getText())
                && "".equals(skyResolutionErrorMessage.getText())
                && "".equals(skyLMaxErrorMessage.getText()))
                && cosmologicalParametersPanel.hasValidContent()
                && cmbModelPanel.hasValidContent()
                && szModelPanel.hasValidContent()
                && galacticModelPanel.hasValidContent()
                && psModelPanel.hasValidContent()
                && firbModelPanel.hasValidContent();
    }

    @UiTemplate("SkyGenerationWidget.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, SkyGenerationWidget> {

    }
}
