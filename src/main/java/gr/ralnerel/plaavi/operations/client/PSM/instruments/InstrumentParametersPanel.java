/*
 * Builds a GWT panel where the user picks an instrument's settings and the frequency channels to
 * use, then writes them as keyed JSON parameters. The UiBinder template supplies the fixed fields,
 * while setFrequencyInfo or setCustomInstrumentFrequencyInfo builds a channel grid of read-only
 * labels or editable text boxes. The customInstrument flag records which kind of grid is present.
 * That grid must exist before any getSelected method or expandConfigurationParameters runs, since
 * each of them walks its rows. Child widgets added through HasWidgets go into the same vertical
 * panel that holds the channel grid.
 */
package gr.ralnerel.plaavi.operations.client.PSM.instruments;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.client.PSM.SkyObservationWidget;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.Iterator;

public class InstrumentParametersPanel extends Composite implements HasWidgets {
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	@UiField VerticalPanel instrumentParametersPanel;
	@UiField Grid instrumentParametersGrid;
	@UiField TextBox NAME ;
	@UiField ListBox BANDSHAPE;
	@UiField TextBox BANDWIDTH;
	@UiField ListBox BEAMTYPE;
	@UiField ListBox STOKES;
	@UiField ListBox OBS_UNITS;
	@UiField ListBox NOISE;
	@UiField Button customizeInstrumentButton;
	@UiField Grid customizeInstrumentGrid;
	
		
	/**
	 * Null until one of the two frequency setters runs. Row 0 holds headers, column 0 holds
	 * selection check boxes, and columns 1 to 5 hold the reference frequency, central frequency,
	 * beam, temperature noise and polarization noise.
	 */
	private Grid instrumentChannelGrid;
	/**
	 * True when the channel grid holds TextBoxes, false when it holds Labels;
	 * expandConfigurationParameters picks its widget casts from this flag.
	 */
	boolean customInstrument;
	
	public InstrumentParametersPanel() {
		initWidget(uiBinder.createAndBindUi(this));
		
		
		String customizeTooltip = "By clicking the Customize button, the current values of the selected instrument will be automatically copied to a new Custom Instrument where you will have the opportunity to edit those values."
				+  " If any selected frequencies are selected at the time the Customize button is pressed these frequency rows will be copied too.";
		customizeInstrumentButton.setTitle(customizeTooltip);
		
	}

	private SkyObservationWidget skyObservationWidget;

	public void setSkyObservationWidget(SkyObservationWidget widget) {
		
		// The handler is added once, however often the panel is set up again.
		if (skyObservationWidget == null)
			setUpCustomizeInstrumentButton(widget);
		// Assigned after the null test, so the test sees the previous widget and only the first
		// call reaches setUpCustomizeInstrumentButton.
		skyObservationWidget = widget;
	}
	
	/**
	 * Each call adds another handler, so it runs only for the first setSkyObservationWidget.
	 */
	private void setUpCustomizeInstrumentButton (final SkyObservationWidget widget) {
		// The anonymous handler keeps the widget passed on that first call, so the button keeps
		// opening the custom instrument on that widget even if a later call stores a different
		// one.
		customizeInstrumentButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				widget.openCustomInstrument();
			}	
		});	
	}
	
	public void setCustomizeInstrumentGridVisible(boolean visible){
		customizeInstrumentGrid.setVisible(visible);
	}
	
	public String getNAME(){
		return this.NAME.getValue();
	}
	
	public String getBANDSHAPE(){
		// Returns the selected item's value, which can differ from its displayed text;
		// setBANDSHAPE matches on the text instead.
		return this.BANDSHAPE.getValue(BANDSHAPE.getSelectedIndex());
	}

	public String getBANDWIDTH(){
		return this.BANDWIDTH.getValue();
	}

	public String getBEAMTYPE(){
		return this.BEAMTYPE.getValue(BEAMTYPE.getSelectedIndex());
	}
	
	public String getSTOKES(){
		return this.STOKES.getValue(STOKES.getSelectedIndex());
	}

	public String getOBS_UNITS(){
		return this.OBS_UNITS.getValue(OBS_UNITS.getSelectedIndex());
	}
	
	public String getNOISE(){
		return this.NOISE.getValue(NOISE.getSelectedIndex());
	}
	
	/**
	 * Joins column 1 of every checked row with single spaces. For example, rows reading 30, 44 and
	 * 70 with rows 1 and 3 checked give "30 70", and no checked rows give an empty string. The
	 * Label cast fits only the grid built by setFrequencyInfo.
	 */
	public String getSelectedNUREF(){
		StringBuilder NUREF = new StringBuilder();
		// Starts at row 1 to skip the header row; the same bound is used by every row loop in this
		// class.
		for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
			if (checkbox.getValue()) {
				Label NUREFLabel = (Label)instrumentChannelGrid.getWidget(j,1);
				NUREF.append(NUREFLabel.getText() + " ");
			}
		}
		// trim drops the trailing space left by the last append.
		return NUREF.toString().trim();
	}
	
	/**
	 * Same walk as getSelectedNUREF, reading column 2.
	 */
	public String getSelectedNU_C(){
		StringBuilder NU_C = new StringBuilder();
		for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
			if (checkbox.getValue()) {
				Label NU_CLabel = (Label)instrumentChannelGrid.getWidget(j,2);
				NU_C.append(NU_CLabel.getText() + " ");
			}
		}
		return NU_C.toString().trim();
	}
	
	/**
	 * Same walk as getSelectedNUREF, reading column 3.
	 */
	public String getSelectedBEAM(){
		StringBuilder BEAM = new StringBuilder();
		for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
			if (checkbox.getValue()) {
				Label BEAMLabel = (Label)instrumentChannelGrid.getWidget(j,3);
				BEAM.append(BEAMLabel.getText() + " ");
			}
		}
		return BEAM.toString().trim();
	}
	
	/**
	 * Same walk as getSelectedNUREF, reading column 4.
	 */
	public String getSelectedTNL(){
		StringBuilder TNL = new StringBuilder();
		for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
			if (checkbox.getValue()) {
				Label TNLLabel = (Label)instrumentChannelGrid.getWidget(j,4);
				TNL.append(TNLLabel.getText() + " ");
			}
		}
		return TNL.toString().trim();
	}
	
	/**
	 * Same walk as getSelectedNUREF, reading column 5.
	 */
	public String getSelectedPNL(){
		StringBuilder PNL = new StringBuilder();
		for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
			if (checkbox.getValue()) {
				Label PNLLabel = (Label)instrumentChannelGrid.getWidget(j,5);
				PNL.append(PNLLabel.getText() + " ");
			}
		}
		return PNL.toString().trim();
	}

	/**
	 * 
	 * @param i instrument index used in the parameter keys
	 * @param parameters
	 * @return JSONObject parameters with newly added group instrument parameters (with a channel index)
	 */
	public JSONObject expandConfigurationParameters(int i, JSONObject parameters){
		//INSTRUMENT_b_NAME
		parameters.put("INSTRUMENT_"+i+"_NAME" , new JSONString(this.NAME.getValue()));
		
		//INSTRUMENT_b_BANDSHAPE
		parameters.put("INSTRUMENT_"+i+"_BANDSHAPE" , new JSONString(this.getBANDSHAPE()));
		
		//INSTRUMENT_b_BANDWIDTH
		parameters.put("INSTRUMENT_"+i+"_BANDWIDTH" , new JSONString(this.getBANDWIDTH()));
		
		//INSTRUMENT_b_BEAMTYPE
		parameters.put("INSTRUMENT_"+i+"_BEAMTYPE" , new JSONString(this.getBEAMTYPE()));
		
		//INSTRUMENT_b_STOKES
		parameters.put("INSTRUMENT_"+i+"_STOKES" , new JSONString(this.getSTOKES()));

		//INSTRUMENT_b_OBS_UNITS
		parameters.put("INSTRUMENT_"+i+"_OBS_UNITS" , new JSONString(this.getOBS_UNITS()));
		
		//INSTRUMENT_b_NOISE
		parameters.put("INSTRUMENT_"+i+"_NOISE" , new JSONString(this.getNOISE()));
		
		//INSTRUMENT_b_NOISE_UNITS
		parameters.put("INSTRUMENT_"+i+"_NOISE_UNITS", new JSONString("uK_CMB.arcmin"));
		
		// per-channel values of the selected rows, space separated
		StringBuilder NUREF = new StringBuilder();
		StringBuilder NU_C = new StringBuilder();
		StringBuilder BEAM = new StringBuilder();
		StringBuilder T_NOISE_LEVEL = new StringBuilder();
		StringBuilder P_NOISE_LEVEL = new StringBuilder();
		// One pass fills all five builders, so position k in each output string belongs to the
		// same checked row.
		for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
			if (checkbox.getValue()) {
				
				// A custom grid holds TextBoxes, so values come from getValue; a fixed grid holds
				// Labels, read with getText. A wrong flag would make these casts fail.
				if (customInstrument) {
					TextBox NUREFLabel = (TextBox)instrumentChannelGrid.getWidget(j,1);
					NUREF.append(NUREFLabel.getValue() + " ");
					TextBox NU_CLabel = (TextBox)instrumentChannelGrid.getWidget(j,2);
					NU_C.append(NU_CLabel.getValue() + " ");
					TextBox BEAMLabel = (TextBox)instrumentChannelGrid.getWidget(j,3);
					BEAM.append(BEAMLabel.getValue() + " ");
					TextBox T_NOISE_LEVELLabel = (TextBox)instrumentChannelGrid.getWidget(j,4);
					T_NOISE_LEVEL.append(T_NOISE_LEVELLabel.getValue() + " ");
					TextBox P_NOISE_LEVELLabel = (TextBox)instrumentChannelGrid.getWidget(j,5);
					P_NOISE_LEVEL.append(P_NOISE_LEVELLabel.getValue() + " ");
				}
				else {
					Label NUREFLabel = (Label)instrumentChannelGrid.getWidget(j,1);
					NUREF.append(NUREFLabel.getText() + " ");
					Label NU_CLabel = (Label)instrumentChannelGrid.getWidget(j,2);
					NU_C.append(NU_CLabel.getText() + " ");
					Label BEAMLabel = (Label)instrumentChannelGrid.getWidget(j,3);
					BEAM.append(BEAMLabel.getText() + " ");
					Label T_NOISE_LEVELLabel = (Label)instrumentChannelGrid.getWidget(j,4);
					T_NOISE_LEVEL.append(T_NOISE_LEVELLabel.getText() + " ");
					Label P_NOISE_LEVELLabel = (Label)instrumentChannelGrid.getWidget(j,5);
					P_NOISE_LEVEL.append(P_NOISE_LEVELLabel.getText() + " ");
				}
			}
		}
		// All five keys are written even when no row is checked, each then holding an empty
		// string. With i = 2 the keys read INSTRUMENT_2_NUREF and so on, and the same object
		// passed in is returned.
		parameters.put("INSTRUMENT_"+i+"_NUREF", new JSONString(NUREF.toString().trim()));
		parameters.put("INSTRUMENT_"+i+"_NU_C", new JSONString(NU_C.toString().trim()));
		parameters.put("INSTRUMENT_"+i+"_BEAM", new JSONString(BEAM.toString().trim()));
		parameters.put("INSTRUMENT_"+i+"_T_NOISE_LEVEL", new JSONString(T_NOISE_LEVEL.toString().trim()));
		parameters.put("INSTRUMENT_"+i+"_P_NOISE_LEVEL", new JSONString(P_NOISE_LEVEL.toString().trim()));
		return parameters;
	}
	
	public void add(Widget w) {
		// The added widget shares this panel with the channel grid, so clear removes that grid as
		// well.
		instrumentParametersPanel.add(w);
		
	}

	public void clear() {
		instrumentParametersPanel.clear();
	}
	@Override
	public Iterator<Widget> iterator() {
		return instrumentParametersPanel.iterator();
	}

	public boolean remove(Widget w) {
		return instrumentParametersPanel.remove(w);
	}
	
	public void setNAME(String name) {
		this.NAME.setValue(name);
	}
	
	public void setVisibilityNAME (Boolean visibility){
		// Shows or hides row 0 of the template grid only; the text box in it keeps its value.
		this.instrumentParametersGrid.getRowFormatter().setVisible(0,visibility);
	}

	public void setBANDWIDTH (String bandwidth){
		this.BANDWIDTH.setValue(bandwidth);
	}
	
	public void setBANDSHAPE (String bandshape){
		// Compares display text, not values. If no item matches, the current selection stays; if
		// several match, the last one wins.
		for(int i=0;i<BANDSHAPE.getItemCount();i++){
			if(BANDSHAPE.getItemText(i).equals(bandshape))
				BANDSHAPE.setSelectedIndex(i);
		}
	}
	
	/**
	 * Splits every argument on single spaces and rebuilds the channel grid from scratch as
	 * read-only labels. Each value list needs no more tokens than the frequency list, because
	 * Grid.setWidget throws for a row past the grid's size.
	 */
	public void setFrequencyInfo(String frequencies, String centralFrequencies, String beam, String temperatureNoiseLevel, String polarizationNoiseLevel){
		customInstrument=false;
		String[] frequenciesArray = frequencies.split(" ");
		// Removes the old grid so that repeated calls replace the channel table rather than
		// stacking a new one.
		if (instrumentChannelGrid!=null) {
			instrumentParametersPanel.remove(instrumentChannelGrid);
		}
		// One row per frequency token plus the header row. For example, "30 44 70" gives a grid of
		// 4 rows and 6 columns, while an empty string splits to one empty token and gives 2 rows.
		instrumentChannelGrid = new Grid(frequenciesArray.length+1, 6);
		this.instrumentParametersPanel.add(instrumentChannelGrid);
		instrumentChannelGrid.setStyleName("plaavi-instrument-channel-grid");
		instrumentChannelGrid.setWidget(0, 0, new Label("Select up to 5 frequencies"));
		instrumentChannelGrid.getWidget(0, 0).addStyleName("plaavi-strong");
		instrumentChannelGrid.setWidget(0, 1, new Label("Number of Frequencies (GHz)"));
		instrumentChannelGrid.getWidget(0, 1).addStyleName("plaavi-strong");
		instrumentChannelGrid.setWidget(0, 2, new Label("Central Frequencies (GHz)"));
		instrumentChannelGrid.getWidget(0, 2).addStyleName("plaavi-strong");
		instrumentChannelGrid.setWidget(0, 3, new Label("Beam (arcminutes)"));
		instrumentChannelGrid.getWidget(0, 3).addStyleName("plaavi-strong");
		instrumentChannelGrid.setWidget(0, 4, new Label("Temperature Noise Level (uK_CMB.arcmin)"));
		instrumentChannelGrid.getWidget(0, 4).addStyleName("plaavi-strong");
		instrumentChannelGrid.setWidget(0, 5, new Label("Polarization Noise Level (uK_CMB.arcmin)"));
		instrumentChannelGrid.getWidget(0, 5).addStyleName("plaavi-strong");
		int i = 1;
		
		for (i=1; i< frequenciesArray.length+1; i++){
			CheckBox checkbox = new CheckBox();
			checkbox.setStyleName("checkbox");
			// Only this fixed grid enforces the five-channel limit; the custom grid adds no such
			// handler.
			addSelectedLimitHandler(checkbox);
			instrumentChannelGrid.setWidget(i, 0, checkbox);	
		}
		i = 1;
		for (String frequency:frequenciesArray){
			Label label = new Label(frequency);
			label.setStyleName("plaavi-psm-label");
			instrumentChannelGrid.setWidget(i, 1, label);
			i++;
		}
		String[] centralFrequencyArray = centralFrequencies.split(" ");
		i = 1;
		for (String centralFrequency:centralFrequencyArray){
			instrumentChannelGrid.setWidget(i, 2, new Label(centralFrequency));
			i++;
		}
		String[] beamArray = beam.split(" ");
		i = 1;
		for (String b:beamArray){
			instrumentChannelGrid.setWidget(i, 3, new Label(b));
			i++;
		}
		String[] tnlArray = temperatureNoiseLevel.split(" ");
		i = 1;
		for (String tnl:tnlArray){
			instrumentChannelGrid.setWidget(i, 4, new Label(tnl));
			i++;
		}
		String[] pnlArray = polarizationNoiseLevel.split(" ");
		i = 1;
		for (String pnl:pnlArray){
			instrumentChannelGrid.setWidget(i, 5, new Label(pnl));
			i++;
		}

	}

	/**
	 * Builds an editable grid with a fixed five channel rows. The rows that receive a frequency
	 * token start checked, and the rest stay unchecked with blank boxes. More than five tokens in
	 * any list would run past the grid and throw.
	 */
	public void setCustomInstrumentFrequencyInfo(String frequencies, String centralFrequencies, String beam, String temperatureNoiseLevel, String polarizationNoiseLevel){
		customInstrument=true;
		
		if (instrumentChannelGrid!=null) {
			instrumentParametersPanel.remove(instrumentChannelGrid);
		}
		// Six rows are the header plus five channels; six columns are the check box plus five
		// values.
		instrumentChannelGrid = new Grid(6, 6);
		this.instrumentParametersPanel.add(instrumentChannelGrid);
		instrumentChannelGrid.setStyleName("plaavi-instrument-channel-grid");
		instrumentChannelGrid.setWidget(0, 0, new Label("Selection"));
		instrumentChannelGrid.setWidget(0, 1, new Label("Number of Frequencies (GHz)"));
		instrumentChannelGrid.setWidget(0, 2, new Label("Central Frequencies (GHz)"));
		instrumentChannelGrid.setWidget(0, 3, new Label("Beam (arcminutes)"));
		instrumentChannelGrid.setWidget(0, 4, new Label("Temperature Noise Level (uK_CMB.arcmin)"));
		instrumentChannelGrid.setWidget(0, 5, new Label("Polarization Noise Level (uK_CMB.arcmin)"));

		for (int i=1; i<6;i++){
			CheckBox checkbox = new CheckBox();
			checkbox.setStyleName("checkbox");
			instrumentChannelGrid.setWidget(i, 0, checkbox);
		}
		for (int i=1; i<6;i++){
			// Every value cell first gets a blank TextBox, so rows and columns with fewer tokens
			// still hold the TextBox that expandConfigurationParameters casts to.
			for (int j=1; j<6;j++) {
				TextBox textBox = new TextBox();
				textBox.addStyleName("plaavi-custom-instrument-textbox");
				instrumentChannelGrid.setWidget(i, j, textBox);
			}
		}
		String[] frequenciesArray = frequencies.split(" ");
		int i = 1;
		for (String frequency:frequenciesArray){
			// A row is checked only when it receives a frequency token; the other columns never
			// change a check box.
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(i, 0);
			checkbox.setValue(true);
			// Replaces the blank box placed earlier in this cell with a new one carrying the
			// token.
			TextBox textBox = new TextBox();
			textBox.addStyleName("plaavi-custom-instrument-textbox");
			textBox.setText(frequency);
			instrumentChannelGrid.setWidget(i, 1, textBox);
			i++;
		}	
		String[] centralFrequencyArray = centralFrequencies.split(" ");
		i = 1;
		for (String centralFrequency:centralFrequencyArray){
			TextBox textBox = new TextBox();
			textBox.addStyleName("plaavi-custom-instrument-textbox");
			textBox.setText(centralFrequency);
			instrumentChannelGrid.setWidget(i, 2, textBox);
			i++;
		}
		
		String[] beamArray = beam.split(" ");
		i = 1;
		for (String beamValue:beamArray){
			TextBox textBox = new TextBox();
			textBox.addStyleName("plaavi-custom-instrument-textbox");
			textBox.setText(beamValue);
			instrumentChannelGrid.setWidget(i, 3, textBox);
			i++;
		}
		
		String[] tnlArray = temperatureNoiseLevel.split(" ");
		i = 1;
		for (String tnl:tnlArray){
			TextBox textBox = new TextBox();
			textBox.addStyleName("plaavi-custom-instrument-textbox");
			textBox.setText(tnl);
			instrumentChannelGrid.setWidget(i, 4, textBox);
			i++;
		}
		
		String[] pnlArray = polarizationNoiseLevel.split(" ");
		i = 1;
		for (String pnl:pnlArray){
			TextBox textBox = new TextBox();
			textBox.addStyleName("plaavi-custom-instrument-textbox");
			textBox.setText(pnl);
			instrumentChannelGrid.setWidget(i, 5, textBox);
			i++;
		}
	}
	
	public void setBEAMTYPE (String beamtype){
		BEAMTYPE.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(BEAMTYPE, beamtype));
	}

	public void setSTOKES (String stokes){
		this.STOKES.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(STOKES, stokes));
	}

	public void setOBS_UNIT (String obsUnit){
		this.OBS_UNITS.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(OBS_UNITS, obsUnit));
	}
	
	public void setNOISE (String noise){
		for (int i = 0; i < NOISE.getItemCount(); i++) {
			// Unlike setBANDSHAPE, this matches item values. An unmatched value leaves the
			// selection as it was.
			if (NOISE.getValue(i).equals(noise)) {
				NOISE.setSelectedIndex(i);
			}
		}
	}
	
	/**
	 * Allow the instrument to be editable
	 * @param editable
	 */
	public void setEditable(Boolean editable) {
		// NAME and the channel grid are not covered here, so they stay editable whatever is
		// passed.
		BANDSHAPE.setEnabled(editable);
		BANDWIDTH.setEnabled(editable);
		BEAMTYPE.setEnabled(editable);
		STOKES.setEnabled(editable);
		OBS_UNITS.setEnabled(editable);
		NOISE.setEnabled(editable);
	}
	
	private void addSelectedLimitHandler(CheckBox clickedCheckbox) {
		clickedCheckbox.addClickHandler(new ClickHandler(){

			// After each click, every checkbox is re-enabled unless five are checked; in that case
			// only the unchecked ones are disabled. For example, with 8 rows and 5 checked, the 3
			// unchecked boxes lock, and unchecking any one brings the count to 4 and unlocks them
			// all.
			public void onClick(ClickEvent event) {
				int selectedCheckBoxes = getSelectedCheckBoxes();
			
				for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
					CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
					//if 5 are already selected
					if (selectedCheckBoxes==5 && !checkbox.getValue()) {
						checkbox.setEnabled(false);
					}
					else {
						checkbox.setEnabled(true);
					}
				}	
			}	
		});	
	}
	
	/**
	 * Counts checked boxes in column 0 from row 1 down, so the header is never counted.
	 */
	private int getSelectedCheckBoxes() {
		int selectedCheckBoxes = 0;
		for (int j=1; j<instrumentChannelGrid.getRowCount(); j++) {
			CheckBox checkbox = (CheckBox)instrumentChannelGrid.getWidget(j,0);
			if (checkbox.getValue()) {
				selectedCheckBoxes +=1;
			}
		}	
		return selectedCheckBoxes;
	}
	
	@UiTemplate("InstrumentParametersPanel.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, InstrumentParametersPanel> {
	}

}
