/*
 * Builds the column and threshold inputs for one masking filter from a source catalog's float and
 * boolean columns. The constructor fills the lists, shows only the grid rows the filter code
 * needs, and wires the handlers. Typing in the threshold rechecks it and asks the owning
 * MaskingFilterWidget's masking widget to refresh its button. Each ratio list hides, in the other
 * list, the option at its own selected index, so the numerator and denominator differ. The getters
 * return the chosen column names and threshold, and validateColumns fills validationError with
 * HTML list items for the owner to show.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;
import gr.ralnerel.plaavi.operations.shared.SourceCatalog;
import gr.ralnerel.plaavi.operations.shared.SourceCatalogColumn;

public class MaskingColumnsFilterWidget extends Composite {
	
	@UiTemplate("MaskingColumnsFilterWidget.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, MaskingColumnsFilterWidget> {
	}
	
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	
	@UiField
	Grid maskingColumnsFilterGrid;
	@UiField
	ListBox columns;
	@UiField
	ListBox columnsNum;
	@UiField
	ListBox columnsDen;
	@UiField
	ListBox columnsBool;
	@UiField
	TextBox threshold;
	@UiField
	Label thresholdErrorMessage;
	
	/**
	 * Holds the HTML <li> items from the last validateColumns run; it is emptied at the start of
	 * each run, so results of two checks never mix.
	 */
	StringBuilder validationError = new StringBuilder();
	
	/**
	 * Set only by the threshold key-up handler and false until the first key-up, so text placed in
	 * the box by code alone counts as not accepted; getThreshold and validateColumns both rely on
	 * it.
	 */
	private boolean validThreshold;
	/**
	 * Null until setParentWidget is called; while it is null, threshold key-ups update validity
	 * without notifying anything.
	 */
	private MaskingFilterWidget maskingFilterWidget;
	/**
	 * Filter code passed in by the owner; validateColumns picks its checks from it.
	 */
	private String filterType;
	
	public MaskingColumnsFilterWidget(String filterType, SourceCatalog userFilterCatalog) {
		// UiBinder must fill the @UiField widgets before any step below touches them.
		initWidget(uiBinder.createAndBindUi(this));
		// Runs before the row selection below, so the threshold widths set there replace the 208px
		// set for boolean columns; for flag_filter the threshold row is hidden anyway.
		setUpPredefinedSourceCatalogColumn(userFilterCatalog);
		// show only the rows needed by the filter type
		if (filterType == "geq_thresh" || filterType == "leq_thresh") { // row 0, 4 visible; only single column for n
			maskingColumnsFilterGrid.getRowFormatter().setVisible(0, true); // Column
			maskingColumnsFilterGrid.getRowFormatter().setVisible(1, false); // Column Num
			maskingColumnsFilterGrid.getRowFormatter().setVisible(2, false); // Column Den
			maskingColumnsFilterGrid.getRowFormatter().setVisible(3, false); // Column Bool
			maskingColumnsFilterGrid.getRowFormatter().setVisible(4, true); // Threshold
			threshold.setWidth("210px");
		} else if (filterType == "geq_ratio_thresh" || filterType == "leq_ratio_thresh") { // rows 1, 2, 4 visible; two column for n, d 
			maskingColumnsFilterGrid.getRowFormatter().setVisible(0, false); // Column
			maskingColumnsFilterGrid.getRowFormatter().setVisible(1, true); // Column Num
			maskingColumnsFilterGrid.getRowFormatter().setVisible(2, true); // Column Den
			maskingColumnsFilterGrid.getRowFormatter().setVisible(3, false); // Column Bool
			maskingColumnsFilterGrid.getRowFormatter().setVisible(4, true); // Threshold
			threshold.setWidth("178px");
		} else if (filterType == "flag_filter") { // row 3 visible; only bool column
			maskingColumnsFilterGrid.getRowFormatter().setVisible(0, false); // Column
			maskingColumnsFilterGrid.getRowFormatter().setVisible(1, false); // Column Num
			maskingColumnsFilterGrid.getRowFormatter().setVisible(2, false); // Column Den
			maskingColumnsFilterGrid.getRowFormatter().setVisible(3, true); // Column Bool
			maskingColumnsFilterGrid.getRowFormatter().setVisible(4, false); // Threshold
		}
		this.filterType = filterType;
		setupHelpTooltip();
		maskingColumnsFilterGrid.setVisible(true);
		// Rechecks the text on every key release. The pattern accepts an optional minus, digits
		// and an optional fraction with digits after the dot: "-12.5", "3" and "007" pass, while
		// ".5", "1." and "1e3" fail.
		threshold.addKeyUpHandler(new KeyUpHandler() {
			
			@Override
			public void onKeyUp(KeyUpEvent event)
			{
				String input = threshold.getValue();
				if (input != null && !input.isEmpty()) {
					if (!input.matches("^-?[0-9]\\d*(\\.\\d+)?$"))
					{
						thresholdErrorMessage.setText("Please enter a valid number for threshold!");
						validThreshold = false;
					}
					else {
						thresholdErrorMessage.setText("");
						validThreshold = true;
					}
				}
				else {
					// An emptied box counts as invalid but leaves any earlier message text in
					// place.
					validThreshold = false;
				}
				// The owner is notified on every key, whether the text was accepted or not.
				if (maskingFilterWidget != null) {
					maskingFilterWidget.maskingWidget.triggerMaskingFilterButton();
				}
            }
		});
		// Both ratio lists hold the same float columns in the same order, so an index names the
		// same column in each. Picking a numerator re-enables every denominator option, then
		// disables and hides the one at the numerator's index.
		columnsNum.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				int i = columnsNum.getSelectedIndex();
				for (int j=0; j<columnsDen.getItemCount(); j++) {
					// Child j of the select is taken as option j; stepping to its first child and
					// back to the parent yields it typed as an Element, on which attributes can be
					// set.
					Element optionElement = columnsDen.getElement().getChild(j).getFirstChild().getParentElement();
					// All three attributes are cleared first so that an option hidden by an
					// earlier pick becomes usable again.
					optionElement.removeAttribute("disabled");
					optionElement.removeAttribute("hidden");
					optionElement.removeAttribute("enabled");
					if (j == i) {
						optionElement.setAttribute("disabled", "true");
						optionElement.setAttribute("hidden", "true");
						// Moves the denominator off the hidden option, to the next entry, or to the
						// first after the last. With a single entry nothing can stay selected.
						if (columnsDen.getSelectedIndex() == j) {
							// With options a, b, c, if the numerator moves to c (index 2) while
							// the denominator also sits on c, the denominator moves to (2+1)%3 =
							// 0, that is a.
							int newSelectedIndex = 0;
							if (j == 0 && columnsDen.getItemCount() == 1) { // we need to select nothing
								newSelectedIndex = -1;
							} else {
								newSelectedIndex = (j+1) % columnsDen.getItemCount();
							}
							columnsDen.setSelectedIndex(newSelectedIndex);
						}
					}
					else
					{
						optionElement.setAttribute("enabled", "true");
					}
				}
			}
		});
		// Mirror of the numerator handler: picking a denominator hides the option at the same
		// index in the numerator list and moves the numerator off it, wrapping from the last entry
		// to the first.
		columnsDen.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				int i = columnsDen.getSelectedIndex();
				for (int j=0; j<columnsNum.getItemCount(); j++) {
					Element optionElement = columnsNum.getElement().getChild(j).getFirstChild().getParentElement();
					optionElement.removeAttribute("disabled");
					optionElement.removeAttribute("enabled");
					optionElement.removeAttribute("hidden");
					if (j == i) {
						optionElement.setAttribute("disabled", "true");
						optionElement.setAttribute("hidden", "true");
						if (columnsNum.getSelectedIndex() == j) {
							int newSelectedIndex = 0;
							if (j == 0 && columnsNum.getItemCount() == 1) { // we need to select nothing
								newSelectedIndex = -1;
							} else {
								newSelectedIndex = (j+1) % columnsNum.getItemCount();
							}
							columnsNum.setSelectedIndex(newSelectedIndex);
						}
					}
					else
					{
						optionElement.setAttribute("enabled", "true");
					}
				}
			}
		});
	}
	public void setParentWidget(MaskingFilterWidget widget) {
		this.maskingFilterWidget=widget;
	}
	
	/**
	 * Clears all four lists and the threshold text, then sorts the catalog columns by type:
	 * "float" columns go to the single, numerator and denominator lists, "boolean" ones to the
	 * flag list, and any other type is left out.
	 */
	private void setUpPredefinedSourceCatalogColumn(SourceCatalog catalog) {
		columns.setWidth("224px");
		columnsNum.setWidth("190px");
		columnsDen.setWidth("190px");
		columnsBool.setWidth("248px");
		
		columns.clear();
		columnsNum.clear();
		columnsDen.clear();
		columnsBool.clear();
		this.threshold.setText("");
		for(SourceCatalogColumn column : catalog.getColumns() )
		{
			if (column.getColType() == "float")
			{
				columns.addItem(column.getColName(),column.getColName() );
				columnsNum.addItem(column.getColName(), column.getColName());
				columnsDen.addItem(column.getColName(), column.getColName());
			}
			else if (column.getColType() == "boolean")
			{
				columnsBool.addItem(column.getColName(),column.getColName() );
				threshold.setWidth("208px");
			}
		}
		// No change event has run yet, so the denominator's option 0, which the numerator shows
		// first, is hidden here by hand, and the denominator starts on the second column when one
		// exists; with a single float column its selection is left as the list set it.
		if (columnsDen.getItemCount()>0) {
			columnsDen.getElement().getChild(0).getFirstChild().getParentElement().setAttribute("disabled", "true");
			columnsDen.getElement().getChild(0).getFirstChild().getParentElement().setAttribute("hidden", "true");
			if (columnsDen.getItemCount() > 1) {
				columnsDen.setSelectedIndex(1);
			}
		}
	}
	
	/**
	 * Returns "" when the list has no entries. validateColumns treats "" as no column chosen. The
	 * other column getters follow the same rule; the numerator and denominator getters also return
	 * "" when none of their entries is selected.
	 */
	public String getColumn() {
		String value = "";
		if (columns.getItemCount() > 0) {
			value = columns.getValue(columns.getSelectedIndex());
		}
		return value;
	}
	
	public String getColumnNum() {
		String value = "";
		// Tests the selection rather than the item count, because the ratio handlers can set the
		// index to -1 when only one column exists.
		if (columnsNum.getSelectedIndex() >= 0) {
			value = columnsNum.getValue(columnsNum.getSelectedIndex());
		}
		return value;
	}
	
	public String getColumnDen() {
		String value = "";
		if (columnsDen.getSelectedIndex() >= 0) {
			value = columnsDen.getValue(columnsDen.getSelectedIndex());
		}
		return value;
	}
	
	public String getColumnBool() {
		String value = "";
		if (columnsBool.getItemCount() > 0) {
			value = columnsBool.getValue(columnsBool.getSelectedIndex());
		}
		return value;
	}
	
	/**
	 * Returns null unless the last key-up accepted the text; parsing then works on text that
	 * matched the pattern when that key-up ran.
	 */
	public Double getThreshold() throws NumberFormatException {
		if (threshold.getValue() != null && this.validThreshold==true) {
			return Double.parseDouble(threshold.getValue());
		}
		else {
			return null;
		}
	}
	
	/**
	 * Puts a help label in column 0 of each grid row 0 to 4, in the row order the constructor
	 * shows and hides. Rows 0 and 3 both read "Column", and no branch of the constructor shows
	 * both.
	 */
	private void setupHelpTooltip()
	{
		HelpLabel columnLabel = new HelpLabel("Column", "The column containing the filterable quantity" , PLAAVIHelper.setUpHelpDescriptionPopUp("Filter Column","The column contains the values that will be compared to the threshold value in order to define the filter."));
		columnLabel.setStylePrimaryName("plaavi-help-label");
		columnLabel.addStyleName("plaavi-channel-label");
		maskingColumnsFilterGrid.setWidget(0, 0, columnLabel);	
		
		HelpLabel columnNumLabel = new HelpLabel("Column Num","The column containing the numerator of the filterable quantity" , PLAAVIHelper.setUpHelpDescriptionPopUp("Filter Numerator Column","The values in this column will act as the numerator in the ratio that will be compared to the threshold value in order to define the filter."));
		columnNumLabel.setStylePrimaryName("plaavi-help-label");
		columnNumLabel.addStyleName("plaavi-channel-label");
		maskingColumnsFilterGrid.setWidget(1, 0, columnNumLabel);
		
		HelpLabel columnDenLabel = new HelpLabel("Column Den","The column containing the denominator of the filterable quantity" , PLAAVIHelper.setUpHelpDescriptionPopUp("Filter Denominator Column","The values in this column will act as the denominator in the ratio that will be compared to the threshold value in order to define the filter."));
		columnDenLabel.setStylePrimaryName("plaavi-help-label");
		columnDenLabel.addStyleName("plaavi-channel-label");
		maskingColumnsFilterGrid.setWidget(2, 0, columnDenLabel);
		
		HelpLabel columnBoolLabel = new HelpLabel("Column","The column containing the boolean flags" , PLAAVIHelper.setUpHelpDescriptionPopUp("Column", "The values in this column will act as flags, so that if the value in this column is True, the corresponding source will be included"));
		columnBoolLabel.setStylePrimaryName("plaavi-help-label");
		columnBoolLabel.addStyleName("plaavi-channel-label");
		maskingColumnsFilterGrid.setWidget(3, 0, columnBoolLabel);
		
		HelpLabel thresholdLabel = new HelpLabel("Threshold","The threshold value" , PLAAVIHelper.setUpHelpDescriptionPopUp("Filter Threshold","Specifies the threshold value with which the column values will be compared."));
		thresholdLabel.setStylePrimaryName("plaavi-help-label");
		thresholdLabel.addStyleName("plaavi-channel-label");
		maskingColumnsFilterGrid.setWidget(4, 0, thresholdLabel);
        
	}
	
	/**
	 * Only the check for the current filter code runs, adding at most one item, and any other code
	 * passes. Threshold filters need a column and an accepted threshold. Ratio filters need both
	 * columns, a numerator that is checked against the denominator, and an accepted threshold.
	 * Flag filters need a boolean column.
	 */
	public boolean validateColumns() {
		boolean validColumns=true;
		validationError.delete(0, validationError.length());
		if ((filterType == "geq_thresh" || filterType == "leq_thresh") && 
			(this.getColumn().isEmpty() || this.validThreshold==false)) {
			validColumns=false;
			validationError.append("<li>Non valid Float Columns/threshold </li>");
		} else if ((filterType == "geq_ratio_thresh" || filterType == "leq_ratio_thresh") && 
			(this.getColumnNum().isEmpty() || this.getColumnDen().isEmpty() || this.getColumnNum()==this.getColumnDen() ||this.validThreshold==false)) {
			validColumns=false;
			validationError.append("<li>Non valid Float Columns for Numerator/Denominator</li>");
		} else if (filterType == "flag_filter" && this.getColumnBool().isEmpty()) {
			validColumns=false;
			validationError.append("<li>Non valid Boolean Column</li>");
		}
		return validColumns;
	}
	
	/**
	 * Runs validateColumns, so calling it also refreshes the text returned by getValidationError.
	 */
	public boolean hasValidInput() {
		
		boolean validInput = true;
		
		if (!validateColumns()) {
			validInput = false;
		}
		return validInput;
	}
	
	public String getValidationError() {	
		return validationError.toString();
	}
}
