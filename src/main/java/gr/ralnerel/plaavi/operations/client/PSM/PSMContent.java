package gr.ralnerel.plaavi.operations.client.PSM;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMConfigurationParameters;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMParser;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMSky;
import gr.ralnerel.plaavi.operations.client.info_widgets.PSMInfoBox;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Provides all the input widgets to use 
 * the PSM in job submission using a Graphical User Interface.
 * </p>
 * <p>
 * Rendered from the <i>PSMContent.ui.xml</i> by 
 * <i>{@link GWT UiBinder}</i>
 * </p>
*/
public class PSMContent extends Composite {

    @UiTemplate("PSMContent.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, PSMContent> {
    }

    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

    /**
     * the main panel that contains all the PSM parameters
     */
    @UiField
    FlowPanel psmPanel;

    /**
     * radio button to select a new PSM sky
     */
    @UiField
    RadioButton newSky;

    /**
     * radio button to select an existing PSM sky
     */
    @UiField
    RadioButton existingSky;

    /**
     * list box containing the available PSM sky sets
     */
    @UiField
    ListBox psmAvailableSkiesListBox;

    /**
     * list box containing the user accessible PSM skies
     */
    @UiField
    ListBox psmSkiesListBox;

    /**
     * refresh button, shown when an existing PSM sky is selected
     */
    @UiField
    Button refreshButton;

    /**
     * PSM sky generation parameters' configuration
     */
    @UiField
    SkyGenerationWidget skyGenerationWidget;

    /**
     * perform observation collapsible panel
     */
    @UiField
    DisclosurePanel skyObservationParameters;

    /**
     * if checked will trigger a <i>new</i> or <i>update</i> observation job
     */
    @UiField
    CheckBox skyObservation;

    /**
     * radio button to initiate a <i>new</i> observation job
     */
    @UiField
    RadioButton newObservation;

    /**
     * radio button to initiate an <i>update</i> observation job
     */
    @UiField
    RadioButton updateObservation;
    
    /**
     * Observation job parameters widget
     */
    @UiField
    SkyObservationWidget skyObservationWidget; 
    
    /**
     * info button to show an info box
     */
    @UiField
    public Image infoImage;

    private String LDAPUsername;

    /**
     * the info box that wil be shown on pressing the info button {@link PSMContent#infoImage}.
     * It contains information for the PSM widget
     */
    private PSMInfoBox infoDialog = new PSMInfoBox();

    /**
     * the perform sky task: <i>new/restore</i>, according to {@link PSMContent#newSky}/{@link PSMContent#existingSky} 
     * and {@link PSMContent#psmAvailableSkiesListBox}/{@link PSMContent#psmSkiesListBox}
     */
    private String psmSkyTask;

    /**
     * the perform observe task: <i>none/new/update</i>, according to {@link PSMContent#skyObservation},
     * {@link PSMContent#newObservation} and {@link PSMContent#updateObservation}
     */
    private String psmObsTask;

    /**
     * the selected PSM sky location on the server
     */
    private String selectedPsmSkyLocation;

    /**
     * the change handlers of the sky set and skies lists, replaced on each refill
     */
    private HandlerRegistration skySetHandler, skiesHandler;

    /**
     * the map of PSM skies and associated object
     */
    private Map<String,PSMSky> psmSkiesMap = new HashMap<String,PSMSky>();

    /**
     * the PSM Sky parser
     */
    private PSMParser psmParser = new PSMParser();

    private PSM parentWidget;

    public PSMContent() {

        // UiBinder creates every UiField here, so this must come before the handler registrations
        // below.
        initWidget(uiBinder.createAndBindUi(this));

        skyGenerationWidget.setParentWidget(this);
        
        infoImage.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                infoDialog.show();
            }
        });
        
        // setParentWidget must be called before this radio can change, since unchecking it calls
        // parentWidget.reset(), which replaces this whole content with a new instance.
        existingSky.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                // Generation parameters are editable only for a new sky; for an existing sky they
                // are filled from the chosen sky instead.
                PLAAVIHelper.setEnabled(skyGenerationWidget, newSky.getValue());
                psmAvailableSkiesListBox.setVisible(existingSky.getValue());
                psmSkiesListBox.setVisible(existingSky.getValue());
                refreshButton.setVisible(existingSky.getValue());
                if (existingSky.getValue()) {
                    /* set default */
                    psmSkiesListBox.setSelectedIndex(0);
                } else {
                    /* need to re-render the entire widget to reset the psm sky parameters to default values */
                    parentWidget.reset();                    
                }
                triggerSubmitButton();
            }
        });

        newSky.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                PLAAVIHelper.setEnabled(skyGenerationWidget, newSky.getValue());
                psmAvailableSkiesListBox.setVisible(existingSky.getValue());
                psmSkiesListBox.setVisible(existingSky.getValue());
                refreshButton.setVisible(existingSky.getValue());
                triggerSubmitButton();
            }
        });

        skyObservation.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                skyObservationParameters.setVisible(skyObservation.getValue());
            }
        });

        newObservation.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                PLAAVIHelper.setEnabled(skyObservationWidget, newObservation.getValue());
            }
        });

        // Both observation radios read newObservation, so the observation widget is editable only
        // for a new observation and locked for an update.
        updateObservation.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e) {
                PLAAVIHelper.setEnabled(skyObservationWidget, newObservation.getValue());
            }
        });
    }

    /**
     * @param psmWidget The parent PSM widget
     */
    public void setParentWidget(PSM psmWidget) {
        this.parentWidget = psmWidget;
    }

    /**
     * @param LDAPUsername The LDAP User name
     */
    public void setLDAPUserName(String LDAPUsername) {
        this.LDAPUsername = LDAPUsername;
    }

    /**
     * @return The PSM parameters json object
     */
    public JSONObject getOperationParameters() {
        JSONObject parameters = new JSONObject();
        parameters.put("jobType", new JSONString("PSM"));
        parameters.put("user", new JSONString(LDAPUsername));
        // generatePSMConfigurationParameters sets psmSkyTask and psmObsTask as a side effect, so
        // this put must stay before the two that read them.
        parameters.put("psmParams", new JSONString(generatePSMConfigurationParameters()));
        parameters.put("psmSkyTask", new JSONString(psmSkyTask));
        parameters.put("psmObsTask", new JSONString(psmObsTask));
        // The restore location is sent only for a restore; it is the location of the sky last
        // picked in psmSkiesListBox.
        if("restore".equals(psmSkyTask)) {
            parameters.put("psmSkyRestoreLocation", new JSONString(selectedPsmSkyLocation));
        }
        // Only a new observation carries an archive option; an update sends none.
        if("new".equals(psmObsTask)) {
            parameters.put("psmFilesToArchive", new JSONString(skyObservationWidget.getPsmFilesToArchiveOption()));
        }
        return parameters;
    }

    /**
     * Sets the PSM skies in the PSM Widget
     * @param psmSkiesResponse response describing the available PSM skies
     */
    public void setAvailablePSMSkies(String psmSkiesResponse) {

        // The parser gets the user name that setLDAPUserName last stored, or null if it has not
        // been called yet.
        psmParser.parse(psmSkiesResponse, LDAPUsername);

        final List<PSMSky> plaPsmSkiesList = psmParser.getPlaPsmSkiesList();
        final List<PSMSky> myPsmSkiesList = psmParser.getMyPsmSkiesList();
        final List<PSMSky> otherPsmSkiesList = psmParser.getOtherPsmSkiesList();

        setupAvailableSkiesListBox(plaPsmSkiesList, myPsmSkiesList, otherPsmSkiesList);
        // Each change of sky set refills psmSkiesListBox from the three lists captured in this
        // call.
        if (skySetHandler != null) {
            skySetHandler.removeHandler();
        }
        skySetHandler = psmAvailableSkiesListBox.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {
                setupAvailableSkiesListBox(plaPsmSkiesList, myPsmSkiesList, otherPsmSkiesList);
            }
        });
    }

    /**
     * Fills the PSM skies list box according to the selected sky set
     * @param plaPsmSkiesList The PLA PSM skies
     * @param myPsmSkiesList PSM skies belonging to the submitter
     * @param otherPsmSkiesList Other available PSM skies
     */
    private void setupAvailableSkiesListBox(List<PSMSky> plaPsmSkiesList, List<PSMSky> myPsmSkiesList, List<PSMSky> otherPsmSkiesList) {
        // A sky set value other than the three known ones leaves psmSkiesListBox as it is.
        if ("plaSkies".equals(getSkySetValue())) {
            setPSMSkiesList(plaPsmSkiesList);
        } else if ("mySkies".equals(getSkySetValue())) {
            setPSMSkiesList(myPsmSkiesList);
        } else if ("otherSkies".equals(getSkySetValue())) {
            setPSMSkiesList(otherPsmSkiesList);
        }
    }

    /**
     * @return True if all the PSM sub widgets have valid parameter values, false otherwise
     */
    public boolean isContentValid() {

        boolean validContent = true;

        // The model check applies only to a new sky, but both sub widgets must report valid
        // content in every mode.
        if(newSky.getValue() && !skyGenerationWidget.isModelSelected()) {
            /* The model must br selected */
            validContent = false;
        }

        // A restore needs a chosen sky.
        if(existingSky.getValue() && selectedPsmSkyLocation == null) {
            validContent = false;
        }

        if(!skyGenerationWidget.hasValidContent() ||
                !skyObservationWidget.hasValidContent()) {
            validContent = false;
        }
        return validContent;
    }

    /**
     * @return The refresh button
     */
    public Button getRefreshButton() {
        return refreshButton;
    }

    /**
     * called by any widget in this widget when the values that it contains are edited
     */
    public void triggerSubmitButton() {
        parentWidget.triggerSubmitButton(); 
    }

    /**
     * @param psmSkiesList The list of PSM skies from which one is to be selected
     */
    private void setPSMSkiesList(final List<PSMSky> psmSkiesList) {

        //remove existing items except for the first one
        for(int i=(psmSkiesListBox.getItemCount()-1); i>0; i--) {
            // Counting down from the last index keeps the remaining indexes valid and stops at 1,
            // so item 0 stays; with 4 items, indexes 3, 2 and 1 are removed.
            psmSkiesListBox.removeItem(i);
        }
        // The map is cleared together with the list box, so only the names of the current sky set
        // resolve.
        psmSkiesMap.clear();

        if(!psmSkiesList.isEmpty()) {

            for(PSMSky psmSky : psmSkiesList) {
                psmSkiesListBox.addItem(psmSky.getName());
                // Names are the map keys, so if two skies share a name, both appear in the list
                // but both resolve to the one added last.
                psmSkiesMap.put(psmSky.getName(), psmSky);
            }

            if (skiesHandler != null) {
                skiesHandler.removeHandler();
            }
            skiesHandler = psmSkiesListBox.addChangeHandler(new ChangeHandler() {

                @Override
                public void onChange(ChangeEvent event) {

                    // addItem(name) makes each item's value equal to its text, so the value is the
                    // map key.
                    String psmSkyName = psmSkiesListBox.getValue(psmSkiesListBox.getSelectedIndex());
                    PSMSky psmSky = psmSkiesMap.get(psmSkyName);
                    // The placeholder item names no sky, so the form keeps the sky last chosen.
                    if (psmSky == null) {
                        return;
                    }
                    selectedPsmSkyLocation = psmSky.getLocation();
                    PSMConfigurationParameters params = psmSky.getPsmParams();
                    skyGenerationWidget.setConfigurationValues(params);
                    // the restored sky stays read-only, and a chosen sky may now be submitted
                    PLAAVIHelper.setEnabled(skyGenerationWidget, newSky.getValue());
                    triggerSubmitButton();
                }
            });
        }
    }

    /**
     * @return selected PSM skies category
     */
    private String getSkySetValue() {
        return psmAvailableSkiesListBox.getValue(psmAvailableSkiesListBox.getSelectedIndex());
    }

    /**
     * Generate the PSM parameters json
     * @return The parameters json string
     */
    private String generatePSMConfigurationParameters() {

        JSONObject psmParameters = new JSONObject();

        // Only the two sky radios are handled; if neither is checked, SKY_TASK is left out and
        // psmSkyTask keeps its previous value, which is null at first.
        if(newSky.getValue()) {
            psmSkyTask = "new"; 
            // SKY_TASK is put before expansion, and the object returned by
            // expandConfigurationParameters replaces psmParameters.
            psmParameters.put("SKY_TASK", new JSONString("new"));
            //generate new parameters configuration object
            psmParameters = skyGenerationWidget.expandConfigurationParameters(psmParameters);
        } else if(existingSky.getValue()) {
            // A restore expands the same way; the generation widget then holds the values that
            // were loaded when a sky was selected in psmSkiesListBox.
            psmSkyTask = "restore";
            psmParameters.put("SKY_TASK", new JSONString("restore"));
            //use selected parameters configuration object
            psmParameters = skyGenerationWidget.expandConfigurationParameters(psmParameters);
        }

        // OBS_TASK defaults to none and is overwritten by a later put on the same key; it stays
        // none when observation is checked but neither radio is.
        psmObsTask = "none";
        psmParameters.put("OBS_TASK", new JSONString("none"));

        if(skyObservation.getValue()) {
            if(newObservation.getValue()) {
                psmObsTask = "new";
                psmParameters.put("OBS_TASK", new JSONString("new"));
                psmParameters.put("WHAT_OBS", new JSONString("fullobs"));
                psmParameters = skyObservationWidget.expandConfigurationParameters(psmParameters);
            } else if(updateObservation.getValue()) {
                // An update sends only the task; WHAT_OBS and the observation widget parameters
                // are added only for a new observation.
                psmObsTask = "update";
                psmParameters.put("OBS_TASK", new JSONString("update"));
            }
        }

        return psmParameters.toString();
    }

}
