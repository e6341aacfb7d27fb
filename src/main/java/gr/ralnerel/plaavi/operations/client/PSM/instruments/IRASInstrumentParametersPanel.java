/*
 * Builds the IRAS parameter form and writes its choices as JSON entries with keys prefixed
 * "IRAS_". The constructor binds the template, sets the starting pixel and noise choices, and
 * hides grid row 0. expandConfigurationParameters turns the two channel check boxes into
 * space-separated channel and unit strings, and the HasWidgets methods pass through to the bound
 * vertical panel.
 */
package gr.ralnerel.plaavi.operations.client.PSM.instruments;

import com.google.gwt.core.client.GWT;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

public class IRASInstrumentParametersPanel extends Composite implements HasWidgets {

	private static WidgetUiBinder uiBinder = GWT
			.create(WidgetUiBinder.class);

	
	@UiField VerticalPanel instrumentParametersPanel;
	@UiField Grid instrumentParametersGrid;
	/**
	 * Field names must match ui:field entries in IRASInstrumentParametersPanel.ui.xml for binding
	 * to work.
	 */
	@UiField TextBox NAME;
	@UiField ListBox VERSION;
	@UiField CheckBox CHANNEL1;
	@UiField CheckBox CHANNEL2;
	@UiField ListBox PIX;
	@UiField ListBox NOISE;
	
	/**
	 * Prefix for every key written below, for example "IRAS_CHANNELS".
	 */
	private String name = "IRAS";
	
	public IRASInstrumentParametersPanel() {
		initWidget(uiBinder.createAndBindUi(this));
		// Starting choices can only be set after createAndBindUi, because the list boxes are null
		// before it runs.
		PIX.setSelectedIndex(1);
		NOISE.setSelectedIndex(0);
		instrumentParametersGrid.getRowFormatter().setVisible(0, false);

	}
	
	/**
	 * Fills and returns the same object it is given, overwriting any existing keys with these
	 * names.
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters)
	{
		parameters.put(this.name + "_NAME", new JSONString(NAME.getValue()));
		parameters.put(this.name + "_VERSION", new JSONString(VERSION.getValue(VERSION.getSelectedIndex())));
		// Each ticked box adds a channel and a matching "MJy/sr" unit. With both ticked, the
		// channels are "100micron 60micron" and the units "MJy/sr MJy/sr". With only CHANNEL1
		// ticked, trimming removes the trailing space. With neither ticked, both strings are "".
		StringBuilder channels = new StringBuilder();
		StringBuilder channelUnits = new StringBuilder();
		if(CHANNEL1.getValue())
		{
			channels.append("100micron");
			channels.append(" ");
			channelUnits.append("MJy/sr");
			channelUnits.append(" ");
		}
		if(CHANNEL2.getValue())
		{
			channels.append("60micron");
			channelUnits.append("MJy/sr");
		}
		parameters.put(this.name + "_CHANNELS", new JSONString(channels.toString().trim()));
		parameters.put(this.name + "_CHANNEL_UNITS", new JSONString(channelUnits.toString().trim()));
		parameters.put(this.name + "_PIX", new JSONString(PIX.getValue(PIX.getSelectedIndex())));
		parameters.put(this.name + "_NOISE", new JSONString(NOISE.getValue(NOISE.getSelectedIndex())));
		return parameters;
	}
	
	/**
	 * Widgets added through HasWidgets go into instrumentParametersPanel, not in place of the
	 * composite's root.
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

	@UiTemplate("IRASInstrumentParametersPanel.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, IRASInstrumentParametersPanel> {
	}
}
