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
 * Form panel for SZ parameters.
 */
public class SZ extends Composite {

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	@UiTemplate("SZ.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, SZ> {}

	@UiField ListBox SZ_MODEL;
	@UiField CheckBox SZ_INCLUDE_THERMAL;
	@UiField CheckBox SZ_INCLUDE_KINETIC;
	@UiField ListBox CLUSTER_PROFILE;
	@UiField CheckBox NSTD_PROFILE;
	@UiField CheckBox NORM_PROFILE;
	@UiField ListBox PROFILE_BOUNDS;
	@UiField TextBox CLUSTER_T_STAR;
	
	public SZ() {
		initWidget(uiBinder.createAndBindUi(this));
	}
	
	/**
	 * Writes all eight keys into the given object and returns it, replacing any keys with the same
	 * names. Each of the three lists must have a selection. Checkboxes become "yes" or "no", and
	 * CLUSTER_T_STAR is sent as typed text without a check. The profile options are sent even when
	 * both thermal and kinetic are unchecked.
	 */
	public JSONObject expandConfigurationParameters(JSONObject parameters) {
		
		parameters.put("SZ_MODEL",
				new JSONString(SZ_MODEL.getValue(SZ_MODEL.getSelectedIndex())));
		parameters.put("SZ_INCLUDE_THERMAL",
				new JSONString(SZ_INCLUDE_THERMAL.getValue() ? "yes" : "no"));
		parameters.put("SZ_INCLUDE_KINETIC",
				new JSONString(SZ_INCLUDE_KINETIC.getValue() ? "yes" : "no"));
		parameters.put("CLUSTER_PROFILE",
				new JSONString(CLUSTER_PROFILE.getValue(CLUSTER_PROFILE.getSelectedIndex())));
		parameters.put("NSTD_PROFILE",
				new JSONString(NSTD_PROFILE.getValue() ? "yes" : "no"));
		parameters.put("NORM_PROFILE",
				new JSONString(NORM_PROFILE.getValue() ? "yes" : "no"));
		parameters.put("PROFILE_BOUNDS",
				new JSONString(PROFILE_BOUNDS.getValue(PROFILE_BOUNDS.getSelectedIndex())));
		parameters.put("CLUSTER_T_STAR",
				new JSONString(CLUSTER_T_STAR.getValue()));
		
		return parameters;
	}
}
