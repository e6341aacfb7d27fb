/*
 * Builds the point-source parameter panel of the PSM form from a UiBinder template, fills it from
 * a saved configuration and writes it back into a JSON parameter object. Eight frequency and eight
 * flux text boxes hold the strong-source limits. The number of visible boxes in each row (two,
 * four, six or eight) is the shared state: the LIMIT_VALUES change handler and
 * setConfigurationValues set it, and expandConfigurationParameters reads it to decide which boxes
 * to serialize. The constructor binds the template and adds help labels, and setParentWidget must
 * then be called to load default values, register range validation and attach the change handler.
 * hasValidContent reports whether any validation error text is showing.
 */
package gr.ralnerel.plaavi.operations.client.PSM.models;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.PSM.PSMContent;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMConfigurationParameters;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.Iterator;

/**
 * The PS widget which will be add in the PSM. Initializes all 
 * the objects in the UI.  
 *
 */
public class PS extends Composite implements HasWidgets {
	
	private static WidgetUiBinder uiBinder = GWT
			.create(WidgetUiBinder.class);
	
	/**
	 * FlowPanel to include the widget. 
	 */
	@UiField 
	FlowPanel PSPanel;
	
	
	/**
	*  The Grid to include tooltip on label for PS model. 
	*/
	@UiField
	Grid psModelGrid;
	
	/**
	 * The Grid to include tooltip on labels for the PS parameters.
	 */
	@UiField
	Grid PSParams;
	
	/**
	 * The Grid to include tooltip on labels for the PS checkbox parameters.
	 */
	@UiField
	Grid PSCheckBoxParams;
	
	/**
	 *  The PS model selection. 
	 */
	@UiField
	ListBox PS_MODEL;
	
	/**
	 * The select number of limits for the PS. 
	 */
	@UiField
	ListBox LIMIT_VALUES;
	
	/**
	 * The first limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_0;
    
	/**
	 * The second limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_1;
    
	/**
	 * The third limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_2;
    
	/**
	 * The fourth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_3;
    
	/**
	 * The fifth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_4;
    
	/**
	 * The sixth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_5;
    
	/**
	 * The seventh limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_6;
    
	/**
	 * The eighth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FREQ_GHZ_7;
	
	/**
	 * The first limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_0;
    
	/**
	 * The second limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_1;
    
	/**
	 * The third limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_2;
    
	/**
	 * The fourth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_3;
    
	/**
	 * The fifth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_4;
    
	/**
	 * The sixth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_5;
    
	/**
	 * The seventh limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_6;
    
	/**
	 * The eighth limit value that the user choose in the PS panel.
	 */
	@UiField
	TextBox STRONG_PS_LIMIT_FLUX_JY_7;
	
	/**
	 * Mean infrared polarisation degree. setUpParametersValidation puts 0.01 in it and validates
	 * it against the range 0.0 to 0.2, and expandConfigurationParameters sends its raw text
	 * unchanged.
	 */
	@UiField
	TextBox MEAN_IR_POLAR_DEGREE;
	
	/**
	 * Error label shared by all eight frequency boxes, since each of their key-up validators
	 * receives this same label; hasValidContent needs its text to be empty.
	 */
	@UiField 
	Label STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage;
		
	/**
	 * Error label shared by all eight flux boxes in the same way; empty text here is one of the
	 * three conditions of hasValidContent.
	 */
	@UiField
	Label STRONG_PS_LIMIT_FLUX_JY_ErrorMessage;
	
	/**
	 * Error label used only by the MEAN_IR_POLAR_DEGREE validator, also checked by
	 * hasValidContent.
	 */
	@UiField
	Label MEAN_IR_POLAR_DEGREE_ErrorMessage;
	
	/**
	 * Checkbox for Include radio sources.
	 */
	@UiField
	CheckBox INCLUDE_RADIO_SOURCES;
	
	/**
	 * Checkbox for Include IR sources.
	 */
	@UiField
	CheckBox INCLUDE_IR_SOURCES;
	
	/**
	 * Checkbox for Include UCHII sources.
	 */
	@UiField CheckBox INCLUDE_UCHII_SOURCES;
	
	/**
	 * Checkbox for use real sources.
	 */
	@UiField
	CheckBox USE_REAL_SOURCES;
	
	/**
	 * Checkbox for strong sources to  cataloge.
	 */
	@UiField
	CheckBox STRONG_SOURCES_TO_CAT;
	
	/**
	 * Checkbox for strong sources to map.
	 */
	@UiField
	CheckBox STRONG_SOURCES_TO_MAP;
	
	
	/**
	 * PS Widget's constructor.
	 */
	public PS() {
		// This must run before setupHelpTooltip, because createAndBindUi is what assigns the
		// @UiField grids; setting widgets on them earlier would hit null fields.
		initWidget(uiBinder.createAndBindUi(this));
		setupHelpTooltip();
	}
	
	/**
	 * Finishes setup once the enclosing PSM content widget is known, and should be called once
	 * after construction. Each call puts the default texts back and adds another change handler to
	 * LIMIT_VALUES. Until it runs, the limit boxes have no defaults and no validation, and
	 * changing LIMIT_VALUES leaves the box visibility as it is.
	 */
	public void setParentWidget(final PSMContent psmContentWidget) {
		
		setUpParametersValidation(psmContentWidget);
		
		
		// Keeps the visible limit boxes in step with the chosen count by showing the first N boxes
		// and hiding the rest. Hidden boxes keep their text. Because expandConfigurationParameters
		// skips boxes that are not visible, this visibility also decides how many values are sent.
		LIMIT_VALUES.addChangeHandler(new ChangeHandler() {
	    	
	        public void onChange(ChangeEvent event) {
	        	// The value of the selected list item is read as an integer. A value that is not a
	        	// plain integer makes parseInt throw NumberFormatException, and the handler then
	        	// stops without changing any visibility.
	        	int values = Integer.parseInt(LIMIT_VALUES.getValue(LIMIT_VALUES.getSelectedIndex()));
	        	// Only 2, 4, 6 and 8 have their own case, and any other number falls to the
	        	// default, which shows just the first two frequency boxes. For example, choosing 6
	        	// shows boxes 0 to 5 of each row and hides boxes 6 and 7.
	        	switch (values) {
				
	        	case 2 :
	        		STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
	        		STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(false);	    			
	        		STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(false);	    			
	    			break;
	    			
	    		case 4 :
	    			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
	        		STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(false);
	    			break;
	    			
	    		case 6 : 
	    			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
	        		STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(false);
	    			break;
	    			
	    		case 8 : 
	    			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
	        		STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
	    			break;
	    			
	    		default :
	    			
	    			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
	        		STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
	    			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(false);
	    			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(false);	    			
	        		STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
	    			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(false);
	    			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(false);
	    			break;    			
				}        	   	
	        }
	    });
    }
	
	/**
	 * Puts the default limit values into the first two boxes of each row and into
	 * MEAN_IR_POLAR_DEGREE. It then registers a key-up double validator on every limit box and on
	 * the polarisation box, passing each one the PSM content widget, a range and the error label
	 * that box reports into.
	 */
	private void setUpParametersValidation(final PSMContent psmContentWidget) {

		// Only boxes 0 and 1 get defaults: frequencies 20 and 1000 and fluxes 0.1 and 0.5,
		// matching the help texts. Boxes 2 to 7 start empty until the user or
		// setConfigurationValues fills them. String.valueOf gives texts such as "20.0" and
		// "1000.0".
		STRONG_PS_LIMIT_FREQ_GHZ_0.setText(String.valueOf(20.0));
		STRONG_PS_LIMIT_FREQ_GHZ_1.setText(String.valueOf(1000.0));
		STRONG_PS_LIMIT_FLUX_JY_0.setText(String.valueOf(0.1));
		STRONG_PS_LIMIT_FLUX_JY_1.setText(String.valueOf(0.5));
		MEAN_IR_POLAR_DEGREE.setText(String.valueOf(0.01));
        
        // Every frequency box is checked against the range 1.0 to 3000.0 and writes into the
        // single frequency error label.
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_0, "Cluster mass bias factor", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_1, "Lowest mass of included clusters", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_2, "Cluster mass bias factor", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_3, "Lowest mass of included clusters", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_4, "Cluster mass bias factor", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_5, "Lowest mass of included clusters", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_6, "Cluster mass bias factor", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FREQ_GHZ_7, "Lowest mass of included clusters", 1.0, 3000.0, STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage);
        
        // Every flux box is checked against the range 0.001 to 1000.0 and writes into the single
        // flux error label.
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_0, "Highest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_1, "Lowest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_2, "Highest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_3, "Lowest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_4, "Highest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_5, "Lowest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_6, "Highest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		STRONG_PS_LIMIT_FLUX_JY_7, "Lowest mass of included clusters", 0.001, 1000.0, STRONG_PS_LIMIT_FLUX_JY_ErrorMessage);
        
        // The polarisation degree gets its own range, 0.0 to 0.2, and its own error label.
        PLAAVIHelper.addKeyUpDoubleValidationHandler(psmContentWidget, 
        		MEAN_IR_POLAR_DEGREE, "Highest mass of included clusters", 0.0, 0.2, MEAN_IR_POLAR_DEGREE_ErrorMessage);
        	
	} 
	
	
	/**
	 * Simple method to construct a Help (info) popup messages next to labels.
	 */
	private void setupHelpTooltip() {
		
		// Each help label is built from two texts and a popup made by
		// PLAAVIHelper.setUpHelpDescriptionPopUp. It is given the plaavi-help-label style before
		// being placed in a grid cell.
		final HelpLabel psLabel = new HelpLabel(
				"PS emission Model",
				"PS emission Model",
				PLAAVIHelper.setUpHelpDescriptionPopUp("PS emission Model", 
						"The choice is among {prediction, simulation, no_ps}<br>[default = no_ps]"));
		

		
		psLabel.setStylePrimaryName("plaavi-help-label");
		// Grid cells are addressed as row then column, so the model label goes into the first cell
		// of psModelGrid.
		psModelGrid.setWidget(0, 0, psLabel);
		
		
		final HelpLabel PSFreqLabel = new HelpLabel(
				"Strong source limit freq. (GHz)",
				"To set the limit between strong and faint sources",
				PLAAVIHelper.setUpHelpDescriptionPopUp(
						"STRONG_PS_LIMIT_FREQ_GHZ",
						"To set the limit between strong and faint sources"
								+ " [freq default = 20 1000]"));
		PSFreqLabel.setStylePrimaryName("plaavi-help-label");
		// In PSParams the frequency, flux and polarisation labels take rows 1, 2 and 3 of column
		// 0; row 0 is not filled here.
		PSParams.setWidget(1, 0, PSFreqLabel);
		
		
		final HelpLabel PSFluxLabel = new HelpLabel(
				"Strong source limit flux (Jy)",
				"To set the limit between strong and faint sources",
				PLAAVIHelper.setUpHelpDescriptionPopUp(
						"STRONG_PS_LIMIT_FLUX_JY",
						"To set the limit between strong and faint sources"
								+ " [flux default = 0.1 0.5]"));
		PSFluxLabel.setStylePrimaryName("plaavi-help-label");
		PSParams.setWidget(2, 0, PSFluxLabel);
		
		final HelpLabel PSIRLabel = new HelpLabel(
				"Mean IR Polar Degree",
				"Typical degree of polarisation of the infrared sources",
				PLAAVIHelper.setUpHelpDescriptionPopUp(
						"MEAN_IR_POLAR_DEGREE",
						"Typical degree of polarisation of the infrared sources"
								+ " [default = 0.01]<br>Used only if the fields keyword includes P."));
		PSIRLabel.setStylePrimaryName("plaavi-help-label");
		PSParams.setWidget(3, 0, PSIRLabel);
		
		
		final HelpLabel PSIncludeLabel = new HelpLabel(
				"Include radio sources",
				"Include radio sources",
				PLAAVIHelper.setUpHelpDescriptionPopUp(
						"Include radio sources",
						"Include radio sources: can be {yes, no}"
								+ " [default = yes]"));
		PSIncludeLabel.setStylePrimaryName("plaavi-help-label");
		// In PSCheckBoxParams the labels go into column 1 of rows 0 to 2. The UCHII, catalogue and
		// map checkboxes get no help label here.
		PSCheckBoxParams.setWidget(0, 1, PSIncludeLabel);
		
		final HelpLabel PSIncludeIRLabel = new HelpLabel(
				"Include IR sources",
				"Include IR sources",
				PLAAVIHelper.setUpHelpDescriptionPopUp(
						"Include IR sources",
						"Include IR sources: can be {yes, no}"
								+ " [default = yes]"));
		PSIncludeIRLabel.setStylePrimaryName("plaavi-help-label");
		PSCheckBoxParams.setWidget(1, 1, PSIncludeIRLabel);
		
		final HelpLabel PSUseLabel = new HelpLabel(
				"Use real sources",
				"Use real sources",
				PLAAVIHelper.setUpHelpDescriptionPopUp(
						"Use real sources",
						"Use real sources: can be {yes,no}"
								+ " [default = no]"));
		PSUseLabel.setStylePrimaryName("plaavi-help-label");
		PSCheckBoxParams.setWidget(2, 1, PSUseLabel);
	}
	
	
	
	
	/**
	 * Sets the values of controls with the parameter values.
	 * 
	 * @param parameters the PS configuration parameters
	 */
	public void setConfigurationValues(PSMConfigurationParameters parameters) { 
		
		
		// Selects the list entry whose value matches the stored model name, using the index that
		// PLAAVIHelper.getListBoxValueIndex returns for it.
		PS_MODEL.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(PS_MODEL,
				parameters.getPS_MODEL()));
		
		// Both limit strings are space separated, so "20 1000".split(" ") gives two entries.
		// Consecutive spaces produce empty entries and raise the count, while split drops trailing
		// empty entries. The flux string needs at least as many entries as the frequency string,
		// because the flux array is indexed by the frequency count below.
		String[] STRONG_PS_LIMIT_FREQ_GHZ = parameters.getSTRONG_PS_LIMIT_FREQ_GHZ().split(" ");
		String[] STRONG_PS_LIMIT_FLUX_JY = parameters.getSTRONG_PS_LIMIT_FLUX_JY().split(" ");
		
		// The number of frequency entries picks the LIMIT_VALUES item whose value is that number,
		// for example "2" for two entries. Setting the index programmatically fires no change
		// event, so the switch below sets the visibility directly.
		LIMIT_VALUES.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(LIMIT_VALUES,
				String.valueOf(STRONG_PS_LIMIT_FREQ_GHZ.length)));
		
		// Each case copies N values into the first N boxes of each row and shows exactly those
		// boxes, matching what the change handler shows for N. For example, frequencies "20 100
		// 500 1000" with fluxes "0.1 0.2 0.3 0.5" fill boxes 0 to 3 and hide boxes 4 to 7.
		switch (STRONG_PS_LIMIT_FREQ_GHZ.length) {
		case 2:
			STRONG_PS_LIMIT_FREQ_GHZ_0.setText(STRONG_PS_LIMIT_FREQ_GHZ[0]);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setText(STRONG_PS_LIMIT_FREQ_GHZ[1]);
			STRONG_PS_LIMIT_FLUX_JY_0.setText(STRONG_PS_LIMIT_FLUX_JY[0]);
			STRONG_PS_LIMIT_FLUX_JY_1.setText(STRONG_PS_LIMIT_FLUX_JY[1]);
			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(false);	    			
    		STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(false);
			break;
		case 4 :
			STRONG_PS_LIMIT_FREQ_GHZ_0.setText(STRONG_PS_LIMIT_FREQ_GHZ[0]);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setText(STRONG_PS_LIMIT_FREQ_GHZ[1]);
			STRONG_PS_LIMIT_FREQ_GHZ_2.setText(STRONG_PS_LIMIT_FREQ_GHZ[2]);
			STRONG_PS_LIMIT_FREQ_GHZ_3.setText(STRONG_PS_LIMIT_FREQ_GHZ[3]);
			STRONG_PS_LIMIT_FLUX_JY_0.setText(STRONG_PS_LIMIT_FLUX_JY[0]);
			STRONG_PS_LIMIT_FLUX_JY_1.setText(STRONG_PS_LIMIT_FLUX_JY[1]);
			STRONG_PS_LIMIT_FLUX_JY_2.setText(STRONG_PS_LIMIT_FLUX_JY[2]);
			STRONG_PS_LIMIT_FLUX_JY_3.setText(STRONG_PS_LIMIT_FLUX_JY[3]);
			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(false);
			break;
		case 6 : 
			STRONG_PS_LIMIT_FREQ_GHZ_0.setText(STRONG_PS_LIMIT_FREQ_GHZ[0]);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setText(STRONG_PS_LIMIT_FREQ_GHZ[1]);
			STRONG_PS_LIMIT_FREQ_GHZ_2.setText(STRONG_PS_LIMIT_FREQ_GHZ[2]);
			STRONG_PS_LIMIT_FREQ_GHZ_3.setText(STRONG_PS_LIMIT_FREQ_GHZ[3]);
			STRONG_PS_LIMIT_FREQ_GHZ_4.setText(STRONG_PS_LIMIT_FREQ_GHZ[4]);
			STRONG_PS_LIMIT_FREQ_GHZ_5.setText(STRONG_PS_LIMIT_FREQ_GHZ[5]);
			STRONG_PS_LIMIT_FLUX_JY_0.setText(STRONG_PS_LIMIT_FLUX_JY[0]);
			STRONG_PS_LIMIT_FLUX_JY_1.setText(STRONG_PS_LIMIT_FLUX_JY[1]);
			STRONG_PS_LIMIT_FLUX_JY_2.setText(STRONG_PS_LIMIT_FLUX_JY[2]);
			STRONG_PS_LIMIT_FLUX_JY_3.setText(STRONG_PS_LIMIT_FLUX_JY[3]);
			STRONG_PS_LIMIT_FLUX_JY_4.setText(STRONG_PS_LIMIT_FLUX_JY[4]);
			STRONG_PS_LIMIT_FLUX_JY_5.setText(STRONG_PS_LIMIT_FLUX_JY[5]);
			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(false);
			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(false);
			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(false);
			break;
		case 8 : 
			STRONG_PS_LIMIT_FREQ_GHZ_0.setText(STRONG_PS_LIMIT_FREQ_GHZ[0]);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setText(STRONG_PS_LIMIT_FREQ_GHZ[1]);
			STRONG_PS_LIMIT_FREQ_GHZ_2.setText(STRONG_PS_LIMIT_FREQ_GHZ[2]);
			STRONG_PS_LIMIT_FREQ_GHZ_3.setText(STRONG_PS_LIMIT_FREQ_GHZ[3]);
			STRONG_PS_LIMIT_FREQ_GHZ_4.setText(STRONG_PS_LIMIT_FREQ_GHZ[4]);
			STRONG_PS_LIMIT_FREQ_GHZ_5.setText(STRONG_PS_LIMIT_FREQ_GHZ[5]);
			STRONG_PS_LIMIT_FREQ_GHZ_6.setText(STRONG_PS_LIMIT_FREQ_GHZ[6]);
			STRONG_PS_LIMIT_FREQ_GHZ_7.setText(STRONG_PS_LIMIT_FREQ_GHZ[7]);
			STRONG_PS_LIMIT_FLUX_JY_0.setText(STRONG_PS_LIMIT_FLUX_JY[0]);
			STRONG_PS_LIMIT_FLUX_JY_1.setText(STRONG_PS_LIMIT_FLUX_JY[1]);
			STRONG_PS_LIMIT_FLUX_JY_2.setText(STRONG_PS_LIMIT_FLUX_JY[2]);
			STRONG_PS_LIMIT_FLUX_JY_3.setText(STRONG_PS_LIMIT_FLUX_JY[3]);
			STRONG_PS_LIMIT_FLUX_JY_4.setText(STRONG_PS_LIMIT_FLUX_JY[4]);
			STRONG_PS_LIMIT_FLUX_JY_5.setText(STRONG_PS_LIMIT_FLUX_JY[5]);
			STRONG_PS_LIMIT_FLUX_JY_6.setText(STRONG_PS_LIMIT_FLUX_JY[6]);
			STRONG_PS_LIMIT_FLUX_JY_7.setText(STRONG_PS_LIMIT_FLUX_JY[7]);
			STRONG_PS_LIMIT_FREQ_GHZ_0.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_1.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_2.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_3.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_4.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_5.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_6.setVisible(true);
			STRONG_PS_LIMIT_FREQ_GHZ_7.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_0.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_1.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_2.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_3.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_4.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_5.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_6.setVisible(true);
			STRONG_PS_LIMIT_FLUX_JY_7.setVisible(true);
			break;
		// Any count other than 2, 4, 6 or 8 leaves every limit box with its previous text and
		// visibility.
		default :
			break;
		}
		
		// The stored polarisation text is copied directly into the box.
		MEAN_IR_POLAR_DEGREE.setValue(parameters.getMEAN_IR_POLAR_DEGREE());
				
		// Each checkbox is ticked only for the exact string "yes". The value "no", other spellings
		// and null all leave it unticked, since "yes".equals(null) is false.
		INCLUDE_RADIO_SOURCES.setValue("yes".equals(parameters.getINCLUDE_RADIO_SOURCES()));
		
		INCLUDE_IR_SOURCES.setValue("yes".equals(parameters.getINCLUDE_IR_SOURCES()));
		
		USE_REAL_SOURCES.setValue("yes".equals(parameters.getUSE_REAL_SOURCES()));
		
		STRONG_SOURCES_TO_CAT.setValue("yes".equals(parameters.getSTRONG_SOURCES_TO_CAT()));
		
		STRONG_SOURCES_TO_MAP.setValue("yes".equals(parameters.getSTRONG_SOURCES_TO_MAP()));
	}
	
	
	/**
	 * To create a subJSONObject
	 * and add it to the parent JSON parameter Object.
	 * The internal string follows the PSM required syntax.
	 * @param parameters the parent parameters
	 * @return the parent JSON object with the subJSONObject added.
	 */
	public JSONObject expandConfigurationParameters(final JSONObject parameters) {
		
		// Writes the value of the selected PS_MODEL item. put replaces any value already stored
		// under the same key in the parent object.
		parameters.put("PS_MODEL",
				new JSONString(
						PS_MODEL.getValue(PS_MODEL.getSelectedIndex())));
	
		
		// Boxes 0 and 1 are always written, and the rest only when visible, joined by single
		// spaces. With four limits chosen and boxes holding 20, 1000, 30 and 500, the value is "20
		// 1000 30 500". Boxes 4 to 7 are left out even if they still hold text from an earlier
		// choice.
		parameters.put("STRONG_PS_LIMIT_FREQ_GHZ",
				new JSONString(STRONG_PS_LIMIT_FREQ_GHZ_0.getValue()
						+ " " + STRONG_PS_LIMIT_FREQ_GHZ_1.getValue()
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FREQ_GHZ_2)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FREQ_GHZ_3)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FREQ_GHZ_4)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FREQ_GHZ_5)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FREQ_GHZ_6)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FREQ_GHZ_7)));
		
		// Built the same way as the frequency string, so the two strings have the same number of
		// entries whenever the two rows share visibility, as in the 2, 4, 6 and 8 cases.
		parameters.put("STRONG_PS_LIMIT_FLUX_JY",
				new JSONString(STRONG_PS_LIMIT_FLUX_JY_0.getValue()
						+ " " + STRONG_PS_LIMIT_FLUX_JY_1.getValue()
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FLUX_JY_2)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FLUX_JY_3)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FLUX_JY_4)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FLUX_JY_5)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FLUX_JY_6)
						+ getLimitTextBoxValue(STRONG_PS_LIMIT_FLUX_JY_7)));
		
		// Checkbox states become the strings "yes" or "no", the same form that
		// setConfigurationValues reads back.
		parameters.put("INCLUDE_RADIO_SOURCES",
				new JSONString((INCLUDE_RADIO_SOURCES.getValue()) ? "yes"
						: "no"));  
		
		parameters.put("MEAN_IR_POLAR_DEGREE",
				new JSONString(MEAN_IR_POLAR_DEGREE.getValue()));
		
		parameters.put("INCLUDE_IR_SOURCES",
				new JSONString((INCLUDE_IR_SOURCES.getValue()) ? "yes"
						: "no"));
		
		parameters.put("INCLUDE_UCHII_SOURCES",
				new JSONString(INCLUDE_UCHII_SOURCES.getValue() ? "yes" : "no"));
		
		parameters.put("USE_REAL_SOURCES",
				new JSONString((USE_REAL_SOURCES.getValue()) ? "yes"
						: "no"));
		
		parameters.put("STRONG_SOURCES_TO_CAT",
				new JSONString((STRONG_SOURCES_TO_CAT.getValue()) ? "yes"
						: "no"));
		
		parameters.put("STRONG_SOURCES_TO_MAP",
				new JSONString((STRONG_SOURCES_TO_MAP.getValue()) ? "yes"
						: "no"));
		
		// The object passed in is returned after being filled, so the result can be chained or
		// ignored.
		return parameters;
	}
	
	/**
	 * Returns the text box value preceded by a space if the box is visible,
	 * otherwise an empty string.
	 */
	private String getLimitTextBoxValue(TextBox textBox) {
		// Visibility is the only test. An empty but visible box still adds a space followed by
		// nothing, giving " " for a blank box.
		if(textBox.isVisible()){
			return " " + textBox.getValue();
		}
		return "";
	}
	
	/**
	 * Each HasWidgets method forwards to PSPanel, so widgets added from outside go inside the
	 * template's flow panel.
	 */
	@Override
	public void add(Widget w) {
		PSPanel.add(w);  
	}
	
	@Override
	public void clear() {
		PSPanel.clear();
		
	}
	
	@Override
	public Iterator<Widget> iterator() {
		return PSPanel.iterator();
	}
	
	@Override
	public boolean remove(Widget w) {
		return PSPanel.remove(w);
	}
	
	/**
	 * True only when all three error labels show empty text. These are the labels handed to the
	 * key-up validators, so the result follows whatever those validators last wrote.
	 */
	public boolean hasValidContent() {
		return
				"".equals(STRONG_PS_LIMIT_FREQ_GHZ_ErrorMessage.getText()) && 
				"".equals(STRONG_PS_LIMIT_FLUX_JY_ErrorMessage.getText()) && 
				"".equals(MEAN_IR_POLAR_DEGREE_ErrorMessage.getText());
	}
	
	@UiTemplate("PS.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, PS> {
	}
	
	
	
	
}
