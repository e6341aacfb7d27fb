/*
 * Lets the user subtract the SZ component either with commander-suggested values or with a custom
 * Ysz amplitude typed into a text box. setupPanel wires the click and key-up handlers, builds the
 * help labels, starts loading MathJax from a CDN and checks the commander button. Choosing custom
 * shows the value panel and revalidates, and each key-up reruns validateYsz, which caches the
 * result in validYsz and asks the parent to refresh. hasValidInput and getYsz read that cached
 * flag instead of reparsing, and clean returns the panel to the commander choice.
 */
package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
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

public class SZ extends Composite{
	
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

	@UiTemplate("SZ.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, SZ> {
	}
	
	@UiField VerticalPanel szPanel;
	@UiField ListBox szPR;
	@UiField Grid szOptionsGrid;
	@UiField RadioButton szCommander;
	@UiField RadioButton szCustom;
	@UiField VerticalPanel szCustomValuesPanel;
	@UiField Grid szCustomValuesGrid;
	@UiField TextBox ysz;
	@UiField HTML szEquation;
	@UiField Label yszErrorMessage;
	
	/**
	 * Created in setupHelpTooltip, then filled by setHTMLLabels and typeset by the MathJax
	 * callback, so it is null until setupPanel has run setupHelpTooltip.
	 */
	private HelpLabel yszLabel;
	
	/**
	 * Cached result of the last validateYsz run, false until the user types or chooses custom.
	 */
	private boolean validYsz;
	private StringBuilder validationError = new StringBuilder();
	private ComponentSubtractionWidget parentWidget;
	private String mapPR;

	public SZ(){
		initWidget(uiBinder.createAndBindUi(this));
	}
	
	public void setupPanel(ComponentSubtractionWidget widget, String pr){
		this.parentWidget = widget;
		this.mapPR = pr;
		setupComponentOptions();
		setupValidationChecks();
		// Must run before setHTMLLabels and the script callback, which both use yszLabel.
		setupHelpTooltip();

		// inject() returns before the script loads, so setHTMLLabels below fills the labels first
		// and the success callback then typesets their finished content. On failure only a log
		// line is written and the labels stay as plain markup.
		ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML").setCallback(new Callback<Void, Exception>() {

			@Override
			public void onFailure(Exception reason) {
				Log.error("Component Subtraction: Script Injector Failed" + reason.toString());
			}

			@Override
			public void onSuccess(Void result) {
				typeset(szEquation.getElement());
				typeset(yszLabel.getElement());
			}
		}).inject();
		setHTMLLabels();
		
		//setup radio buttons
		double instanceHash = System.identityHashCode(this);
		// Both buttons share a name tied to this instance, forming one radio group that does not
		// clash with other SZ panels on the page.
		szCommander.setName("sz_algo_"+instanceHash);
		szCustom.setName("sz_algo_"+instanceHash);
		// Setting the value from code does not fire the click handlers, so the custom panel keeps
		// the visibility the template gave it.
		szCommander.setValue(true);
	}
	
	/**
	 * Applies a MathJax configuration with dollar and bracket delimiters and zero display margin,
	 * then queues a typeset of only the given element. Going through the hub queue makes it wait
	 * for MathJax work already pending.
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
		szEquation.setHTML("");
		// Replaces the label's content with MathML for Y with subscript sz.
		yszLabel.getElement().setInnerHTML("<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mi>Y</mi><mi>sz</mi></math></p>");
	}
	
	private void setupComponentOptions(){
		// Clicking custom revalidates at once, so text typed earlier is judged without a new key
		// press.
		szCustom.addClickHandler(new ClickHandler(){
			
			@Override
			public void onClick(ClickEvent event) {
				szCustomValuesPanel.setVisible(true);
				validateYsz();
				parentWidget.updateParentWidgets();
			}
		});
		
		szCommander.addClickHandler(new ClickHandler(){

			@Override
			public void onClick(ClickEvent event) {
				szCustomValuesPanel.setVisible(false);
				yszErrorMessage.setText("");
				parentWidget.updateParentWidgets();
			}
		});
	}
	
	private void setupValidationChecks(){
		ysz.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				validateYsz();
			}
		});
	}
	
	private void validateYsz(){
		String input = ysz.getText();
		// String.matches needs the whole text to fit. "3", "3." and ".5" pass, while "-1", "1e3"
		// and "abc" fail. The empty string also passes because the whole group is optional.
		if(!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")){
			yszErrorMessage.setText("Please enter a valid number for Ysz!");
			validYsz = false;
		} else {
			yszErrorMessage.setText("");
			validYsz = true;
		}
		// Empty text shows no error message yet still counts as invalid, so hasValidInput reports
		// it.
		if(input == null || "".equals(input)){
			validYsz = false;
		}
		parentWidget.updateParentWidgets();
	}
	
	private void setupHelpTooltip(){
		//SZ
		HelpLabel szLabel = new HelpLabel("SZ", "SZ",
				PLAAVIHelper.setUpHelpDescriptionPopUp("SZ", "Checking this means subtracting the SZ component as estimated by Commander from the target map, or using custom values to subtract a custom SZ map."));
		szLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
		szPanel.insert(szLabel, 0);
		
		//Commander radio label
		HelpLabel suggestedLabel = new HelpLabel("Use values suggested by Commander", "Whether to use the Commander parameter values or provide custom values.",
				"If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.");
		suggestedLabel.setStylePrimaryName("plaavi-help-label");
		szOptionsGrid.setWidget(0, 1, suggestedLabel);
		
		HelpLabel customLabel = new HelpLabel("Use Custom Values", "Whether to use the Commander parameter values or provide custom values.",
				"If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.");
		customLabel.setStylePrimaryName("plaavi-help-label");
		szOptionsGrid.setWidget(1, 1, customLabel);
		
		yszLabel = new HelpLabel("Ysz", "The SZ amplitude", "The Compton parameter. </br> ysz > 0 </br> Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for additional details");
		yszLabel.setStylePrimaryName("plaavi-help-label");
		szCustomValuesGrid.setWidget(0, 0, yszLabel);
	}
	
	public boolean hasValidInput(){
		validationError.delete(0, validationError.length());
		Boolean hasValidInput = true;
		// Ysz is required only when the custom button is selected. With the commander button the
		// stored flag is ignored.
		if(!useCommanderForSZ() && !validYsz) {
			validationError.append("<li>Component Subtraction - SZ: Please enter a valid number for Ysz!</li>");
			hasValidInput = false;
		}
		return hasValidInput;
	}
	
	public StringBuilder getValidationError(){
		return this.validationError;
	}
	
	public String getPR(){
		return szPR.getValue(szPR.getSelectedIndex());
	}
	
	public boolean useCommanderForSZ(){
		return szCommander.getValue();
	}
	
	public Double getYsz(){
		// Returns null whenever the last validation failed, and "3." parses as 3.0. The radio
		// choice is not consulted here; useCommanderForSZ reports it separately.
		if(ysz.getValue() != null && validYsz) {
			return Double.parseDouble(ysz.getValue());
		} else {
			return null;
		}
	}
	
	public void clean(){
		// Hides the custom panel and clears the text and message, but validYsz is not changed
		// here.
		szCommander.setValue(true);
		szCustomValuesPanel.setVisible(false);
		ysz.setValue("");
		yszErrorMessage.setText("");
	}

}
