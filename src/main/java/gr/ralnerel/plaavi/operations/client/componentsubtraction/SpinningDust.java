/*
 * Shows a panel with a processing-release list box and a note pointing to the formulas used, with
 * no user input to validate. Unlike the SZ and line emission panels it needs no setup call. The
 * constructor adds the help label, starts loading MathJax and writes the note, and the note is
 * typeset once the script finishes loading. getPR is its only public query.
 */
package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

public class SpinningDust extends Composite{

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

	@UiTemplate("SpinningDust.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, SpinningDust> {
	}
	
	@UiField VerticalPanel spinningDustPanel;
	@UiField ListBox spinningDustPR;
	@UiField HTML spinningDustEquation;
	
	public SpinningDust(){
		initWidget(uiBinder.createAndBindUi(this));
		setupHelpTooltip();
		
		// Loading is asynchronous, so setHTMLLabels below runs first and the success callback
		// typesets the finished note. Each new instance injects the script again.
		ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML").setCallback(new Callback<Void, Exception>() {

			@Override
			public void onFailure(Exception reason) {
				Log.error("Component Subtraction: Script Injector Failed" + reason.toString());
			}

			@Override
			public void onSuccess(Void result) {
				typeset(spinningDustEquation.getElement());
			}
		}).inject();
		setHTMLLabels();
	}
	
	/**
	 * Same configuration and queued typeset as in the SZ panel, limited to the element passed in.
	 */
	private static native void typeset(Element element)/*-{
		$wnd.MathJax.Hub.Config({
			tex2jax: {
				inlineMath: [[ '$', '$' ], [ "\\(", "\\)" ]],
				displayMath: [[ '$$', '$$' ], [ "\\[", "\\]" ]],
				processEscapes: true
			},

			"HTML-CSS": {
				styles: {
					'.MathJax_Display': {
						margin: 0
					}
				}
			}
		});
		$wnd.MathJax.Hub.Queue(['Typeset', $wnd.MathJax.Hub, element]);
	}-*/;
	
	private void setHTMLLabels(){
		spinningDustEquation.getElement().setInnerHTML("<p>Information on the formulas used can be found in the <a href=\"https://wiki.cosmos.esa.int/planck-legacy-archive/index.php/Planck_Added_Value_Tools#Component_Subtraction\" target=\"_blank\">Explanatory Supplement</a>.</p>");
	}
	
	/**
	 * Returns the value, not the shown text, of the selected list entry.
	 */
	public String getPR(){
		return spinningDustPR.getValue(spinningDustPR.getSelectedIndex());
	}
	
	private void setupHelpTooltip(){
		//Spinning dust
		HelpLabel sdLabel = new HelpLabel("Spinning dust", "Spinning dust",
				PLAAVIHelper.setUpHelpDescriptionPopUp("Spinning dust", "Checking this means subtracting the AME (spinning dust) component as estimated by Commander from the target map."));
		sdLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
		// Index 0 puts the help label above the template's content.
		spinningDustPanel.insert(sdLabel, 0);
	}

}
