/*
 * Builds the GWT form where the user picks sky components to subtract, sets optional smoothing and
 * output Nside values, and has them checked and turned into JSON request parameters. The
 * constructor binds the UiBinder template, passes the map context to the per-component panels and
 * wires the handlers. Clicking a component label or checking its box shows that component's detail
 * panel and hides the rest, and nearly every change calls updateParentWidgets so a registered
 * full-map or cut-out parent can refresh. Callers run hasValidInput before getValidationError,
 * because both use one shared buffer, and expandOperationParameters adds the chosen settings into
 * a JSONObject the caller supplies.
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
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.client.componentsubtraction.CIB;
import gr.ralnerel.plaavi.operations.client.componentsubtraction.CMB;
import gr.ralnerel.plaavi.operations.client.componentsubtraction.FreeFree;
import gr.ralnerel.plaavi.operations.client.componentsubtraction.LineEmission;
import gr.ralnerel.plaavi.operations.client.componentsubtraction.SZ;
import gr.ralnerel.plaavi.operations.client.componentsubtraction.SpinningDust;
import gr.ralnerel.plaavi.operations.client.componentsubtraction.Synchrotron;
import gr.ralnerel.plaavi.operations.client.componentsubtraction.ThermalDust;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ComponentSubtractionWidget extends Composite {

  @UiTemplate("ComponentSubtractionWidget.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, ComponentSubtractionWidget> {
  }

  /**
   * GWT.create makes the binder implementation through deferred binding, and all instances share
   * it.
   */
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  /**
   * Its open state is kept equal to the selected checkbox, and its style name holds the "disabled"
   * marker that setEnabled writes and isEnabled reads.
   */
  @UiField
  DisclosurePanel mainPanel;

  @UiField
  CheckBox selected;

  @UiField
  FocusPanel cmbSelectionPanel;

  @UiField
  FocusPanel synchrotronSelectionPanel;

  @UiField
  FocusPanel freeFreeSelectionPanel;

  @UiField
  FocusPanel spinningDustSelectionPanel;

  @UiField
  FocusPanel thermalDustSelectionPanel;

  @UiField
  FocusPanel szSelectionPanel;

  @UiField
  FocusPanel lineEmissionSelectionPanel;

  @UiField
  FocusPanel cibSelectionPanel;

  /**
   * A click here shows the smoothing panel, which holds the FWHM and Nside fields.
   */
  @UiField
  FocusPanel outputSettingsPanel;

  @UiField
  Grid cmbSelectionGrid;

  @UiField
  Grid synchrotronSelectionGrid;

  @UiField
  Grid freeFreeSelectionGrid;

  @UiField
  Grid spinningDustSelectionGrid;

  @UiField
  Grid thermalDustSelectionGrid;

  @UiField
  Grid szSelectionGrid;

  @UiField
  Grid lineEmissionSelectionGrid;

  @UiField
  Grid cibSelectionGrid;

  /**
   * Only setParentWidget(FullMapOperations) makes this grid visible; the cut-out setter leaves it
   * as the template has it.
   */
  @UiField
  Grid outputSettingsGrid;

  @UiField
  CheckBox cmb;

  @UiField
  Label cmbLabel;

  @UiField
  CheckBox synchrotron;

  @UiField
  Label synchrotronLabel;

  @UiField
  CheckBox freeFree;

  @UiField
  Label freeFreeLabel;

  @UiField
  CheckBox spinningDust;

  @UiField
  Label spinningDustLabel;

  @UiField
  CheckBox thermalDust;

  @UiField
  Label thermalDustLabel;

  @UiField
  CheckBox sz;

  @UiField
  Label szLabel;

  @UiField
  CheckBox lineEmission;

  @UiField
  Label lineEmissionLabel;

  @UiField
  CheckBox cib;

  @UiField
  Label cibLabel;

  /**
   * The eight component panels and the smoothing panel are shown one at a time by the show*
   * methods.
   */
  @UiField
  CMB cmbPanel;

  @UiField
  Synchrotron synchrotronPanel;

  @UiField
  FreeFree freeFreePanel;

  @UiField
  SpinningDust spinningDustPanel;

  @UiField
  ThermalDust thermalDustPanel;

  @UiField
  SZ szPanel;

  @UiField
  LineEmission lineEmissionPanel;

  @UiField
  CIB cibPanel;

  @UiField
  FlowPanel smoothing;

  @UiField
  Grid smoothingGrid;

  @UiField
  TextBox targetConvolveFWHM;

  @UiField
  TextBox componentConvolveFWHM;

  @UiField
  TextBox outputNside;

  @UiField
  Label targetConvolveFWHMErrorMessage;

  @UiField
  Label componentConvolveFWHMErrorMessage;

  @UiField
  Label outputNsideErrorMessage;

  @UiField
  Label warningMessage;

  /**
   * Either parent may be null and both may be set; updateParentWidgets notifies each one that is
   * non-null.
   */
  private FullMapOperations fullMapOperationsWidget;

  private MapCutOutOperations mapCutOutOperationsWidget;

  /**
   * Only the key-up handlers set these three flags, and they start false. A field that gets text
   * without a key-up event counts as invalid, so its getter returns null.
   */
  private boolean validTargetConvolveFWHM;

  private boolean validComponentConvolveFWHM;

  private boolean validOutputNside;

  /**
   * Refilled by each hasValidInput call and holds HTML list items; getValidationError returns
   * whatever the latest call left in it.
   */
  StringBuilder validationError = new StringBuilder();

  /**
   * When true, CMB and synchrotron selections add polarization flags in expandOperationParameters;
   * the thermal dust panel also gets this value.
   */
  private boolean hasPolarization;
  
  /**
   * Algorithm names that updatePolarizationWarning compares with the CMB and thermal dust panel
   * choices.
   */
  private List<String> componentsWithoutPolarization = new ArrayList<String>();

  /**
   * hasPolarization and multiplePr are unboxed, so passing null for either throws a
   * NullPointerException; channels must be non-null as well.
   */
  public ComponentSubtractionWidget(Set<Integer> inputNSideList, Boolean hasPolarization, Boolean multiplePr, String mapPr, List<String> channels) {
    // This has to run first, because every widget used below is created and injected here.
    initWidget(uiBinder.createAndBindUi(this));
    
    this.hasPolarization = hasPolarization;

    // channel is the first entry, and multipleChannel turns true when any entry differs from it.
    // For ["A", "A", "B"] this gives "A" and true; an empty list gives "" and false.
    String channel = "";
    boolean multipleChannel = false;
    if (!channels.isEmpty()) {
      channel = channels.get(0);
      for (String mapChannel : channels) {
        if (!channel.equals(mapChannel)) {
          multipleChannel = true;
        }
      }
    }

    // Each panel gets this widget as its owner plus the parts of the context it uses, so panels
    // can later call back into methods such as setEnabledCIB or setEnabledLineEmission.
    cmbPanel.setupPanel(this, inputNSideList, mapPr, channel, multipleChannel);
    synchrotronPanel.setupPanel(this, mapPr, channels);
    freeFreePanel.setupPanel(this, mapPr);
    thermalDustPanel.setupPanel(this, inputNSideList, multiplePr, mapPr, channels, channel, multipleChannel, hasPolarization);
    szPanel.setupPanel(this, mapPr);
    lineEmissionPanel.setupPanel(this, multiplePr, mapPr, channel, multipleChannel);
    cibPanel.setupPanel(this, multiplePr, mapPr, channel, multipleChannel);
    // The line emission box can be clicked only when mapPr is "PR2" and multiplePr is false; any
    // other mix disables it.
    if (("PR2".equals(mapPr)) && (!multiplePr)) {
      lineEmission.setEnabled(true);
    } else {
      lineEmission.setEnabled(false);
    }

    // Handlers are wired before showCmb, so the form opens with the CMB panel shown. The
    // updateParentWidgets calls made here do nothing, because no parent has been registered yet.
    addSelectedClickHandler();
    setupComponentsOptions();
    setupValidationChecks();
    showCmb();
    initializeComponentsWithoutPolarization();
  }

  /**
   * Initialize the list with the components without polarization.
   */
  private void initializeComponentsWithoutPolarization() {
    componentsWithoutPolarization.add("cmb_commander_256");
    componentsWithoutPolarization.add("cmb_commander_2048");
    componentsWithoutPolarization.add("cmb_smica_2048");
    componentsWithoutPolarization.add("cmb_nilc_2048");
    componentsWithoutPolarization.add("cmb_sevem_2048");
    componentsWithoutPolarization.add("thermaldust_commander_256");
    componentsWithoutPolarization.add("thermaldust_gnilc_extrapolated");
    componentsWithoutPolarization.add("thermaldust_gnilc_direct_353");
    componentsWithoutPolarization.add("thermaldust_gnilc_direct_545");
    componentsWithoutPolarization.add("thermaldust_gnilc_direct_857");
  }
  
  /**
   * Links the disclosure panel and the selected checkbox both ways. Opening or closing the panel
   * copies its state into the box, and clicking the box opens or closes the panel.
   */
  private void addSelectedClickHandler() {
    mainPanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {

      @Override
      public void onOpen(OpenEvent<DisclosurePanel> event) {
        selected.setValue(mainPanel.isOpen());
        updateParentWidgets();
      }
    });
    mainPanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {

      @Override
      public void onClose(CloseEvent<DisclosurePanel> event) {
        selected.setValue(mainPanel.isOpen());
        updateParentWidgets();
      }
    });
    selected.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        mainPanel.setOpen(checked);
        // Keeps the click from bubbling to the enclosing widgets, so only this handler reacts to
        // it.
        event.stopPropagation();
        updateParentWidgets();
      }
    });
  }

  /**
   * Clears the buffer, then gathers every problem instead of stopping at the first one. Only the
   * free-free, thermal dust, SZ and line emission panels are asked to validate, so the other
   * components pass once they are checked. The FWHM and Nside checks sit in the else branch, so
   * when no component is selected the single "No component" message is the only one given.
   */
  public boolean hasValidInput() {
    // Without this reset, messages from earlier calls would pile up in the shared buffer.
    validationError.delete(0, validationError.length());
    boolean hasValidInput = true;
    if (!isCMBSelected() && !isSynchrotronSelected() && !isFreeFreeSelected() && !isSpinningDustSelected()
        && !isThermalDustSelected() && !isSZSelected() && !isLineEmissionSelected() && !isCibSelected()) {
      validationError.append("<li>Component Subtraction: No component has been selected.</li>");
      hasValidInput = false;
    } else {
      if (isFreeFreeSelected() && !freeFreePanel.hasValidInput()) {
        hasValidInput = false;
        validationError.append(freeFreePanel.getValidationError());
      }
      if (isThermalDustSelected() && !thermalDustPanel.hasValidInput()) {
        hasValidInput = false;
        validationError.append(thermalDustPanel.getValidationError());
      }
      if (isSZSelected() && !szPanel.hasValidInput()) {
        hasValidInput = false;
        validationError.append(szPanel.getValidationError());
      }
      if (isLineEmissionSelected() && !lineEmissionPanel.hasValidInput()) {
        hasValidInput = false;
        validationError.append(lineEmissionPanel.getValidationError());
      }
      // An empty field means the value is not set and is allowed. Non-empty text is an error when
      // its last key-up check failed or never ran; for example "1.5a" fails the pattern and adds
      // this message.
      if ((targetConvolveFWHM.getValue() != null) && (!"".equals(targetConvolveFWHM.getValue())) && !validTargetConvolveFWHM) {
        validationError.append("<li>Component Subtraction: Please enter a valid number for target FWHM!</li>");
        hasValidInput = false;
      }
      if ((componentConvolveFWHM.getValue() != null) && (!"".equals(componentConvolveFWHM.getValue())) && !validComponentConvolveFWHM) {
        validationError.append("<li>Component Subtraction: Please enter a valid number for component FWHM!</li>");
        hasValidInput = false;
      }
      if ((outputNside.getValue() != null) && (!"".equals(outputNside.getValue())) && !validOutputNside) {
        validationError.append("<li>Component Subtraction: Please enter a valid number for output Nside!</li>");
        hasValidInput = false;
      }
    }
    return hasValidInput;
  }

  /**
   * Empty before the first hasValidInput call, and stale until the next one.
   */
  public String getValidationError() {
    return validationError.toString();
  }

  public boolean isSelected() {
    return selected.getValue();
  }

  /**
   * Registering this parent is the only code path that shows the output settings grid.
   */
  public void setParentWidget(FullMapOperations widget) {
    this.fullMapOperationsWidget = widget;
    outputSettingsGrid.setVisible(true);
  }

  public void setParentWidget(MapCutOutOperations widget) {
    this.mapCutOutOperationsWidget = widget;
  }

  /**
   * Only the style name changes here; the checkboxes, fields and handlers keep working either way.
   */
  public void setEnabled(boolean enabled) {
    if (enabled) {
      mainPanel.removeStyleName("disabled");
    } else {
      mainPanel.addStyleName("disabled");
    }
  }

  /**
   * This is a substring test on the whole style name string, so any style name containing
   * "disabled", for example "notdisabled", also reads as disabled.
   */
  public boolean isEnabled() {
    if (mainPanel.getStyleName().contains("disabled")) {
      return false;
    }
    return true;
  }

  /**
   * Each component has a label that only switches the shown panel and a checkbox that switches it
   * only when checked. Unchecking a box leaves whatever panel is currently shown. Both paths end
   * by notifying the parents.
   */
  private void setupComponentsOptions() {
    cmbLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showCmb();
      }
    });
    cmb.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        // For example, unchecking CMB while its panel is shown keeps that panel visible, and only
        // the parents are updated.
        if (checked) {
          showCmb();
        }
        updateParentWidgets();
        // Called after the parents are updated, so the click does not reach enclosing widgets, and
        // a label handler in particular does not switch the panel again.
        event.stopPropagation();
      }
    });

    synchrotronLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showSynchrotron();
      }
    });
    synchrotron.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        if (checked) {
          showSynchrotron();
        }
        updateParentWidgets();
        event.stopPropagation();
      }
    });

    freeFreeLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showFreeFree();
      }
    });
    freeFree.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        if (checked) {
          showFreeFree();
        }
        updateParentWidgets();
        event.stopPropagation();
      }
    });

    spinningDustLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showSpinningDust();
      }
    });
    spinningDust.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        if (checked) {
          showSpinningDust();
        }
        updateParentWidgets();
        event.stopPropagation();
      }
    });

    thermalDustLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showThermalDust();
      }
    });
    thermalDust.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        if (checked) {
          showThermalDust();
        }
        updateParentWidgets();
        event.stopPropagation();
      }
    });

    szLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showSz();
      }
    });
    sz.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        if (checked) {
          showSz();
        }
        updateParentWidgets();
        event.stopPropagation();
      }
    });

    lineEmissionLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showLineEmission();
      }
    });
    lineEmission.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        if (checked) {
          showLineEmission();
        }
        updateParentWidgets();
        event.stopPropagation();
      }
    });

    cibLabel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showCib();
      }
    });
    cib.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        boolean checked = (((CheckBox) event.getSource()).getValue());
        if (checked) {
          showCib();
        }
        updateParentWidgets();
        event.stopPropagation();
      }
    });

    // The output settings area has no checkbox; its values are sent whenever they are filled in
    // and valid.
    outputSettingsPanel.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        showSmoothing();
      }
    });
  }

  /**
   * Each show* method makes exactly one of the nine detail panels visible, hides the other eight
   * and then notifies the parents. A new panel needs a hide line in every one of these methods.
   */
  private void showCmb() {
    cmbPanel.setVisible(true);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(false);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showSynchrotron() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(true);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(false);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showFreeFree() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(true);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(false);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showSpinningDust() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(true);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(false);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showThermalDust() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(true);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(false);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showSz() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(true);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(false);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showLineEmission() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(true);
    cibPanel.setVisible(false);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showCib() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(true);
    smoothing.setVisible(false);
    updateParentWidgets();
  }

  private void showSmoothing() {
    cmbPanel.setVisible(false);
    synchrotronPanel.setVisible(false);
    freeFreePanel.setVisible(false);
    spinningDustPanel.setVisible(false);
    thermalDustPanel.setVisible(false);
    szPanel.setVisible(false);
    lineEmissionPanel.setVisible(false);
    cibPanel.setVisible(false);
    smoothing.setVisible(true);
    updateParentWidgets();
  }

  /**
   * Checks each field on every key-up and stores the result in a flag that hasValidInput and the
   * getters read later, so they never check the text themselves.
   */
  private void setupValidationChecks() {
    targetConvolveFWHM.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(KeyUpEvent event) {
        String input = targetConvolveFWHM.getText();
        // The pattern accepts "", "12", "12." and ".5" and rejects "-1", "1e3" and "1,5". Every
        // accepted non-empty text is something Double.parseDouble can read.
        if (!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")) {
          targetConvolveFWHMErrorMessage.setText("Please enter a valid number for target FWHM!");
          validTargetConvolveFWHM = false;
        } else {
          targetConvolveFWHMErrorMessage.setText("");
          validTargetConvolveFWHM = true;
        }
        // Empty text passes the pattern and clears the message, but it is then marked not valid.
        // The getter returns null, and hasValidInput treats the field as not set instead of as an
        // error.
        if ((input == null) || ("".equals(input))) {
          validTargetConvolveFWHM = false;
        }
        updateParentWidgets();
      }
    });
    componentConvolveFWHM.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(KeyUpEvent event) {
        // Same rules as the target FWHM field, with its own flag and message label.
        String input = componentConvolveFWHM.getText();
        if (!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")) {
          componentConvolveFWHMErrorMessage.setText("Please enter a valid number for FWHM!");
          validComponentConvolveFWHM = false;
        } else {
          componentConvolveFWHMErrorMessage.setText("");
          validComponentConvolveFWHM = true;
        }
        if ((input == null) || ("".equals(input))) {
          validComponentConvolveFWHM = false;
        }
        updateParentWidgets();
      }
    });
    outputNside.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(KeyUpEvent event) {
        String input = outputNside.getText();
        // Up to five digits, so that the value always fits an int.
        if (!input.matches("[0-9]{0,5}")) {
          outputNsideErrorMessage.setText("Please enter a valid number for output Nside!");
          validOutputNside = false;
        } else {
          outputNsideErrorMessage.setText("");
          // For example, "2048" is valid, "123456" shows the error, and "" clears the error but
          // leaves the flag false, so the field counts as not set.
          validOutputNside = !"".equals(input);
        }
        updateParentWidgets();
      }
    });
  }

  /**
   * These read the checkbox state directly. A box that was checked before being disabled still
   * reports true.
   */
  public boolean isCMBSelected() {
    return cmb.getValue();
  }

  public boolean isSynchrotronSelected() {
    return synchrotron.getValue();
  }

  public boolean isFreeFreeSelected() {
    return freeFree.getValue();
  }

  public boolean isSpinningDustSelected() {
    return spinningDust.getValue();
  }

  public boolean isThermalDustSelected() {
    return thermalDust.getValue();
  }

  public boolean isSZSelected() {
    return sz.getValue();
  }

  public boolean isLineEmissionSelected() {
    return lineEmission.getValue();
  }

  public boolean isCibSelected() {
    return cib.getValue();
  }

  /**
   * Only changes whether the box can be clicked; its checked state and the selection it stands for
   * stay as they are.
   */
  public void setEnabledCIB(boolean enabled) {
    cib.setEnabled(enabled);
  }

  public void setEnabledLineEmission(boolean enabled) {
    lineEmission.setEnabled(enabled);
  }

  /**
   * Returns null for an empty field or one that failed its last key-up check. Text that passed
   * parses directly, so "3." gives 3.0.
   */
  public Double getTargetConvolveFWHM() {
    if ((targetConvolveFWHM.getValue() != null) && (!"".equals(targetConvolveFWHM.getValue())) && validTargetConvolveFWHM) {
      return Double.parseDouble(targetConvolveFWHM.getValue());
    }
    return null;
  }

  public Double getComponentConvolveFWHM() {
    if ((componentConvolveFWHM.getValue() != null) && (!"".equals(componentConvolveFWHM.getValue())) && validComponentConvolveFWHM) {
      return Double.parseDouble(componentConvolveFWHM.getValue());
    }
    return null;
  }

  /**
   * Returns a value only when the field is non-empty and passed its last key-up check.
   */
  public Integer getOutputNside() {
    // With at most five digits the parse stays within int range, so "02048" gives 2048.
    if ((outputNside.getValue() != null) && (!"".equals(outputNside.getValue())) && (validOutputNside)) {
      return Integer.parseInt(outputNside.getValue());
    }
    return null;
  }

  /**
   * Called after almost every selection, panel or field change so the parents can recompute their
   * operation lists. It does nothing until a parent is set.
   */
  public void updateParentWidgets() {
    if (fullMapOperationsWidget != null) {
      fullMapOperationsWidget.updateSelectedOperations();
    }
    if (mapCutOutOperationsWidget != null) {
      mapCutOutOperationsWidget.updateSelectedOperations();
    }
  }

  /**
   * setText shows the string as literal text, without reading it as HTML.
   */
  public void setWarningMessage(String warningText) {
    warningMessage.setText(warningText);
  }

  /**
   * Resets selections and field texts, and cleans the free-free, thermal dust, SZ and line
   * emission panels. The FWHM and Nside validity flags keep their values, but the getters return
   * null anyway because the fields are now empty.
   */
  public void clean() {
    // Unchecking selected and closing the panel here resets both sides of the link kept by
    // addSelectedClickHandler.
    selected.setValue(false);
    mainPanel.setOpen(false);
    cmb.setValue(false);
    synchrotron.setValue(false);
    freeFree.setValue(false);
    spinningDust.setValue(false);
    thermalDust.setValue(false);
    sz.setValue(false);
    lineEmission.setValue(false);
    cib.setValue(false);

    freeFreePanel.clean();
    thermalDustPanel.clean();
    szPanel.clean();
    lineEmissionPanel.clean();

    // setValue fires no key-up, so the validity flags keep their old values and no error message
    // is recomputed; the labels below are cleared by hand.
    targetConvolveFWHM.setValue("");
    componentConvolveFWHM.setValue("");
    outputNside.setValue("");
    targetConvolveFWHMErrorMessage.setText("");
    componentConvolveFWHMErrorMessage.setText("");
    outputNsideErrorMessage.setText("");
  }

  /**
   * Adds keys to the given object and returns that same object. A key is added only for a selected
   * component or a set value, so unchosen settings are left out rather than sent as null. Most
   * component values follow the form "<PR>_<suffix>"; for example PR "PR2" with CMB algorithm "X"
   * gives csCmb "PR2_X".
   */
  public JSONObject expandOperationParameters(JSONObject parameters) {
    if (isCMBSelected()) {
      parameters.put("csCmb", new JSONString(cmbPanel.getPR() + "_" + cmbPanel.getCMBAlgo()));
      // The flag is added only when true, so when there is no polarization the key is absent
      // rather than false.
      if (hasPolarization) {
        parameters.put("csCmbPolarization", JSONBoolean.getInstance(hasPolarization));
      }
    }
    if (isSynchrotronSelected()) {
      // PR2 gives "PR2_synch" and PR3 gives "PR3_synch_<algo>". Any other PR adds no csSynch key,
      // though the polarization flag may still be added.
      if ("PR2".equals(synchrotronPanel.getPR())) {
        parameters.put("csSynch", new JSONString(synchrotronPanel.getPR() + "_" + "synch"));
      } else if ((isSynchrotronSelected()) && ("PR3".equals(synchrotronPanel.getPR()))) {
        parameters.put("csSynch", new JSONString(synchrotronPanel.getPR() + "_" + "synch" + "_" + synchrotronPanel.getSynchAlgo()));
      }
      if (hasPolarization) {
        parameters.put("csSynchPolarization", JSONBoolean.getInstance(hasPolarization));
      }
    }
    if (isFreeFreeSelected()) {
      parameters.put("csFreeFree", new JSONString(freeFreePanel.getPR() + "_" + "freefree"));
      // The emission measure and electron temperature are sent only when commander is not used,
      // and each one only when it is non-null, independently of the other.
      if (!freeFreePanel.useCommanderForFreeFree()) {
        if (freeFreePanel.getLogEM() != null) {
          parameters.put("csFreeFreeEm", new JSONNumber(freeFreePanel.getLogEM()));
        }
        if (freeFreePanel.getTe() != null) {
          parameters.put("csFreeFreeTe", new JSONNumber(freeFreePanel.getTe()));
        }
      }
    }
    if (isSpinningDustSelected()) {
      parameters.put("csSpinDust", new JSONString(spinningDustPanel.getPR() + "_" + "spindust"));
    }
    if (isThermalDustSelected()) {
      String csThermalDustAlgo = thermalDustPanel.getTDAlgo();
      // The thermal dust value is the panel's PR joined to its algorithm name, and that name also
      // picks the extra parameters below.
      parameters.put("csThermalDust", new JSONString(thermalDustPanel.getPR() + "_" + csThermalDustAlgo));
      if (thermalDustPanel.getTDPolarization()) {
        parameters.put("csThermalDustPolarization", JSONBoolean.getInstance(thermalDustPanel.getTDPolarization()));
      }
      if (!thermalDustPanel.useDefaultValuesForThermalDust()) {
        // The "commander" test runs first, so an algorithm name containing it gets an amplitude
        // and never an opacity or signal. MBB and GNILC extrapolated get the opacity; GNILC
        // direct gets only the signal, and every other algorithm Beta and Td.
        if (csThermalDustAlgo.contains("commander")) {
          parameters.put("csThermalDustAmp", new JSONNumber(thermalDustPanel.getAmp()));
        } else if (csThermalDustAlgo.contains("thermaldust_gnilc_direct")) {
          parameters.put("csThermalDustSignal", new JSONNumber(thermalDustPanel.getSignal()));
        } else {
          parameters.put("csThermalDustOpacity", new JSONNumber(thermalDustPanel.getOpacity()));
        }
        // Traced through both tests, "thermaldust_commander_256" sends Amp, Beta and Td, while
        // "thermaldust_gnilc_direct_545" sends only Signal.
        if (!csThermalDustAlgo.contains("thermaldust_gnilc_direct")) {
          parameters.put("csThermalDustBeta", new JSONNumber(thermalDustPanel.getBd()));
          parameters.put("csThermalDustTd", new JSONNumber(thermalDustPanel.getTd()));
        }
      }
    }
    if (isSZSelected()) {
      parameters.put("csSz", new JSONString(szPanel.getPR() + "_" + "sz"));
      // Ysz is sent only when commander is not used and a value exists.
      if (!szPanel.useCommanderForSZ() && (szPanel.getYsz() != null)) {
        parameters.put("csSzYsz", new JSONNumber(szPanel.getYsz()));
      }
    }
    if (isLineEmissionSelected()) {
      parameters.put("csLineEmission", new JSONString(lineEmissionPanel.getPR() + "_" + lineEmissionPanel.getLineEmissionAlgo()));
    }
    if (isCibSelected()) {
      // Unlike the other components, the CIB value is the algorithm name alone, with no PR prefix.
      parameters.put("csCib", new JSONString(cibPanel.getCibAlgo()));
    }
    // The smoothing and Nside values go out whenever they are set and valid, whatever components
    // are chosen. Each getter runs twice on the same field text, so both calls return the same
    // value.
    if (getTargetConvolveFWHM() != null) {
      parameters.put("csTargetConvolveFWHM", new JSONNumber(getTargetConvolveFWHM()));
    }
    if (getComponentConvolveFWHM() != null) {
      parameters.put("csCompConvolveFWHM", new JSONNumber(getComponentConvolveFWHM()));
    }
    if (getOutputNside() != null) {
      // JSONNumber takes a double, so an Nside of 2048 is sent as the JSON number 2048.
      parameters.put("csOutputNside", new JSONNumber(getOutputNside().intValue()));
    }
    return parameters;
  }
  
  /**
   * Shows a warning listing the selected components that contain no polarization parts,
   * or clears it when there are none.
   * @param polarizationWarning the widget the warning is written to
   */
  public void updatePolarizationWarning(HTML polarizationWarning) {
    // Lists components only while the whole widget is selected, so unselecting it clears the
    // warning even when components stay checked. CMB and thermal dust are listed by algorithm
    // name, and only when that name is in componentsWithoutPolarization. Free-free, spinning dust,
    // SZ, line emission and CIB are listed whenever they are checked, and synchrotron never is.
    boolean showWarning = false;
    StringBuilder selectedComponents = new StringBuilder();
    if (isSelected()) {
      if ((isCMBSelected()) && (componentsWithoutPolarization.contains(cmbPanel.getCMBAlgo()))) {
        selectedComponents.append(cmbPanel.getCMBAlgo());
        showWarning = true;
      }
      if (isFreeFreeSelected()) {
        // A separator is added only when something comes before it, so CMB with a listed algorithm
        // "X" plus SZ gives "X, SZ" with no leading comma.
        if (selectedComponents.length() > 0) {
          selectedComponents.append(", ");
        }
        selectedComponents.append("Free-free");
        showWarning = true;
      }
      if (isSpinningDustSelected()) {
        if (selectedComponents.length() > 0) {
          selectedComponents.append(", ");
        }
        selectedComponents.append("Spinning Dust");
        showWarning = true;
      }
      if ((isThermalDustSelected()) && (componentsWithoutPolarization.contains(thermalDustPanel.getTDAlgo()))) {
        if (selectedComponents.length() > 0) {
          selectedComponents.append(", ");
        }
        selectedComponents.append(thermalDustPanel.getTDAlgo());
        showWarning = true;
      }
      if (isSZSelected()) {
        if (selectedComponents.length() > 0) {
          selectedComponents.append(", ");
        }
        selectedComponents.append("SZ");
        showWarning = true;
      }
      if (isLineEmissionSelected()) {
        if (selectedComponents.length() > 0) {
          selectedComponents.append(", ");
        }
        selectedComponents.append("Line Emission");
        showWarning = true;
      }
      if (isCibSelected()) {
        if (selectedComponents.length() > 0) {
          selectedComponents.append(", ");
        }
        selectedComponents.append("CIB");
        showWarning = true;
      }
    }
    // showWarning is true exactly when selectedComponents is non-empty, and an empty string
    // removes any earlier warning.
    if (showWarning) {
      polarizationWarning.setHTML("<p>Please note that the component(s) " + selectedComponents.toString() 
      + " selected for component subtraction include no polarization parts."
      + " As a result, the output map will only contain a temperature part as well, "
      + "regardless if the input map had a polarization part or not.</p>");
    } else {
      polarizationWarning.setHTML("");
    }
  }
}
