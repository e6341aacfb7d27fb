/*
 * A GWT widget that builds its form from a UiBinder template and writes one instrument's entered
 * settings into a shared JSON map of configuration parameters. The template fills the bound text
 * and list boxes. expandConfigurationParameters turns their current values into numbered string
 * entries. The HasWidgets methods pass child widgets on to the inner vertical panel.
 */
package gr.ralnerel.plaavi.operations.client.PSM;

import com.google.gwt.core.client.GWT;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

public class InstrumentParametersPanel extends Composite implements HasWidgets
{
	@UiTemplate("InstrumentParametersPanel.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, InstrumentParametersPanel> {}
	
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	
	@UiField VerticalPanel instrumentParametersPanel;
	
	@UiField TextBox NAME;
	@UiField TextBox NUREF;
	@UiField TextBox BEAM;
	@UiField TextBox STOKES;
	@UiField TextBox OBS_UNITS;
	@UiField ListBox NOISE;
	@UiField TextBox T_NOISE_LEVEL;
	@UiField TextBox P_NOISE_LEVEL;
	@UiField TextBox NOISE_UNITS;
		
	public InstrumentParametersPanel() {
		
		// Fills the @UiField fields, so they are null until this runs.
		initWidget(uiBinder.createAndBindUi(this));
	}
	
	/**
	 * Changes the caller's object in place and returns that same object. The caller passes a
	 * zero-based index.
	 */
	public JSONObject expandConfigurationParameters(int instrument_index, JSONObject configurationParameters)
	{
		// Makes keys one-based: index 0 yields "INSTRUMENT_1_NAME", and so on. A later call with
		// the same index overwrites these keys.
		instrument_index++;
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_NAME", new JSONString(NAME.getValue()));
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_NUREF", new JSONString(NUREF.getValue()));
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_BEAM", new JSONString(BEAM.getValue()));
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_STOKES", new JSONString(STOKES.getValue()));
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_OBS_UNITS", new JSONString(OBS_UNITS.getValue()));
		// Stores the selected item's value, not its shown text; with nothing selected the index is
		// -1 and ListBox.getValue throws.
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_NOISE", new JSONString(NOISE.getValue(NOISE.getSelectedIndex())));
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_T_NOISE_LEVEL", new JSONString(T_NOISE_LEVEL.getValue()));
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_P_NOISE_LEVEL", new JSONString(P_NOISE_LEVEL.getValue()));
		configurationParameters.put("INSTRUMENT_"+instrument_index+"_NOISE_UNITS", new JSONString(NOISE_UNITS.getValue()));
		
		return configurationParameters;
	}
	
	/////// HasWidgets implementation
	
	public void add(Widget w) {
		// Children go into the inner panel, not the composite's root.
		instrumentParametersPanel.add(w);
	}

	
	public void clear() {
		instrumentParametersPanel.clear();
	}

	
	public Iterator<Widget> iterator() {
		return instrumentParametersPanel.iterator();
	}

	
	public boolean remove(Widget w) {
		return instrumentParametersPanel.remove(w);
	}	
}
