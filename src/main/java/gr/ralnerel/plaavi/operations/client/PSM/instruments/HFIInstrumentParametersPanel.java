/*
 * Builds the HFI parameter form and turns its current choices into flat JSON entries. The
 * constructor binds the UiBinder template, hides grid row 0, and fills six MultiDropdownLists, one
 * per frequency, each starting on "none". It then gives each list a change handler that keeps
 * "none" and "alldet" apart from detector choices. expandConfigurationParameters reads the text
 * box, the three list boxes, the six channel lists and the unit labels, and writes them under keys
 * prefixed with "HFI_". The HasWidgets methods pass through to the bound vertical panel.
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

public class HFIInstrumentParametersPanel extends Composite implements HasWidgets{

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	
	@UiField VerticalPanel instrumentParametersPanel;
	@UiField Grid instrumentParametersGrid;
	@UiField TextBox NAME;
	@UiField ListBox VERSION;
	@UiField SimplePanel CHANNELS_100_PANEL;
	@UiField SimplePanel CHANNELS_143_PANEL;
	@UiField SimplePanel CHANNELS_217_PANEL;
	@UiField SimplePanel CHANNELS_353_PANEL;
	@UiField SimplePanel CHANNELS_545_PANEL;
	@UiField SimplePanel CHANNELS_857_PANEL;
	@UiField Label CHANNELS_100_UNITS;
	@UiField Label CHANNELS_143_UNITS;
	@UiField Label CHANNELS_217_UNITS;
	@UiField Label CHANNELS_353_UNITS;
	@UiField Label CHANNELS_545_UNITS;
	@UiField Label CHANNELS_857_UNITS;
	@UiField ListBox NOISE;
	@UiField ListBox PIX;
	
	/**
	 * These lists are not in the template: the constructor creates them here and places each one
	 * into the matching _PANEL SimplePanel.
	 */
	private MultiDropdownList CHANNELS_100 = new MultiDropdownList();
	private MultiDropdownList CHANNELS_143 = new MultiDropdownList();
	private MultiDropdownList CHANNELS_217 = new MultiDropdownList();
	private MultiDropdownList CHANNELS_353 = new MultiDropdownList();
	private MultiDropdownList CHANNELS_545 = new MultiDropdownList();
	private MultiDropdownList CHANNELS_857 = new MultiDropdownList();
	
	/**
	 * Prefixes every key written by expandConfigurationParameters, giving keys such as "HFI_NAME"
	 * and "HFI_CHANNELS_100".
	 */
	private String name = "HFI";
	
	/**
	 * Hold exactly one element each once the constructor runs, so equals can test whether a list's
	 * previous selection was "none" alone or "alldet" alone.
	 */
	private final List<String> noneList = new ArrayList<String>();
	private final List<String> allList = new ArrayList<String>();

	public HFIInstrumentParametersPanel()
	{
		// Must come first, because every @UiField is null until the template is bound.
		initWidget(uiBinder.createAndBindUi(this));
		
		instrumentParametersGrid.getRowFormatter().setVisible(0, false);
		
		// Each list starts with "None" (value "none") at index 0 and "All" (value "alldet") at
		// index 1, followed by that frequency's entries; setSelectedIndex(0) makes "none" the
		// starting choice.
		CHANNELS_100_PANEL.add(CHANNELS_100);
		CHANNELS_100.addItem("None", "none");
		CHANNELS_100.addItem("All", "alldet");
		CHANNELS_100.addItem("F100", "F100");
		CHANNELS_100.addItem("100_1a", "100_1a");
		CHANNELS_100.addItem("100_1b", "100_1b");
		CHANNELS_100.addItem("100_2a", "100_2a");
		CHANNELS_100.addItem("100_2b", "100_2b");
		CHANNELS_100.addItem("100_3a", "100_3a");
		CHANNELS_100.addItem("100_3b", "100_3b");
		CHANNELS_100.addItem("100_4a", "100_4a");
		CHANNELS_100.addItem("100_4b", "100_4b");
		CHANNELS_100.setSelectedIndex(0);

		CHANNELS_143_PANEL.add(CHANNELS_143);
		CHANNELS_143.addItem("None", "none");
		CHANNELS_143.addItem("All", "alldet");
		CHANNELS_143.addItem("F143", "F143");
		CHANNELS_143.addItem("143_1a", "143_1a");
		CHANNELS_143.addItem("143_1b", "143_1b");
		CHANNELS_143.addItem("143_2a", "143_2a");
		CHANNELS_143.addItem("143_2b", "143_2b");
		CHANNELS_143.addItem("143_3a", "143_3a");
		CHANNELS_143.addItem("143_3b", "143_3b");
		CHANNELS_143.addItem("143_4a", "143_4a");
		CHANNELS_143.addItem("143_4b", "143_4b");
		CHANNELS_143.addItem("143_5", "143_5");
		CHANNELS_143.addItem("143_6", "143_6");
		CHANNELS_143.addItem("143_7", "143_7");
		CHANNELS_143.addItem("143_8", "143_8");
		CHANNELS_143.setSelectedIndex(0);
		
		CHANNELS_217_PANEL.add(CHANNELS_217);
		CHANNELS_217.addItem("None", "none");
		CHANNELS_217.addItem("All", "alldet");
		CHANNELS_217.addItem("F217", "F217");
		CHANNELS_217.addItem("217_1", "217_1");
		CHANNELS_217.addItem("217_2", "217_2");
		CHANNELS_217.addItem("217_3", "217_3");
		CHANNELS_217.addItem("217_4", "217_4");
		CHANNELS_217.addItem("217_5a", "217_5a");
		CHANNELS_217.addItem("217_5b", "217_5b");
		CHANNELS_217.addItem("217_6a", "217_6a");
		CHANNELS_217.addItem("217_6b", "217_6b");
		CHANNELS_217.addItem("217_7a", "217_7a");
		CHANNELS_217.addItem("217_7b", "217_7b");
		CHANNELS_217.addItem("217_8a", "217_8a");
		CHANNELS_217.addItem("217_8b", "217_8b");
		CHANNELS_217.setSelectedIndex(0);
		
		CHANNELS_353_PANEL.add(CHANNELS_353);
		CHANNELS_353.addItem("None", "none");
		CHANNELS_353.addItem("All", "alldet");
		CHANNELS_353.addItem("F353", "F353");
		CHANNELS_353.addItem("353_1", "353_1");
		CHANNELS_353.addItem("353_2", "353_2");
		CHANNELS_353.addItem("353_3a", "353_3a");
		CHANNELS_353.addItem("353_3b", "353_3b");
		CHANNELS_353.addItem("353_4a", "353_4a");
		CHANNELS_353.addItem("353_4b", "353_4b");
		CHANNELS_353.addItem("353_5a", "353_5a");
		CHANNELS_353.addItem("353_5b", "353_5b");
		CHANNELS_353.addItem("353_6a", "353_6a");
		CHANNELS_353.addItem("353_6b", "353_6b");
		CHANNELS_353.addItem("353_7", "353_7");
		CHANNELS_353.addItem("353_8", "353_8");
		CHANNELS_353.setSelectedIndex(0);
		
		CHANNELS_545_PANEL.add(CHANNELS_545);
		CHANNELS_545.addItem("None", "none");
		CHANNELS_545.addItem("All", "alldet");
		CHANNELS_545.addItem("F545", "F545");
		CHANNELS_545.addItem("545_1", "545_1");
		CHANNELS_545.addItem("545_2", "545_2");
		CHANNELS_545.addItem("545_3", "545_3");
		CHANNELS_545.addItem("545_4", "545_4");
		CHANNELS_545.setSelectedIndex(0);

		CHANNELS_857_PANEL.add(CHANNELS_857);
		CHANNELS_857.addItem("None", "none");
		CHANNELS_857.addItem("All", "alldet");
		CHANNELS_857.addItem("F857", "F857");
		CHANNELS_857.addItem("857_1", "857_1");
		CHANNELS_857.addItem("857_2", "857_2");
		CHANNELS_857.addItem("857_3", "857_3");
		CHANNELS_857.addItem("857_4", "857_4");
		CHANNELS_857.setSelectedIndex(0);

		// These are filled before any handler is attached, because the handlers compare against
		// them. Each handler receives the list's selection at that moment and keeps it as its
		// record of the previous selection.
		noneList.add("none");
		allList.add("alldet");
		initializeMultiDropdownLists(CHANNELS_100, CHANNELS_100.getSelectedValues());
		initializeMultiDropdownLists(CHANNELS_143, CHANNELS_143.getSelectedValues());
		initializeMultiDropdownLists(CHANNELS_217, CHANNELS_217.getSelectedValues());
		initializeMultiDropdownLists(CHANNELS_353, CHANNELS_353.getSelectedValues());
		initializeMultiDropdownLists(CHANNELS_545, CHANNELS_545.getSelectedValues());
		initializeMultiDropdownLists(CHANNELS_857, CHANNELS_857.getSelectedValues());
	}
	
	/**
	 * Writes into the object passed in and returns that same object. Any existing keys with these
	 * names are overwritten.
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters)
	{
		parameters.put(this.name + "_NAME", new JSONString(NAME.getValue()));
		parameters.put(this.name + "_VERSION", new JSONString(VERSION.getValue(VERSION.getSelectedIndex())));
		parameters.put(this.name + "_NOISE", new JSONString(NOISE.getValue(NOISE.getSelectedIndex())));
		// Each value is the list's selected values joined by spaces, for example "none" or "100_1a
		// 100_2b".
		parameters.put(this.name + "_CHANNELS_100", new JSONString(getChannels(CHANNELS_100)));
		parameters.put(this.name + "_CHANNELS_143", new JSONString(getChannels(CHANNELS_143)));
		parameters.put(this.name + "_CHANNELS_217", new JSONString(getChannels(CHANNELS_217)));
		parameters.put(this.name + "_CHANNELS_353", new JSONString(getChannels(CHANNELS_353)));
		parameters.put(this.name + "_CHANNELS_545", new JSONString(getChannels(CHANNELS_545)));
		parameters.put(this.name + "_CHANNELS_857", new JSONString(getChannels(CHANNELS_857)));
		
		// The six label texts are joined with single spaces and not trimmed, so an empty label
		// still leaves its separators.
		String CHANNEL_UNITS = CHANNELS_100_UNITS.getText() + " " +
				CHANNELS_143_UNITS.getText() + " " +
				CHANNELS_217_UNITS.getText() + " " +
				CHANNELS_353_UNITS.getText() + " " + 
				CHANNELS_545_UNITS.getText() + " " +
				CHANNELS_857_UNITS.getText();
		parameters.put(this.name + "_CHANNEL_UNITS", new JSONString(CHANNEL_UNITS));
		
		parameters.put(this.name + "_PIX", new JSONString(PIX.getValue(PIX.getSelectedIndex())));
		return parameters;
	}
	
	/**
	 * The HasWidgets calls act on instrumentParametersPanel, so added widgets go into that panel
	 * and are not put in place of the composite's root.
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
	 * Ties the binder to the template file of this name, found beside this class.
	 */
	@UiTemplate("HFIInstrumentParametersPanel.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, HFIInstrumentParametersPanel> {
	}
	
	/**
	 * Joins the selected values with spaces and trims the trailing one. An empty selection gives
	 * "".
	 */
	private String getChannels(MultiDropdownList channelsList)
	{
		List<String> values = channelsList.getSelectedValues();
		StringBuilder sb = new StringBuilder();
		
		for(String value: values)
		{
			sb.append(value);
			sb.append(" ");
		}

		return sb.toString().trim();
	}
	
	// Keeps "none" and "alldet" mutually exclusive with the other selections
	private void initializeMultiDropdownLists(final MultiDropdownList list, final List<String> selectedValues){
		// On each change, the handler compares the list's new selection with selectedValues, which
		// holds the previous one, and then updates that record.
		list.addChangeHandler(new ChangeHandler() {

			public void onChange(ChangeEvent event) {
				// If only "none" was selected before and the user adds a detector, "none" is
				// cleared. Example: the record is ["none"], the user picks 100_1a, and the
				// selection becomes [none, 100_1a]; "none" is unselected. If "none" is newly
				// picked, every previously selected value is unselected, leaving "none".
				if(selectedValues.equals(noneList) && list.getSelectedValues().size() > 1)
				{
					list.unSelectItemByValue("none");
				} else if (!selectedValues.contains("none") && list.getSelectedValues().contains("none"))
				{
					for(String value: selectedValues)
					{
						list.unSelectItemByValue(value);
					}
				}	
				// Does the same for "alldet". Example: the record is [100_1a] and the user picks
				// All; 100_1a is unselected, leaving only "alldet".
				if(selectedValues.equals(allList) && list.getSelectedValues().size() > 1)
				{
					list.unSelectItemByValue("alldet");
				} else if (!selectedValues.contains("alldet") && list.getSelectedValues().contains("alldet"))
				{
					for(String value: selectedValues)
					{
						list.unSelectItemByValue(value);
					}
				}					
				// Brings the record in line with the list after the unselects above, adding newly
				// selected values and dropping unselected ones, so the next change compares
				// against this state.
				for(String value: list.getSelectedValues())
				{
					if(!selectedValues.contains(value))
					{
						selectedValues.add(value);
					}
				}
				for(String value: list.getNotSelectedValues())
				{
					if(selectedValues.contains(value))
					{
						selectedValues.remove(value);
					}
				}
			}
		});	
	}
}
