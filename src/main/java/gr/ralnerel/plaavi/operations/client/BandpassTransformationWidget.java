/*
 * Builds a GWT form panel for configuring a bandpass transformation. The user picks an assumed
 * source spectrum: a power law with index and central frequency, or a modified black body with
 * beta and temperature. The user also picks an output bandpass: a Planck detector from a
 * release-specific list, an external experiment from the host page configuration, or an uploaded
 * custom file with its own central frequency. Key-up handlers turn each numeric box into a boolean
 * flag, and the getters and hasValidInput read those flags. Every input change, upload completion
 * and panel open or close calls updateParentWidgets, which tells each parent registered through
 * setParentWidget to refresh.
 */
package gr.ralnerel.plaavi.operations.client;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.SubmitButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.tractionsoftware.gwt.user.client.ui.GroupedListBox;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;
import gr.ralnerel.plaavi.operations.shared.AssetsParser;
import gr.ralnerel.plaavi.operations.shared.FrequencyToDetectorsMapping;
import gr.ralnerel.plaavi.operations.shared.UnitsMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BandpassTransformationWidget.
 */
public class BandpassTransformationWidget extends Composite {

  /** The ui binder. */
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
  /**
   * Inclusive bounds shared by the power law index and beta key-up checks: -5 and 5 are accepted,
   * while 5.01 is rejected with the range message.
   */
  private static final double MIN_ALPHA_BETA = -5.0;
  private static final double MAX_ALPHA_BETA = 5.0;

  //Basic
  /** The main panel. */
  @UiField
  DisclosurePanel mainPanel;

  /** The selected. */
  @UiField
  CheckBox selected;

  /**
   * Filled only by the list constructor, as "name: spectrum" entries joined by ", ".
   */
  @UiField
  HTML referenceSpectrum;

  @UiField
  RadioButton powerlaw;

  @UiField
  RadioButton modblackbody;

  @UiField
  Grid btGrid;

  /** The power law label grid. */
  //Assumed Spectrum
  @UiField
  Grid btGridPL;

  @UiField
  Grid btGridMB;

  @UiField
  Grid btGridChannel;

  @UiField
  Grid btGridChannelUpload;

  @UiField
  Grid btGridCF;

  @UiField
  Grid powerLawGrid;

  /**
   * Raw text of the power law index; whether it is usable is held in validPowerLawIndex, which
   * only the key-up handler and cleanupAssumedSpectrumInput change.
   */
  @UiField
  TextBox powerLawIndex; 

  @UiField
  Label powerLawType;

  @UiField
  TextBox centralFrequency;

  @UiField
  Grid modbackbodyGrid;

  @UiField
  TextBox beta; 

  @UiField
  TextBox temperature; 

  @UiField
  HTML mbbEquation;

  //Output bandpass mode
  @UiField
  RadioButton channelList;

  @UiField
  Grid channelListGrid;

  /**
   * Release selector. getChannelOut reads indexes 0, 1 and 2 as the prefixes PR1_, PR2_ and PR3_,
   * getChannelOutMode treats index 3 as the external-experiment mode, and the constructors and
   * cleanup preselect index 2.
   */
  @UiField
  ListBox PRList;

  /**
   * Chooses between the LFI and HFI detector lists; updateDetectorExperimentList reads its value,
   * while getChannelOut reads its index (0 or 1).
   */
  @UiField
  ListBox planckDetectorList;

  /**
   * The four Planck detector lists are filled in setChannelList; updateDetectorExperimentList
   * shows the one matching the chosen release and instrument, and getChannelOut reads that same
   * list.
   */
  @UiField
  GroupedListBox PR1LFIDetectorList;

  @UiField
  GroupedListBox PR2_3LFIDetectorList;

  @UiField
  GroupedListBox PR2HFIDetectorList;

  @UiField
  GroupedListBox PR1_3HFIDetectorList;

  /**
   * Filled from a host page dictionary in setChannelList, with entry names as shown text and
   * bandpass paths as values.
   */
  @UiField
  GroupedListBox otherDetectorList;

  //Custom Output bandpass mode
  /** The custom channel radio button. */
  @UiField
  RadioButton customChannel;

  @UiField
  Grid customChannelGrid;

  /**
   * Multipart POST form that uploads the custom bandpass file; the handlers added in
   * setupBandpassTransformationWidget turn its response into customBandpassFileLocation.
   */
  @UiField
  FormPanel bandpassUploadFormPanel;

  /** The bandpass upload button. */
  @UiField 
  SubmitButton bandpassUploadButton;

  /** The bandpass upload. */
  @UiField
  FileUpload bandpassUpload;

  /**
   * Central frequency for an uploaded custom bandpass, validated into validBtChannelNu0out and
   * read by getCustomCentralFreq.
   */
  @UiField
  TextBox btChannelNu0out;  

  //Error Messages
  @UiField
  Label powerLawIndexErrorMessage;

  @UiField
  Label centralFrequencyErrorMessage;

  @UiField
  Label temperatureErrorMessage;

  @UiField
  Label betaErrorMessage;

  @UiField
  Label channelOutErrorMessage;

  @UiField
  Label customFileUploadErrorMessage;

  @UiField
  Label customFileUploadSuccessMessage;

  @UiField
  Label btChannelNu0outErrorMessage;

  /**
   * Upload spinner, shown from submit until completion or cancellation, while the upload button is
   * disabled.
   */
  @UiField
  Image btUploadIndicator;

  @UiField
  Label warningMessage;

  //support members
  //one or the other
  /** The map cut out operations widget. */
  private MapCutOutOperations mapCutOutOperationsWidget;
  /**
   * Parent to notify; either one or both may be set, and updateParentWidgets skips whichever is
   * null.
   */
  private FullMapOperations fullMapOperationsWidget;

  /** The valid power law index. */
  //Validation of numeric input
  private boolean validPowerLawIndex;

  /** The valid central frequency. */
  private boolean validCentralFrequency;

  /** The valid beta. */
  private boolean validBeta;

  /** The valid temperature. */
  private boolean validTemperature;

  /** The valid bandpass central frequency. */
  private boolean validBtChannelNu0out;

  /** The custom band pass file location. */
  private String customBandpassFileLocation;

  /** The validation error. */
  private StringBuilder validationError = new StringBuilder();

  /** The reference spectrum value. */
  //Other property members
  private String referenceSpectrumValue = "Unknown";
  /** The reference spectra values. */
  private List<String> referenceSpectraValues = new ArrayList<String>();

  /** The depending plamaps. */
  private List<PlaMap> plaMaps;

  /** The instrument. */
  private String instrument;

  /** The frequency channel. */
  private String frequencyChannel;

  /**
   * Instantiates a new band pass transformation widget.
   *
   * @param maps the maps
   */
  public BandpassTransformationWidget(List<PlaMap> maps) {
    // Binding must come first: every @UiField is null until createAndBindUi runs, and the setup
    // call attaches handlers and help labels to those fields.
    initWidget(uiBinder.createAndBindUi(this));
    setupBandpassTransformationWidget();
    // Builds the display text and, in the same order as maps, one reference spectrum per map. With
    // map A in a unit containing "kcmb" and map B in one containing "jysr", the text reads "A:
    // thermodynamic, B: iras". The separator is empty before the first entry.
    StringBuilder referenceSpectraText = new StringBuilder();
    String separator = "";
    for (PlaMap map : maps) {
      String rf = getReferenceSpectrum(map.getBaseUnit());
      referenceSpectraValues.add(rf);
      referenceSpectraText.append(separator);
      referenceSpectraText.append(map.getMapPrintName() + ": " + rf);
      separator = ", ";
    }
    referenceSpectrum.setText(referenceSpectraText.toString());
    // Selects the third release entry by default, which getChannelOut maps to the PR3_ prefix;
    // referenceSpectrumValue keeps "Unknown" in this constructor.
    PRList.setSelectedIndex(2);
    plaMaps = maps;
    setupMathFormulas();
  }

  /**
   * Instantiates a new band pass transformation widget.
   *
   * @param fromUnit the from unit
   * @param instrument the instrument
   * @param frequencyChannel the frequency channel
   */
  public BandpassTransformationWidget(String fromUnit, String instrument, String frequencyChannel) {
    initWidget(uiBinder.createAndBindUi(this));
    setupBandpassTransformationWidget();
    this.instrument = instrument;
    this.frequencyChannel = frequencyChannel;
    // Only a unit that UnitsMapper accepts is converted and classified; otherwise
    // referenceSpectrumValue keeps its "Unknown" default, and an accepted unit with no known
    // fragment yields "Invalid current spectrum".
    UnitsMapper unitsMapper = new UnitsMapper();
    if (unitsMapper.isUnitValid(fromUnit)) {
      String plaaviFormatFromUnit = unitsMapper.getUCCCUnit(fromUnit);
      referenceSpectrumValue = getReferenceSpectrum(plaaviFormatFromUnit);
    }
    PRList.setSelectedIndex(2);
    setupMathFormulas();
  }

  /**
   * Setup math formulas.
   */
  private void setupMathFormulas(){
    // Writes the two formulas as MathML markup into the label and HTML elements, so MathJax can
    // typeset them once its script has loaded.
    powerLawType.getElement().setInnerHTML("<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mstyle mathsize=\"28px\"><msup><mfrac><mrow><mi>f</mi></mrow><mrow><msub><mi>f</mi><mi>0</mi></msub></mrow></mfrac><mi mathcolor=\"#FF0000\">&alpha;</mi></msup></math></p>");
    mbbEquation.getElement().setInnerHTML("<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mstyle mathsize=\"28px\"><mo>&#x222B;</mo><mn>(</mn><mfrac><mi>&#x3BD;</mi><msub><mi>&#x3BD;</mi><mn>0</mn></msub></mfrac><msup><mn>)</mn><msub><mi mathcolor=\"#FF0000\">&#x3B2;</mi><mi mathcolor=\"#FF0000\">d</mi></msub></msup><mfrac><mrow><mn>2</mn><mi>h</mi><msup><mi>&#x3BD;</mi><mn>3</mn></msup></mrow><mrow><msup><mi>c</mi><mn>2</mn></msup><mo>&#xA0;</mo><msup><mi>(e</mi><mstyle displaystyle=\"true\"><mfrac><mrow><mi>h</mi><mi>&#x3BD;</mi></mrow><mrow><msub><mi>k</mi><mi>B</mi></msub><msub><mi mathcolor=\"#FF0000\">T</mi><mi mathcolor=\"#FF0000\">D</mi></msub></mrow></mfrac></mstyle></msup><mo>-</mo><mn>1)</mn></mrow></mfrac><mi>d</mi><mi>&#x3BD;</mi><mo>&#xA0;</mo></math></p>");

    // Loads MathJax asynchronously; only the success callback queues typesetting of the two
    // elements, and a failure is just logged, leaving the markup as written.
    ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML")
    .setCallback(new Callback<Void, Exception>() {
      public void onFailure(Exception reason) {Log.error("Bandpass Transformation: Script Injector Failed" + reason.toString());}
      public void onSuccess(Void result) { 
        BandpassTransformationWidget.typeset(powerLawType.getElement());
        BandpassTransformationWidget.typeset(mbbEquation.getElement());
      }
    })
    .inject();
  }

  /**
   * Typeset.
   *
   * @param element the element
   */
  private static native void typeset(Element element) /*-{
        try {
            $wnd.MathJax.Hub.Queue(["Typeset",$wnd.MathJax.Hub,element]);    
        } catch (e) {
            $wnd.console.log(e);
        }
    }-*/;

  /**
   * Set Values for label, help popup, and validation rules
   * Also other required setups.
   */
  private void setupBandpassTransformationWidget() {
    // Radio groups are keyed by name across the whole page. Suffixing the identity hash keeps
    // several instances of this widget from unchecking each other's buttons, while powerlaw and
    // modblackbody still exclude each other.
    String radioButtonName = "mode_" + System.identityHashCode(this);
    powerlaw.setName(radioButtonName);
    modblackbody.setName(radioButtonName);

    // A second group makes customChannel and channelList mutually exclusive, independent of the
    // spectrum group above.
    String customButtonName = "custom_" + System.identityHashCode(this);
    customChannel.setName(customButtonName);
    channelList.setName(customButtonName);

    // Help labels are placed into cells of the bound template grids, so this needs the binding
    // done in the constructor.
    setupHelpTooltip();

    // Multipart encoding and POST are needed for a FileUpload widget to send the file's content.
    bandpassUploadFormPanel.setEncoding(FormPanel.ENCODING_MULTIPART);
    bandpassUploadFormPanel.setMethod(FormPanel.METHOD_POST);
    // The accept attribute only filters the browser's file picker; after upload, the returned
    // location is checked again by isFileExtentionAllowed.
    bandpassUpload.getElement().setAttribute("accept", ".txt, .application/x-compressed, application/x-zip-compressed, application/zip, multipart/x-zip, application/x-tar, application/x-gtar, application/gzip, application/x-gzip");
    bandpassUploadFormPanel.addSubmitHandler(new FormPanel.SubmitHandler() {
      // Clears the previous result before sending, so a failed or cancelled upload leaves
      // customBandpassFileLocation null and hasValidInput reports a missing file.
      public void onSubmit(FormPanel.SubmitEvent event) {
        customFileUploadErrorMessage.setText("");
        customFileUploadSuccessMessage.setText("");
        setCustomBandpassFileLocation("");
        bandpassUploadButton.setEnabled(false);
        btUploadIndicator.setVisible(true);
        // An empty file name cancels the submit and undoes the button and spinner changes made
        // just above.
        if (bandpassUpload.getFilename().isEmpty()) {
          customFileUploadErrorMessage.setText("The input file must not be empty");
          event.cancel(); 
          btUploadIndicator.setVisible(false);
          bandpassUploadButton.setEnabled(true);
        }
      }
    });
    // Add an event handler to the form.
    bandpassUploadFormPanel.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
      // Re-enables the button whatever the outcome, then classifies the response. A parsed
      // location ending in .txt, .zip or .tar.gz is stored. A location with another ending shows
      // the extension message. A null response or null parsed location shows the generic error.
      public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
        bandpassUploadButton.setEnabled(true);
        btUploadIndicator.setVisible(false);
        String results = event.getResults();
        if (results != null) {
          String uploadLocation = AssetsParser.parseFileUploadResponse(results);
          if (uploadLocation != null && isFileExtentionAllowed(uploadLocation)) {
            setCustomBandpassFileLocationSuccess();
            setCustomBandpassFileLocation(uploadLocation);
          } else if (uploadLocation != null && !isFileExtentionAllowed(uploadLocation)) {
            setCustomBandpassFileLocationError(true);
          } else {
            setCustomBandpassFileLocationError(false);
          }
        } else {
          setCustomBandpassFileLocationError(false);
        }
        // Parents are refreshed in every branch, because the stored location decides hasValidInput
        // in the custom mode.
        updateParentWidgets();
      }

    });

    addSelectedClickHandler();

    //Assumed Spectrum
    powerlaw.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
      // Switching spectrum shows the matching parameter grid and wipes all spectrum inputs.
      // cleanupAssumedSpectrumInput also resets the output channel selection to the detector list.
      public void onValueChange(ValueChangeEvent<Boolean> e) {
        powerLawGrid.setVisible(true);
        modbackbodyGrid.setVisible(false);
        cleanupAssumedSpectrumInput();
        updateParentWidgets();
      }
    });
    modblackbody.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
      public void onValueChange(ValueChangeEvent<Boolean> e) {
        powerLawGrid.setVisible(false);
        modbackbodyGrid.setVisible(true);
        cleanupAssumedSpectrumInput();
        updateParentWidgets();
      }
    });
    powerLawIndex.addKeyUpHandler(new KeyUpHandler() {      
      @Override
      public void onKeyUp(KeyUpEvent event) {
        // Checked on every key release. Empty text marks the field invalid and shows no message.
        String input = powerLawIndex.getText();
        if (input != null && !input.isEmpty()) {
        // The pattern allows an optional minus sign and a number with at least one digit, so a lone
        // "-" or "." is rejected.
        // matches() tests the whole text, so "1e3" or "+2" are rejected.
        if (!input.matches("^-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
          powerLawIndexErrorMessage.setText("Please enter a valid number for power law index!");
          validPowerLawIndex = false;
          updateParentWidgets();
          return;
        }            
        // The pattern has already accepted the text, and Double.parseDouble handles each form it
        // allows, such as "3." as 3.0 and "-.5" as -0.5.
        Double doubleInput = Double.parseDouble(input);
        // Both ends are inclusive: "-5" and "5.0" pass, while "5.5" shows the range message and
        // clears the flag.
        if (doubleInput.compareTo(MIN_ALPHA_BETA) >= 0 && doubleInput.compareTo(MAX_ALPHA_BETA) <= 0) {
          powerLawIndexErrorMessage.setText("");
          validPowerLawIndex = true;
        }     
        else {
          powerLawIndexErrorMessage.setText("Only values in the range of [-5, 5] are allowed!");
          validPowerLawIndex = false;
        }
        updateParentWidgets();
        } else {          
          validPowerLawIndex = false;
          updateParentWidgets();
        }
      }
    });
    centralFrequency.addKeyUpHandler(new KeyUpHandler() {      
      @Override
      public void onKeyUp(KeyUpEvent event) {
        String input = centralFrequency.getText();
        if (input != null && !input.isEmpty()) {
        // Unlike the power law index, no minus sign is allowed, so "-1" gets the format message.
        // There is no range check, so any unsigned number such as "0" or "1000." is valid.
        if (!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
          centralFrequencyErrorMessage.setText("Please enter a valid number for central frequency!");
          validCentralFrequency = false;
          updateParentWidgets();
          return;
        }         
        else {
          centralFrequencyErrorMessage.setText("");
          validCentralFrequency = true;
        }
        updateParentWidgets();
        } else {          
          validCentralFrequency = false;
          updateParentWidgets();
        }
      }
    });
    beta.addKeyUpHandler(new KeyUpHandler() {      
      @Override
      public void onKeyUp(KeyUpEvent event) {
        String input = beta.getText();
        if (input != null && !input.isEmpty()) {
        // Beta follows the power law index rules: optional minus sign, whole-text match, then the
        // inclusive [-5, 5] range.
        if (!input.matches("^-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
          betaErrorMessage.setText("Please enter a valid number for beta!");
          validBeta = false;
          updateParentWidgets();
          return;
        }            
        Double doubleInput = Double.parseDouble(input);
        if (doubleInput.compareTo(MIN_ALPHA_BETA) >= 0 && doubleInput.compareTo(MAX_ALPHA_BETA) <= 0) {
          betaErrorMessage.setText("");
          validBeta = true;
        }     
        else {
          betaErrorMessage.setText("Only values in the range of [-5, 5] are allowed!");
          validBeta = false;
        }
        updateParentWidgets();
        } else {          
          validBeta = false;
          updateParentWidgets();
        }
      }
    });
    temperature.addKeyUpHandler(new KeyUpHandler() {      
      @Override
      public void onKeyUp(KeyUpEvent event) {
        String input = temperature.getText();
        if (input != null && !input.isEmpty()) {
        // Temperature uses the same unsigned pattern as central frequency with no range check, so
        // "0" and "0.0" are accepted.
        if (!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
          temperatureErrorMessage.setText("Please enter a valid number for temperature!");
          validTemperature = false;
          updateParentWidgets();
          return;
        }         
        else {
          temperatureErrorMessage.setText("");
          validTemperature = true;
        }
        updateParentWidgets();
        } else {          
          validTemperature = false;
          updateParentWidgets();
        }
      }
    });

    //Output Bandpass
    channelList.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

      public void onValueChange(ValueChangeEvent<Boolean> e) {
        // Choosing the detector list hides the upload grid and drops any uploaded file location,
        // entered central frequency and upload messages.
        channelListGrid.setVisible(true);
        customChannelGrid.setVisible(false);
        cleanupChannelOutInput();
        updateParentWidgets();
      }
    });
    customChannel.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
      // Choosing a custom file also clears the custom inputs, so any upload made before the switch
      // is discarded.
      public void onValueChange(ValueChangeEvent<Boolean> e) {
        channelListGrid.setVisible(false);
        customChannelGrid.setVisible(true);
        cleanupChannelOutInput();
        updateParentWidgets();
      }
    });
    // Fills the detector lists and registers the handlers that switch their visibility.
    setChannelList();
    btChannelNu0out.addKeyUpHandler(new KeyUpHandler() {      
      @Override
      public void onKeyUp(KeyUpEvent event) {
        String input = btChannelNu0out.getText();
        // The outer ? makes the whole pattern optional, so empty text passes here without a
        // message and is then marked invalid below. Unlike the spectrum fields, a minus sign is
        // accepted and there is no range check.
        if (!input.matches("(-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+))?")) {
          btChannelNu0outErrorMessage.setText("Please enter a valid number for custom bandpass central frequency!");
          validBtChannelNu0out = false;
          updateParentWidgets();
          return;
        }            
        else {
          btChannelNu0outErrorMessage.setText("");
          validBtChannelNu0out = true;
        }
        if (input == null || "".equals(input)) {
          validBtChannelNu0out = false;
        }
        updateParentWidgets();
      }
    });
  }

  /**
   * Adds the selected click handler.
   */
  private void addSelectedClickHandler() {
    // The checkbox mirrors the disclosure state: opening or closing the panel sets it to isOpen()
    // and refreshes the parents.
    mainPanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {
      public void onOpen(OpenEvent<DisclosurePanel> event) {
        selected.setValue(mainPanel.isOpen());
        updateParentWidgets();
      }
    });
    mainPanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {
      public void onClose(CloseEvent<DisclosurePanel> event) {
        selected.setValue(mainPanel.isOpen());
        updateParentWidgets();
      }
    });     
    // Clicking the checkbox opens or closes the panel. setOpen fires the open or close event when
    // the state changes, so parents are refreshed by that handler and again here.
    selected.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        boolean checked = ((CheckBox) event.getSource()).getValue();
        mainPanel.setOpen(checked);
        // stopPropagation keeps this click from reaching handlers on enclosing widgets.
        event.stopPropagation();
        updateParentWidgets();
      }
    });
  }

  /**
   * Setup help tooltip.
   */
  private void setupHelpTooltip(){

    // Each HelpLabel combines a caption, a tooltip and a popup built by PLAAVIHelper. It is placed
    // at a fixed row and column of a template grid, so these cell positions must match the layout
    // in BandpassTransformationWidget.ui.xml.
    HelpLabel powerLawLabel = new HelpLabel("Power Law", "Whether to use a power law or modified black body profile for the bandpass transformation.", PLAAVIHelper.setUpHelpDescriptionPopUp("Power Law Bandpass Trasformation", "The bandpass transformation assumes a specific spectral energy distribution for the source of interest. The parameters of the SED must be provided."));
    powerLawLabel.setStylePrimaryName("plaavi-help-label");
    btGridPL.setWidget(0, 1, powerLawLabel);

    HelpLabel powerLawIndexLabel = new HelpLabel("Power Law Index", "Spectral parameter for the power law distribution", PLAAVIHelper.setUpHelpDescriptionPopUp("Power Law Intex", "The power law distribution assumes the source SED behaves as (f/f_0)^alpha, where alpha is the power law index and f_0 is the central frequency.")); 
    powerLawIndexLabel.setStylePrimaryName("plaavi-help-label");
    powerLawGrid.setWidget(0, 0, powerLawIndexLabel);

    HelpLabel cFrequencyLabel = new HelpLabel("Central Frequency", "The central frequency for the power law distribution", PLAAVIHelper.setUpHelpDescriptionPopUp("Central Frequency", "The power law distribution assumes the source SED behaves as (f/f_0)^alpha, where alpha is the power law index and f_0 is the central frequency.")); 
    cFrequencyLabel.setStylePrimaryName("plaavi-help-label");
    powerLawGrid.setWidget(1, 0, cFrequencyLabel);

    HelpLabel modBlackBodyLabel = new HelpLabel("Modified Black Body", "Whether to use a power law or modified black body profile for the bandpass transformation", PLAAVIHelper.setUpHelpDescriptionPopUp("Modified Black Body Bandpass Trasformation", "The bandpass transformation assumes a specific spectral energy distribution for the source of interest. If the distribution can be described with a modified black body law (grey body), its parameters must be provided.")); 
    modBlackBodyLabel.setStylePrimaryName("plaavi-help-label");
    btGridMB.setWidget(0, 1, modBlackBodyLabel);

    HelpLabel betaLabel = new HelpLabel("Beta", "The modified black body spectral index", PLAAVIHelper.setUpHelpDescriptionPopUp("Modified black body spectral index", "The modified black body spectral index")); 
    betaLabel.setStylePrimaryName("plaavi-help-label");
    modbackbodyGrid.setWidget(0, 0, betaLabel);

    HelpLabel temperatureLabel = new HelpLabel("Temperature", "The modified black body temperature", PLAAVIHelper.setUpHelpDescriptionPopUp("Modified black body temperature", "The modified black body temperature")); 
    temperatureLabel.setStylePrimaryName("plaavi-help-label");
    modbackbodyGrid.setWidget(1, 0, temperatureLabel);

    HelpLabel channelOutLabel = new HelpLabel("Output bandpass", "Map output bandpass", PLAAVIHelper.setUpHelpDescriptionPopUp("Map output bandpass", "The user can set the output bandpass in the following ways: </br> -by selecting a bandpass equal to that of a known detector channel. </br>-by uploading a custom bandpass file")); 
    channelOutLabel.setStylePrimaryName("plaavi-help-label");
    channelOutLabel.addStyleName("plaavi-strong");
    // This label gets the extra plaavi-strong style on top of the shared help style.
    btGrid.setWidget(6, 0, channelOutLabel);

    HelpLabel channelLabel = new HelpLabel("Select an output bandpass corresponding to a detector channels", "Whether the output bandpass should be that for a single detector or frequency, or whether we should coadd several detectors", PLAAVIHelper.setUpHelpDescriptionPopUp("Map output bandpass", "If one detector or frequency is chosen, the bandpass corresponding to that detector is used directly. Planck detectors are available as well as bandpasses from external experiments.")); 
    channelLabel.setStylePrimaryName("plaavi-help-label");
    btGridChannel.setWidget(0, 1, channelLabel);

    HelpLabel uploadLabel = new HelpLabel("Upload a custom bandpass file", "Upload a custom bandpass file", PLAAVIHelper.setUpHelpDescriptionPopUp("Upload a custom bandpass file", "Upload a custom bandpass file (txt, zip, tar.gz). The (possibly zipped or archived) bandpass ascii file should contain three columns, the first specifying the frequency in GHz, the second the response, and the third the bandpass uncertainty at that frequency.")); 
    uploadLabel.setStylePrimaryName("plaavi-help-label");
    btGridChannelUpload.setWidget(0, 1, uploadLabel);

    HelpLabel cfLabel = new HelpLabel("Central Frequency", "Central frequency for the custom bandpass file", PLAAVIHelper.setUpHelpDescriptionPopUp("Central frequency", "If a custom bandpass is uploaded, a central frequency of the bandpass must be specified.")); 
    cfLabel.setStylePrimaryName("plaavi-help-label");
    btGridCF.setWidget(0, 0, cfLabel);

  }

  /**
   * Sets the channel list for the detectors.
   */
  private void setChannelList(){
    // Each list entry is display text containing a "|". The stored value is the text starting two
    // characters after the "|", so for "A | B" the value is "B".
    List<String> LFIDetectors = FrequencyToDetectorsMapping.getLFIDetectorsList();
    List<String> PR1LFIDetectors = FrequencyToDetectorsMapping.getPR1LFIDetectorsList();
    List<String> HFIDetectors = FrequencyToDetectorsMapping.getHFIDetectorsList();
    for (String PR1LFIDetector : PR1LFIDetectors) {
      int index = PR1LFIDetector.indexOf("|");
      PR1LFIDetectorList.addItem(PR1LFIDetector, PR1LFIDetector.substring(index + 2));
    }
    for (String LFIDetector : LFIDetectors) {
      int index = LFIDetector.indexOf("|");
      PR2_3LFIDetectorList.addItem(LFIDetector, LFIDetector.substring(index + 2));

    }
    // HFI entries shorter than 25 characters go into both HFI lists unchanged. Longer ones go only
    // into the PR2 list, with the four characters after the "|" removed from the shown text, while
    // the value still starts two characters after the "|".
    for (String HFIDetector : HFIDetectors) {
      int index = HFIDetector.indexOf("|");
      if (HFIDetector.length() < 25) {
        PR2HFIDetectorList.addItem(HFIDetector, HFIDetector.substring(index + 2));
        PR1_3HFIDetectorList.addItem(HFIDetector, HFIDetector.substring(index + 2));
      } else {
        PR2HFIDetectorList.addItem(HFIDetector.substring(0, index + 1) + HFIDetector.substring(index + 5), HFIDetector.substring(index + 2));
      }
    }
    // When the host page does not define this dictionary, getDictionary throws. The exception is
    // logged at debug level and the external experiment list stays empty.
    try {
      Dictionary btDictionary = Dictionary.getDictionary("BPassTransOtherExpirements");
      Log.info("Bandpass Transformation: Incoming configuration from PLA: " + "BPassTransOtherExpirements");
      // Dictionary keys become the shown names, and their values become the bandpass paths
      // returned by getOtherBandpassFileLocation.
      for (String customBT : btDictionary.keySet()) {
        String BTPath = btDictionary.get(customBT);
        Log.info("Bandpass Transformation: "+ customBT  +" : " + BTPath);
        otherDetectorList.addItem(customBT, BTPath);
      }
    } catch (Exception e) {
      Log.debug("Bandpass Transformation: No custom bandpasses were found."); 
    }
    //update the visible detector lists on selection change
    PRList.addChangeHandler(new ChangeHandler() {
      @Override
      public void onChange(ChangeEvent event) {
        updateDetectorExperimentList();
      }
    });
    // The instrument selector triggers the same update as the release selector, since the shown
    // detector list depends on both together.
    planckDetectorList.addChangeHandler(new ChangeHandler() {
      @Override
      public void onChange(ChangeEvent event) {
        updateDetectorExperimentList();
      }
    });
  }

  /**
   * Select detector to show.
   */
  private void updateDetectorExperimentList(){
    // Reads the values, not the indexes, of both selectors. The switch covers "PR1", "PR2", "PR3"
    // and "other"; any other release value changes nothing.
    String selectedPR = PRList.getValue(PRList.getSelectedIndex());
    String selectedExperiment = planckDetectorList.getValue(planckDetectorList.getSelectedIndex());
    switch (selectedPR) {
    case "PR1": {
      planckDetectorList.setVisible(true);
      otherDetectorList.setVisible(false);
      // For PR1, LFI shows the PR1-only LFI list and HFI shows the HFI list shared with PR3. An
      // instrument value other than LFI or HFI leaves the detector lists as they were.
      if ("LFI".equals(selectedExperiment)) {
        PR1LFIDetectorList.setVisible(true);
        PR2_3LFIDetectorList.setVisible(false);
        PR1_3HFIDetectorList.setVisible(false);
        PR2HFIDetectorList.setVisible(false);
      } else if ("HFI".equals(selectedExperiment)) {
        PR1LFIDetectorList.setVisible(false);
        PR2_3LFIDetectorList.setVisible(false);
        PR1_3HFIDetectorList.setVisible(true);
        PR2HFIDetectorList.setVisible(false);
      }
      break;
    }
    // PR2 pairs the LFI list shared with PR3 with the PR2-only HFI list, which is the one holding
    // the shortened long entries.
    case "PR2": {
      planckDetectorList.setVisible(true);
      otherDetectorList.setVisible(false);
      if ("LFI".equals(selectedExperiment)) {
        PR1LFIDetectorList.setVisible(false);
        PR2_3LFIDetectorList.setVisible(true);
        PR1_3HFIDetectorList.setVisible(false);
        PR2HFIDetectorList.setVisible(false);
      } else if ("HFI".equals(selectedExperiment)) {
        PR1LFIDetectorList.setVisible(false);
        PR2_3LFIDetectorList.setVisible(false);
        PR1_3HFIDetectorList.setVisible(false);
        PR2HFIDetectorList.setVisible(true);
      }
      break;
    }
    // PR3 reuses the shared lists: the LFI list it has in common with PR2 and the HFI list it has
    // in common with PR1.
    case "PR3": {
      planckDetectorList.setVisible(true);
      otherDetectorList.setVisible(false);
      if ("LFI".equals(selectedExperiment)) {
        PR1LFIDetectorList.setVisible(false);
        PR2_3LFIDetectorList.setVisible(true);
        PR1_3HFIDetectorList.setVisible(false);
        PR2HFIDetectorList.setVisible(false);
      } else if ("HFI".equals(selectedExperiment)) {
        PR1LFIDetectorList.setVisible(false);
        PR2_3LFIDetectorList.setVisible(false);
        PR1_3HFIDetectorList.setVisible(true);
        PR2HFIDetectorList.setVisible(false);
      }
      break;
    }
    // The external mode hides the instrument selector and every Planck list, whatever the
    // instrument value.
    case "other": {
      planckDetectorList.setVisible(false);
      PR1LFIDetectorList.setVisible(false);
      PR2_3LFIDetectorList.setVisible(false);
      PR1_3HFIDetectorList.setVisible(false);
      PR2HFIDetectorList.setVisible(false);
      otherDetectorList.setVisible(true);
      break;
    }
    }
  }

  /**
   * Checks if is selected.
   *
   * @return true, if is used
   */
  public boolean isSelected() {
    return selected.getValue();
  }

  /**
   * Checks for valid input.
   *
   * @return true, if successful
   */
  public boolean hasValidInput() {
    // The error buffer is emptied first, so getValidationError reflects only this call. Each
    // failed rule appends one <li> item and checking continues, so several messages can
    // accumulate.
    validationError.delete(0,validationError.length());
    boolean validInput = true;
    // Only the parameters of the chosen spectrum are checked; with neither radio button set, a
    // single missing-spectrum message is added instead.
    if (getAssumedSpectrum() != null) {
      if ("powerlaw".equals(getAssumedSpectrum()) && !validPowerLawIndex) {
        validInput = false;
        validationError.append("<li>Bandpass Transformation: Non valid power law index value for bandpass trasformation.</li>");
      }
      if ("powerlaw".equals(getAssumedSpectrum()) && !validCentralFrequency) {
        validInput = false;
        validationError.append("<li>Bandpass Transformation: Non valid central frequency value for bandpass trasformation.</li>");
      }
      if ("modblackbody".equals(getAssumedSpectrum()) && !validBeta) {
        validInput = false;
        validationError.append("<li>Bandpass Transformation: Non valid beta value for bandpass transformation.</li>");
      }
      if ("modblackbody".equals(getAssumedSpectrum()) && !validTemperature) {
        validInput = false;
        validationError.append("<li>Bandpass Transformation: Non valid temperature value for bandpass transformation.</li>");
      }
    } else {
      validInput = false;
      validationError.append("<li>Bandpass Transformation: No selected assumed spectrum for bandpass transformation.</li>");
    }
    // Each output check applies only in its own mode from getChannelOutMode, so with no output
    // radio set none of them runs.
    if ("channelList".equals(getChannelOutMode()) && getChannelOut().isEmpty()) {
      validInput = false;
      validationError.append("<li>Bandpass Transformation: You have to select one or more options from the output bandpasses list.</li>");
    } 
    if ("customChannel".equals(getChannelOutMode()) && getCustomBandpassFileLocation() == null) {
      validInput = false;
      validationError.append("<li>Bandpass Transformation: No valid uploaded file for custom bandpass transformation.</li>");
    } 
    if ("customChannel".equals(getChannelOutMode()) && !validBtChannelNu0out) {
      validInput = false;
      validationError.append("<li>Bandpass Transformation: No valid central frequency value for custom bandpass transformation.</li>");
    }
    if ("otherChannel".equals(getChannelOutMode()) && getOtherBandpassFileLocation() == null) {
      validInput = false;
      validationError.append("<li>Bandpass Transformation: You have to select one option from the predefined detector list.</li>");
    }
    return validInput;
  }

  /**
   * Gets the validation error.
   *
   * @return the validation error
   */
  public String getValidationError() {
    return validationError.toString();
  }

  /**
   * Sets the enabled.
   *
   * @param enabled the new enabled
   */
  public void setEnabled(boolean enabled) {
    // Only the disabled style is toggled; no input is disabled here, and isEnabled reads the same
    // style back.
    if (enabled) {
      mainPanel.removeStyleName("disabled");
    } else {
      mainPanel.addStyleName("disabled");
    }
  }

  /**
   * Gets the reference spectrum value.
   *
   * @return the reference spectrum value
   */
  public String getReferenceSpectrumValue() {
    return referenceSpectrumValue;
  }

  /**
   * Gets the reference spectra values.
   *
   * @return the reference spectra values
   */
  public List<String> getReferenceSpectraValues() {
    return referenceSpectraValues;
  }

  /**
   * Gets the assumed spectrum.
   *
   * @return the assumed spectrum
   */
  public String getAssumedSpectrum() {
    // Returns "powerlaw" or "modblackbody", checked in that order, or null when neither button is
    // set; hasValidInput relies on that null.
    if (powerlaw.getValue()) {
      return "powerlaw";
    } else if (modblackbody.getValue()) {
      return "modblackbody";
    }
    return null;
  }

  /**
   * Gets the channel out mode.
   *
   * @return the channel out mode
   */
  public String getChannelOutMode() {
    // Returns "otherChannel" when list mode is chosen with the fourth release entry, and
    // "channelList" for the other release entries. Returns "customChannel" in upload mode, or ""
    // when neither radio is set. The custom check runs last, so it would win if both were set.
    String channelOutMode = "";
    if (channelList.getValue()) {
      if (PRList.getSelectedIndex() == 3){
        channelOutMode = "otherChannel";
      } else {
        channelOutMode = "channelList";
      }
    }
    if (customChannel.getValue()) {
      channelOutMode = "customChannel";
    }
    return channelOutMode;
  }

  /**
   * Gets the power law index.
   *
   * @return the power law index
   * @throws NumberFormatException the number format exception
   */
  public Double getPowerLawIndex() throws NumberFormatException  {
    // Returns null until the key-up handler has marked the text valid, so only text accepted by
    // that handler is parsed; an empty box gives null because its flag is false.
    if (powerLawIndex.getValue() != null && validPowerLawIndex) {
      return Double.parseDouble(powerLawIndex.getValue());
    } else {
      return null;
    }
  }

  /**
   * Gets the central frequency.
   *
   * @return the central frequency
   */
  public Double getCentralFrequency() {
    // Same rule as getPowerLawIndex: null unless validCentralFrequency is set.
    if (centralFrequency.getValue() != null && validCentralFrequency) {
      return Double.parseDouble(centralFrequency.getValue());
    } else {
      return null;
    }
  }

  /**
   * Gets the beta.
   *
   * @return the beta
   * @throws NumberFormatException the number format exception
   */
  public Double getBeta() throws NumberFormatException {
    if (beta.getValue() != null && validBeta) {
      return Double.parseDouble(beta.getValue());
    } else {
      return null;
    }
  }

  /**
   * Gets the temperature.
   *
   * @return the temperature
   * @throws NumberFormatException the number format exception
   */
  public Double getTemperature() throws NumberFormatException {
    if (temperature.getValue() != null && validTemperature) {
      return Double.parseDouble(temperature.getValue());
    } else {
      return null;
    }
  } 

  /**
   * Gets the channel out.
   *
   * @return the channel out
   */
  public String getChannelOut() {
    // Builds the release prefix plus the detector value. Release index 1 with instrument index 1
    // gives "PR2_" followed by the selected PR2HFIDetectorList value. Release index 0 with
    // instrument index 0 reads the PR1-only LFI list.
    String selectedDetector= "";
    String selectedPR = "";
    if ("channelList".equals(getChannelOutMode())){
      int selectedPRIndex = PRList.getSelectedIndex();
      if (selectedPRIndex == 0) {
        selectedPR = "PR1_";
      } else if (selectedPRIndex == 1) {
        selectedPR = "PR2_";
      } else if (selectedPRIndex == 2) {
        selectedPR = "PR3_";
      } else if (selectedPRIndex == 2) {
        selectedDetector = "custom";
      } 
      int selectedDetectorIndex = planckDetectorList.getSelectedIndex();
      if (selectedDetectorIndex == 0 && "PR1_".equals(selectedPR)){
        selectedDetector = PR1LFIDetectorList.getValue(PR1LFIDetectorList.getSelectedIndex());
      } else if (selectedDetectorIndex == 0 && !"PR1_".equals(selectedPR)) {
        selectedDetector = PR2_3LFIDetectorList.getValue(PR2_3LFIDetectorList.getSelectedIndex());
      } else if (selectedDetectorIndex == 1 && "PR2_".equals(selectedPR)) {
        selectedDetector = PR2HFIDetectorList.getValue(PR2HFIDetectorList.getSelectedIndex());
      } else if (selectedDetectorIndex == 1 && !"PR2_".equals(selectedPR)) {
        selectedDetector = PR1_3HFIDetectorList.getValue(PR1_3HFIDetectorList.getSelectedIndex());
      } 
    } else if ("otherChannel".equals(getChannelOutMode())){ 
      // External mode returns just "custom" with no prefix; upload mode falls through both
      // branches and returns "".
      selectedDetector = "custom";
    }
    return selectedPR + selectedDetector;
  }

  /**
   * Gets the custom bandpass upload form panel.
   *
   * @return the custom bandpass upload form panel
   */
  public FormPanel getCustomBandpassUploadFormPanel() {
    return bandpassUploadFormPanel;
  }

  /**
   * Sets the custom band pass file location.
   *
   * @param customBandpassFileLocation the new custom band pass file location
   */
  public void setCustomBandpassFileLocation(String customBandpassFileLocation) {
    // An empty location is stored as null, which is what hasValidInput tests; the argument must be
    // non-null because isEmpty is called on it.
    if (customBandpassFileLocation.isEmpty()) {
      customBandpassFileLocation = null;
    }
    this.customBandpassFileLocation = customBandpassFileLocation;
  }

  /**
   * Sets the custom band pass file location error.
   *
   * @param isFileExtentionWrong the new custom band pass file location error
   */
  public void setCustomBandpassFileLocationError(boolean isFileExtentionWrong) {
    // true means the upload returned a location with a disallowed ending; false covers a null
    // response or a null parsed location.
    if (isFileExtentionWrong) {
      customFileUploadErrorMessage.setText("Only .txt .zip and .tar.gz files are allowed!");
    } else {
      customFileUploadErrorMessage.setText("There was an error while uploading custom bandpass!");
    } 
  }

  /**
   * Sets the custom band pass file location success.
   */
  public void setCustomBandpassFileLocationSuccess() {
    customFileUploadSuccessMessage.setText("Custom Bandpass has been uploaded succesfully!");

  }

  /**
   * Gets the custom band pass file location.
   *
   * @return the custom band pass file location
   */
  public String getCustomBandpassFileLocation() {
    return customBandpassFileLocation;
  }

  /**
   * Gets the custom central freq.
   *
   * @return the custom central freq
   */
  public Double getCustomCentralFreq() {
    // Null unless validBtChannelNu0out is set; the handler's pattern allows a minus sign, so a
    // negative value can be returned.
    if (btChannelNu0out.getValue() != null && validBtChannelNu0out) {
      return Double.parseDouble(btChannelNu0out.getValue());
    } else {
      return null;
    }
  }

  /**
   * Gets the other bandpass file location.
   *
   * @return the other bandpass file location
   */
  public String getOtherBandpassFileLocation() {
    // Returns the path stored as the value of the selected external experiment entry.
    return(otherDetectorList.getValue(otherDetectorList.getSelectedIndex()));
  }

  /**
   * Gets the other central freq.
   *
   * @return the other central freq
   */
  public Double getOtherCentralFreq() {
    // Looks up the selected entry's shown name, not its path, in a second host page dictionary. A
    // missing dictionary, missing key or non-numeric entry each end in the catch and yield null.
    String selectedDetector = otherDetectorList.getItemText(otherDetectorList.getSelectedIndex());
    String centralFreq; 
    try {
      Dictionary expernalDetectorsFreqMap = Dictionary.getDictionary("BPassTransOtherExpirementsCentralFreqs");
      centralFreq = expernalDetectorsFreqMap.get(selectedDetector);
      Log.info("Bandpass Transformation: Incoming configuration from PLA: " + "BPassTransOtherExpirementsCentralFreqs");
      Log.info("Bandpass Transformation: Central Frequency " + selectedDetector + " : " + centralFreq);
      return Double.parseDouble(centralFreq);
    } catch (Exception e) {
      Log.debug("No custom bandpasses were found");
      return null;
     }
  }

  /**
   * Checks if is file extention allowed.
   *
   * @param filename the filename
   * @return true, if is file extention allowed
   */
  private boolean isFileExtentionAllowed(String filename) {
    boolean isAllowed = false;
    if (filename != null ) {
      // The suffix test is case-sensitive and exact: "bp.txt" and "bp.tar.gz" pass, while "bp.TXT"
      // and "bp.tgz" fail.
      if (filename.endsWith(".txt") || filename.endsWith(".zip") || filename.endsWith(".tar.gz")) {
        isAllowed = true;
      }
    }
    return isAllowed;
  }  

  /**
   * Gets the reference spectrum.
   *
   * @param fromUnit the from unit
   * @return the reference spectrum
   */
  private String getReferenceSpectrum(String fromUnit) {
    // Substring tests run in order and the first match wins, so a unit containing "kcmb" is
    // thermodynamic even if it also contains a later fragment; null or unmatched units give
    // "Invalid current spectrum".
    String referenceSpectrum = "Invalid current spectrum";
    if (fromUnit != null) {
      if (fromUnit.contains("kcmb")) {
        referenceSpectrum = "thermodynamic";
      } else if (fromUnit.contains("jysr")) {
        referenceSpectrum = "iras";
      } else if (fromUnit.contains("ysz")) {
        referenceSpectrum = "ysz";
      } else if (fromUnit.contains("krj")) {
        referenceSpectrum = "brightness";
      }
    }
    return referenceSpectrum;

  }

  /**
   * Clean.
   */
  public void clean(){
    // Closing the panel fires the close handler, which refreshes the parents. setValue on powerlaw
    // raises no ValueChangeEvent, so the spectrum handler does not run and grid visibility is not
    // changed by this call.
    selected.setValue(false);
    mainPanel.setOpen(false);
    powerlaw.setValue(true);
    cleanupAssumedSpectrumInput();
    cleanupCustomBandpassInput();
  }

  /**
   * Cleanup assumed spectrum input.
   */
  private void cleanupAssumedSpectrumInput(){
    // Text is cleared and all four flags are reset together, so the spectrum getters return null
    // until the user types again.
    powerLawIndex.setValue("");
    beta.setValue("");
    temperature.setValue("");
    centralFrequency.setValue("");
    //validation errors
    powerLawIndexErrorMessage.setText("");
    centralFrequencyErrorMessage.setText("");
    betaErrorMessage.setText("");
    temperatureErrorMessage.setText("");
    channelOutErrorMessage.setText("");
    validPowerLawIndex = false;
    validCentralFrequency = false;
    validBeta = false;
    validTemperature = false;
    //reset channel list
    channelList.setValue(true);
    // This also resets the output bandpass to the detector list with default selections, then
    // refreshes which list is visible. channelList.setValue fires no event, so the grids are
    // toggled here by hand.
    channelListGrid.setVisible(true);
    customChannelGrid.setVisible(false);
    PRList.setSelectedIndex(2);
    planckDetectorList.setSelectedIndex(0);
    PR1_3HFIDetectorList.setSelectedIndex(0);
    PR2HFIDetectorList.setSelectedIndex(0);
    PR1LFIDetectorList.setSelectedIndex(0);
    PR2_3LFIDetectorList.setSelectedIndex(0);   
    otherDetectorList.setSelectedIndex(0);
    updateDetectorExperimentList();
  }

  /**
   * Cleanup channel out input.
   */
  public void cleanupChannelOutInput(){
    // Only the upload side is cleared; the detector list selections stay as they are.
    cleanupCustomBandpassInput();
  }

  /**
   * Update parent widgets.
   */
  private void updateParentWidgets() {
    // Either, both or neither parent may be registered, and each registered one recomputes its
    // selected operations.
    if (fullMapOperationsWidget != null) {
      fullMapOperationsWidget.updateSelectedOperations();
    }
    if (mapCutOutOperationsWidget != null) {
      mapCutOutOperationsWidget.updateSelectedOperations();
    }
  }

  /**
   * Cleanup custom bandpass input.
   */
  private void cleanupCustomBandpassInput() {
    // Resetting the form clears the chosen file, and the location is set to null, so hasValidInput
    // requires a new upload.
    bandpassUploadFormPanel.reset();
    btChannelNu0out.setText("");
    //validation errors
    customFileUploadErrorMessage.setText("");
    btChannelNu0outErrorMessage.setText("");
    validBtChannelNu0out = false;
    customBandpassFileLocation = null;
    customFileUploadSuccessMessage.setText("");
  }

  /**
   * Sets the parent widget.
   *
   * @param widget the new parent widget
   */
  public void setParentWidget(MapCutOutOperations widget) {
    mapCutOutOperationsWidget = widget;
  }

  /**
   * Sets the parent widget.
   *
   * @param widget the new parent widget
   */
  public void setParentWidget(FullMapOperations widget) {
    fullMapOperationsWidget = widget;
  }

  /**
   * Sets the warning message.
   *
   * @param warningText the new warning message
   */
  public void setWarningMessage(String warningText) {
    warningMessage.setText(warningText);
  }

  /**
   * Checks if is widget is enabled.
   *
   * @return true, if widget enabled
   */
  public boolean isEnabled() {
    if (mainPanel.getStyleName().contains("disabled")) {
      return false;
    }
    return true;
  }

  /**
   * The Interface WidgetUiBinder.
   */
  @UiTemplate("BandpassTransformationWidget.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, BandpassTransformationWidget> {}
}
