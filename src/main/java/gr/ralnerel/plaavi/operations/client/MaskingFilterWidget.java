/*
 * Sets up one catalog filter from three parts: a catalog list built from the user's catalogs, a
 * list of five filter codes, and an embedded MaskingColumnsFilterWidget that is rebuilt whenever
 * either list changes. predefinedSourceCatalogMap maps each list value, the catalog's integer key
 * as text, to its SourceCatalog, and the getters and validation read through it. After each
 * rebuild, and once setParentWidget links a MaskingWidget, that widget's
 * triggerMaskingFilterButton is called. hasValidInput gathers this widget's errors and the child's
 * as HTML list items.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;
import gr.ralnerel.plaavi.operations.shared.SourceCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaskingFilterWidget extends Composite {
	
	@UiTemplate("MaskingFilterWidget.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, MaskingFilterWidget> {
	}
	
	
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	
	@UiField
	Label filterLabel;
	@UiField
	Image deleteImage;		
	@UiField
	Grid maskingFilterGrid;
	@UiField
	ListBox catalogs;
	@UiField
	ListBox filters;
	@UiField
	FlexTable columnsFilter;
	/**
	 * HTML list items from the last hasValidInput run, emptied at its start.
	 */
	StringBuilder validationError = new StringBuilder();
	
	
	ListBox predefinedSourceCatalogColumn = new ListBox();
	ListBox predefinedSourceCatalogColumnDenominator = new ListBox();
	TextBox filterThreshold;
	MaskingColumnsFilterWidget filterWidget;
	/**
	 * Keyed by the same strings used as catalogs list values, so a selected value finds its
	 * catalog directly.
	 */
	private Map<String, SourceCatalog> predefinedSourceCatalogMap;
	/**
	 * Null until setParentWidget runs; setColumnsFilter checks it, and the child's threshold
	 * handler reaches it through this field.
	 */
	public MaskingWidget maskingWidget;
	
	public MaskingFilterWidget(Map<Integer, SourceCatalog> usersCatalogs) {
		initWidget(uiBinder.createAndBindUi(this));
		setupHelpTooltip();
		// Each catalog's key, as text, becomes both its list value and its map key, while the list
		// shows the filename.
		this.predefinedSourceCatalogMap=new HashMap<String, SourceCatalog>();
		for (Integer userCatalogIndex : usersCatalogs.keySet()) {
			catalogs.addItem(usersCatalogs.get(userCatalogIndex).getFilename(), ""+userCatalogIndex);
			predefinedSourceCatalogMap.put(Integer.toString(userCatalogIndex), usersCatalogs.get(userCatalogIndex));
		}
		catalogs.setSelectedIndex(0);
		filters.setName("Filters");
		catalogs.setWidth("250px");
		filters.setWidth("250px");
		// The filter codes must be in the list before the first setColumnsFilter, which reads the
		// selected code and catalog.
		setUpFilters();
		filters.setSelectedIndex(0);
		setColumnsFilter();
		filters.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				setColumnsFilter();
			}
		});
		catalogs.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				setColumnsFilter();
			}
		});
	}
	
	public void setParentWidget(MaskingWidget widget) {
		this.maskingWidget=widget;
		// Triggers the button at once, because the constructor's setColumnsFilter ran while no
		// masking widget was linked.
		if (maskingWidget!=null) {
			this.maskingWidget.triggerMaskingFilterButton();
		}
	}
	
	/**
	 * Builds a fresh column widget for the chosen catalog and filter code and places it in cell
	 * (0,1), replacing the old one, so column picks and threshold text entered earlier are lost on
	 * every list change. The back link lets the child's key-ups reach the masking widget.
	 */
	private void setColumnsFilter() {
		SourceCatalog catalog = predefinedSourceCatalogMap.get(catalogs.getValue(catalogs.getSelectedIndex()));
		filterWidget = new MaskingColumnsFilterWidget(filters.getValue(filters.getSelectedIndex()), catalog);
		columnsFilter.setWidget(0, 1, filterWidget);
		filterWidget.setParentWidget(this);
		if (maskingWidget != null) {
			maskingWidget.triggerMaskingFilterButton();
		}
	}
	
	
	/**
	 * The second argument of each item is the code that MaskingColumnsFilterWidget compares to
	 * choose its rows and checks, so both places must use the same strings.
	 */
	private void setUpFilters() {
		filters.addItem("sources greater than", "geq_thresh");
		filters.addItem("sources less than", "leq_thresh");
		filters.addItem("ratios greater than", "geq_ratio_thresh");
		filters.addItem("ratios less than", "leq_ratio_thresh");
		filters.addItem("based on flags", "flag_filter");
	}
	
	
	private void setupHelpTooltip()
	{
		HelpLabel catalogLabel = new HelpLabel("Catalog","The source catalogue(s) that will be used for the generation" , PLAAVIHelper.setUpHelpDescriptionPopUp("Catalog Filter","One or several source catalogs can be selected. Each catalogue will have its own set of filters."));
		catalogLabel.setStylePrimaryName("plaavi-help-label");
		catalogLabel.addStyleName("plaavi-channel-label");
		maskingFilterGrid.setWidget(1, 0, catalogLabel);
		
		HelpLabel filterTypeLabel = new HelpLabel("Filter type","The type of filter to be defined" , PLAAVIHelper.setUpHelpDescriptionPopUp("Filter type","The user can select several types of filters:</br></br>"
				+ "<b>Greater than:</b> Keeps all sources whose value in the column specified below are greater than a specified threshold.</br>"
				+ "<b>Less than:</b> Keeps all sources whose value in the column specified below are less than a specified threshold.</br>"
				+ "<b>Ratios greater than:</b> Keeps all sources whose ratio between the two columns specified below are greater than a specified threshold.</br>"
				+ "<b>Ratios less than:</b> Keeps all sources whose ratio between the two columns specified below are less than a specified threshold.</br>"
				+ "<b>Based on flags:</b> Keeps all sources whose flags in the column are True."));
		filterTypeLabel.setStylePrimaryName("plaavi-help-label");
		filterTypeLabel.addStyleName("plaavi-channel-label");
		maskingFilterGrid.setWidget(2, 0, filterTypeLabel);
        
	}	
	
	public String getSelectedCatalogLocation() {
		return this.predefinedSourceCatalogMap.get(catalogs.getValue(catalogs.getSelectedIndex())).getLocation();
	}
	
	public String getSelectedFilter() {
		return this.filters.getValue(filters.getSelectedIndex());
	}
	
	/**
	 * Turns the list value back into the catalog's integer key from the map given to the
	 * constructor or updateCatalogs.
	 */
	public Integer getSelectedCatalog() {
		String selectedCatalog = this.catalogs.getValue(catalogs.getSelectedIndex());
		return Integer.valueOf(selectedCatalog);
	}
	
	public boolean hasValidInput() {
		
		boolean validInput = true;
		validationError.delete(0, validationError.length());
		
		// Checks the catalog location first, then the child; the child's text is already a series
		// of <li> items and is wrapped in one more.
		if (getSelectedCatalogLocation().isEmpty()) {
			validInput = false;
			this.validationError.append("<li>Non valid Source Catalog</li>");
		}
		if (!filterWidget.hasValidInput()) {
			validInput = false;
			this.validationError.append("<li>" + this.filterWidget.getValidationError() + "</li>");
		}
		
		return validInput;
	}
	
	public String getValidationError() {
		
		return this.validationError.toString();
	}
	
	/**
	 * Replaces the list and map with the new catalogs and keeps the selection on the catalog whose
	 * filename equals the text shown before. selectedIndex holds that catalog's key, not a list
	 * position, and stays -1 if no filename matches. The embedded column widget is not rebuilt
	 * here, so it keeps the columns of the catalog it was made from.
	 */
	public void updateCatalogs(Map<Integer, SourceCatalog> usersCatalogs) {
		List<String> nameList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		Integer selectedIndex = -1;
		this.predefinedSourceCatalogMap.clear();

		for (Integer userCatalogIndex : usersCatalogs.keySet()) {
			nameList.add(usersCatalogs.get(userCatalogIndex).getFilename());
			if (usersCatalogs.get(userCatalogIndex).getFilename().equals(catalogs.getItemText(catalogs.getSelectedIndex()))) {
				selectedIndex = userCatalogIndex;
			}
			valueList.add(Integer.toString(userCatalogIndex));
			predefinedSourceCatalogMap.put(Integer.toString(userCatalogIndex), usersCatalogs.get(userCatalogIndex));
		}
		catalogs.clear();
		// With keys 3 and 7, where the old selection matches key 7's filename, selectedIndex
		// becomes 7 and this loop selects position 1.
		for (int i=0; i<nameList.size(); i++){
			catalogs.addItem(nameList.get(i), valueList.get(i));
			if (valueList.get(i).equals(Integer.toString(selectedIndex))) {
				// select by list position, the key may differ from it
				catalogs.setSelectedIndex(i);
			}
		}		
	}
}
