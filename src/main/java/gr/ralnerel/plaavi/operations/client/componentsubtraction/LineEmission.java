/*
 * Shows a UiBinder-built panel of ten radio buttons for picking a line emission subtraction
 * algorithm, plus a processing-release list box. setupPanel must run right after construction. It
 * stores the map context, and setupComponentOptions then enables one group of buttons by looking
 * the channel up in three fixed lists, or turns off the parent widget's line emission option and
 * shows why. The parent can then call hasValidInput and read getValidationError, getPR and
 * getLineEmissionAlgo, and clean returns the buttons to unchecked.
 */
package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.ComponentSubtractionWidget;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineEmission extends Composite{
	
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	@UiTemplate("LineEmission.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, LineEmission> {
	}
	@UiField VerticalPanel lineEmissionPanel;
	@UiField ListBox lineEmissionPR;
	@UiField Tree lineEmissionTree;
	@UiField RadioButton lineemission_type1_CO10;
	@UiField RadioButton lineemission_type2_CO10_milca;
	@UiField RadioButton lineemission_type2_CO10_commander;
	@UiField RadioButton lineemission_type1_CO21;
	@UiField RadioButton lineemission_type2_CO21_milca;
	@UiField RadioButton lineemission_type2_CO21_commander;
	@UiField RadioButton lineemission_type3;
	@UiField RadioButton lineemission_type1_CO32;
	@UiField RadioButton lineemission_type2_CO32_commander;
	@UiField RadioButton lineemission_94_100;
	@UiField Label lineEmissionErrorMessage;
	
	/**
	 * Set by setupPanel and used when the release or channel rules out line emission, so
	 * setupPanel must run before anything that reaches it.
	 */
	private ComponentSubtractionWidget parentWidget;
	/**
	 * This flag and multipleChannel are unboxed in setupComponentOptions, so setupPanel must
	 * receive non-null values for both.
	 */
	private Boolean multiplePr;
	private String mapPr;
	private String channel;
	private Boolean multipleChannel;
	/**
	 * Reused across calls: hasValidInput empties it before appending, and getValidationError hands
	 * out this same builder.
	 */
	private StringBuilder validationError = new StringBuilder();
	
	/**
	 * Channels are matched by exact, case-sensitive equality through List.contains. A channel in
	 * this list, such as "100-2a", enables the CO10 commander button (checked) and the 94_100
	 * button. "217-5a" falls in the CO21 list and "353-7" in the CO32 list.
	 */
	private List<String> channelRatio_CO10_94_100 = new ArrayList<String>(Arrays.asList("HFI-100-1, 4", "HFI-100-2, 3", "100", "100-1a", "100-1b", "100-2a", "100-2b", "100-3a", "100-3b", "100-4a", "100-4b"));
    private List<String> channelRatio_CO21 = new ArrayList<String>(Arrays.asList("217", "217-1", "217-2", "217-3", "217-4", "217-5a", "217-5b", "217-6a", "217-6b", "217-7a", "217-7b", "217-8a", "217-8b"));
    private List<String> channelRatio_CO32 = new ArrayList<String>(Arrays.asList("HFI-353-4, 6", "353", "353-1", "353-2", "353-3a", "353-3b", "353-4a", "353-4b", "353-5a", "353-5b", "353-6a", "353-6b", "353-7", "353-8"));
	
	public LineEmission(){
		initWidget(uiBinder.createAndBindUi(this));
	}
	
	public void setupPanel(ComponentSubtractionWidget widget, Boolean multiplePr, String pr, String channel, Boolean multipleChannel){
		this.parentWidget = widget;
		this.multiplePr = multiplePr;
		this.mapPr = pr;
		this.channel = channel;
		this.multipleChannel = multipleChannel;
		setupComponentOptions();
		setupHelpTooltip();
		
		//setup radio buttons
		double instanceHash = System.identityHashCode(this);
		// All ten buttons get the same name, which makes them one browser radio group, so checking
		// one clears the rest. Tying the name to the identity hash keeps separate instances on one
		// page from sharing a group.
		lineemission_type1_CO10.setName("le_algo_"+instanceHash);
		lineemission_type2_CO10_commander.setName("le_algo_"+instanceHash);
		lineemission_type2_CO10_milca.setName("le_algo_"+instanceHash);
		lineemission_type1_CO21.setName("le_algo_"+instanceHash);
		lineemission_type2_CO21_commander.setName("le_algo_"+instanceHash);
		lineemission_type2_CO21_milca.setName("le_algo_"+instanceHash);
		lineemission_type3.setName("le_algo_"+instanceHash);
		lineemission_type1_CO32.setName("le_algo_"+instanceHash);
		lineemission_type2_CO32_commander.setName("le_algo_"+instanceHash);
		lineemission_94_100.setName("le_algo_"+instanceHash);
	}
	
	private void setupComponentOptions(){
		// Line emission is offered only for a single selection whose release string is exactly
		// "PR2". Any other release, or several releases, lands in the final branch.
		if ("PR2".equals(mapPr) && (!multiplePr)) {
			//enable only if there is a single PR2 selected
			if (!multipleChannel) {
				if (channelRatio_CO10_94_100.contains(channel)){
					// The group passed true gets its commander button checked. The later false
					// calls only uncheck their own buttons, so the checked one stays checked.
					setEnabledCO10(true);
					setEnabledCO21(false);
					setEnabledCO32(false);
					setEnabled94_100(true);
				} else if (channelRatio_CO21.contains(channel)) {
					setEnabledCO10(false);
					setEnabledCO21(true);
					setEnabledCO32(false);
					setEnabled94_100(false);
				} else if (channelRatio_CO32.contains(channel)) {
					setEnabledCO10(false);
					setEnabledCO21(false);
					setEnabledCO32(true);
					setEnabled94_100(false);
				} else {
					// The channel is in none of the lists, so every button is disabled, the
					// parent's line emission option is switched off and the reason is shown.
					setEnabledCO10(false);
					setEnabledCO21(false);
					setEnabledCO32(false);
					setEnabled94_100(false);
					parentWidget.setEnabledLineEmission(false);
					setLineEmissionErrorMessage("Line Emission Component Subtraction cannot be applied for this channel.");
				}
			} else {
				setEnabledCO10(false);
				setEnabledCO21(false);
				setEnabledCO32(false);
				setEnabled94_100(false);
				parentWidget.setEnabledLineEmission(false);
				setLineEmissionErrorMessage("Line Emission Component Subtraction cannot be applied on a selection of maps on different channels.");
			}
		} else {
			setEnabledCO10(false);
			setEnabledCO21(false);
			setEnabledCO32(false);
			setEnabled94_100(false);
			parentWidget.setEnabledLineEmission(false);
			setLineEmissionErrorMessage("Line Emission Component Subtraction can be applied only on PR2 maps.");
		}
	}
	
	private void setupHelpTooltip(){
		HelpLabel leLabel = new HelpLabel("Line emission", "Line emission",
				PLAAVIHelper.setUpHelpDescriptionPopUp("Line emission", "Checking this means subtracting one or more of the line emission maps from the target map."));
		leLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
		// Index 0 puts the help label above everything the template placed in the panel.
		lineEmissionPanel.insert(leLabel, 0);
	}
	
	public boolean hasValidInput(){
		// Emptied first so messages from earlier calls don't pile up.
		validationError.delete(0, validationError.length());
		Boolean hasValidInput = true;
		//If no radiobutton selected
			if(!lineemission_type1_CO10.getValue() && !lineemission_type2_CO10_milca.getValue() && !lineemission_type2_CO10_commander.getValue() && !lineemission_type1_CO21.getValue() && !lineemission_type2_CO21_milca.getValue() && !lineemission_type2_CO21_commander.getValue() && !lineemission_type3.getValue() && !lineemission_type1_CO32.getValue() && !lineemission_type2_CO32_commander.getValue() && !lineemission_94_100.getValue()){
				// Input fails only when none of the ten buttons is checked, and the appended text
				// is one HTML list item.
				hasValidInput = false;
				validationError.append("<li>Component Subtraction - Line Emission: Please select a Line type for Line emission!</li>");
			}
		return hasValidInput;
	}
	
	public void setLineEmissionErrorMessage(String errorText){
		this.lineEmissionErrorMessage.setText(errorText);
	}
	
	/**
	 * Returns the live builder, so its contents change on the next hasValidInput call.
	 */
	public StringBuilder getValidationError(){
		return this.validationError;
	}
	
	/**
	 * The type1 and milca CO10 buttons are disabled whatever the argument. Only the commander
	 * button follows it, and it is also checked when true and unchecked when false.
	 */
	public void setEnabledCO10(boolean enabled){
		lineemission_type1_CO10.setEnabled(false);
		lineemission_type2_CO10_milca.setEnabled(false);
		lineemission_type2_CO10_commander.setEnabled(enabled);
		lineemission_type2_CO10_commander.setValue(enabled);
	}
	
	/**
	 * Same pattern as setEnabledCO10, with lineemission_type3 also disabled whatever the argument.
	 */
	public void setEnabledCO21(boolean enabled){
		lineemission_type1_CO21.setEnabled(false);
		lineemission_type2_CO21_milca.setEnabled(false);
		lineemission_type2_CO21_commander.setEnabled(enabled);
		lineemission_type2_CO21_commander.setValue(enabled);
		lineemission_type3.setEnabled(false);
	}
	
	public void setEnabledCO32(boolean enabled){
		lineemission_type1_CO32.setEnabled(false);
		lineemission_type2_CO32_commander.setEnabled(enabled);
		lineemission_type2_CO32_commander.setValue(enabled);
	}
	
	/**
	 * Unlike the CO groups, this only enables or disables the button and never checks it.
	 */
	public void setEnabled94_100(boolean enabled){
		lineemission_94_100.setEnabled(enabled);
	}

	public String getPR() {
		return lineEmissionPR.getValue(lineEmissionPR.getSelectedIndex());
	}
	
	/**
	 * Scans the buttons in a fixed order and returns the key of the first checked one. With the
	 * shared radio group at most one is checked, and with none the result is the empty string.
	 */
	public String getLineEmissionAlgo() {
		String lineEmissionAlgo = "";
		if (lineemission_type1_CO10.getValue())
			lineEmissionAlgo = "lineemission_type1_CO10";
		else if (lineemission_type2_CO10_milca.getValue())
			lineEmissionAlgo = "lineemission_type2_CO10_milca";
		else if (lineemission_type2_CO10_commander.getValue())
			lineEmissionAlgo = "lineemission_type2_CO10_commander";
		else if (lineemission_type1_CO21.getValue())
			lineEmissionAlgo = "lineemission_type1_CO21";
		else if (lineemission_type2_CO21_milca.getValue())
			lineEmissionAlgo = "lineemission_type2_CO21";
		else if (lineemission_type2_CO21_commander.getValue())
			lineEmissionAlgo = "lineemission_type2_CO21_commander";
		else if (lineemission_type3.getValue())
			lineEmissionAlgo = "lineemission_type3";
		else if (lineemission_type1_CO32.getValue())
			lineEmissionAlgo = "lineemission_type1_CO32";
		else if (lineemission_type2_CO32_commander.getValue())
			lineEmissionAlgo = "lineemission_type2_CO32_commander";
		else if (lineemission_94_100.getValue())
			lineEmissionAlgo="lineemission_94-100";
		return lineEmissionAlgo;
	}
	
	public void clean(){
		// Selects the list box's second entry (index 1). Enabled states set by setupPanel are left
		// as they are, so a commander button checked there is not checked again.
		lineEmissionPR.setSelectedIndex(1);
		lineemission_type1_CO10.setValue(false);
		lineemission_type2_CO10_commander.setValue(false);
		lineemission_type2_CO10_milca.setValue(false);
		lineemission_type1_CO21.setValue(false);
		lineemission_type2_CO21_commander.setValue(false);
		lineemission_type2_CO21_milca.setValue(false);
		lineemission_type3.setValue(false);
		lineemission_type1_CO32.setValue(false);
		lineemission_type2_CO32_commander.setValue(false);
		lineemission_94_100.setValue(false);
	}
}
