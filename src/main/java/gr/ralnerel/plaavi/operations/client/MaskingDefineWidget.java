/*
 * A GWT form for masking options: it picks a source catalogue and a radius mode (fixed or
 * dynamic), and checks the typed radius against the chosen unit. The constructor binds the
 * template, fills the catalogue list and a filename-keyed catalogue map, and registers handlers.
 * Each handler updates visibility or the validRadius flag, then asks the parent widget, if set
 * through setparentWidget, to refresh its submit button. Call hasValidInput before
 * getValidationError, because only hasValidInput rebuilds the message.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.shared.Mask;
import gr.ralnerel.plaavi.operations.shared.MaskColumn;
import gr.ralnerel.plaavi.operations.shared.SourceCatalog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaskingDefineWidget extends Composite {

	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	private static final double MIN_RADIUS = 0;
	private static final double MAX_RADIUS_DEGREES = 1;
	private static final double MAX_RADIUS_ARCMINUTES = 60;
	@UiTemplate("MaskingDefineWidget.ui.xml") interface WidgetUiBinder extends UiBinder<Widget, MaskingDefineWidget>{}
	
 	@UiField
	RadioButton radiusFixed;
 	@UiField
	RadioButton radiusDyn;
	
	@UiField
	Grid fixFields;
	@UiField
	Grid dynFields;

	@UiField
	Grid customMaskDefinitionPanel;

	@UiField
	ListBox sourceCatalogue;

	@UiField
	TextBox radius;
	@UiField
	ListBox radiusUnits;
	@UiField
	Label radiusErrorMessage;
	
	private FullMapOperations fullMapOperationsWidget;

	private boolean validRadius;
	private String customMaskFileLocation;
	private Map<String, Mask> predefinedMasksMap;
    private Map<String, MaskColumn> predefinedMaskColumnsMap;
    private Map<String, SourceCatalog> predefinedCatalogsMap;
	
    StringBuilder validationError = new StringBuilder();

	
	public MaskingDefineWidget(List<SourceCatalog> sourceCataloguesList) {
		initWidget(uiBinder.createAndBindUi(this));
		// Both radio buttons share a name unique to this instance, so several copies of the widget
		// on one page keep separate radio groups.
		String radiusButtonName = "radius_"+ System.identityHashCode(this);
		radiusFixed.setName(radiusButtonName);
		radiusDyn.setName(radiusButtonName);
		predefinedCatalogsMap = new HashMap<String, SourceCatalog>();
		for (SourceCatalog catalog : sourceCataloguesList) {
			sourceCatalogue.addItem(catalog.getFilename());
			// If two catalogues share a filename, the later one replaces the earlier in the map,
			// so both list entries resolve to the last catalogue.
			predefinedCatalogsMap.put(catalog.getFilename(), catalog);
		}
		sourceCatalogue.setSelectedIndex(0);// by default select the first catalog in the list.
		radiusFixed.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			public void onValueChange(ValueChangeEvent<Boolean> e) {
				// show the fixed radius fields only.
				fixFields.setVisible(true);
				dynFields.setVisible(false);
				if(fullMapOperationsWidget!=null) fullMapOperationsWidget.triggerSubmitButton();
			}
		});
		radiusDyn.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			public void onValueChange(ValueChangeEvent<Boolean> e) {
				// show the dynamic radius fields only.
				fixFields.setVisible(false);
				dynFields.setVisible(true);
				if(fullMapOperationsWidget!=null) fullMapOperationsWidget.triggerSubmitButton();
			}
		});
		
		radius.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				String input = radius.getText();
				// The pattern accepts digits with an optional fractional part, such as "2", "0.5",
				// ".5" or "3.", and also the empty string. A lone "." also matches but cannot be
				// parsed, so it is rejected separately.
				if (!input.matches("[0-9]*(\\.[0-9]*)?") || ".".equals(input))
				{
					radiusErrorMessage.setText("Please enter a valid number for radius!");
					validRadius = false;
					return;
				}
				else if (!"".equals(input))
				{
					Double doubleInput = Double.parseDouble(input);
					// The upper bound depends on the selected unit. For example, "1.5" is out of
					// range in degrees (max 1) but valid in arcminutes (max 60).
					double maxValue = "arcminutes".equals(getRadiusUnit()) ? MAX_RADIUS_ARCMINUTES : MAX_RADIUS_DEGREES;

					if ((doubleInput.compareTo(MIN_RADIUS) >= 0) && (doubleInput.compareTo(maxValue) <= 0))
					{
						radiusErrorMessage.setText("");
						validRadius = true;
					}
					else 
					{
						radiusErrorMessage.setText("Only values in the range of [0, 1] degrees or [0, 60] arcminutes are allowed!");
						validRadius = false;
					}
				}
				// Empty input passes the pattern and skips the range check, so it is marked
				// invalid here without showing an error message.
				if((input==null)||("".equals(input)))
					validRadius = false;
				if(fullMapOperationsWidget!=null) fullMapOperationsWidget.triggerSubmitButton();
			}
		});
	}

	 
	public void setparentWidget(FullMapOperations widget){
		fullMapOperationsWidget = widget;
	}

	public boolean hasValidInput(){
		// Clearing the buffer first stops messages from earlier calls from piling up.
		validationError.delete(0,validationError.length());

		boolean validInput = true;

		if(!validRadius){
			validInput = false;
			// The message is added as an HTML list item.
			validationError.append("<li>Non valid radius value for masking.</li>");
		}
		return validInput;
	}
	
	public String getValidationError(){
		return validationError.toString();
	}

	public void setCustomMaskFileLocation(String customMaskFileLocation){
		this.customMaskFileLocation = customMaskFileLocation;
	}

	public String getCustomMaskFileLocation(){
		return customMaskFileLocation;
	}
	public String getSourceCatalogLocation(){
		// The selected list value is the catalogue filename, which is the key used to fill
		// predefinedCatalogsMap.
		String filename = sourceCatalogue.getValue(sourceCatalogue.getSelectedIndex());
		SourceCatalog catalog = predefinedCatalogsMap.get(filename);
		return catalog.getLocation();
	}

	public Double getRadius(){
		// Returns null unless the most recent keystroke check passed. The text is parsed again
		// here rather than read from a stored value.
		if( (radius.getValue() != null)  && validRadius)
			return Double.parseDouble(radius.getValue());
		return null;
	}

	public String getRadiusUnit(){
		return radiusUnits.getValue(radiusUnits.getSelectedIndex());
	}

	/**
	 * Resets only the radius state and the custom mask location. The catalogue selection and the
	 * radius mode stay as they are.
	 */
	public void clean(){
		radius.setText("");
		radiusErrorMessage.setText("");
		validRadius = false;
		customMaskFileLocation = null;
	}
}
