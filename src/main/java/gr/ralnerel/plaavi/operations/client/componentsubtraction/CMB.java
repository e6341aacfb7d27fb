/*
 * Builds the CMB subtraction options from three lists: PR, algorithm and output NSide, each
 * rebuilt from the one before it. setupPanel stores the input NSides, map PR, channel and
 * multi-channel flag, adds the help labels and wires change handlers. A PR change rebuilds the
 * algorithms and then the NSides, and an algorithm change rebuilds the NSides. The NSide step also
 * fills the input NSide label, preselects the highest NSide and shows a warning when output and
 * input differ. getCMBAlgo reads the current selections into the identifier of the chosen map.
 */
package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.ComponentSubtractionWidget;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class CMB extends Composite {
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  @UiTemplate("CMB.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, CMB> {
  }

  @UiField
  VerticalPanel cmbPanel;
  @UiField
  Grid cmbOptionsGrid;
  @UiField
  ListBox cmbPR;
  @UiField
  ListBox cmbAlgo;
  @UiField
  Label cmbInputNSide;
  @UiField
  Label outputNSideLabel;
  @UiField
  ListBox outputNSideList;
  @UiField
  Label cmbWarningMessage;


  /**
   * Running maximum used to preselect the output NSide. It starts at 256 and is not reset between
   * calls, so it holds the largest of 256 and every input NSide seen so far.
   */
  private Integer highestNSideValue = 256;
  private HandlerRegistration outputNSideHandler;
  private ComponentSubtractionWidget parentWidget;
  private Set<Integer> inputNSideList;
  private String mapPR;
  private String channel;
  private Boolean multipleChannel;
  /**
   * PR3 channels, as exact strings, for which the fgsub-sevem algorithm is offered.
   */
  private List<String> fgsubsevemChannels = new ArrayList<String>(Arrays.asList("70", "100", "143", "217"));


  public CMB() {
    initWidget(uiBinder.createAndBindUi(this));
  }

  /**
   * Must run before the lists are used, since the handlers and builders read the fields set here.
   */
  public void setupPanel(
      ComponentSubtractionWidget widget,
      Set<Integer> inputNSideList,
      String pr,
      String channel,
      Boolean multipleChannel) {
    this.parentWidget = widget;
    this.inputNSideList = inputNSideList;
    this.mapPR = pr;
    this.channel = channel;
    this.multipleChannel = multipleChannel;

    setupHelpTooltip();
    setUpCMBOptionsLogic();
  }

  private void setupHelpTooltip() {
    HelpLabel cmbLabel = new HelpLabel("CMB", "Subtract a CMB map",
        PLAAVIHelper.setUpHelpDescriptionPopUp("Subtract a CMB map",
            "Checking this means subtracting one of the Planck CMB maps from the target map."));
    cmbLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
    cmbPanel.insert(cmbLabel, 0);

    HelpLabel nsideLabel = new HelpLabel("NSide", "Which component map resolution to use",
        "All the CMB estimation methods have generated CMB maps of different resolutions");
    nsideLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
    // Row 2, column 0 of the options grid holds the NSide help label.
    cmbOptionsGrid.setWidget(2, 0, nsideLabel);
  }

  private void setUpCMBOptionsLogic() {
    cmbPR.addChangeHandler(new ChangeHandler() {
      @Override
      public void onChange(ChangeEvent event) {
        setupAlgoOptions();
        setupNSideOptions();
      }
    });

    cmbAlgo.addChangeHandler(new ChangeHandler() {
      @Override
      public void onChange(ChangeEvent event) {
        setupNSideOptions();
      }
    });

    // Preselects the map's own PR so the algorithm list matches it. Setting the index in code
    // fires no change event, so both builders are then called directly.
    cmbPR.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(cmbPR, mapPR));
    setupAlgoOptions();
    setupNSideOptions();
  }

  /**
   * Clears and refills the algorithm list for the selected PR. The NSide visibility set here is
   * overridden by setupNSideOptions, which runs right after on every path.
   */
  private void setupAlgoOptions() {
    cmbAlgo.clear();

    if ("PR1".equals(this.getPR())) {
      cmbAlgo.addItem("Commander-Ruler", "commrul");
      cmbAlgo.addItem("Smica", "smica");
      cmbAlgo.addItem("Nilc", "nilc");
      cmbAlgo.addItem("Sevem", "sevem");

      outputNSideLabel.setVisible(true);
      outputNSideList.setVisible(true);
    } else if ("PR2".equals(this.getPR())) {
      cmbAlgo.addItem("Commander", "commander");
      cmbAlgo.addItem("Smica", "smica");
      cmbAlgo.addItem("Nilc", "nilc");
      cmbAlgo.addItem("Sevem", "sevem");

      outputNSideLabel.setVisible(true);
      outputNSideList.setVisible(true);
    } else if ("PR3".equals(this.getPR())) {
      cmbAlgo.addItem("Commander", "commander");
      cmbAlgo.addItem("Smica", "smica");
      cmbAlgo.addItem("Smica noSZ", "smica-nosz");
      cmbAlgo.addItem("Nilc", "nilc");
      cmbAlgo.addItem("Sevem", "sevem");

      // fgsub-sevem is added only for a single-channel selection on 70, 100, 143 or 217. Given one
      // argument, its value equals its text.
      if (!multipleChannel && fgsubsevemChannels.contains(channel)) {
        cmbAlgo.addItem("fgsub-sevem");
      }

      outputNSideLabel.setVisible(false);
      outputNSideList.setVisible(false);
    }
  }

  /**
   * Output NSide choices: PR2 with commander gives 256, 1024 and 2048; PR1 with commrul gives 256
   * and 2048; other PR2 algorithms give 1024 and 2048; anything else hides the list.
   */
  private void setupNSideOptions() {
    String cmbAlgoString = cmbAlgo.getValue(cmbAlgo.getSelectedIndex());

    outputNSideList.clear();
    if ("PR2".equals(this.getPR()) && "commander".equals(cmbAlgoString)) {
      outputNSideList.addItem("256");
      outputNSideList.addItem("1024");
      outputNSideList.addItem("2048");

      outputNSideLabel.setVisible(true);
      outputNSideList.setVisible(true);
    } else if ("PR1".equals(this.getPR()) && "commrul".equals(cmbAlgoString)) {
      outputNSideList.addItem("256");
      outputNSideList.addItem("2048");

      outputNSideLabel.setVisible(true);
      outputNSideList.setVisible(true);
    } else if ("PR2".equals(this.getPR())) {
      outputNSideList.addItem("1024");
      outputNSideList.addItem("2048");

      outputNSideLabel.setVisible(true);
      outputNSideList.setVisible(true);
    } else {
      outputNSideLabel.setVisible(false);
      outputNSideList.setVisible(false);
    }
    //Sets the text of the label and finds the highest nside value
    StringBuilder inputNsideString = new StringBuilder();
    for (Integer nSide : inputNSideList) {
      if (nSide > highestNSideValue) {
        highestNSideValue = nSide;
      }
      inputNsideString.append(nSide.toString()).append(", ");
    }
    // Joins the set in iteration order and drops the trailing separator, so {1024, 2048} becomes
    // "1024, 2048".
    cmbInputNSide.setText(inputNsideString.toString().replaceAll(", $", ""));

    //Sets the highest nside value as the selected one
    outputNSideList.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(outputNSideList, highestNSideValue.toString()));

    //Checks if there is a difference between the input and output Nside values and shows a warning
    cmbWarningMessage.setVisible(false);
    if (outputNSideList.isVisible()) {
      String cmbSelectedNside = outputNSideList.getValue(outputNSideList.getSelectedIndex());
      // The comparison is against the whole label text. With one input NSide of 2048 and 2048
      // selected, no warning shows. With two inputs the text never equals a single value, so the
      // warning shows whenever the list is visible.
      if (!cmbSelectedNside.equals(cmbInputNSide.getText())) {
        cmbWarningMessage.setVisible(true);
      }
    }

    // After each output NSide change, the warning is recomputed and the parent is notified so it
    // can refresh. The handler of an earlier call is replaced.
    if (outputNSideHandler != null) {
      outputNSideHandler.removeHandler();
    }
    outputNSideHandler = outputNSideList.addChangeHandler(new ChangeHandler() {
      @Override
      public void onChange(ChangeEvent event) {
        cmbWarningMessage.setVisible(false);
        String cmbSelectedNside = outputNSideList.getValue(outputNSideList.getSelectedIndex());
        if (!cmbSelectedNside.equals(cmbInputNSide.getText())) {
          cmbWarningMessage.setVisible(true);
        }
        // Only output NSide changes notify the parent; the PR and algorithm handlers in
        // setUpCMBOptionsLogic do not.
        parentWidget.updateParentWidgets();
      }
    });
  }

  public String getPR() {
    return cmbPR.getValue(cmbPR.getSelectedIndex());
  }

  public String getCMBAlgo() {
    String cmbAlgoString = cmbAlgo.getValue(cmbAlgo.getSelectedIndex());
    String cmbAlgoFormattedString = "cmb_" + cmbAlgoString;

    // && binds tighter than ||, so the NSide is appended for PR1 with commrul and for every PR2
    // algorithm. Examples: PR2 smica at 2048 gives "cmb_smica_2048", PR3 fgsub-sevem on channel
    // 143 gives "cmb_fgsub-sevem_143", and PR3 nilc gives "cmb_nilc".
    if ("PR1".equals(this.getPR()) && "commrul".equals(cmbAlgoString) || "PR2".equals(this.getPR())) {
      cmbAlgoFormattedString += "_" + outputNSideList.getValue(outputNSideList.getSelectedIndex());
    } else if ("PR3".equals(this.getPR()) && "fgsub-sevem".equals(cmbAlgoString)) {
      cmbAlgoFormattedString += "_" + channel;
    }

    return cmbAlgoFormattedString;
  }

}
