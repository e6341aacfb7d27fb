/*
 * Builds the LFI instrument parameter form from a UiBinder template, adds three multi-select
 * channel dropdowns for the 030, 044 and 070 bands, and writes the user's choices into a JSON
 * object under keys prefixed "LFI_". The constructor fills each dropdown, selects its first entry
 * and then attaches a change handler that keeps the "none" and "alldet" entries from mixing with
 * other selections. expandConfigurationParameters reads the widgets at the moment it is called, so
 * it reflects whatever the user has picked by then. Widgets added through HasWidgets go into the
 * bound vertical panel, not the composite root.
 */
package gr.ralnerel.plaavi.operations.client.PSM.instruments;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.searchfield.MultiDropdownList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LFIInstrumentParametersPanel extends Composite implements HasWidgets{
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
  @UiTemplate("LFIInstrumentParametersPanel.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, LFIInstrumentParametersPanel> { }

  @UiField VerticalPanel instrumentParametersPanel;
  @UiField Grid instrumentParametersGrid;
  @UiField TextBox NAME;
  @UiField ListBox VERSION;
  @UiField SimplePanel CHANNELS_030_PANEL;
  @UiField SimplePanel CHANNELS_044_PANEL;
  @UiField SimplePanel CHANNELS_070_PANEL;
  @UiField Label CHANNELS_030_UNITS;
  @UiField Label CHANNELS_044_UNITS;
  @UiField Label CHANNELS_070_UNITS;
  @UiField ListBox NOISE;
  @UiField ListBox PIX;
  
  /**
   * Created here rather than bound from the template; the constructor places each one into its
   * matching SimplePanel.
   */
  private MultiDropdownList CHANNELS_030 = new MultiDropdownList();
  private MultiDropdownList CHANNELS_044 = new MultiDropdownList();
  private MultiDropdownList CHANNELS_070 = new MultiDropdownList();
  private String name = "LFI";
  /**
   * One-element lists used in the change handler for exact comparison with the remembered
   * selection, so they must be filled before any change event fires.
   */
  private final List<String> noneList = new ArrayList<String>();
  private final List<String> allList = new ArrayList<String>();
  
  public LFIInstrumentParametersPanel() {
    initWidget(uiBinder.createAndBindUi(this));
    // Row 0 of the template grid is hidden from the start.
    instrumentParametersGrid.getRowFormatter().setVisible(0, false);
    
    CHANNELS_030_PANEL.add(CHANNELS_030);
    CHANNELS_030.addItem("None","none");
    CHANNELS_030.addItem("All","alldet");
    CHANNELS_030.addItem("F030","F030");
    CHANNELS_030.addItem("030-28S","030-28S");
    CHANNELS_030.addItem("030-28M","030-28M");
    CHANNELS_030.addItem("030-27S","030-27S");
    CHANNELS_030.addItem("030-27M","030-27M");
    // Selecting "none" must happen before the handlers are initialised below, because the
    // remembered selection handed to each handler is read from the list at that point.
    CHANNELS_030.setSelectedIndex(0);
    
    CHANNELS_044_PANEL.add(CHANNELS_044);
    CHANNELS_044.addItem("None","none");
    CHANNELS_044.addItem("All","alldet");
    CHANNELS_044.addItem("F044","F044");
    CHANNELS_044.addItem("044-26S","044-26S");
    CHANNELS_044.addItem("044-26M","044-26M");
    CHANNELS_044.addItem("044-25S","044-25S");
    CHANNELS_044.addItem("044-25M","044-25M");
    CHANNELS_044.addItem("044-24S","044-24S");
    CHANNELS_044.addItem("044-24M","044-24M");


    CHANNELS_044.setSelectedIndex(0);
    
    CHANNELS_070_PANEL.add(CHANNELS_070);
    
    CHANNELS_070.addItem("None","none");
    CHANNELS_070.addItem("All","alldet");
    CHANNELS_070.addItem("F070","F070");
    CHANNELS_070.addItem("070-23S","070-23S");
    CHANNELS_070.addItem("070-23M","070-23M");
    CHANNELS_070.addItem("070-22S","070-22S");
    CHANNELS_070.addItem("070-22M","070-22M");
    CHANNELS_070.addItem("070-21S","070-21S");
    CHANNELS_070.addItem("070-21M","070-21M");
    CHANNELS_070.addItem("070-20S","070-20S");
    CHANNELS_070.addItem("070-20M","070-20M");
    CHANNELS_070.addItem("070-19S","070-19S");
    CHANNELS_070.addItem("070-19M","070-19M");
    CHANNELS_070.addItem("070-18S","070-18S");
    CHANNELS_070.addItem("070-18M","070-18M");
    CHANNELS_070.setSelectedIndex(0);
    
    noneList.add("none");
    allList.add("alldet");
    
    // Initialize the multi-drop down list
    initializeMultiDropdownLists(CHANNELS_030, CHANNELS_030.getSelectedValues());
    initializeMultiDropdownLists(CHANNELS_044, CHANNELS_044.getSelectedValues());
    initializeMultiDropdownLists(CHANNELS_070, CHANNELS_070.getSelectedValues());
  }

  public JSONObject expandConfigurationParameters(JSONObject parameters) {
    parameters.put(name + "_NAME", new JSONString(NAME.getValue()));
    parameters.put(name + "_VERSION", new JSONString(VERSION.getValue(VERSION.getSelectedIndex())));
    parameters.put(name + "_NOISE", new JSONString(NOISE.getValue(NOISE.getSelectedIndex())));
  
    // Each band becomes one space-separated string, e.g. "none" if untouched or "030-28S 030-27M"
    // for two detectors.
    parameters.put(name + "_CHANNELS_030", new JSONString(getChannels(CHANNELS_030)));
    parameters.put(name + "_CHANNELS_044", new JSONString(getChannels(CHANNELS_044)));
    parameters.put(name + "_CHANNELS_070", new JSONString(getChannels(CHANNELS_070)));
    
    // Unit label texts are joined in band order 030, 044, 070 with single spaces, whatever
    // channels are selected.
    String CHANNEL_UNITS = CHANNELS_030_UNITS.getText() + " " + CHANNELS_044_UNITS.getText() + " " + CHANNELS_070_UNITS.getText() ;
    
    parameters.put(name + "_CHANNEL_UNITS", new JSONString(CHANNEL_UNITS));
    parameters.put(name + "_PIX", new JSONString(PIX.getValue(PIX.getSelectedIndex())));  
    return parameters;
  }
  
  /**
   * The HasWidgets methods forward to the inner vertical panel.
   */
  @Override
  public void add(Widget w) {
    instrumentParametersPanel.add(w);
  }

  @Override
  public void clear() {
    instrumentParametersPanel.clear();
  }

  @Override
  public Iterator<Widget> iterator() {
    return instrumentParametersPanel.iterator();
  }

  @Override
  public boolean remove(Widget w) {
    return instrumentParametersPanel.remove(w);
  }
  
  /**
   * The selectedValues list acts as the handler's memory of the previous selection and is
   * rewritten at the end of every change. Example: memory ["none"], user adds "F030", "none" is
   * dropped, memory becomes ["F030"]; user then picks "alldet", "F030" is dropped, memory becomes
   * ["alldet"].
   */
  private void initializeMultiDropdownLists(final MultiDropdownList list,
      final List<String> selectedValues) {
    list.addChangeHandler(new ChangeHandler() {
      @Override
      public void onChange(ChangeEvent event) {
        // Leaving "none" alone for another value clears "none"; newly picking "none" clears
        // everything that was selected before.
        if (selectedValues.equals(noneList) && list.getSelectedValues().size() > 1) {
          list.unSelectItemByValue("none");
        } else if (!selectedValues.contains("none") && list.getSelectedValues().contains("none")) {
          for (String value : selectedValues) {
            list.unSelectItemByValue(value);
          }  
        }
        
        // Same rule for "alldet", checked against the memory as it stood before the "none" step.
        if (selectedValues.equals(allList) && list.getSelectedValues().size() > 1) {
          list.unSelectItemByValue("alldet");
        } else if (!selectedValues.contains("alldet") && list.getSelectedValues().contains("alldet")) {
          for (String value : selectedValues) {
            list.unSelectItemByValue(value);
          }  
        }
        
        // Sync the memory with the list: add new selections here, drop deselected ones below, so
        // the next change compares against the current state.
        for (String value : list.getSelectedValues()) {
          if (!selectedValues.contains(value)) {
            selectedValues.add(value);
          }
        }
        
        for (String value : list.getNotSelectedValues()) {
          if (selectedValues.contains(value)) {
            selectedValues.remove(value);
          }
        }
      }
    });
  }
  
  /**
   * Appends each selected value plus a space and trims the trailing one; an empty selection yields
   * "".
   */
  private String getChannels(MultiDropdownList channelsList) {
    List<String> values = channelsList.getSelectedValues();
    StringBuilder sb = new StringBuilder();
    for (String value : values) {
      sb.append(value);
      sb.append(" ");
    }
    return sb.toString().trim();
  }
}
