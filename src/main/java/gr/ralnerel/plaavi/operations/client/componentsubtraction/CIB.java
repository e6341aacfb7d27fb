/*
 * Shows the CIB subtraction option and decides from the map context whether the parent may enable
 * it. setupPanel stores the map's PR, channel and multi-channel flag. It then checks them, reports
 * the result to the parent widget through setEnabledCIB with a reason text when disabled, and adds
 * the help label. getCibAlgo later joins the PR chosen in this panel's own list with the stored
 * channel into an identifier.
 */
package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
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

public class CIB extends Composite {
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  @UiTemplate("CIB.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, CIB> {
  }

  @UiField
  VerticalPanel cibPanel;
  @UiField
  ListBox cibPR;
  @UiField
  Label cibErrorMessage;


  private ComponentSubtractionWidget parentWidget;
  private String mapPr;
  private String channel;
  private Boolean multipleChannel;
  /**
   * Channels for which CIB subtraction is offered, matched as exact strings against the channel
   * passed to setupPanel.
   */
  private List<String> channelRatio_cib = new ArrayList<String>(Arrays.asList("353", "545", "857"));


  public CIB() {
    initWidget(uiBinder.createAndBindUi(this));
  }

  public void setupPanel(ComponentSubtractionWidget widget, Boolean multiplePr, String pr, String channel, Boolean multipleChannel) {
    this.parentWidget = widget;
    this.mapPr = pr;
    this.channel = channel;
    this.multipleChannel = multipleChannel;

    setupComponentOptions();
    setupHelpTooltip();
  }

  /**
   * Checks run in order and the first failing one sets the message: first a map PR other than PR2
   * or PR3, then a multi-channel selection, then the channel list. Example: a PR2 map on channel
   * "545" alone enables the option, while a PR3 map on "217" alone disables it with the channel
   * message.
   */
  private void setupComponentOptions() {
    if (!"PR3".equals(mapPr) && !"PR2".equals(mapPr)) {
      parentWidget.setEnabledCIB(false);
      setCIBErrorMessage("CIB Component Subtraction cannot be applied on PR1 maps.");
    } else if (multipleChannel) {
      parentWidget.setEnabledCIB(false);
      setCIBErrorMessage("CIB Component Subtraction cannot be applied on a selection of maps on different channels.");
    } else if (channelRatio_cib.contains(channel)) {
      parentWidget.setEnabledCIB(true);
    } else {
      parentWidget.setEnabledCIB(false);
      setCIBErrorMessage("CIB Component Subtraction cannot be applied for this channel.");
    }
  }

  private void setupHelpTooltip() {
    HelpLabel cibLabel = new HelpLabel("CIB", "CIB",
        PLAAVIHelper.setUpHelpDescriptionPopUp("CIB",
            "Checking this means subtracting one of the CIB maps from the target map. " +
                "The operation is available only for maps in 353, 545, or 857 channels."));
    cibLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
    // Index 0 places the help label before the widgets the template already put in the panel.
    cibPanel.insert(cibLabel, 0);
  }


  public String getPR() {
    return cibPR.getValue(cibPR.getSelectedIndex());
  }

  /**
   * Example: PR3 selected in cibPR and channel "857" give "PR3_cib_857". The PR comes from the
   * list selection, not from the stored map PR.
   */
  public String getCibAlgo() {
    return new StringBuilder()
        .append(getPR()).append("_")
        .append("cib").append("_")
        .append(channel)
        .toString();
  }

  public void setCIBErrorMessage(String errorText) {
    cibErrorMessage.setText(errorText);
  }

}
