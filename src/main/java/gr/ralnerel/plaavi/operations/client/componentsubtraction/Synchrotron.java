package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.ComponentSubtractionWidget;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Widget for the synchrotron panel in the Component Subtraction Operation
 *
 */
public class Synchrotron extends Composite {
    
    /** Task UI Binder */
    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	
    /** Ui Template linking the operations xml to the class */
    @UiTemplate("Synchrotron.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, Synchrotron> {}
    
    /** Panel for operations (HTML) */
    @UiField
    VerticalPanel synchPanel;

    /** Grid holding the synchrotron options */
    @UiField
    Grid synchOptionsGrid;
    
    /** PR Selection */
    @UiField
    ListBox synchPR;
	    	
    /** Algorithm Selection */
    @UiField
    ListBox synchAlgo; 
	
    /** Label Warning about PR3 being beta data */
    @UiField
    Label pr3Warning;
    
    /** Equation for Synchrotron Scaling Law */
    @UiField
    HTML synchEquation;
    
    /** Equation for PR3 Synchrotron Scaling Law */
    @UiField
    HTML powerlawEquation;
    
    /** The default PR selected by the user in the map cut-out */
    private String mapPR;
    
    /** The selected channels */
    private List<String> channels;
    
    /** Channels only available in Temperature */
    List<String> temperatureOnlyChannels = new ArrayList<String>(Arrays.asList(new String[]{"545", "857"}));
    
    /**
     * Constructor for the synchrotron panel
     */
    public Synchrotron() {
        // createAndBindUi fills every @UiField, so all widget fields are null until this runs and
        // setupPanel must come after construction.
        initWidget(uiBinder.createAndBindUi(this));               
    }

    /**
     * Set-up the components of the Synchrotron panel
     * @param plaaviComponentSubtractionWidget The parent widget
     * @param pr The PR for the PSM Fitting that was selected in the mapcut-out
     * @param channels The channels selected in the mapcut-out
     */
	public void setupPanel(final ComponentSubtractionWidget plaaviComponentSubtractionWidget, String pr, List<String> channels) {
		// Both values must be stored before setUpSynchPRLogic, which reads mapPR for the first
		// selection and loops over channels; a null channels list would throw there.
		this.mapPR = pr;
		this.channels = channels;
	    
		setupHelpTooltip();

		/* Set-up PR and algorithm selection */
	    setUpSynchPRLogic();
	    
	    // Load mathjax for displaying the equation
	    ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML")
	        .setCallback(new Callback<Void, Exception>() {
	          // Failure is only logged; the panel stays usable and the equations are left
	          // untypeset.
	          public void onFailure(Exception reason) {
	            Log.error("Component Subtraction: Script Injector Failed" + reason.toString()); 
	          }
	          // Injection is asynchronous, so this runs after setHTMLLabels below has filled both
	          // elements and MathJax is loaded; calling typeset earlier would find no MathJax on
	          // the window.
	          public void onSuccess(Void result) {
	            // initiate mathjax rendering
	            typeset(synchEquation.getElement());
	            typeset(powerlawEquation.getElement());
	          }
	        }).inject();
	    
	    // Set text for html labels
	    setHTMLLabels();
	}
	
	/**
	 * Call this method to render the mathjax
	 * @param textNeedsTypeset the element whose content is rendered
	 */
	private native static void typeset (Element textNeedsTypeset) /*-{
	  $wnd.MathJax.Hub.Typeset(textNeedsTypeset);
	}-*/;

	/**
	 * Sets the text for the html labels
	 */
	private void setHTMLLabels() {
		// Equation: mstyle mathsize controls the size of the font
		synchEquation.getElement().setInnerHTML("<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mstyle mathsize=\"28px\"><mo>&#x222B;</mo><mi>A</mi><mn>(</mn>"
				+ "<mfrac><msub><mi>&nu;</mi><mn>0</mn></msub><mi>&nu;</mi></mfrac><msup><mn>)</mn><mn>2</mn></msup>"
				+ "<mfrac><mrow><mi>&gamma;</mi><mfrac><mi>&nu;</mi><mi>&alpha;</mi></mfrac></mrow>"
				+ "<mrow><mi>&gamma;</mi><mfrac><msub><mi>&nu;</mi><mn>0</mn></msub><mi>&alpha;</mi></mfrac></mrow></mfrac>"
				+ "<mi>d</mi><mi>&nu;</mi><mo>&#xA0;</mo><mo>,</mo><mo>&#xA0;</mo><mi>&gamma;</mi><mo>&#xA0;</mo><mo>=</mo><mo>&#xA0;</mo>"
				+ "<mi>template</mi></math></p>"
				+ "<p>More details in the <a href=\"https://wiki.cosmos.esa.int/planck-legacy-archive/index.php/Planck_Added_Value_Tools#Component_Subtraction\" target=\"_blank\">Explanatory Supplement</a>.</p>");
		// Equation: mstyle mathsize controls the size of the font
		powerlawEquation.getElement().setInnerHTML("<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mstyle mathsize=\"28px\"><mo>&#x222B;</mo><mi>A</mi><mn>(</mn>"
				+ "<mfrac><mi>&nu;</mi><msub><mi>&nu;</mi><mn>0</mn></msub></mfrac><msup><mn>)</mn><mi>&beta;</mi></msup>"				
				+ "<mi>d</mi><mi>&#x3BD;</mi></math></p>"
				+ "<p>More details in the <a href=\"https://wiki.cosmos.esa.int/planck-legacy-archive/index.php/Planck_Added_Value_Tools#Component_Subtraction\" target=\"_blank\">Explanatory Supplement</a>.</p>");
	}
	
	/**
	 * This method sets the change logic for the "PR version"
	 */
    private void setUpSynchPRLogic() {
        /* The actions taken if the PR changes */
        synchPR.addChangeHandler(new ChangeHandler() {
            // Keeps the algorithm list in step with the PR every time the user changes it.
            @Override
            public void onChange(ChangeEvent event) {    	
            	// Update the algorithm field 	
            	setupAlgoOptions();
            }
	    });
        /* Set PR in listbox using the PR from the analysis widget */
	    synchPR.setSelectedIndex(PLAAVIHelper.getListBoxValueIndex(synchPR, this.mapPR));
	    
	    // Disable the second PR option if a temperature-only channel is selected
	    boolean containsTemperatureOnly = false;
	    // A single temperature-only channel (545 or 857) is enough to disable the second PR.
	    for (String channel : channels) {
	    	if (temperatureOnlyChannels.contains(channel)) {
	    		containsTemperatureOnly = true;
	    	} 
	    }
	    if (containsTemperatureOnly) {
	    	// Index 0 is forced before option 1 is disabled, so a disabled entry is never left
	    	// selected. This relies on the list holding at least two options in template order.
	    	synchPR.setSelectedIndex(0);
	    	Element optionToDisable = synchPR.getElement().getElementsByTagName("option").getItem(1);
        	optionToDisable.setAttribute("disabled", "disabled");
	    }
	    
	    // Display warning if PR3 is selected
	    if ("PR3".equals(getPR())) {
	    	pr3Warning.setVisible(true);
	    } else {
	    	pr3Warning.setVisible(false);
	    }
        // Runs last, so the algorithm list, equation and warning match the final PR, including the
        // forced index 0.
        setupAlgoOptions();
	    
    }
    
	/**
	 * Setup the algo options for the synch algorithm
	 */
	private void setupAlgoOptions() {
		// Update the algorithm field based on PR (only allow commander for PR2; allow commander and smica for PR3)
		if ("PR2".equals(getPR())) {
			// The list is cleared first so repeated PR changes do not pile up items. A PR other
			// than PR2 or PR3 leaves the list and visibility as they were.
			synchAlgo.clear();
			synchAlgo.addItem("Commander", "commander");
			synchEquation.setVisible(true);
			powerlawEquation.setVisible(false);
        	pr3Warning.setVisible(false);
		} else if ("PR3".equals(getPR())) {
			synchAlgo.clear();
			synchAlgo.addItem("Commander", "commander");
			synchAlgo.addItem("Smica", "smica");
			synchEquation.setVisible(false);
			powerlawEquation.setVisible(true);
			pr3Warning.setVisible(true);
		}
	}

    /**
     * This returns the appropriate value for "PR" field of API
     * @return "PR2" or "PR3"
     */
    public String getPR() {
    	// This expects an item to be selected; with none, the index is -1 and getValue fails.
    	return synchPR.getValue(synchPR.getSelectedIndex());
    }

    /**
     * @return The parameter to use for the synchrotron algo (commander or smica)
     */
    public String getSynchAlgo() {    	
    	// Commander is first in both lists and stays selected until the user picks another.
    	return synchAlgo.getValue(synchAlgo.getSelectedIndex());
    }

    /**
     * Set-up help for synchrotron panel
     */
	private void setupHelpTooltip() {
		HelpLabel syncLabel = new HelpLabel("Synchrotron", "Synchrotron", PLAAVIHelper.setUpHelpDescriptionPopUp("Synchrotron",
				"Checking this means subtracting the synchrotron component as estimated by Commander from the target map."));
		// Both class names are applied, since the string is space-separated.
		syncLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
        // Index 0 puts the help label above the template content.
        synchPanel.insert(syncLabel, 0);		
	}
	

}
