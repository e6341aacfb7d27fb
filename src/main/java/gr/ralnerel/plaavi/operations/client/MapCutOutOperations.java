/*
 * Builds a GWT panel of operation widgets for one map cutout and turns the user's choices into
 * JSON request parameters. The constructor and most setters store the map, columns, units, assets
 * or unit mapping and then call setupOperationWidgets. That method throws away every child widget
 * and creates new ones, enabling each operation from the base unit's validity and squaredness and
 * the cutout's map type. The child widgets get this panel as their parent.
 * updateSelectedOperations keeps colour correction and bandpass transformation mutually exclusive,
 * refreshes the summary and revalidates. getOperationParameters validates first and returns one
 * JSON string per unit, with null entries when validation fails or nothing is selected.
 */
package gr.ralnerel.plaavi.operations.client;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;

import gr.ralnerel.plaavi.operations.client.info_widgets.MapCutOutOperationsInfoBox;
import gr.ralnerel.plaavi.operations.shared.AssetsParser;
import gr.ralnerel.plaavi.operations.shared.MapType;
import gr.ralnerel.plaavi.operations.shared.Mask;
import gr.ralnerel.plaavi.operations.shared.SourceCatalog;
import gr.ralnerel.plaavi.operations.shared.UnitsMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Operations Widget for each PLA Map Object.
 * 
 * This Class contains all the widgets necessary for setting up the cutout and performing operations
 * on the PLA Map and cutout
 */

public final class MapCutOutOperations extends FlowPanel {

  // ****************************************
  // ************Global Variables************
  // ****************************************

  // MapCutout Widgets Classes
  private UnitConversionWidget unitConversion;
  private ColorCorrectionWidget colorCorrection;
  private BandpassTransformationWidget bandpassTransformation;
  private BandpassCorrectionWidget bandpassCorrection;
  private ComponentSubtractionWidget componentSubtraction;
  private MaskingWidget masking;
  private ErrorEstimationWidget errorEstimation;
  /**
   * Replaced only when the map has no channel and a channel-dependent operation is enabled; a
   * rebuild that skips the channel picker leaves this field as it was.
   */
  private ChannelWidget userChannel;
  // HTML labels
  private HTML validationErrorLabel;

  // PLAMap Map object details
  private PlaMap map;
  /**
   * Supplies the map type that decides which operations are enabled, and the
   * lon/lat/psi/width/resolution geometry written into the JSON.
   */
  private PlaCutout cutout;

  // Units list
  private List<String> units;
  /**
   * Always the first entry of units. It alone decides which operations are enabled, while the
   * per-unit JSON and summaries check each entry of units separately.
   */
  private String baseUnit;

  /**
   * Both lists are read from assetsParser after each parse and handed to every new MaskingWidget.
   */
  private List<Mask> predefinedMasks;
  private List<SourceCatalog> sourceCatalogues;
  // Units Mapping
  private AssetsParser assetsParser;
  /**
   * Answers validity, squaredness and the UCCC unit for a unit name; it is replaced only when
   * non-empty mapping text arrives.
   */
  private UnitsMapper unitsMapper;

  private Boolean liveVersion;

  /**
   * Only stored and forwarded to the colour correction widget; validation and JSON building read
   * the widgets' own isSelected instead.
   */
  private Boolean btSelected = false;

  private HTML selectedOperationsInfo;
  public MapCutOutOperationsInfoBox helpDialog = new MapCutOutOperationsInfoBox();

  /**
   * Holds exactly one element, the current map: the constructor adds it and setPlaMap swaps it, so
   * ColorCorrectionWidget always receives a one-map list.
   */
  private ArrayList<PlaMap> mapList = new ArrayList<PlaMap>();

  // list of columns
  private boolean hasPolarization;
  /**
   * True when any column matches POLARIZATION_COLUMNS; passed to each new
   * ComponentSubtractionWidget.
   */
  private List<String> columns;

  // Flags to set whether 'Colour Correction' and/or 'Bandpass Transformation' will be
  // available (based on input data). This is to avoid double checkboxes.
  // Both option are available only for Frequency Maps
  private boolean colorCorrectionAllowed;
  /**
   * Both flags are reset to false on every rebuild. They are both true only for a frequency map
   * whose valid, non-squared base unit has a UCCC unit other than "ysz".
   */
  private boolean bandpassTransformationAllowed;

  /**
   * List.contains does exact, case-sensitive string matching, which is why upper-case and
   * mixed-case spellings are listed separately.
   */
  private static List<String> POLARIZATION_COLUMNS = Arrays.asList("Q_Polarization",
      "U_Polarization", "Q_POLARIZATION", "U_POLARIZATION", "Q_Stokes", "U_Stokes", "Q_STOKES",
      "U_STOKES");

  /**
   * The inner panel that each rebuild clears and refills; the outer FlowPanel only holds this
   * panel, so clearing never removes it from the page.
   */
  public FlowPanel operationsWidget = new FlowPanel();

  // ****************************************
  // ***************Constructor***************
  // ****************************************

  /**
   * 
   * @param plaMap
   *          PLA Map containing input data
   * @param cutout
   *          PLA Cutout containing cutout configuration
   * @param columns
   *          list of the columns
   * @param units
   *          list of the units
   * @param assets
   *          the assets for this cluster
   * @param unitsMap
   *          the units mapping for this cluster
   * @param liveVersion
   *          if this cluster is live version
   */

  public MapCutOutOperations(PlaMap plaMap, PlaCutout cutout, List<String> columns,
      List<String> units, String assets, String unitsMap, Boolean liveVersion) {
    // Define widget styles
    operationsWidget.addStyleName("plaavi-operations-panel");

    // Create widget
    this.add(operationsWidget);


    // Get Map object
    this.map = plaMap;
    // Seeding the list here gives setPlaMap an element to remove at index 0.
    mapList.add(map);

    this.cutout = cutout;
    this.units = units;
    this.columns = columns;
    // Precondition: units must be non-empty, because get(0) throws on an empty list.
    baseUnit = units.get(0);

    // Live Version
    this.liveVersion = liveVersion;

    // Get Assets and Mapping of units
    this.assetsParser = new AssetsParser();
    // Parsing has to come before the two getters so that they return this cluster's masks and
    // catalogues.
    this.assetsParser.parse(assets);
    this.predefinedMasks = this.assetsParser.getPredefinedMasks();
    this.sourceCatalogues = this.assetsParser.getSourceCatalogues();

    this.unitsMapper = new UnitsMapper();
    // Null or empty mapping text skips parsing and keeps a fresh, unparsed mapper.
    if (unitsMap != null && !"".equals(unitsMap)) {
      this.unitsMapper.parseUnitsMap(unitsMap);
    }


    // One matching column is enough to set the flag; the field starts false, so no reset is needed
    // here.
    for (String column : columns) {
      if (POLARIZATION_COLUMNS.contains(column)) {
        this.hasPolarization = true;
      }
    }

    Log.debug("PLAMap Object: Channel: " + this.map.getChannel());
    Log.debug("PLAMap Object: Detector ID: " + this.map.getDetectorId());
    Log.debug("PLAMap Object: Detector Set ID: " + this.map.getDetectorSetId());
    Log.debug("PLAMap Object: Frequency: " + this.map.getFrequency());
    Log.debug("PLAMap Object: Ordering: " + this.map.getOrdering());
    Log.debug("PLA Map Obejct: Type:" + this.map.getMapType());

    // Set Widgets inside Panel.
    setupOperationWidgets();
  }

  /**
   * Swaps the single map in mapList and rebuilds. All widgets are recreated, so earlier selections
   * and entered values are lost.
   */
  public void setPlaMap(PlaMap plaMap) {
    this.map = plaMap;
    this.mapList.remove(0);
    this.mapList.add(map);
    setupOperationWidgets();
  }

  /**
   * No rebuild happens here, so a new map type only affects enabling at the next rebuild, while
   * the geometry in getOperationParameters reads the new cutout immediately.
   */
  public void setPlaCutout(PlaCutout plaCutout) {
    this.cutout = plaCutout;
  }

  public void setColumns(List<String> columns) {
    this.columns = columns;
    // Reset first, because the new column list may contain no polarization columns.
    this.hasPolarization = false;
    for (String column : columns) {
      if (POLARIZATION_COLUMNS.contains(column)) {
        this.hasPolarization = true;
      }
    }
    setupOperationWidgets();
  }

  public void setUnits(List<String> units) {
    this.units = units;
    // Null units keep the previous baseUnit for the rebuild below.
    if (units != null) {
      this.baseUnit = units.get(0);
    }
    setupOperationWidgets();
  }

  public void setAssets(String assets) {
    // Reuses the same parser and then re-reads both lists, so the masking widget built next sees
    // the new assets.
    this.assetsParser.parse(assets);
    this.predefinedMasks = this.assetsParser.getPredefinedMasks();
    this.sourceCatalogues = this.assetsParser.getSourceCatalogues();
    setupOperationWidgets();
  }

  public void setUnitsMapping(String unitsMap) {
    // Null or empty text keeps the current mapper and skips the rebuild entirely.
    if (unitsMap != null && !"".equals(unitsMap)) {
      this.unitsMapper = new UnitsMapper();
      this.unitsMapper.parseUnitsMap(unitsMap);
      setupOperationWidgets();
    }
  }

  public void setBTSelected(boolean btSelected) {
    this.btSelected = btSelected;
    // colorCorrection is never null here, because the constructor has already run a rebuild.
    this.colorCorrection.setBTSelected(btSelected);
  }

  public boolean isBTSelected() {
    return this.btSelected;
  }

  /**
   * Recreates every child widget from the current fields and decides which operations are enabled.
   * Widgets returned by earlier getter calls are replaced, so callers must fetch them again after
   * any setter.
   */
  private void setupOperationWidgets() {
    // Clear first so the old widgets are removed. createColumnNamesList then adds the "Columns:"
    // label, which puts it at the top of the panel.
    operationsWidget.clear();
    createColumnNamesList(columns);
    Log.info("Live Version MapCutOut: " + this.liveVersion);
    // Initiate Info Area for Selected Operations
    selectedOperationsInfo = new HTML();
    selectedOperationsInfo.setHTML("No operations have been selected.");

    // Create the Classes

    // Masking Widget
    masking = new MaskingWidget(predefinedMasks, sourceCatalogues);
    masking.setParentWidget(this);

    // Component Subtraction Widget
    Set<Integer> nSideList = new HashSet<Integer>();
    nSideList.add(map.getNSide());
    List<String> channels = new ArrayList<String>();
    // A map without a frequency gives an empty list, which ComponentSubtractionWidget reads as "".
    if (map.getFrequency() != null) {
      channels.add(map.getFrequency());
    }
    componentSubtraction =
        new ComponentSubtractionWidget(nSideList, hasPolarization, false, map.getRelease(),
            channels);
    componentSubtraction.setParentWidget(this);

    // Bandpass Transformation Widget
    bandpassTransformation =
        new BandpassTransformationWidget(baseUnit, map.getInstrument(), map.getFrequency());
    bandpassTransformation.setParentWidget(this);

    // Unit Conversion Widget
    unitConversion = new UnitConversionWidget(unitsMapper, baseUnit);
    unitConversion.setParentWidget(this);

    // Color Correction Widget
    colorCorrection = new ColorCorrectionWidget(mapList);
    colorCorrection.setParentWidget(this);

    // Link to both Widgets
    colorCorrection.setUCWidget(unitConversion);
    // The cross-links join two instances from this same rebuild; each widget can then reach its
    // partner.
    unitConversion.setCCWidget(colorCorrection);

    // Disable all operations. They will be enabled depending on map properties (See below)
    bandpassTransformation.setEnabled(false);
    // Everything starts disabled so that only the branches below enable operations. Masking and
    // error estimation are not touched by this logic.
    unitConversion.setEnabled(false);
    colorCorrection.setEnabled(false);
    componentSubtraction.setEnabled(false);
    colorCorrectionAllowed = false;
    bandpassTransformationAllowed = false;

    // Enable and Disable operations if they are applicable or not
    if (unitsMapper.isUnitValid(baseUnit)) {

      // For squared units only unit conversion is available, and only for Frequency and CMB maps
      // that are not of type Y SZ
      if (unitsMapper.isSquaredUnit(baseUnit)) {

        // Example: for a squared base unit on a CMB map whose UCCC unit is not "ysz", only unit
        // conversion is enabled; on any other map type nothing is.
        String ucccFromUnit = unitsMapper.getUCCCUnit(baseUnit);

        if ((MapType.FREQUENCY.equals(cutout.getMapType()) || MapType.CMB.equals(cutout
            .getMapType())) && !("ysz".equals(ucccFromUnit))) {
          unitConversion.setEnabled(true);
        }

      } else {

        String ucccFromUnit = unitsMapper.getUCCCUnit(baseUnit);

        // Frequency Maps
        if (MapType.FREQUENCY.equals(cutout.getMapType())) {

          // Component Subtraction is Available
          componentSubtraction.setEnabled(true);

          // Bandpass transformation is available
          bandpassTransformation.setEnabled(true);
          // Setting the allowed flag together with enabling lets updateSelectedOperations tell
          // apart operations that may be re-enabled later.
          bandpassTransformationAllowed = true;

          // However, Unit conversion and Colour Correction are not available for type Y SZ
          // (Planck).
          if (!("ysz".equals(ucccFromUnit))) {
            // Example: on a frequency map with a non-squared base unit and a non-"ysz" UCCC unit,
            // all four operations are enabled and both allowed flags are true.
            unitConversion.setEnabled(true);
            colorCorrection.setEnabled(true);
            colorCorrectionAllowed = true;
          }
        }

        // CMB Maps: Unit conversion and Colour Correction, except for type Y SZ
        if (MapType.CMB.equals(cutout.getMapType())) {
          // CMB maps never enable component subtraction or bandpass transformation, so
          // bandpassTransformationAllowed stays false and no mutual exclusion is applied.
          if (!("ysz".equals(ucccFromUnit))) {
            unitConversion.setEnabled(true);
            colorCorrection.setEnabled(true);
            colorCorrectionAllowed = true;
          }
        }

      }
    }

    // The error estimation widget sits at row 1 and the optional channel picker at row 2, both in
    // column 1.
    FlexTable lowerTable = new FlexTable();
    // Create Error Estimation Widget
    errorEstimation = new ErrorEstimationWidget();
    lowerTable.setWidget(1, 1, errorEstimation);

    // Create Channel Widget (Directly from input if available or from custom field).
    if (map.getChannel().isEmpty()
        && (componentSubtraction.isEnabled() || unitConversion.isEnabled() || colorCorrection
            .isEnabled())) {
      // The channel picker appears only when the map has no channel and at least one
      // channel-dependent operation is enabled.
      userChannel = new ChannelWidget();
      // Add listener to set the selected channel in map object when the user changes the selection
      // in the list of available channels
      final SelectElement userChannelList = userChannel.getChannelSelect();
      DOM.setEventListener(userChannelList, new EventListener() {
        /**
         * fires when the selection of available channels changes
         */
        @Override
        public void onBrowserEvent(Event event) {
          // Writes the chosen option's value into the map's frequency on every change, using the
          // map field this panel holds at that moment.
          map.setFrequency(userChannelList.getValue());
        }

      });
      // Sinking ONCHANGE is required; without it, the listener registered by setEventListener
      // receives no change events.
      DOM.sinkEvents(userChannelList, Event.ONCHANGE);
      lowerTable.setWidget(2, 1, userChannel);
    }
    // Add Label Error
    validationErrorLabel = new HTML();
    validationErrorLabel.addStyleName("pla-Label-Error");

    // Assemble the widget
    operationsWidget.add(componentSubtraction);
    operationsWidget.add(unitConversion);
    operationsWidget.add(bandpassTransformation);
    operationsWidget.add(colorCorrection);
    operationsWidget.add(masking);
    operationsWidget.add(lowerTable);
    operationsWidget.add(selectedOperationsInfo);
    operationsWidget.add(validationErrorLabel);

  }

  /**
   * create html paragraph with the column names in the cluster
   * 
   * @param columnNames
   *          list of column names
   */
  private void createColumnNamesList(List<String> columnNames) {
    // pre-size the builder to the final length of the joined names
    String separator = ", ";
    // Each name reserves room for one two-character separator. Example: ["I","Q"] gives 2*2+1+1 =
    // 6, which fits ", I, Q".
    int total = columnNames.size() * separator.length();
    for (String name : columnNames) {
      total += name.length();
    }
    StringBuilder sb = new StringBuilder(total);
    for (String name : columnNames) {
      sb.append(separator).append(name);
    }
    // Every name is appended after a separator, so dropping the first two characters turns ", I,
    // Q" into "I, Q".
    String columnNamesString = sb.substring(separator.length());
    HTML html = new HTML("<b>Columns: </b>" + columnNamesString);
    html.addStyleName("plaavi-columnNames");
    operationsWidget.add(html);
  }

  /**
   * Each of these getters returns the instance from the latest rebuild.
   */
  public ErrorEstimationWidget getErrorEstimationWidget() {
    return errorEstimation;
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

  public BandpassCorrectionWidget getBandpassCorrectionWidget() {
    return bandpassCorrection;
  }

  public ComponentSubtractionWidget getComponentSubtractionWidget() {
    return componentSubtraction;
  }

  public MaskingWidget getMaskingWidget() {
    return masking;
  }

  /**
   * Check for Valid Values inserted by the users
   * 
   * @return true for Valid Operations
   */

  public boolean areOperationsValid() {

    // Validity of each operation
    boolean validUnitConversion, validColorCorrection, validBandpassTransformation, validMasking, validComponentSubtraction;

    // Remove all errors
    validationErrorLabel.setHTML("");
    // The label is cleared before any check, so errors from an earlier run vanish once the input
    // becomes valid.
    StringBuilder validationError = new StringBuilder();
    validationError.append("Validation Errors:");
    validationError.append("<ul>");

    // An unselected operation counts as valid and adds no error text; a selected one contributes
    // both its validity and its error markup.
    if (unitConversion.isSelected()) {
      validUnitConversion = unitConversion.hasValidInput();
      validationError.append(unitConversion.getValidationError());
    } else {
      validUnitConversion = true;
    }

    // Colour correction is checked only when it is selected and bandpass transformation is not.
    // When both are selected, the JSON takes the colour-correction spectrum from the bandpass
    // widget, which is validated below.
    if (bandpassTransformation.isSelected() || !colorCorrection.isSelected()) {
      validColorCorrection = true;
    } else {
      validColorCorrection = colorCorrection.hasValidInput();
      validationError.append(colorCorrection.getValidationError());
    }

    if (bandpassTransformation.isSelected()) {
      validBandpassTransformation = bandpassTransformation.hasValidInput();
      validationError.append(bandpassTransformation.getValidationError());
    } else {
      validBandpassTransformation = true;
    }

    if (masking.isSelected()) {
      validMasking = masking.hasValidInput();
      validationError.append(masking.getValidationError());
    } else {
      validMasking = true;
    }

    if (componentSubtraction.isSelected()) {
      validComponentSubtraction = componentSubtraction.hasValidInput();
      validationError.append(componentSubtraction.getValidationError());
    } else {
      validComponentSubtraction = true;
    }

    // Error estimation is validated every time, whether or not the user enabled it.
    boolean validError = errorEstimation.hasValidInput();
    if (!validError) {
      validationError.append(errorEstimation.errorMessage.getText());
    }

    // Valid Operations must have all validOperations equal to true
    boolean validOperations =
        validUnitConversion && validColorCorrection && validBandpassTransformation && validMasking
            && validComponentSubtraction && validError;

    // If there is no channel specified (from input or user), the channel dependent
    // operations cannot be performed. So "Valid Operations" has to be set up to false.

    if ((componentSubtraction.isSelected() || colorCorrection.isSelected()
        || (unitConversion.isSelected() && unitConversion.getFromUnit() != unitConversion
            .getFinalUnit()) || bandpassTransformation.isSelected())
        && (map.getChannel().isEmpty() || map.getChannel() == null)) {
      // A selected channel-dependent operation on a map without a channel forces the whole result
      // to false, even when every widget reports valid input.
      validationError.append("Please Select a valid Reference BandPass Frequency/Detector");
      validOperations = false;
    }

    validationError.append("</ul>");

    // The collected HTML is shown only on failure, so a valid run leaves the label empty.
    if (!validOperations) {
      validationErrorLabel.setHTML(validationError.toString());
    }

    return validOperations;

  }

  public List<String> getOperationParameters() {

    // Returns one entry per unit, in the same order. Each entry reruns full validation and is null
    // when validation fails or nothing is selected.
    List<String> operationParameters = new ArrayList<String>();
    for (String unit : units) {
      operationParameters.add(getOperationParameters(unit));
    }

    return operationParameters;
  }

  public String getOperationParameters(String unit) {

    // Validation runs first and also updates the error label as a side effect.
    if (areOperationsValid()) {

      if (unitConversion.isSelected() || colorCorrection.isSelected()
          || bandpassTransformation.isSelected() || masking.isSelected()
          || componentSubtraction.isSelected()) {
        // Parameters in JSON
        JSONObject parameters = new JSONObject();

        // Unit-dependent keys are added only for units the mapper accepts. The masking keys and
        // geometry below are added for any unit.
        if (unitsMapper.isUnitValid(unit)) {

          // Unit Conversion
          parameters.put("unitConversion", JSONBoolean.getInstance(unitConversion.isSelected()));
          if (unitConversion.isSelected()) {
            parameters.put("ucFromUnit", new JSONString(unitConversion.getFromUnit()));
            parameters.put("ucToUnit", new JSONString(unitConversion.getFinalUnit()));
            parameters.put("ucToPrefix", new JSONString(unitConversion.getFinalPrefix()));
          }


          // Color Correction
          parameters.put("colorCorrection", JSONBoolean.getInstance(colorCorrection.isSelected()));
          // Example: with colour correction selected in "powerlaw" mode and no bandpass
          // transformation, the JSON gets ccMode "powerlaw" and ccPowerlawAlpha from the colour
          // correction widget.
          if (colorCorrection.isSelected() && !bandpassTransformation.isSelected()) {

            String mode = colorCorrection.getMode();

            parameters.put("ccMode", new JSONString(mode));
            if ("powerlaw".equals(mode)) {
              parameters.put("ccPowerlawAlpha", new JSONNumber(colorCorrection.getAlpha()));
            } else if ("modblackbody".equals(mode)) {
              parameters
                  .put("ccMbbTemperature", new JSONNumber(colorCorrection.getTemperature()));
              parameters.put("ccMbbBeta", new JSONNumber(colorCorrection.getBeta()));
            }
          } else if (colorCorrection.isSelected() && bandpassTransformation.isSelected()) {

            // When both operations are selected, the colour correction mode and its alpha,
            // temperature or beta come from the bandpass widget's assumed spectrum, so the two
            // operations share one spectrum.
            String mode = bandpassTransformation.getAssumedSpectrum();

            parameters.put("ccMode", new JSONString(mode));
            if ("powerlaw".equals(mode)) {
              parameters.put("ccPowerlawAlpha",
                  new JSONNumber(bandpassTransformation.getPowerLawIndex()));
            } else if ("modblackbody".equals(mode)) {
              parameters.put("ccMbbTemperature", new JSONNumber(bandpassTransformation
                  .getTemperature()));
              parameters.put("ccMbbBeta", new JSONNumber(bandpassTransformation.getBeta()));
            }

          }

          // Bandpass Transformation
          parameters.put("bandpassTransformation",
              JSONBoolean.getInstance(bandpassTransformation.isSelected()));
          if (bandpassTransformation.isSelected()) {
            parameters.put("btReferenceSpectrum",
                new JSONString(bandpassTransformation.getReferenceSpectrumValue()));
            String assumedSpectrum = bandpassTransformation.getAssumedSpectrum();
            parameters.put("btAssumedSpectrum", new JSONString(assumedSpectrum));
            if ("powerlaw".equals(assumedSpectrum)) {
              parameters.put("btASpectPowerlawIndex",
                  new JSONNumber(bandpassTransformation.getPowerLawIndex()));
              parameters.put("btASpectPowerlawNu0",
                  new JSONNumber(bandpassTransformation.getCentralFrequency()));
            } else if ("modblackbody".equals(assumedSpectrum)) {
              parameters.put("btASpectMbbTemperature",
                  new JSONNumber(bandpassTransformation.getTemperature()));
              parameters.put("btASpectMbbBeta", new JSONNumber(bandpassTransformation.getBeta()));
            }
            parameters.put("btChannel", new JSONString(bandpassTransformation.getChannelOut()));
            // A custom channel sends btChannelPlaCustFile false with the user's bandpass file;
            // "otherChannel" sends true with the other-channel file. Any other mode adds only
            // btChannel.
            if ("customChannel".equals(bandpassTransformation.getChannelOutMode())) {
              parameters.put("btChannelPlaCustFile", JSONBoolean.getInstance(false));
              parameters.put("btChannelCustFile",
                  new JSONString(bandpassTransformation.getCustomBandpassFileLocation()));
              parameters.put("btChannelNu0out",
                  new JSONNumber(bandpassTransformation.getCustomCentralFreq()));
            }
            if ("otherChannel".equals(bandpassTransformation.getChannelOutMode())) {
              parameters.put("btChannelPlaCustFile", JSONBoolean.getInstance(true));
              parameters.put("btChannelCustFile",
                  new JSONString(bandpassTransformation.getOtherBandpassFileLocation()));
              parameters.put("btChannelNu0out",
                  new JSONNumber(bandpassTransformation.getOtherCentralFreq()));
            }
          }

          // Component Subtraction
          parameters.put("componentSubtraction",
              JSONBoolean.getInstance(componentSubtraction.isSelected()));
          if (componentSubtraction.isSelected()) {
            // Reassignment is needed because the widget returns the object to keep, and all later
            // keys go into that object.
            parameters = componentSubtraction.expandOperationParameters(parameters);
            // csOutUnit takes the unit conversion widget's from-unit even when unit conversion
            // itself is not selected.
            parameters.put("csOutUnit", new JSONString(unitConversion.getFromUnit()));
          }

          // Error estimation
          boolean isErrorEstimationEnabled = errorEstimation.isEnabled();
          // The errorEstimation key is written for every valid unit; errorIterations is written
          // only when the widget is enabled.
          parameters.put("errorEstimation", JSONBoolean.getInstance(isErrorEstimationEnabled));
          if (isErrorEstimationEnabled) {
            parameters.put("errorIterations", new JSONNumber(errorEstimation.getIterations()));
          }

          if (!map.getChannel().isEmpty()) {
            // Example: release "R1" with channel "100" produces the channel value "R1_100".
            parameters.put("channel", new JSONString(map.getRelease() + "_" + map.getChannel()));
          }

          // squared units flag
          parameters.put("squaredUnits", JSONBoolean.getInstance(false));
          if (unit != null) {
            parameters.put("squaredUnits", JSONBoolean.getInstance(unitsMapper.isSquaredUnit(unit)));
          }
        }

        // The masking keys are written whether or not the unit is valid.
        parameters.put("masking", JSONBoolean.getInstance(masking.isSelected()));
        if (masking.isSelected()) {
          String maskingType = masking.getType();

          parameters.put("mcType", new JSONString(maskingType));
          if ("file".equals(maskingType)) {
            parameters.put("mcMaskFilename", new JSONString(masking.getSelectedMaskLocation()));
            parameters.put("mcMaskColumn", new JSONNumber(masking.getSelectedMaskColumnNumber()));
            parameters.put("mcMaskExtension",
                new JSONNumber(masking.getSelectedMaskColumnExtension()));
          } else if ("custom".equals(maskingType)) {
            parameters.put("mcMaskFilename", new JSONString(masking.getCustomMaskFileLocation()));
            // Custom mask files always use column 0 and extension 1.
            parameters.put("mcMaskColumn", new JSONNumber(0));
            parameters.put("mcMaskExtension", new JSONNumber(1));
          } else if ("generated".equals(maskingType)) {
            parameters.put("mcGeneratedParams", masking.getGeneratedParameters());
            // mcFilters is omitted when no catalogue filter is visible.
            if (masking.getCatalogsFilterVisible().size() > 0) {
              JSONArray maskFilters = new JSONArray();
              // f is both the array index and the log label, so the array is filled densely in the
              // order of the visible filters.
              int f = 0;

              String filterType;
              for (MaskingFilterWidget filterMask : masking.getCatalogsFilterVisible()) {


                JSONObject mcFilters = new JSONObject();
                filterType = filterMask.getSelectedFilter();
                mcFilters.put("catalogue_idx",
                    new JSONNumber(filterMask.getSelectedCatalog()));
                mcFilters.put("filter_type", new JSONString(filterType));
                Log.info("Filter " + f + ":" + filterType);

                if (filterType == "geq_thresh" || filterType == "leq_thresh") {


                  mcFilters.put("filter_col", new JSONString(filterMask.filterWidget.getColumn()));
                  mcFilters
                      .put("threshold", new JSONNumber(filterMask.filterWidget.getThreshold()));
                } else if (filterType == "geq_ratio_thresh" || filterType == "leq_ratio_thresh") {


                  mcFilters.put("numerator_col",
                      new JSONString(filterMask.filterWidget.getColumnNum()));
                  mcFilters.put("denominator_col",
                      new JSONString(filterMask.filterWidget.getColumnDen()));
                  mcFilters
                      .put("threshold", new JSONNumber(filterMask.filterWidget.getThreshold()));
                } else if (filterType == "flag_filter") {

                  mcFilters
                      .put("filter_col", new JSONString(filterMask.filterWidget.getColumnBool()));
                }

                // set(f, ...) with f counting up from 0 appends each filter object in turn.
                maskFilters.set(f, mcFilters);
                f++;
              }


              parameters.put("mcFilters", maskFilters);
            }
          }

        }
        // parameters from the Map
        if ((masking.isSelected()) || (componentSubtraction.isSelected())) {

          // parameters from cutout used as default
          parameters.put("lon", new JSONNumber(cutout.getLon()));
          parameters.put("lat", new JSONNumber(cutout.getLat()));
          parameters.put("psi", new JSONNumber(cutout.getPsi()));
          parameters.put("width", new JSONNumber(cutout.getWidth()));
          parameters.put("resolution", new JSONNumber(cutout.getResolution()));

          // nside comes from the map, not the cutout.
          parameters.put("nside", new JSONNumber(map.getNSide()));

          // order can only be nested or ring. Any other case maps to nested
          if (map.getOrdering() != "nested" && map.getOrdering() != "ring") {
            parameters.put("ordering", new JSONString("nested"));
          } else {
            parameters.put("ordering", new JSONString(map.getOrdering()));
          }

        }

        // Logs the full request before returning it.
        Log.debug("MapCutOutOperations: Request Parameters: " + parameters.toString());
        return parameters.toString();
      } else {
        // A valid form with no operation selected also yields null.
        return null;
      }

    } else {
      return null;
    }

  }

  /**
   * Called to refresh the panel after the selection changes. The mutual exclusion applies only
   * when both allowed flags are true.
   */
  public void updateSelectedOperations() {

    // This is to avoid two checkboxes.

    // Colour correction and bandpass transformation exclude each other
    if (colorCorrectionAllowed && bandpassTransformationAllowed) {
      // Example: ticking colour correction disables bandpass transformation, and unticking it
      // re-enables it; bandpass selection affects colour correction the same way.
      if (colorCorrection.isSelected()) {
        bandpassTransformation.setEnabled(false);
      } else {
        bandpassTransformation.setEnabled(true);
      }

      if (bandpassTransformation.isSelected()) {
        colorCorrection.setEnabled(false);
      } else {
        colorCorrection.setEnabled(true);
      }
    }

    // The summary is refreshed before validation, so the label and the summary both reflect the
    // same current selection.
    setSelectedOperationsInfo();

    areOperationsValid();
  }

  private void setSelectedOperationsInfo() {

    // When nothing is selected, a single message is shown no matter how many units there are.
    if (!unitConversion.isSelected() && !bandpassTransformation.isSelected()
        && !colorCorrection.isSelected() && !masking.isSelected()
        && !componentSubtraction.isSelected()) {
      selectedOperationsInfo
          .setHTML("<div class='plaavi-selected-operations-list'>No operations have been selected.</div>");
    } else {
      StringBuilder selectedOperationsString = new StringBuilder();
      // One summary block per unit, because units can differ in validity and squaredness.
      for (String unit : units) {
        StringBuilder selectedOperationsPerUnit = new StringBuilder();
        // A unit the mapper rejects can only list masking.
        if (unitsMapper.isUnitValid(unit)) {
          if (unitConversion.isSelected()) {
            selectedOperationsPerUnit.append("<li>Unit Conversion</li>");
          }
          // A squared unit lists at most unit conversion and masking, matching the rule that
          // squared units get only unit conversion.
          if (!unitsMapper.isSquaredUnit(unit)) {
            if (componentSubtraction.isSelected()) {
              selectedOperationsPerUnit.append("<li>Component Subtraction</li>");
            }
            if (bandpassTransformation.isSelected()) {
              selectedOperationsPerUnit.append("<li>Bandpass Transformation</li>");
            }
            if (colorCorrection.isSelected()) {
              selectedOperationsPerUnit.append("<li>Colour Correction</li>");
            }
          }
        }
        if (masking.isSelected()) {
          selectedOperationsPerUnit.append("<li>Masking</li>");
        }
        // An empty per-unit list produces a "No operations will be applied" message for that unit
        // instead of an empty bullet list.
        if (selectedOperationsPerUnit.length() > 0) {
          selectedOperationsString
              .append("<div class='plaavi-selected-operations-list'>"
                  + "List of operations that will be applied to all " + unit + " columns: <ul>");
          selectedOperationsString.append(selectedOperationsPerUnit);
          selectedOperationsString.append("</ul></div>");
        } else {
          selectedOperationsString
              .append("<div class='plaavi-selected-operations-list'>"
                  + "No operations will be applied to any of the " + unit + " columns.</div>");
        }
      }
      selectedOperationsInfo.setHTML(selectedOperationsString.toString());
    }
  }


}
