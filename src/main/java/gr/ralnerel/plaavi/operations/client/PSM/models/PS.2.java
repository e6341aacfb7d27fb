package gr.ralnerel.plaavi.operations.client.PSM.models;

import com.google.gwt.core.client.GWT;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

/**
 * Form panel for point source parameters.
 */
public class PS extends Composite {

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	@UiTemplate("PS.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, PS> {}
	
	@UiField ListBox PS_MODEL;
	@UiField TextBox STRONG_PS_LIMIT_FREQ_GHZ;
	@UiField TextBox STRONG_PS_LIMIT_FLUX_JY;
	@UiField CheckBox INCLUDE_RADIO_SOURCES;
	@UiField TextBox MEAN_IR_POLAR_DEGREE;
	@UiField CheckBox INCLUDE_UCHII_SOURCES;
	@UiField CheckBox USE_REAL_SOURCES;
	
	public PS() {
		initWidget(uiBinder.createAndBindUi(this));
	}
	
	/**
	 * Writes every key whichever model is selected, and returns the given object. An existing key
	 * with the same name is replaced. Checkboxes become "yes" or "no". The frequency, flux and
	 * polarization degree go out as the typed text, with no check that they are numbers.
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters) {
		
		parameters.put("PS_MODEL",
				new JSONString(PS_MODEL.getValue(PS_MODEL.getSelectedIndex())));
		parameters.put("STRONG_PS_LIMIT_FREQ_GHZ",
				new JSONString(STRONG_PS_LIMIT_FREQ_GHZ.getValue()));
		parameters.put("STRONG_PS_LIMIT_FLUX_JY",
				new JSONString(STRONG_PS_LIMIT_FLUX_JY.getValue()));
		parameters.put("INCLUDE_RADIO_SOURCES",
				new JSONString(INCLUDE_RADIO_SOURCES.getValue() ? "yes" : "no"));
		parameters.put("MEAN_IR_POLAR_DEGREE",
				new JSONString(MEAN_IR_POLAR_DEGREE.getValue()));
		parameters.put("INCLUDE_UCHII_SOURCES",
				new JSONString(INCLUDE_UCHII_SOURCES.getValue() ? "yes" : "no"));
		parameters.put("USE_REAL_SOURCES",
				new JSONString(USE_REAL_SOURCES.getValue() ? "yes" : "no"));
		return parameters;
	}
}
