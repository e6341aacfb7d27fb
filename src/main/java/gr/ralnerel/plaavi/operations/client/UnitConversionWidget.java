/*
 * Provides the unit conversion panel of the map operations screens: a checkbox, a disclosure
 * panel, and lists for the output unit and its prefix. Built from a source unit, it asks
 * UnitsMapper whether that unit can be converted and either keeps its UCCC form or disables the
 * controls with a warning. Opening or closing the panel and ticking the checkbox keep each other
 * in step, and every change is reported to the parent widgets given through setParentWidget. In
 * full map processing an ErrorEstimationWidget is nested inside, and hasValidInput, clean and the
 * error estimation getters use it.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;
import gr.ralnerel.plaavi.operations.shared.UnitsMapper;

import java.util.ArrayList;

public class UnitConversionWidget extends Composite {
    
    @UiTemplate("UnitConversionWidget.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, UnitConversionWidget> {
    }
    
    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
    
    @UiField
    DisclosurePanel mainPanel;
    
    @UiField
    Grid ucGrid;
    
    @UiField
    Grid errorGrid;
    
    @UiField
    CheckBox selected;
    
    @UiField
    Label fromUnitLabel;
    
    @UiField
    Label fromUnitValue;
    
    @UiField
    ListBox prefixBox;
    
    @UiField
    ListBox unitBox;
    
    @UiField
    Label errorMessage;

    @UiField
    Label warningMessage;
    
    /**
     * Either parent may be null. errorEstimation exists only after
     * setParentWidget(FullMapOperations) has been called.
     */
    private FullMapOperations fullMapOperationsWidget;
    private MapCutOutOperations mapCutOutOperationsWidget;
    private ErrorEstimationWidget errorEstimation;
    /**
     * The source unit in the form returned by UnitsMapper.getUCCCUnit. It stays null when the
     * source unit is not supported.
     */
    private String ucccFromUnit;
    private ArrayList<String> units = new ArrayList<String>();
    private ArrayList<String> prefixes = new ArrayList<String>();
    /**
     * Reused across validations and emptied at the start of each hasValidInput call.
     * getValidationError returns its text, with each message ending in "<br>".
     */
    StringBuilder validationError = new StringBuilder();
    
    /**
     * Used when no source unit is known, so the "from" label is hidden and the controls are left
     * enabled.
     */
    public UnitConversionWidget() {
        initWidget(uiBinder.createAndBindUi(this));
        setupHelpTooltip();
        fromUnitLabel.setVisible(false);
        createPrefixAndUnitContent();
        addSelectedClickHandler();
    }
    
    public UnitConversionWidget(UnitsMapper mapper, String fromUnit) {
        initWidget(uiBinder.createAndBindUi(this));
        setupHelpTooltip();
        fromUnitLabel.setVisible(true);
        fromUnitValue.setText(fromUnit);
        
        // conversion from y_SZ is not supported
        if (!mapper.isUnitValid(fromUnit) || ("y_SZ".equals(fromUnit))) {
            setValid(false);
            setErrorMessage("Warning! Converting from "+ fromUnit + " is not supported.");
        } else {
            ucccFromUnit = mapper.getUCCCUnit(fromUnit);
            setValid(true);
            setErrorMessage("");
            createPrefixAndUnitContent();
        }
        
        addSelectedClickHandler();
    }

	/**
	 * These handlers are added on top of those registered in the constructor, so a unit change or
	 * a checkbox click also reaches the parent widgets.
	 */
	public void setCCWidget(final ColorCorrectionWidget cc) {
		unitBox.addChangeHandler(new ChangeHandler() {
		    public void onChange(ChangeEvent event) {
		    	cc.setUpUnitsWarning();
		    }
		});
		selected.addClickHandler(new ClickHandler() {
			  public void onClick(ClickEvent event) {
			    cc.setUpUnitsWarning();
			  }
			});
	}

	private void setupHelpTooltip() {
        HelpLabel convertToLabel = new HelpLabel("Convert To", "Output map units selection", 
                PLAAVIHelper.setUpHelpDescriptionPopUp("Unit Conversion", "The units of the output map. The output unit needs to be set in order to define the conversion. The option to set a prefix for the selected unit is also provided..<br><br>" +
                    "<b>Prefix</b><br><br>" +
                    "The unit's prefix for the output map.<br><br>" +
                    "<b>Possible Values:</b><br><ul><li>-n</li><li>-u</li><li>-m</li><li>-k</li><li>-M</li>-G</li></ul><br>" +
                    "<b>Unit</b><br><br>" +
                    "The unit the map will be converted to.<br><br>" +
                    "<b>Possible Values:</b><br><ul><li>-K_CMB (thermodynamic temperature)</li><li>-Jy/sr (iras convention)</li><li>-K_RJ (brightness (antenna) temperature)</li></ul>"), 
                    true);
        convertToLabel.setStylePrimaryName("plaavi-help-label");
        ucGrid.setWidget(0, 1, convertToLabel);
	}
    
    public void setErrorMessage (String errorText) {
        errorMessage.setText(errorText);
    }
    
    public void setWarningMessage (String warningText) {
        warningMessage.setText(warningText);
    }

    public void setParentWidget(FullMapOperations widget) {
        fullMapOperationsWidget = widget;
            
        // The error estimation widget is added as an inner widget, in full map processing only
        errorEstimation = new ErrorEstimationWidget();
        errorGrid.setWidget(0, 0, errorEstimation);
        errorEstimation.errorGrid.setWidth("160px");
        errorEstimation.iterationsGrid.setWidth("160px");
        errorEstimation.flowError.setStyleName("plaavi-error-uc");
        errorEstimation.setParentWidget(fullMapOperationsWidget);
    }
    
    public void setParentWidget(MapCutOutOperations widget) {
        mapCutOutOperationsWidget = widget;
    }
    
    public boolean isSelected() {
        return selected.getValue();
    }

    public boolean hasValidInput() {
        // Clearing first means a second call does not repeat the messages from the first.
        validationError.delete(0, validationError.length());
        
        // check that an output unit has been selected
        boolean validInputUnit = !"".equals(getFinalUnit());
        if (!validInputUnit)
            validationError.append("Unit Conversion: Unit value for unit conversion has not been selected.<br>");

        // error estimation is present in the widget only in full map processing
        if ((fullMapOperationsWidget != null) && !(errorEstimation.hasValidInput())) {
            validationError.append("Unit Conversion: "+errorEstimation.errorMessage.getText()+"<br>");
            return false;
        }
        
        return validInputUnit;
    }
    
    public String getValidationError() {
        return validationError.toString();
    }
    
    public String getFromUnit() {
        return ucccFromUnit;
    }
    
    public String getFinalUnit() {
        return unitBox.getValue(unitBox.getSelectedIndex());
    }
    
    /**
     * Both this and getErrorIterations need errorEstimation, which only
     * setParentWidget(FullMapOperations) creates.
     */
    public Boolean getErrorEstimation() {
        return errorEstimation.isEnabled();
    }
    
    public Integer getErrorIterations() {
        return errorEstimation.getIterations();
    }
    
    public String getFinalPrefix() {
        return prefixBox.getValue(prefixBox.getSelectedIndex());
    }
    
    /**
     * setValid changes whether the controls can be used, while setEnabled and isEnabled only
     * toggle the "disabled" style on the panel.
     */
    public void setValid(boolean valid) {
        selected.setEnabled(valid);
        unitBox.setEnabled(valid);
        prefixBox.setEnabled(valid);
    }
    
    public void setEnabled(boolean enabled) {
        if (enabled) {
            mainPanel.removeStyleName("disabled");
        } else {
            mainPanel.addStyleName("disabled");
        }
    }
    
    public boolean isEnabled() {
        boolean isEnabled = true;
        // This is a substring test on the whole style name string, so any style name containing
        // "disabled" makes the result false.
        if (mainPanel.getStyleName().contains("disabled")) {
            isEnabled = false;
        }
        return isEnabled;
    }
    
    /**
     * Resets the checkbox, panel, both lists and message, and also clears the nested error
     * estimation, so setParentWidget(FullMapOperations) must have run first.
     */
    public void clean() {
        selected.setValue(false);
        mainPanel.setOpen(false);
        unitBox.setSelectedIndex(0);
        prefixBox.setSelectedIndex(0);
        errorEstimation.clean();
        errorMessage.setText("");
    }
    
    private void createPrefixAndUnitContent() {
        for (String prefix: prefixes) {
            prefixBox.addItem(prefix);
        }
        
        for (String unit: units) {
            unitBox.addItem(unit);
        }
        
        // A change of output unit can alter which operations count as selected, so the parents are
        // told on each change.
        unitBox.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                updateParentWidgets();
            }
        });
    }
    
    /**
     * Each parent that has been set is told, so both are updated when both are present.
     */
    private void updateParentWidgets() {
        if (fullMapOperationsWidget != null) {
            fullMapOperationsWidget.updateSelectedOperations();
        }
        if (mapCutOutOperationsWidget != null) {
            mapCutOutOperationsWidget.updateSelectedOperations();
        }
    }

    private void addSelectedClickHandler() {
        mainPanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {

            public void onOpen(OpenEvent<DisclosurePanel> event) {
                // The checkbox follows the panel, so opening the panel also selects the
                // conversion.
                selected.setValue(mainPanel.isOpen());
                updateParentWidgets();
            }
        });
        
        mainPanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {

            public void onClose(CloseEvent<DisclosurePanel> event) {
                selected.setValue(mainPanel.isOpen());
                updateParentWidgets();
            }
        });
        
        selected.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                // The panel opens or closes to match the checkbox. stopPropagation keeps this
                // click from reaching enclosing widgets.
                boolean checked = ((CheckBox) event.getSource()).getValue();
                mainPanel.setOpen(checked);
                event.stopPropagation();
                updateParentWidgets();
            }
        });
    }
}
