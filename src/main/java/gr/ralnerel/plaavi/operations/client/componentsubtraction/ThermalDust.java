/*
 * A GWT panel that sets up thermal dust subtraction: the user picks a processing release (PR), an
 * algorithm, an output NSide, polarization, and either the suggested values or custom parameter
 * values. setupPanel must be called once after construction. It stores the map context, wires
 * every handler, builds the help labels and loads MathJax to typeset the equation markup. A PR
 * change rebuilds the algorithm list, the NSide controls and the visible parameter rows, then
 * notifies the parent widget. Each key press in a parameter box re-checks that box into a boolean
 * flag. The parent reads the outcome through hasValidInput, getValidationError and getters that
 * yield null for boxes without a valid number, and clean restores the defaults.
 */
package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.ComponentSubtractionWidget;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ThermalDust extends Composite {
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

	@UiField
	VerticalPanel thermalDustPanel;
	@UiField
	ListBox thermalDustPR;
	@UiField
	Grid thermalDustOptionsGrid;
	@UiField
	ListBox thermalDustAlgo;
	@UiField
	RadioButton thermalDustDefaultValues;
	@UiField
	RadioButton thermalDustCustomValues;

	/**
	 * Rows 0 to 4 hold the amplitude, opacity, signal, βd and Td inputs, in that order, as placed
	 * by setupHelpTooltip; setupParametersVisibility shows or hides them by these row numbers.
	 */
	@UiField
	Grid thermalDustCustomValuesGrid;
	@UiField
	Label customValuesWarning;
	@UiField
	TextBox amp;
	@UiField
	TextBox op;
	@UiField
	TextBox bd;
	@UiField
	TextBox td;
	@UiField
	TextBox signal;

	@UiField
	Grid tdNSideGrid;
	@UiField
	Label tdInputNSide;
	@UiField
	Label outputNSideLabel;
	@UiField
	ListBox outputNSideList;
	@UiField
	Label tdNSideWarning;

	@UiField
	Grid tdPolarizationGrid;
	@UiField
	CheckBox tdPolarization;
	@UiField
	Grid customPolarizationValues;
	@UiField
	TextBox qAmplitude;
	@UiField
	TextBox uAmplitude;

	@UiField
	HTML thermalDustEquation;
	@UiField
	HTML mbbEquation;

	@UiField
	Label ampErrorMessage;
	@UiField
	Label opErrorMessage;
	@UiField
	Label signalErrorMessage;
	@UiField
	Label bdErrorMessage;
	@UiField
	Label tdErrorMessage;
	@UiField
	Label qAmpErrorMessage;
	@UiField
	Label uAmpErrorMessage;
	@UiField
	Label pr3Warning;

	private HelpLabel ampLabel;
	private HelpLabel opLabel;
	private HelpLabel bdLabel;
	private HelpLabel tdLabel;
	private HelpLabel signalLabel;
	private HelpLabel qAmplitudeLabel;
	private HelpLabel uAmplitudeLabel;
	/**
	 * Each flag is true only after the last key-up left non-empty text matching that box's
	 * pattern; cleanCustomValues resets the five scalar flags to false, and the getters parse a
	 * box only while its flag is true.
	 */
	private boolean validAmp;
	private boolean validOp;
	private boolean validSignal;
	private boolean validBd;
	private boolean validTd;
	private boolean validQAmp;
	private boolean validUAmp;
	/**
	 * One shared builder that hasValidInput empties and refills; getValidationError hands out this
	 * same object, so it reflects only the latest check.
	 */
	private StringBuilder validationError = new StringBuilder();

	/**
	 * Starts at 256 and only grows: setupNSideOptions raises it to the largest input NSide, and
	 * nothing shown lowers it, so inputs of 128 alone still leave 256.
	 */
	private Integer highestNSideValue=256;
	/**
	 * Registration of the NSide change handler added by setupNSideOptions, kept so the next call
	 * can remove it before adding a new one.
	 */
	private HandlerRegistration outputNSideHandler;
	private ComponentSubtractionWidget parentWidget;
	private Set<Integer> inputNSideList;
	private Boolean multiplePr;
	private String mapPR;
	private List<String> channels;
	private String channel;
	/**
	 * Set during setup when any map channel is in temperatureOnlyChannels; clean reads it to
	 * reapply the same PR restriction.
	 */
	private boolean containsTemperatureOnly = false;
	private Boolean multipleChannel;
	private Boolean hasPolarization;

	/**
	 * Channels for which the "GNILC direct" algorithm may be offered, see setupAlgoOptions.
	 */
	List<String> gnilcDirectChannelRatio = new ArrayList<String>(Arrays.asList(new String[] {"353", "545", "857"}));
	/**
	 * Channels whose presence forces the PR list to its second entry and disables its third.
	 */
	List<String> temperatureOnlyChannels = new ArrayList<String>(Arrays.asList(new String[] {"545","857"}));
	
	/**
	 * Only binds the template; the handlers, help labels and equations do not exist until
	 * setupPanel runs, and ampLabel and the other label fields are null until then.
	 */
	public ThermalDust() {
		initWidget(uiBinder.createAndBindUi(this));
	}

	/**
	 * Stores the context first because setupThermalDustOptionsLogic reads mapPR, channels,
	 * channel, multipleChannel and hasPolarization when it runs.
	 */
	public void setupPanel(ComponentSubtractionWidget widget, Set<Integer> inputNSideList, Boolean multiplePr, String pr,
		List<String> channels, String channel, Boolean multipleChannel, Boolean hasPolarization) {
		this.parentWidget=widget;
		this.inputNSideList=inputNSideList;
		this.multiplePr=multiplePr;
		this.mapPR=pr;
		this.channels=channels;
		this.channel=channel;
		this.multipleChannel=multipleChannel;
		this.hasPolarization=hasPolarization;

		setupThermalDustOptionsLogic();
		setupValidationChecks();
		// Runs after setupThermalDustOptionsLogic, so it overrides the NSide selection made by
		// setupNSideOptions; a programmatic selection fires no change event, so the NSide handlers
		// do not rerun.
		outputNSideList.setItemSelected(1, true);
		// Must precede setHTMLLabels and the MathJax callback, which write into the help labels
		// this call creates; called earlier, those fields would still be null.
		this.setupHelpTooltip();
		// MathJax loads asynchronously, so typesetting happens only in onSuccess; on failure the
		// error is only logged and the equations stay as raw MathML.
		ScriptInjector.fromUrl(
			"//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML").setCallback(new Callback<Void, Exception>() {
			@Override
			public void onFailure(Exception reason) {
				Log.error("Component Subtraction: Script Injector Failed" + reason.toString());
			}

			@Override
			public void onSuccess(Void result) {
				typeset(thermalDustEquation.getElement());
				typeset(mbbEquation.getElement());
				typeset(ampLabel.getElement());
				typeset(opLabel.getElement());
				typeset(bdLabel.getElement());
				typeset(tdLabel.getElement());
				typeset(qAmplitudeLabel.getElement());
				typeset(uAmplitudeLabel.getElement());
			}
		}).inject();
		// Writes the MathML right away while the script is still loading; the typeset calls in
		// onSuccess then render whatever markup is present.
		this.setHTMLLabels();
		//We need the radiobuttons to be mutually exclusive for this panel only
		//To do this we give them a common name
		double instanceHash = System.identityHashCode(this);
		thermalDustDefaultValues.setName("thermalDust_algo_" + instanceHash);
		thermalDustCustomValues.setName("thermalDust_algo_" + instanceHash);
		//we only want the default values to be selected by default
		thermalDustDefaultValues.setValue(true);
	}
	/**
	 * Queues a MathJax Typeset job for the element on the page window's MathJax.Hub; the global
	 * exists only after the injected script has loaded, so this is called only from the success
	 * callback.
	 */
	private native static void typeset(Element element)
	/*-{
	  $wnd.MathJax.Hub.Queue(["Typeset",$wnd.MathJax.Hub, element]);
	}-*/;
	
	/**
	 * Replaces the content of the two equation widgets and six help labels with MathML; the
	 * red-coloured symbols mark the parameters the user can set. Which equation is visible is
	 * chosen by setupAlgoOptions and setupParametersVisibility.
	 */
	private void setHTMLLabels() {
		thermalDustEquation.getElement().
			setInnerHTML(
				"<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\">"
					+ "<mstyle mathsize=\"28px\">"
					+ "<mo>&#x222B;</mo>"
					+ "<mi mathcolor=\"#FF0000\">A</mi>"
					+ "<mn>(</mn>"
					+ "<mfrac><mi>&#x3BD;</mi><msub><mi>&#x3BD;</mi><mn>0</mn></msub></mfrac>"
					+ "<msup><mn>)</mn><mrow><msub><mi mathcolor=\"#FF0000\">&#x3B2;</mi>"
					+ "<mi mathcolor=\"#FF0000\">d</mi></msub>"
					+ "<mo>+</mo>"
					+ "<mn>1</mn>"
					+ "</mrow></msup>"
					+ "<mfrac><mrow><msup><mi>e</mi>"
					+ "<mstyle displaystyle=\"true\"><mfrac><mrow><mi>h</mi><msub><mi>&#x3BD;</mi><mn>0</mn></msub></mrow>"
					+ "<mrow><msub><mi>k</mi><mi>B</mi></msub><mi mathcolor=\"#FF0000\">T</mi><mi mathcolor=\"#FF0000\">d</mi></mrow></mfrac></mstyle>"
					+ "</msup><mo>&#xA0;</mo><mo>-</mo><mo>&#xA0;</mo><mn>1</mn></mrow>"
					+ "<mrow><msup><mi>e</mi><mfrac><mrow><mi>h</mi><mi>&#x3BD;</mi></mrow><mrow><msub><mi>k</mi><mi>B</mi></msub><mi mathcolor=\"#FF0000\">T</mi><mi mathcolor=\"#FF0000\">d</mi></mrow></mfrac></msup>"
					+ "<mo>&#xA0;</mo><mo>-</mo><mn>1</mn></mrow></mfrac>"
					+ "<mi>d</mi><mi>&#x3BD;</mi><mo>&#xA0;</mo>"
					+ "</math></p>"
					+ "<p>More details in the <a href=\"https://wiki.cosmos.esa.int/planck-legacy-archive/index.php/Planck_Added_Value_Tools#Component_Subtraction\" target=\"_blank\">Explanatory Supplement</a>."
					+ "</p>"
			);
		mbbEquation.getElement().
			setInnerHTML(
				"<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\">"
					+ "<mstyle mathsize=\"28px\">"
					+ "<mo>&#x222B;</mo>"
					+ "<mi mathcolor=\"#FF0000\">opacity</mi>"
					+ "<mn>(</mn>"
					+ "<mfrac><mi>&#x3BD;</mi><msub><mi>&#x3BD;</mi><mn>0</mn></msub></mfrac>"
					+ "<msup><mn>)</mn><msub><mi mathcolor=\"#FF0000\">&#x3B2;</mi>"
					+ "<mi mathcolor=\"#FF0000\">d</mi></msub></msup>"
					+ "<mfrac><mrow><mn>2</mn><mi>h</mi><msup><mi>&#x3BD;</mi><mn>3</mn></msup></mrow>"
					+ "<mrow><msup><mi>c</mi><mn>2</mn></msup><mo>&#xA0;</mo>"
					+ "<msup><mi>(e</mi><mstyle displaystyle=\"true\"><mfrac><mrow><mi>h</mi><mi>&#x3BD;</mi></mrow>"
					+ "<mrow><msub><mi>k</mi><mi>B</mi></msub><msub><mi mathcolor=\"#FF0000\">T</mi><mi mathcolor=\"#FF0000\">D</mi></msub></mrow></mfrac>"
					+ "</mstyle></msup><mo>-</mo><mn>1)</mn></mrow>"
					+ "</mfrac>"
					+ "<mi>d</mi><mi>&#x3BD;</mi><mo>&#xA0;</mo>"
					+ "</math></p>"
					+ "<p>More details in the <a href=\"https://wiki.cosmos.esa.int/planck-legacy-archive/index.php/Planck_Added_Value_Tools#Component_Subtraction\" target=\"_blank\">Explanatory Supplement</a>."
					+ "</p>"
			);
		// The short labels are MathML as well, so the same typeset pass renders them in the
		// parameter grids.
		ampLabel.getElement().setInnerHTML("<p>" 
			+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" 
			+ "<mi>Amp</mi>" 
			+ "</math></p>"
		);
		opLabel.getElement().setInnerHTML("<p>" 
			+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" 
			+ "<mi>Opacity</mi>" 
			+ "</math></p>"
		);
		bdLabel.getElement().setInnerHTML("<p>" 
			+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" 
			+ "<msub><mi>&beta;</mi><mi>d</mi></msub>" 
			+ "</math></p>"
		);
		tdLabel.getElement().setInnerHTML("<p>" 
			+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" 
			+ "<msub><mi>T</mi><mi>d</mi></msub>" 
			+ "</math></p>"
		);
		qAmplitudeLabel.getElement().setInnerHTML("<p>" 
			+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" 
			+ "<mi>Q Amp</mi>" 
			+ "</math></p>"
		);
		uAmplitudeLabel.getElement().setInnerHTML("<p>" 
			+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" 
			+ "<mi>U Amp</mi>" 
			+ "</math></p>"
		);
	}
	
	/**
	 * Registers every control handler, then selects the map's PR, applies the temperature-only
	 * restriction and fills the algorithm and NSide controls for that PR.
	 */
	private void setupThermalDustOptionsLogic(){
		//When the PR changes, we want to update the available thermal dust algos and update the nSide settings
		thermalDustPR.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				// Order matters: the algorithm list is rebuilt first because setupNSideOptions and
				// setupParametersVisibility both read the selected algorithm.
				setupAlgoOptions();
				setupNSideOptions();
				setupParametersVisibility();
				parentWidget.updateParentWidgets();
			}
		});

		//whenever the user changes thermal dust algo, we want to update the nSide settings
		thermalDustAlgo.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				setupNSideOptions();
				setupParametersVisibility();
				// The parameter rows change with the algorithm, so the boxes and their flags are
				// cleared; values typed for a hidden field cannot then satisfy hasValidInput for
				// the new algorithm.
				cleanCustomValues();
				parentWidget.updateParentWidgets();
			}
		});

		thermalDustCustomValues.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Row visibility is refreshed here because the rows may not match the current
				// algorithm until the custom grid is first shown.
				thermalDustCustomValuesGrid.setVisible(true);
				customValuesWarning.setVisible(true);
				setupParametersVisibility();
				parentWidget.updateParentWidgets();
 			}
		});

		thermalDustDefaultValues.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Only hides the grid; the typed values and flags stay, but hasValidInput ignores
				// them while the default values are selected.
				thermalDustCustomValuesGrid.setVisible(false);
				customValuesWarning.setVisible(false);
				parentWidget.updateParentWidgets();
			}
		});

		outputNSideList.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// The polarization checkbox is usable only when the panel has polarization and the
				// output NSide is "1024"; any other choice also unchecks it and hides the Q/U
				// grid. This runs alongside the handler that setupNSideOptions adds to the same
				// list.
				if(hasPolarization && "1024".equals(outputNSideList.getValue(outputNSideList.getSelectedIndex()))){
					tdPolarization.setEnabled(true);
					//check if the user has chosen to use custom values
					//and polarisation value is also selected
					if(thermalDustCustomValues.getValue() && tdPolarization.getValue()){
						customPolarizationValues.setVisible(true);
					}else{
						customPolarizationValues.setVisible(false);
					}
				}
				else{
					tdPolarization.setEnabled(false);
					//reset selction on polarization checkbox
					tdPolarization.setValue(false);
					customPolarizationValues.setVisible(false);
				}
			}
		});

		tdPolarization.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				//check if the user has chosen to use custom values
				//and polarisation is selected
				if(thermalDustCustomValues.getValue() && tdPolarization.getValue()){
					customPolarizationValues.setVisible(true);
				}else{
					customPolarizationValues.setVisible(false);
				}

			}
		});

		//first set the pr to the map's pr
		thermalDustPR.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(thermalDustPR, mapPR));
		// A single match is enough, for example channels ["353", "857"] sets the flag because of
		// "857".
		for(String channel : channels){
			if(temperatureOnlyChannels.contains(channel)){
				containsTemperatureOnly=true;
			}
		}
		if(containsTemperatureOnly){
			//disable PR3 option also if we have temperature maps, only PR2 is valid
			thermalDustPR.setSelectedIndex(1);
			thermalDustPR.getElement()
					.getElementsByTagName("option").getItem(2)
					.setAttribute("disabled","disabled");
		}
		// The algorithm list must be filled before setupNSideOptions reads its selected value.
		setupAlgoOptions();
		setupNSideOptions();
	}

	/**
	 * Refills the algorithm list for the selected PR and sets the PR3 warning, the custom-values
	 * option and the default equation. Commander is always the first item, so it is the one
	 * selected after a rebuild. If the PR matches none of the three branches, the list stays
	 * empty.
	 */
	private void setupAlgoOptions(){
		thermalDustAlgo.clear();
		if("PR1".equals(this.getPR())){
			thermalDustAlgo.addItem("Commander","commander");
			thermalDustAlgo.addItem("MBB","mbb");
			this.pr3Warning.setVisible(false);
			this.thermalDustCustomValues.setEnabled(true);
			this.thermalDustEquation.setVisible(true);
			this.mbbEquation.setVisible(false);
		}else if("PR2".equals(this.getPR())){
			thermalDustAlgo.addItem("Commander","commander");
			thermalDustAlgo.addItem("GNILC extrapolated","gnilc_extrapolated");
			//Add the option for gnilc direct only for the single channel selection
			if(!multipleChannel && gnilcDirectChannelRatio.contains(channel) && !"PR1".equals(this.mapPR)){
				thermalDustAlgo.addItem("GNILC direct","gnilc_direct");
			}
			this.pr3Warning.setVisible(false);
			this.thermalDustCustomValues.setEnabled(true);
			this.thermalDustEquation.setVisible(true);
			this.mbbEquation.setVisible(false);
		}else if("PR3".equals(this.getPR())){
			thermalDustAlgo.addItem("Commander","commander");
			this.pr3Warning.setVisible(true);
			// Only the enabled state changes here; a custom-values selection made earlier stays
			// selected.
			this.thermalDustCustomValues.setEnabled(false);
			this.thermalDustEquation.setVisible(true);
			this.mbbEquation.setVisible(false);
		}
	}

	/**
	 * Shows the output NSide chooser only for PR2 with Commander, writes the input NSides as text,
	 * selects the highest NSide seen, and shows a warning when the selection differs from the
	 * input text. The change handler is replaced on every call, so repeated PR or algorithm
	 * changes keep a single handler.
	 */
	private void setupNSideOptions(){
		String thermalDustAlgoString = this.thermalDustAlgo.getValue(this.thermalDustAlgo.getSelectedIndex());
		//We only have to choose from options when the algo is Commander and PR is PR2
		if("PR2".equals(this.getPR()) && "commander".equals(thermalDustAlgoString)){
			this.outputNSideLabel.setVisible(true);
			this.outputNSideList.setVisible(true);
		}else{
			this.outputNSideLabel.setVisible(false);
			this.outputNSideList.setVisible(false);
		}

		StringBuilder inputNsideString = new StringBuilder();
		// Iteration follows the Set's own order, so {512, 2048} may show as "512, 2048" and raises
		// highestNSideValue to 2048.
		for(Integer nSide : inputNSideList){
			//we want the highest nside from the list
			//this will be used for the selection of the output Nside
			if(nSide>highestNSideValue){
				highestNSideValue=nSide;
		    }
			inputNsideString.append(nSide.toString()).append(", ");
		}
		//trim the last comma from the end of the string
		this.tdInputNSide.setText(inputNsideString.toString().replaceAll(", $", ""));
		//set the selected nside to be the highest available nside in the list
		this.outputNSideList.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(this.outputNSideList, 
				highestNSideValue.toString()));
		//Hide previous warnings on output/input nside compatibility
		this.tdNSideWarning.setVisible(false);
		// This is a plain string comparison with the whole input text: input "1024" with "1024"
		// selected shows no warning, while any input list of two or more NSides never equals a
		// single value and so always warns.
		String tdeSelectedNside =this.outputNSideList.getValue(outputNSideList.getSelectedIndex());
		if(!tdeSelectedNside.equals(this.tdInputNSide.getText())){
			this.tdNSideWarning.setVisible(true);

		}

		//We need to add a check each time the selection changes 
		//That way, we can show a warning that the selected nside
		//is different than the input files
		//Also, update the parent widget. The handler of an earlier call is replaced.
		if(this.outputNSideHandler!=null){
			this.outputNSideHandler.removeHandler();
		}
		// The outputNSideList now carries this handler plus the polarization handler from
		// setupThermalDustOptionsLogic; both run on each change.
		this.outputNSideHandler = this.outputNSideList.addChangeHandler(new ChangeHandler(){
			public void onChange(ChangeEvent event) {
				//Hide previous warnings on output/input nside compatibility
				tdNSideWarning.setVisible(false);
				String tdeSelectedNside =outputNSideList.getValue(outputNSideList.getSelectedIndex());
				if(!tdeSelectedNside.equals(tdInputNSide.getText())){
					tdNSideWarning.setVisible(true);
				}
				parentWidget.updateParentWidgets();
			}
		});
	}

	/**
	 * Maps the selected algorithm onto the rows of the custom grid: Commander shows amplitude, βd
	 * and Td with the main equation; GNILC direct shows only signal and no equation; any other
	 * value (MBB, GNILC extrapolated) shows opacity, βd and Td with the MBB equation.
	 */
	private void setupParametersVisibility(){
		String thermalDustAlgoString = this.thermalDustAlgo.getValue(this.thermalDustAlgo.getSelectedIndex());
		//if commander visible -> a0, , , T , beta
		//if MBB visible ->      , op, , Td, beta
		//if direct visible ->   , ,   signal, ,
		if("commander".equals(thermalDustAlgoString)){
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(0, true);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(1, false);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(2, false);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(3, true);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(4, true);
			this.thermalDustEquation.setVisible(true);
			this.mbbEquation.setVisible(false);
		}else if("gnilc_direct".equals(thermalDustAlgoString)){
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(0, false);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(1, false);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(2, true);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(3, false);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(4, false);
			this.thermalDustEquation.setVisible(false);
			this.mbbEquation.setVisible(false);
		}else{
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(0, false);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(1, true);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(2, false);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(3, true);
			this.thermalDustCustomValuesGrid.getRowFormatter().setVisible(4, true);
			this.thermalDustEquation.setVisible(false);
			this.mbbEquation.setVisible(true);
		}
	}

	/**
	 * Adds one key-up check per parameter box; each sets its error label and flag, then notifies
	 * the parent so it can re-evaluate the panel.
	 */
	private void setupValidationChecks(){

		this.amp.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = amp.getText();
				// Accepts an unsigned decimal or nothing: "12", "12.", "12.5" and ".5" pass; "-1",
				// "1e3" and "1,5" fail. Every accepted non-empty text parses with
				// Double.parseDouble.
				if(!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")){
					ampErrorMessage.setText("Please enter a valid number for Amplitude!");
					validAmp=false;
				}else{
					ampErrorMessage.setText("");
					validAmp=true;
				}
				// The pattern matches empty text, so an empty box shows no error yet still counts
				// as not valid.
				if(input==null || "".equals(input)){
					validAmp=false;
				}
				parentWidget.updateParentWidgets();
			}
		});
		this.op.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = op.getText();
				if(!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")){
					opErrorMessage.setText("Please enter a valid number for Opacity!");
					validOp=false;
				}else{
					opErrorMessage.setText("");
					validOp=true;
				}
				if(input==null || "".equals(input)){
					validOp=false;
				}
				parentWidget.updateParentWidgets();
			}
		});
		this.signal.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = signal.getText();
				if(!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")){
					signalErrorMessage.setText("Please enter a valid number for Signal!");
					validSignal=false;
				}else{
					signalErrorMessage.setText("");
					validSignal=true;
				}
				if(input==null || "".equals(input)){
					validSignal=false;
				}
				parentWidget.updateParentWidgets();
			}
		});
		this.bd.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = bd.getText();
				// Allows an optional leading minus and an integer part of 0–19 with an optional
				// fraction, or 20 with zeros only. "-1.55" passes; "20.5", "21" and "+1" are rejected.
				if(!input.matches("((^-)?(([0-1]{0,1}[0-9]{1})(\\.[0-9]*)?|20(\\.0*)?|\\.[0-9]+))?")){
					bdErrorMessage.setText("Please enter a valid number for Bd [-20;20]!");
					validBd=false;
				}else{
					bdErrorMessage.setText("");
					validBd=true;
				}
				// As with the other boxes, clearing the field removes the error text but leaves
				// the flag false.
				if(input==null || "".equals(input)){
					validBd=false;
				}
				parentWidget.updateParentWidgets();
			}
		});
		this.td.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = td.getText();
				if(!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")){
					tdErrorMessage.setText("Please enter a valid number for Td!");
					validTd=false;
				}else{
					tdErrorMessage.setText("");
					validTd=true;
				}
				if(input==null || "".equals(input)){
					validTd=false;
				}
				parentWidget.updateParentWidgets();
			}
		});
		this.qAmplitude.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = qAmplitude.getText();
				if(!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")){
					qAmpErrorMessage.setText("Please enter a valid number for Q Amplitude!");
					validQAmp=false;
				}else{
					qAmpErrorMessage.setText("");
					validQAmp=true;
				}
				if(input==null || "".equals(input)){
					validQAmp=false;
				}
				parentWidget.updateParentWidgets();
			}
		});
		this.uAmplitude.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = uAmplitude.getText();
				if(!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")){
					uAmpErrorMessage.setText("Please enter a valid number for U Amplitude!");
					validUAmp=false;
				}else{
					uAmpErrorMessage.setText("");
					validUAmp=true;
				}
				if(input==null || "".equals(input)){
					validUAmp=false;
				}
				parentWidget.updateParentWidgets();
			}
		});
	}

	/**
	 * Always true while the default values are selected. For custom values, each missing field
	 * required by the selected algorithm adds one list item to validationError. For example,
	 * Commander with amplitude "1", βd "1.5" and an empty Td returns false with only the Td
	 * message.
	 */
	public boolean hasValidInput(){
		validationError.delete(0, validationError.length());
		Boolean hasValidInput = true;
		if(!this.useDefaultValuesForThermalDust()){
			String tdSelectedAlgo=this.thermalDustAlgo.getValue(this.thermalDustAlgo.getSelectedIndex());
			//First check if the user has provided any values at all
			if(!this.validAmp && !this.validOp && !this.validSignal && !this.validBd && !this.validTd){
				validationError.append("<li>Component Subtraction: Please set Custom values for ThermalDust!</li>");
				hasValidInput=false;
			}
			if("commander".equals(tdSelectedAlgo) && !this.validAmp){
				validationError.append("<li>Component Subtraction - ThermalDust: Please enter a valid number for Amplitude!</li>");
				hasValidInput=false;
			}
			//Opacity is only a field for MBB and GNILC extrapolated
			if(!"commander".equals(tdSelectedAlgo) && !"gnilc_direct".equals(tdSelectedAlgo) && !this.validOp){
				validationError.append("<li>Component Subtraction - ThermalDust: Please enter a valid number for Opacity!</li>");
				hasValidInput=false;
			}
			if("gnilc_direct".equals(tdSelectedAlgo) && !this.validSignal){
				validationError.append("<li>Component Subtraction - ThermalDust: Please enter a valid number for Signal!</li>");
				hasValidInput=false;
			}
			// βd and Td are required by every algorithm except GNILC direct, matching the rows
			// that setupParametersVisibility shows.
			if(!"gnilc_direct".equals(tdSelectedAlgo) && !this.validBd){
				validationError.append("<li>Component Subtraction - ThermalDust: Please enter a valid number for Bd!</li>");
				hasValidInput=false;
			}
			if(!"gnilc_direct".equals(tdSelectedAlgo) && !this.validTd){
				validationError.append("<li>Component Subtraction - ThermalDust: Please enter a valid number for Td!</li>");
				hasValidInput=false;
			}
		}
		return hasValidInput;
	}

	/**
	 * Meaningful only after hasValidInput has run; the next call clears the same builder.
	 */
	public StringBuilder getValidationError(){
		return this.validationError;
	}

	/**
	 * Creates the help labels and puts them into the template's grids; the custom-grid rows used
	 * here (amplitude 0, opacity 1, signal 2, βd 3, Td 4) must stay aligned with
	 * setupParametersVisibility. Six of these labels are kept in fields so setHTMLLabels and the
	 * MathJax callback can rewrite and typeset them.
	 */
	private void setupHelpTooltip(){
		HelpLabel thermalDustLabel = new HelpLabel("Thermal dust", "Thermal dust", 
			PLAAVIHelper.setUpHelpDescriptionPopUp("Thermal dust", 
				"Checking this means subtracting the thermal dust component from the selected map from the target map, or using " + 
				"custom values to subtract a custom thermal dust map.")
		);
		thermalDustLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
		// Inserted at index 0 so the heading sits above the controls declared in the template.
		this.thermalDustPanel.insert(thermalDustLabel, 0);

		HelpLabel suggestedLabel = new HelpLabel("Use the suggested values", "Whether to use the suggested parameter values or provide custom values." , 
				"Use the suggested values.");
		suggestedLabel.setStylePrimaryName("plaavi-help-label");
		// Placed in column 1 of rows 2 and 3 of the options grid, beside the two radio buttons'
		// cells.
		this.thermalDustOptionsGrid.setWidget(2, 1, suggestedLabel);

		HelpLabel customLabel = new HelpLabel("Use Custom Values", "Whether to use the suggested parameter values or provide custom values." , 
				"If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.");
		customLabel.setStylePrimaryName("plaavi-help-label");
		this.thermalDustOptionsGrid.setWidget(3, 1, customLabel);

		this.ampLabel = new HelpLabel("Amp", "Thermal dust amplitude", 
			"The thermal dust amplitude. </br> Amp > 0 </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details");
		ampLabel.setStylePrimaryName("plaavi-help-label");
		this.thermalDustCustomValuesGrid.setWidget(0, 0, ampLabel);
		this.opLabel = new HelpLabel("Opacity", "Thermal dust opacity", "Thermal dust opacity.");
		opLabel.setStylePrimaryName("plaavi-help-label");
		this.thermalDustCustomValuesGrid.setWidget(1, 0, opLabel);
		this.signalLabel = new HelpLabel("Signal", "Thermal dust signal", 
			"The thermal dust signal. </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details.");
		signalLabel.setStylePrimaryName("plaavi-help-label");
		this.thermalDustCustomValuesGrid.setWidget(2, 0, signalLabel);
		this.bdLabel = new HelpLabel("β" + "d", "Thermal dust spectral parameter", 
			"The thermal dust spectral index. </br> βd ~ N(1:55 ± 0:1) </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details");
		bdLabel.setStylePrimaryName("plaavi-help-label");
		this.thermalDustCustomValuesGrid.setWidget(3, 0, bdLabel);
		this.tdLabel = new HelpLabel("Td", "Thermal dust temperature", 
				"The thermal dust temperature. </br> Td ~ N(23 ± 3 K) </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details.");
		tdLabel.setStylePrimaryName("plaavi-help-label");
		this.thermalDustCustomValuesGrid.setWidget(4, 0, tdLabel);

		HelpLabel tdnsideLabel = new HelpLabel("NSide", "Which component map resolution to use", 
			"The thermal dust map comes in a low-res version, using all available data, and a high-res one, using fewer data sources.");
		tdnsideLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
		this.tdNSideGrid.setWidget(0, 0, tdnsideLabel);

		this.qAmplitudeLabel = new HelpLabel("Q Amp", "Thermal dust amplitude (Q polarization)", "See http://xxx.lanl.gov/abs/1502.01588 for details.");
		qAmplitudeLabel.setStylePrimaryName("plaavi-help-label");
		this.customPolarizationValues.setWidget(0, 0,qAmplitudeLabel);
		this.uAmplitudeLabel = new HelpLabel("U Amp", "Thermal dust amplitude (U polarization)", "See http://xxx.lanl.gov/abs/1502.01588 for details.");
		uAmplitudeLabel.setStylePrimaryName("plaavi-help-label");
		this.customPolarizationValues.setWidget(1, 0,uAmplitudeLabel);
	}

	/**
	 * Value of the selected PR option; setupAlgoOptions, setupNSideOptions and getTDAlgo all
	 * branch on it.
	 */
	public String getPR(){
		return this.thermalDustPR.getValue(this.thermalDustPR.getSelectedIndex());
	}
	/**
	 * Builds the algorithm key sent onward, for example PR1 with MBB gives "thermaldust_mbb", PR2
	 * with Commander and NSide 2048 gives "thermaldust_commander_2048", and GNILC direct on
	 * channel 545 gives "thermaldust_gnilc_direct_545".
	 */
	public String getTDAlgo(){
		String thermalDustAlgoString = this.thermalDustAlgo.getValue(this.thermalDustAlgo.getSelectedIndex());		
		String tdAlgo = "thermaldust_" + thermalDustAlgoString;
		//We only add the nside to the algo/prefix name when the algo is commander AND the PR
		//IS PR2, because that's the only time the user has the option to choose between 2 nSides
		if("PR2".equals(this.getPR()) && "commander".equals(thermalDustAlgoString)){
			tdAlgo+="_"+this.outputNSideList.getValue(this.outputNSideList.getSelectedIndex());
		}
		// GNILC direct is offered only for a single channel, so the stored channel names the one
		// map it applies to.
		if("gnilc_direct".equals(thermalDustAlgoString)){
			tdAlgo+="_"+this.channel;
		}
		return tdAlgo;
	}
	
	/**
	 * Custom values have no polarization here, so they force false whatever the parent widget
	 * reported.
	 */
	public boolean getTDPolarization(){
		//Use the polarization given by the parent widget,
		//unless custom values are used
		boolean polarization=this.hasPolarization;
		if(!this.useDefaultValuesForThermalDust()){
			polarization =false;
		}
		return polarization;
	}
	
	/**
	 * True after setupPanel and after clean, since both select the default radio button.
	 */
	public boolean useDefaultValuesForThermalDust(){
		return this.thermalDustDefaultValues.getValue();
	}
	/**
	 * Returns null while the flag is false, which covers empty boxes and text failing the pattern;
	 * otherwise the text parses, since the pattern admits only decimal forms.
	 */
	public Double getAmp(){
		if(this.amp.getValue()!=null && this.validAmp){
			return Double.parseDouble(this.amp.getValue());
		}
		return null;
	}
	public Double getOpacity(){
		if (this.op.getValue()!=null && this.validOp){
			return Double.parseDouble(this.op.getValue());
		}
		return null;
	}
	public Double getSignal(){
		if (this.signal.getValue()!=null && this.validSignal){
			return Double.parseDouble(this.signal.getValue());
		}
		return null;
	}
	public Double getBd(){
		if (this.bd.getValue()!=null && this.validBd){
			return Double.parseDouble(this.bd.getValue());
		}
		return null;
	}
	public Double getTd(){
		if (this.td.getValue()!=null && this.validTd){
			return Double.parseDouble(this.td.getValue());
		}
		return null;
	}
	public Double getQAmp(){
		if (this.qAmplitude.getValue()!=null && this.validQAmp){
			return Double.parseDouble(this.qAmplitude.getValue());
		}
		return null;
	}
	public Double getUAmp(){
		if (this.uAmplitude.getValue()!=null && this.validUAmp){
			return Double.parseDouble(this.uAmplitude.getValue());
		}
		return null;
	}
	/**
	 * Puts the panel back to its start state for the current map: the map's PR with the
	 * temperature-only restriction, a rebuilt algorithm list with its first entry (Commander)
	 * selected, fresh NSide and row settings, empty custom values and the default-values radio.
	 */
	public void clean() {
		this.thermalDustPR.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(this.thermalDustPR, this.mapPR));
		if(this.containsTemperatureOnly){
			//disable PR3 option also if we have temperature maps, only PR2 is valid
			this.thermalDustPR.setSelectedIndex(1);
			this.thermalDustPR.getElement()
					.getElementsByTagName("option").getItem(2)
					.setAttribute("disabled","disabled");
		}
		
		// The algorithm list, warning and custom option follow the restored PR.
		this.setupAlgoOptions();
		// Selects Commander, the first item in every PR branch, so setupNSideOptions and
		// setupParametersVisibility below see a definite algorithm.
		this.thermalDustAlgo.setSelectedIndex(0);
		this.setupNSideOptions();
		this.setupParametersVisibility();
		// Runs before the radios are reset, so the flags are already false when the default values
		// become active again.
		this.cleanCustomValues();
		//Always set this to default values
		//Then depending on the selected tabs and PR
		//We might choose to display those custom values
		//but we don't actually use them unless the user has everything selected
		this.thermalDustDefaultValues.setValue(true);
		this.thermalDustCustomValues.setValue(false);
		this.thermalDustCustomValuesGrid.setVisible(false);
		this.customValuesWarning.setVisible(false);

	}

	/**
	 * Clears the five scalar boxes and their flags; the Q and U amplitude boxes keep their text
	 * and flags, and only their error labels are cleared.
	 */
	private void cleanCustomValues() {
		this.amp.setValue("");
		this.op.setValue("");
		this.bd.setValue("");
		this.td.setValue("");
		this.signal.setValue("");
		//the cleared fields no longer hold valid numbers
		this.validAmp=false;
		this.validOp=false;
		this.validBd=false;
		this.validTd=false;
		this.validSignal=false;
		this.ampErrorMessage.setText("");
		this.opErrorMessage.setText("");
		this.signalErrorMessage.setText("");
		this.bdErrorMessage.setText("");
		this.tdErrorMessage.setText("");
		this.qAmpErrorMessage.setText("");
		this.uAmpErrorMessage.setText("");
	}
			
	//This gets the elements from the UI.xml file
	//and binds them to the variables
	@UiTemplate("ThermalDust.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, ThermalDust> {
	}
}
