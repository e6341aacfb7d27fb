/*
 * Collects colour-correction settings: a checkbox tied to a disclosure panel, a choice between
 * power-law and modified-black-body modes, and text inputs for alpha, beta and temperature. Key-up
 * handlers validate each input as it is typed and store the outcome in boolean flags, which
 * hasValidInput, getAlpha, getBeta and getTemperature read later instead of checking again. Mode
 * switches, key-ups and panel or checkbox toggles end in updateParentWidgets, which calls
 * updateSelectedOperations on whichever parent widget was registered. setUCWidget must run before
 * clean or setUpUnitsWarning, since the units warning depends on the unit-conversion widget's
 * state and on each map's base unit.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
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
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.List;

public class ColorCorrectionWidget extends Composite {
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  /**
   * Inclusive bounds shared by alpha and beta: -5 and 5 pass, 5.01 fails.
   */
  private static final double MIN_ALPHA_BETA = -5;
  private static final double MAX_ALPHA_BETA = 5;
  @UiField
  DisclosurePanel mainPanel;
  @UiField
  FlowPanel btParamsMessage;
  @UiField
  FlowPanel ccOptions;
  @UiField
  Grid ccGridPL;
  @UiField
  Grid ccGridMB;
  @UiField
  CheckBox selected;
  @UiField
  RadioButton powerlaw;
  @UiField
  RadioButton modblackbody;
  @UiField
  Grid alphaGrid;
  @UiField
  Grid betaGrid;
  @UiField
  TextBox alpha;
  @UiField
  TextBox beta;
  @UiField
  TextBox temperature;
  @UiField
  Label alphaErrorMessage;
  @UiField
  Label temperatureErrorMessage;
  @UiField
  Label betaErrorMessage;
  @UiField
  Label unitsWarningMessage;
  @UiField
  Label warningMessage;

  /**
   * Parents are optional; either, both or neither may be set, and updateParentWidgets notifies
   * only the non-null ones.
   */
  private FullMapOperations fullMapOperationsWidget;
  private MapCutOutOperations mapCutOutOperationsWidget;

  /**
   * Each flag holds the result of the last key-up check on its field; cleanupInput resets all
   * three to false, so a value counts only after the user types it.
   */
  private boolean validAlpha;
  private boolean validBeta;
  private boolean validTemperature;
  /**
   * Reused buffer; hasValidInput empties it on each call and appends one HTML list item per
   * problem found.
   */
  private StringBuilder validationError = new StringBuilder();
  private UnitConversionWidget uc;
  private List<PlaMap> maps;

  /**
   * Construct the colorcorrection widget and add the maps.
   * 
   * @param maps List<PlaMap> the maps to colour correct
   */
  public ColorCorrectionWidget(List<PlaMap> maps) {
    initWidget(uiBinder.createAndBindUi(this));

    this.maps = maps;
    // use different name for radio buttons in different widget instances
    String radioButtonName = "mode_" + System.identityHashCode(this);
    powerlaw.setName(radioButtonName);
    modblackbody.setName(radioButtonName);

    setupHelpTooltip();
    addSelectedClickHandler();

    powerlaw.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
      @Override
      public void onValueChange(final ValueChangeEvent<Boolean> e) {
        alphaGrid.setVisible(true);
        betaGrid.setVisible(false);
        // Switching mode clears all three inputs and their flags, so values typed for the other
        // mode are discarded.
        cleanupInput();
        updateParentWidgets();
      }
    });
    modblackbody.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
      @Override
      public void onValueChange(final ValueChangeEvent<Boolean> e) {
        alphaGrid.setVisible(false);
        betaGrid.setVisible(true);
        cleanupInput();
        updateParentWidgets();
      }
    });
    // make some sanity checks on valid input
    alpha.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(final KeyUpEvent event) {
        String input = alpha.getValue();
        // Empty input marks alpha invalid without touching the error label, so an earlier message
        // stays visible.
        if (input == null || input.isEmpty()) {
          validAlpha = false;
          updateParentWidgets();
          return;
        }
        // matches requires the whole string to fit; the pattern accepts an optional sign, digits
        // and a fraction, rejects input such as "1e3", and lets digit-less strings through to the
        // parse below.
        if (!input.matches("^-?[0-9]*(\\.[0-9]*)?")) {
          alphaErrorMessage.setText("Please enter a valid number for alpha!");
          validAlpha = false;
          updateParentWidgets();
          return;
        }
        Double doubleInput;
        try {
          doubleInput = Double.parseDouble(input);
        } catch (NumberFormatException ex) {
          // e.g. a lone "-" or "."
          alphaErrorMessage.setText("Please enter a valid number for alpha!");
          validAlpha = false;
          updateParentWidgets();
          return;
        }
        // Inclusive comparison against the autoboxed bounds: "-5" is valid, while "-5.5" shows the
        // range message.
        if (doubleInput.compareTo(MIN_ALPHA_BETA) >= 0
            && doubleInput.compareTo(MAX_ALPHA_BETA) <= 0) {
          alphaErrorMessage.setText("");
          validAlpha = true;
        } else {
          alphaErrorMessage.setText("Only values in the range of [-5, 5] are allowed!");
          validAlpha = false;
        }
        updateParentWidgets();
      }
    });
    beta.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(final KeyUpEvent event) {
        String input = beta.getValue();
        if (input == null || input.isEmpty()) {
          validBeta = false;
          updateParentWidgets();
          return;
        }
        // Same pattern, parse and inclusive bounds as alpha, applied to beta with its own flag and
        // message label.
        if (!input.matches("^-?[0-9]*(\\.[0-9]*)?")) {
          betaErrorMessage.setText("Please enter a valid number for beta!");
          validBeta = false;
          updateParentWidgets();
          return;
        }
        Double doubleInput;
        try {
          doubleInput = Double.parseDouble(input);
        } catch (NumberFormatException ex) {
          // e.g. a lone "-" or "."
          betaErrorMessage.setText("Please enter a valid number for beta!");
          validBeta = false;
          updateParentWidgets();
          return;
        }
        if (doubleInput.compareTo(MIN_ALPHA_BETA) >= 0
            && doubleInput.compareTo(MAX_ALPHA_BETA) <= 0) {
          betaErrorMessage.setText("");
          validBeta = true;
        } else {
          betaErrorMessage.setText("Only values in the range of [-5, 5] are allowed!");
          validBeta = false;
        }
        updateParentWidgets();
      }
    });
    // Temperature does not allow for a negative sign '-' (char 45)
    temperature.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(final KeyUpEvent event) {
        String input = temperature.getValue();
        if (input == null || input.isEmpty()) {
          validTemperature = false;
        } else if (!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) {
          temperatureErrorMessage.setText("Please enter a valid number for temperature!");
          validTemperature = false;
        } else {
          // everything OK
          temperatureErrorMessage.setText("");
          validTemperature = true;
        }
        updateParentWidgets();
      }
    });
  }

  public void setUCWidget(UnitConversionWidget uc) {
    // Stores the unit-conversion widget and refreshes the warning at once; clean also calls
    // setUpUnitsWarning, so this must be called before clean.
    this.uc = uc;
    setUpUnitsWarning();
  }

  public void setUpUnitsWarning() {
    // When unit conversion is selected with final unit "jysr", the warning is cleared; otherwise
    // each map whose base unit is not "jysr" is listed, e.g. maps A (jysr), B and C yield "B, C
    // will not be color corrected."
    if (uc.isSelected() && "jysr".equals(uc.getFinalUnit())) {
      unitsWarningMessage.setText("");
    } else {
      StringBuilder sb = new StringBuilder();
      String separator = "";
      for (PlaMap map : maps) {
        if ("jysr".equals(map.getBaseUnit())) {
          // already in Jy/sr units
          continue;
        }
        sb.append(separator);
        sb.append(map.getMapPrintName());

        // The separator is set only after the first name is appended, so the list has no leading
        // comma.
        separator = ", ";
      }
      String affectedMaps = sb.toString();
      if (sb.toString().length() > 0) {
        unitsWarningMessage
            .setText("Warning! Color correction can be applied only in maps of Jy/sr units!"
                + " Please use Unit Conversion to set units to Jy/sr. " + affectedMaps
                + " will not be color corrected.");
      } else {
        unitsWarningMessage.setText("");
      }
    }
  }

  private void addSelectedClickHandler() {
    mainPanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {
      @Override
      public void onOpen(final OpenEvent<DisclosurePanel> event) {
        // The open and close handlers copy the panel state into the checkbox, keeping the two in
        // step when the panel is toggled from its header.
        selected.setValue(mainPanel.isOpen());
        updateParentWidgets();
      }
    });
    mainPanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {
      @Override
      public void onClose(final CloseEvent<DisclosurePanel> event) {
        selected.setValue(mainPanel.isOpen());
        updateParentWidgets();
      }
    });
    selected.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(final ClickEvent event) {
        boolean checked = ((CheckBox) event.getSource()).getValue();
        // When the state changes, setOpen fires the open or close handler above, which writes the
        // same value back to the checkbox; stopPropagation stops the click from reaching handlers
        // on enclosing elements.
        mainPanel.setOpen(checked);
        event.stopPropagation();
        updateParentWidgets();
      }
    });
  }

  public void setBTSelected(boolean btSelected) {
    // Toggles the message and the mode options in opposite directions, so exactly one of the two
    // is shown.
    btParamsMessage.setVisible(btSelected);
    ccOptions.setVisible(!btSelected);
  }

  public void setParentWidget(FullMapOperations widget) {
    fullMapOperationsWidget = widget;
  }

  public void setParentWidget(MapCutOutOperations widget) {
    mapCutOutOperationsWidget = widget;
  }

  private void setupHelpTooltip() {
    final HelpLabel powerLawLabel =
        new HelpLabel(
            "Power Law",
            "Whether to use a power law or modified black body profile for colour correction",
            PLAAVIHelper
                .setUpHelpDescriptionPopUp(
                    "Power Law Colour Correction",
                    "The colour correction assumes a specific spectral energy distribution for the source of interest. If the distribution can be described with a power-law, its parameters must be provided."));
    powerLawLabel.setStylePrimaryName("plaavi-help-label");
    ccGridPL.setWidget(0, 1, powerLawLabel);

    final HelpLabel alphaLabel =
        new HelpLabel(
            "Alpha",
            "Spectral parameter for the power law distribution",
            PLAAVIHelper
                .setUpHelpDescriptionPopUp(
                    "Power Law Colour Correction",
                    "The power law distribution assumes the source behaves as (f/f_0)^alpha, where f_0 is the central frequency of the bandpass of the map."));
    alphaLabel.setStylePrimaryName("plaavi-help-label");
    alphaGrid.setWidget(0, 0, alphaLabel);

    final HelpLabel modBlackBodyLabel =
        new HelpLabel(
            "Modified Black Body",
            "Whether to use a power law or modified black body profile for colour correction.",
            PLAAVIHelper
                .setUpHelpDescriptionPopUp(
                    "Modified Black Body Colour Correction",
                    "The colour correction assumes a specific spectral energy distribution for the source of interest. If the distribution can be described with a modified black body law (grey body), its parameters must be provided."));
    modBlackBodyLabel.setStylePrimaryName("plaavi-help-label");
    ccGridMB.setWidget(0, 1, modBlackBodyLabel);

    final HelpLabel betaLabel =
        new HelpLabel("Beta", "The modified black body spectral index",
            PLAAVIHelper.setUpHelpDescriptionPopUp("The modified black body spectral index",
                "The modified black body spectral index."));
    betaLabel.setStylePrimaryName("plaavi-help-label");
    betaGrid.setWidget(0, 0, betaLabel);

    final HelpLabel temperatureLabel =
        new HelpLabel("Temperature", "The modified black body temperature",
            PLAAVIHelper.setUpHelpDescriptionPopUp("The modified black body temperature",
                "The modified black body temperature."));
    temperatureLabel.setStylePrimaryName("plaavi-help-label");
    betaGrid.setWidget(1, 0, temperatureLabel);
  }

  public boolean isSelected() {
    return selected.getValue();
  }

  public boolean hasValidInput() {
    // Clearing first means getValidationError reports only the latest call, so call this method
    // before reading the error text.
    validationError.delete(0, validationError.length());
    boolean validInput = true;
    if (getMode() != null) {
      if ("powerlaw".equals(getMode()) && !validAlpha) {
        validInput = false;
        validationError.append("<li>Color correction: Non valid alpha value for color correction."
            + "</li>");
      }
      // In modified-black-body mode, a missing beta and a missing temperature each add an item,
      // which can give two list entries.
      if ("modblackbody".equals(getMode()) && !validBeta) {
        validInput = false;
        validationError.append("<li>Color correction: Non valid beta value for color correction.</li>");
      }
      if ("modblackbody".equals(getMode()) && !validTemperature) {
        validInput = false;
        validationError
            .append("<li>Color correction: Non valid temperature value for color correction." + "</li>");
      }
    } else {
      validInput = false;
      validationError.append("<li>Color correction: No selected mode for color correction.</li>");
    }
    return validInput;
  }

  public String getValidationError() {
    return validationError.toString();
  }

  public void setEnabled(boolean enabled) {
    if (enabled) {
      mainPanel.removeStyleName("disabled");
    } else {
      mainPanel.addStyleName("disabled");
    }
  }

  public boolean isEnabled() {
    // A substring test on the whole style string, which matches the "disabled" class that
    // setEnabled(false) adds.
    if (mainPanel.getStyleName().contains("disabled")) {
      return false;
    }
    return true;
  }

  public String getMode() {
    // Power law is checked first; null means neither radio is checked, which hasValidInput reports
    // as "no selected mode".
    if (powerlaw.getValue()) {
      return "powerlaw";
    } else if (modblackbody.getValue()) {
      return "modblackbody";
    }
    return null;
  }

  public Double getAlpha() throws NumberFormatException {
    // Returns a number only if the last key-up check passed, otherwise null even when the box
    // holds text; getBeta and getTemperature follow the same rule.
    if (alpha.getValue() != null && validAlpha) {
      return Double.parseDouble(alpha.getValue());
    }
    return null;
  }

  public Double getBeta() throws NumberFormatException {
    if (beta.getValue() != null && validBeta) {
      return Double.parseDouble(beta.getValue());
    }
    return null;
  }

  public Double getTemperature() throws NumberFormatException {
    if (temperature.getValue() != null && validTemperature) {
      return Double.parseDouble(temperature.getValue());
    }
    return null;
  }

  public void clean() {
    // If the panel was open, setOpen(false) fires the close handler, which notifies the parents;
    // otherwise this reset does not notify them.
    selected.setValue(false);
    mainPanel.setOpen(false);
    setUpUnitsWarning();
    cleanupInput();
  }

  private void cleanupInput() {
    // Clears the text, the messages and the flags but leaves the selected mode and the panel state
    // unchanged.
    alpha.setValue("");
    beta.setValue("");
    temperature.setValue("");
    alphaErrorMessage.setText("");
    betaErrorMessage.setText("");
    temperatureErrorMessage.setText("");
    validAlpha = false;
    validBeta = false;
    validTemperature = false;
  }

  private void updateParentWidgets() {
    if (fullMapOperationsWidget != null) {
      fullMapOperationsWidget.updateSelectedOperations();
    }
    if (mapCutOutOperationsWidget != null) {
      mapCutOutOperationsWidget.updateSelectedOperations();
    }
  }

  public void setWarningMessage(String warningText) {
    warningMessage.setText(warningText);
  }

  @UiTemplate("ColorCorrectionWidget.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, ColorCorrectionWidget> {
  }
}
