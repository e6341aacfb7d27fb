/*
 * Builds a reference-bandpass chooser as a raw HTML select element with three option groups,
 * filled from fixed string lists of frequencies, detector ids and detector set ids. The
 * constructor binds the UiBinder template first and adds a help label to the bound panel. It then
 * creates the options, a preselected hidden prompt option and the select, and appends the select
 * directly to the widget's root element. Callers read the chosen value through getChannelSelect,
 * which returns the element stored in channelList.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.OptGroupElement;
import com.google.gwt.dom.client.OptionElement;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.Arrays;
import java.util.List;

public class ChannelWidget extends Composite {
  /**
   * Created through GWT deferred binding from the template named on WidgetUiBinder; one static
   * binder serves every instance.
   */
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  /**
   * Filled by createAndBindUi in the constructor, so it is null until that call; setupHelpTooltip
   * adds the help label to it.
   */
  @UiField
  FlowPanel mapChannelPanel;

  // Options in the listbox of channel selections
  public SelectElement channelList;
  /**
   * Each entry becomes one option whose value is the bare string and whose text appends " GHz", so
   * "30" is shown as "30 GHz".
   */
  private List<String> frequencies =
      Arrays.asList(new String[] {"30", "44", "70", "100", "143", "217", "353", "545", "857"});
  /**
   * Used verbatim as both option text and value; list order is the display order within the
   * "Detector Id" group.
   */
  private List<String> detectorIds =
      Arrays.asList(new String[] {"LFI18", "LFI18M", "LFI18S", "LFI19M", "LFI19S", "LFI20M",
          "LFI20S", "LFI21M", "LFI21S", "LFI22M", "LFI22S", "LFI23M", "LFI23S", "LFI24M", "LFI24S",
          "LFI25M", "LFI25S", "LFI26M", "LFI26S", "LFI27M", "LFI27S", "LFI28M", "LFI28S", "100-1a",
          "100-1b", "100-2a", "100-2b", "100-3a", "100-3b", "100-4a", "100-4b", "143-1a",
          "143-1b", "143-2a", "143-2b", "143-3a", "143-3b", "143-4a", "143-4b", "143-5", "143-6",
          "143-7", "143-8", "217-1", "217-2", "217-3", "217-4", "217-5a", "217-5b", "217-6a",
          "217-6b", "217-7a", "217-7b", "217-8a", "217-8b", "353-1", "353-2", "353-3a", "353-3b",
          "353-4a", "353-4b", "353-5a", "353-5b", "353-6a", "353-6b", "353-7", "353-8",
          "545-1", "545-2", "545-3", "545-4", "857-1", "857-2", "857-3", "857-4", "18", "19", "20",
          "21", "22", "23", "24", "25", "26", "27", "28"});
  /**
   * Entries contain commas and spaces, and each whole string, such as "LFI-18, 23", becomes a
   * single option value.
   */
  private List<String> detectorSetIds =
      Arrays.asList(new String[] {"LFI-18, 23", "LFI-19, 22", "LFI-20, 21", "LFI-24", "LFI-25, 26",
          "HFI-100-1, 4", "HFI-100-2, 3", "HFI-143-1, 3", "HFI-143-2, 4", "HFI-217-5, 7",
          "HFI-217-6, 8", "HFI-353-3, 5", "HFI-353-4, 6", "HFI-545-1, 2", "HFI-857-3, 4",
          "HFI-857-1, 2"});


  public ChannelWidget() {
    // Binding must come first because setupHelpTooltip adds to mapChannelPanel, which the binder
    // fills.
    initWidget(uiBinder.createAndBindUi(this));
    setupHelpTooltip();
    // Add frequency options with optgroup "Frequency"
    final OptGroupElement frequencyGroup = Document.get().createOptGroupElement();
    frequencyGroup.setLabel("Frequency");
    for (String frequency : frequencies) {
      OptionElement optionFrequency = Document.get().createOptionElement();
      optionFrequency.setText(frequency + " GHz");
      optionFrequency.setValue(frequency);
      frequencyGroup.appendChild(optionFrequency);
    }

    // Add detectorId options with optgroup "Detector Id"
    final OptGroupElement detectorIdGroup = Document.get().createOptGroupElement();
    detectorIdGroup.setLabel("Detector Id");
    for (String detector : detectorIds) {
      OptionElement optionDetector = Document.get().createOptionElement();
      optionDetector.setText(detector);
      optionDetector.setValue(detector);
      detectorIdGroup.appendChild(optionDetector);
    }

    // Add detectorSetId options with optgroup "Detector SetId"
    final OptGroupElement detectorSetIdGroup = Document.get().createOptGroupElement();
    detectorSetIdGroup.setLabel("Detector SetId");
    for (String detectorSetId : detectorSetIds) {
      OptionElement optionDetectorSetId = Document.get().createOptionElement();
      optionDetectorSetId.setText(detectorSetId);
      optionDetectorSetId.setValue(detectorSetId);
      detectorSetIdGroup.appendChild(optionDetectorSetId);
    }

    // Create a new select element and attach the options to it with the relative optgroups
    final SelectElement channelList = Document.get().createSelectElement();
    channelList.setAttribute("name", "userChannelList");
    channelList.setAttribute("id", "userChannelList");
    // The prompt is appended before the groups and marked selected and hidden, so the select first
    // shows the prompt while the dropdown does not list it; it gets a label but no value.
    OptionElement optionLabel = Document.get().createOptionElement();
    optionLabel.setLabel("Select Reference bandpass frequency/detector");
    optionLabel.setAttribute("selected", "true");
    optionLabel.setAttribute("hidden", "true");
    channelList.appendChild(optionLabel);
    channelList.appendChild(frequencyGroup);
    channelList.appendChild(detectorIdGroup);
    channelList.appendChild(detectorSetIdGroup);
    channelList.addClassName("gwt-ListBox");
    channelList.addClassName("plaavi-channel-listBox");

    this.channelList = channelList;
    // The select becomes a plain DOM child of the root element, not a child widget, so no GWT
    // event handlers are attached to it here.
    getElement().appendChild(channelList);
  }

  private void setupHelpTooltip() {
    HelpLabel mapChannelLabel =
        new HelpLabel("Reference bandpass frequency/detector",
            "The bandpass at which to perform the calculations",
            PLAAVIHelper
                .setUpHelpDescriptionPopUp(
                    "Reference bandpass frequency/detector",
                    "The specific Planck channel used in the unit conversion, color correction and component separation cases.<br><br>The CMB maps don't have an intrinsic bandpass, so it is necessary to specify this in the case of CMB maps."));
    mapChannelLabel.setStylePrimaryName("plaavi-help-label");
    mapChannelLabel.addStyleName("plaavi-channel-label");
    mapChannelPanel.add(mapChannelLabel);
  }

  /**
   * Returns the element built in the constructor; reading its value gives the value string of the
   * chosen option.
   */
  public SelectElement getChannelSelect() {
    return channelList;
  }

  @UiTemplate("ChannelWidget.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, ChannelWidget> {
  }
}
