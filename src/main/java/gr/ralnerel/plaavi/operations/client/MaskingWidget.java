/*
 * Builds the masking section of an operations form, where the user picks an archive mask ("file"),
 * generates one from source catalogues ("generated"), or uploads one ("custom"). For generated
 * masks the catalogue dropdown drives the rest: each change rebuilds one radius or FWHM/amplitude
 * input panel per selected catalogue, re-targets the attached filter widgets, and refills
 * catalogRadiusParametersMap with the panels' widgets and validity flags. Nearly every input event
 * ends in updateParentWidgets, which asks the attached FullMapOperations or MapCutOutOperations to
 * refresh. Public methods such as hasValidInput, getValidationError, getType and
 * getGeneratedParameters expose the state. setParentWidget must be called before any of those
 * refreshes reach a parent; until then they are dropped.
 */
package gr.ralnerel.plaavi.operations.client;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.SubmitButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tractionsoftware.gwt.user.client.ui.GroupedListBox;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;
import esac.archive.pla.cl.gwidgets.client.searchfield.MultiDropdownList;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;
import gr.ralnerel.plaavi.operations.helper.widgets.UploadFormPanel;
import gr.ralnerel.plaavi.operations.shared.Mask;
import gr.ralnerel.plaavi.operations.shared.MaskColumn;
import gr.ralnerel.plaavi.operations.shared.SourceCatalog;
import gr.ralnerel.plaavi.operations.shared.SourceCatalogColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaskingWidget extends Composite
{
    /**
     * Shared by all instances; GWT.create supplies the implementation of the WidgetUiBinder
     * interface declared below.
     */
    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
    
    /**
     * Its open state mirrors the selected checkbox; the handlers in addSelectedClickHandler keep
     * the two in step.
     */
    @UiField DisclosurePanel mainPanel;
    @UiField CheckBox        selected;
    /**
     * The three mode radios; getType maps them to "file", "generated" and "custom".
     */
    @UiField RadioButton     predefined;
    @UiField RadioButton     customDefined;
    @UiField RadioButton     custom;
    @UiField Grid            mkGridSelect;  
    @UiField Grid            mkGridCustom;
    @UiField Grid            mkGridCatalog;
    @UiField Grid            predefinedMaskGrid;
    @UiField Grid            mkGridFixed;
    @UiField DisclosurePanel fixedRadiusPanel;
    @UiField DisclosurePanel dynamicPanel;
    
    /**
     * Adds a filter row. triggerMaskingFilterButton disables it while any visible filter is
     * invalid, so the user must fix one filter before adding another.
     */
    @UiField SubmitButton    maskingFilterButton;
    /**
     * Filter widgets sit in column 1, one row per filter in creation order. Deleting a filter only
     * hides it, so its row stays and getRowCount still counts it.
     */
    @UiField FlexTable       maskingFilters;
    @UiField Grid            mkGridUpload;
    
    
    /**
     * Item text is "release | filename" and item value is the filename, which keys
     * predefinedMasksMap.
     */
    @UiField GroupedListBox  predefinedMask;
    /**
     * Items are added with a single argument, so each value equals the column name that keys
     * predefinedMaskColumnsMap.
     */
    @UiField ListBox         predefinedMaskColumn;
    
    @UiField DisclosurePanel customMaskDefinitionPanel;
    @UiField SimplePanel     gridCatalogs;
    
    /**
     * Choose which grid, fixedRadiusGrid or dynRadiusGrid, holds the per-catalogue panels;
     * getRadiusType reports the choice.
     */
    @UiField RadioButton     fixRadius;
    @UiField RadioButton     dynRadius;
    
    /**
     * Rebuilt from scratch by fillFixedRadiusValues: the k-th selected catalogue has its label in
     * row 2k and its radius panel in row 2k+1.
     */
    @UiField FlexTable       fixedRadiusGrid;
    /**
     * Rebuilt by fillDynamicRadiusColumnsAmplitude with three rows per catalogue, the third left
     * empty.
     */
    @UiField FlexTable       dynRadiusGrid;
    
    @UiField UploadFormPanel customMaskUploadFormPanel;
    
    /**
     * Parents to notify; either may be null, and updateParentWidgets checks each one.
     */
    private FullMapOperations fullMapOperationsWidget;
    private MapCutOutOperations mapCutOutOperationsWidget;
    
    
    /**
     * Keyed by mask filename; a later mask with the same filename replaces the earlier entry.
     */
    private Map<String, Mask> predefinedMasksMap = new HashMap<String, Mask>();
    private Map<String, MaskColumn> predefinedMaskColumnsMap = new HashMap<String, MaskColumn>();
    
    /**
     * Keyed by catalogue filename, which is also the dropdown item text;
     * getUserSelectedSourceCatalogs uses that text to map a selection back to its SourceCatalog.
     */
    private Map<String, SourceCatalog> predefinedCatalogsMap = new HashMap<String, SourceCatalog>();
    
    /**
     * Item text is the catalogue filename and item value its location, so selected values are
     * locations.
     */
    private MultiDropdownList sourceCatalogsDropdownList = new MultiDropdownList();
    /**
     * Every filter ever added, hidden ones included. Its size caps additions at MAX_FILTERS even
     * after deletions, and the delete handlers capture indexes into it.
     */
    private List<MaskingFilterWidget> catalogFilters = new ArrayList<MaskingFilterWidget>();
    
    /**
     * Column names offered as amplitude in the dynamic panel; the noise column sent out is the
     * chosen name plus "_ERR".
     */
    private List<String> validAmplitudeColumns = new ArrayList<String>();
    /**
     * One entry per catalogue in the radius grid built last. It is cleared on each rebuild and
     * refilled by the panel factories.
     */
    private Map<SourceCatalog, RadiusParameters> catalogRadiusParametersMap = new HashMap<SourceCatalog, RadiusParameters>();
    /**
     * Error labels of every radius and FWHM panel built so far; cleanMaskDefinition blanks all of
     * them.
     */
    private List<Label> radiusErrorMessages = new ArrayList<Label>();
    private List<Label> amplitudeFWHMErrorMessages = new ArrayList<Label>();
    /**
     * Reused buffer of HTML list items; hasValidInput empties it and appends one item per failed
     * check.
     */
    private StringBuilder validationError = new StringBuilder();
    /**
     * Aggregates set by updateRadiusValidity at each hasValidInput call in generated mode.
     */
    private boolean validRadius;
    /**
     * Set only by triggerMaskingFilterButton.
     */
    private boolean validFilter;
    private boolean validFwhm = true;
    
    /**
     * Counts hidden filters too, as catalogFilters never shrinks.
     */
    private static final int MAX_FILTERS =30;
    private static final double MIN_FWHM = 0;
    /**
     * FWHM range in arcminutes, inclusive at both ends.
     */
    private static final double MAX_FWHM = 600;
    private static final double MIN_RADIUS = 0.0;
    private static final double MAX_RADIUS_DEGREES = 5.0;
    /**
     * 300 arcminutes equals the 5 degree limit.
     */
    private static final double MAX_RADIUS_ARCMINUTES = 300.0;
    /**
     * The same 5 degree limit in radians, about 0.0873.
     */
    private static final double MAX_RADIUS_RADIANS = MAX_RADIUS_DEGREES * Math.PI / 180;
    
    /**
     * Fills the mask list and the first mask's columns from the masks and the dropdown from the
     * catalogues, then wires all event handlers.
     */
    public MaskingWidget(List<Mask> predefinedMasksList, List<SourceCatalog> sourceCatalogsList)
    {
        // Must run first: it creates and injects every @UiField used below.
        initWidget(uiBinder.createAndBindUi(this));

        initializeValidAmplitudeColumns();
        
        // Radios that share a name form one exclusive group. Building the name from this
        // instance's identity hash gives each widget its own mode and radius-type groups when
        // several are on a page.
        String radioButtonName = "masking_mode_" + System.identityHashCode(this);
        predefined.setName( radioButtonName );
        customDefined.setName( radioButtonName );
        custom.setName( radioButtonName );
        
        String radiusTypeButtonName = "radiusType_mode_" + System.identityHashCode(this);
        fixRadius.setName( radiusTypeButtonName );
        dynRadius.setName( radiusTypeButtonName );
        
        setupHelpTooltip();
        addSelectedClickHandler();
        
        for (Mask mask : predefinedMasksList)
        {
            // The filename value is what the change handler and getSelectedMaskLocation use to
            // find the Mask again.
            predefinedMask.addItem(mask.getRelease() + " | " + mask.getFilename(), mask.getFilename());
            predefinedMasksMap.put(mask.getFilename(), mask);
        }
        
        // The guard keeps get(0) from failing when no masks are supplied; the column list then
        // stays empty.
        if (predefinedMasksList.size() > 0)
        {
            setUpPredefinedMaskColumn(predefinedMasksList.get(0));
        }
        
        // Starts with the first entries selected, so the mask and column getters have a selection
        // before the user touches the lists.
        predefinedMask.setSelectedIndex(0);
        predefinedMaskColumn.setSelectedIndex(0);
        
        predefinedMask.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(ChangeEvent event)
            {
                // The selected value is a filename, so the map returns the Mask it came from, and
                // its columns replace the column list.
                String filename = predefinedMask.getValue(predefinedMask.getSelectedIndex());
                
                Mask mask = predefinedMasksMap.get(filename);
                setUpPredefinedMaskColumn(mask);
            }
        });

        gridCatalogs.setStyleName("plaavi-MultiDropDownList");
        sourceCatalogsDropdownList.setWidth("200px");
        sourceCatalogsDropdownList.setPopupSize("190px", "150px");
        
        // Each catalogue enters both the lookup map, by filename, and the dropdown, with text
        // filename and value location. getUserSelectedSourceCatalogs relies on both links.
        for (SourceCatalog catalog : sourceCatalogsList)
        {
            predefinedCatalogsMap.put(catalog.getFilename(), catalog);            
            sourceCatalogsDropdownList.addItem(catalog.getFilename(), catalog.getLocation());
        }        
        
        sourceCatalogsDropdownList.setSelectedIndex(0);
        
        // Builds fixed-radius panels for the initial selection, matching "fixed" as the radius
        // type getRadiusType reports when neither radius radio is checked.
        if (predefinedCatalogsMap.size() > 0)
            fillFixedRadiusValues();                   

        gridCatalogs.add(sourceCatalogsDropdownList);
        gridCatalogs.setStyleName("plaavi-MultiDropDownList-live");
        
        // Each mode handler shows only its own panel and blanks leftover error texts and the
        // upload panel through cleanMaskDefinition. It then tells the parents the choice changed.
        predefined.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e)
            {                    
                predefinedMaskGrid.setVisible(true);
                customMaskDefinitionPanel.setVisible(false);
                customMaskUploadFormPanel.setVisible(false);
                
                cleanMaskDefinition();
                updateParentWidgets();
            }
        });
        customDefined.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e)
            {
                predefinedMaskGrid.setVisible(false);
                customMaskDefinitionPanel.setVisible(true);
                customMaskUploadFormPanel.setVisible(false);
                
                cleanMaskDefinition();
                updateParentWidgets();
            }
        });
        
        custom.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e)
            {
                predefinedMaskGrid.setVisible(false);
                customMaskDefinitionPanel.setVisible(false);
                customMaskUploadFormPanel.setVisible(true);
                
                cleanMaskDefinition();
                updateParentWidgets();
            }
        });
        
        // Rebuilds that type's grid from the current catalogue selection. This replaces every
        // entry of catalogRadiusParametersMap, so earlier inputs and validity flags are dropped.
        fixRadius.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e)
            {
                fixedRadiusPanel.setVisible(true);
                dynamicPanel.setVisible(false);
                
                fillFixedRadiusValues();
                
                cleanMaskDefinition();
                updateParentWidgets();
            }
        });
        
        dynRadius.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> e)
            {
                fixedRadiusPanel.setVisible(false);
                dynamicPanel.setVisible(true);
                // Makes sure the newly shown panel is expanded, not just visible.
                dynamicPanel.setOpen(true);
                
                fillDynamicRadiusColumnsAmplitude();
                
                cleanMaskDefinition();
                updateParentWidgets();
            }
        });
        
        // A selection change reaches the filters first, then the filter numbering, then the radius
        // grid of the active type.
        sourceCatalogsDropdownList.addChangeHandler(new ChangeHandler(){

            @Override
            public void onChange(ChangeEvent event)
            {
                updateSourceCatalogsFilters();
                updateLabelFilters();
                                   
                if ("fixed".equals(getRadiusType()))
                    fillFixedRadiusValues();
                else 
                    fillDynamicRadiusColumnsAmplitude();
                // The new boxes are empty or prefilled, so submit is checked again.
                updateParentWidgets();
            }
            
        });
        maskingFilterButton.addClickHandler(new ClickHandler() {
            
            @Override
            public void onClick(ClickEvent event)
            {
                // Adds a filter only when at least one catalogue is selected and fewer than
                // MAX_FILTERS exist; otherwise it only logs an error.
                if( !(getUserSelectedSourceCatalogs().isEmpty()) && 
                        catalogFilters.size() < MAX_FILTERS){
                    
                    // The new filter receives the current selection map; later selection changes
                    // reach it through updateSourceCatalogsFilters.
                    MaskingFilterWidget maskingFilterWidget = new MaskingFilterWidget(getUserSelectedSourceCatalogs());
                    catalogFilters.add( maskingFilterWidget );
                    
                    // The filter's index in catalogFilters and its row in maskingFilters. It stays
                    // correct because the list is only ever appended to. For example, with two
                    // filters already present the new one gets index 2 and sits in row 2.
                    final int filterIndex = catalogFilters.size()- 1 ;
                    
                    updateLabelFilters();
                    
                    catalogFilters.get( filterIndex ).deleteImage.addClickHandler( new ClickHandler(){
                        
                        @Override
                        public void onClick(ClickEvent event)
                        {
                            // Deleting only hides the filter; renumbering and the button check
                            // then skip it.
                            catalogFilters.get( filterIndex ).setVisible( false );
                            updateLabelFilters();
                        }
                    });
                    
                    maskingFilters.setWidget( filterIndex , 1 , catalogFilters.get( filterIndex ) );
                    // Rechecks the visible filters so the button state and validFilter reflect the
                    // new one.
                    triggerMaskingFilterButton();
                }
                else{
                    Log.error("Please select a catalog!");
                }
            }
        });
        
        // A finished upload can change getCustomMaskFileLocation, which hasValidInput checks, so
        // the parents are told to refresh.
        customMaskUploadFormPanel.addSubmitCompleteHandler( new FormPanel.SubmitCompleteHandler()
        {
            @Override
            public void onSubmitComplete(FormPanel.SubmitCompleteEvent event)
            {                
                updateParentWidgets();
            }
        });
        
        addSelectedClickHandler();
    }

    /**
     * Amplitude choices for the dynamic panel; catalogue columns with other names are not offered.
     */
    private void initializeValidAmplitudeColumns()
    {
        validAmplitudeColumns.add("APERFLUX");
        validAmplitudeColumns.add("DETFLUX");
        validAmplitudeColumns.add("PSFFLUX");
        validAmplitudeColumns.add("GAUFLUX");
        validAmplitudeColumns.add("P");
        validAmplitudeColumns.add("APERP");
    }

    /**
     * Keeps the checkbox and the disclosure panel in step in both directions. Setting the checkbox
     * value does not fire a click, so the open and close handlers cannot loop back into the click
     * handler.
     */
    private void addSelectedClickHandler()
    {
        mainPanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {
            public void onOpen(OpenEvent<DisclosurePanel> event) {
                selected.setValue( mainPanel.isOpen() );
                updateParentWidgets();
            }
        });
        mainPanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {
            public void onClose(CloseEvent<DisclosurePanel> event) {
                selected.setValue( mainPanel.isOpen() );
                updateParentWidgets();
            }
        });
        selected.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox) event.getSource()).getValue();
                mainPanel.setOpen( checked );
                // Keeps the click from bubbling to enclosing widgets, so they do not react to it
                // as well.
                event.stopPropagation();
                updateParentWidgets();
            }
        });
    }
    
    /**
     * Rebuilds the fixed-radius grid and the parameter map from the current selection. Each
     * catalogue gets a bold label with element id "ac-" plus its filename and a fresh radius
     * panel; two selected catalogues fill rows 0 to 3.
     */
    private void fillFixedRadiusValues(){

        fixedRadiusGrid.removeAllRows();
        catalogRadiusParametersMap.clear();
       
        int i = 0;
        
        for (SourceCatalog userCatalog : getUserSelectedSourceCatalogs().values())
        {
            Label catalogLabel = new Label();                  
            catalogLabel.setText(userCatalog.getFilename());
            catalogLabel.getElement().setId("ac-" + userCatalog.getFilename());
            catalogLabel.setStyleName("plaavi-strong");

            // Set on every pass, with the same result each time.
            fixedRadiusGrid.getColumnFormatter().getElement(0).setAttribute("width", "50%");
            
            fixedRadiusGrid.setWidget(i, 0, catalogLabel);
            VerticalPanel radiusPanel = createRadiusPanel(userCatalog);
            
            fixedRadiusGrid.setWidget(i+1, 0, radiusPanel);  
            
            i = i + 2;
        }
    }
    
    /**
     * Same rebuild for the dynamic grid, with a panel type that depends on the catalogue.
     */
    private void fillDynamicRadiusColumnsAmplitude()
    {
        dynRadiusGrid.removeAllRows();
        catalogRadiusParametersMap.clear();
       
        int i = 0;
        
        for (SourceCatalog userCatalog : getUserSelectedSourceCatalogs().values())
        {
            Label catalogNameLabel = new Label();                  
            catalogNameLabel.setText(userCatalog.getFilename());
            catalogNameLabel.getElement().setId("ac-" + userCatalog.getFilename());
            catalogNameLabel.setStyleName("plaavi-strong");

            dynRadiusGrid.getColumnFormatter().getElement(0).setAttribute("width", "50%");
            
            dynRadiusGrid.setWidget(i, 0, catalogNameLabel);
            
            // Catalogues whose filename starts with "COM_PCCS" get the FWHM/amplitude panel, all
            // others a radius panel. Each factory stores its own entry under the same catalogue
            // key, so the entry left in the map belongs to the panel actually placed in the grid.
            VerticalPanel radiusPanel = createRadiusPanel(userCatalog);

            if (userCatalog.getFilename().startsWith("COM_PCCS"))
                radiusPanel = createAmplitudeFWHMPanel(userCatalog);
            else
                radiusPanel = createRadiusPanel(userCatalog);
            
            dynRadiusGrid.setWidget( i+1, 0, radiusPanel);
            
            // Catalogue k uses rows 3k and 3k+1; row 3k+2 stays empty.
            i = i + 3;
        }
    }

    /**
     * Builds the dynamic-radius inputs for one catalogue: a FWHM box, prefilled when the catalogue
     * has a FWHM, a unit label, and an amplitude list. Its RadiusParameters has no radius or
     * units, so getGeneratedParameters sends fwhm, amplitude_column and noise_column but no radius
     * keys for it.
     */
    private VerticalPanel createAmplitudeFWHMPanel(SourceCatalog userCatalog)
    {
        VerticalPanel amplitudeFWHMPanel = new VerticalPanel();
        final Label amplitudeFWHMErrorMessage = new Label();
        amplitudeFWHMErrorMessage.setStyleName("pla-Label-Error");
        // Registered so cleanMaskDefinition can blank it.
        amplitudeFWHMErrorMessages.add(amplitudeFWHMErrorMessage);
        
        Grid grid = new Grid(2,3);
       
        final TextBox FWHM = new TextBox();
        FWHM.setWidth("168px");
        
        FWHM.addKeyUpHandler(new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                String input = FWHM.getText();
                // Reads the entry stored for this catalogue at the end of the method; each key-up
                // rewrites its validFwhm. Example: "12.5" passes both checks and clears the
                // message, "700" matches the pattern but fails the range, and "-3" fails the
                // pattern.
                RadiusParameters parameters = catalogRadiusParametersMap.get(userCatalog);
                
                // Accepts only an unsigned number with at least one digit, so negative numbers, a lone
                // "." and exponent notation are rejected before parsing. An empty string also matches,
                // which is why the check below marks empty input invalid afterwards.
                if ( !(input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")) )
                {
                    amplitudeFWHMErrorMessage.setText("Please enter a valid number for FWHM!");
                    parameters.validFwhm = false;
                }
                else if ( !"".equals(input) &&
                          !(Double.parseDouble(input) >= MIN_FWHM &&
                             Double.parseDouble(input) <= MAX_FWHM ) )
                {
                    amplitudeFWHMErrorMessage.setText("Only values in the range of [0, 600] are allowed for FWHM!");
                    parameters.validFwhm = false;
                }
                else
                {   
                    amplitudeFWHMErrorMessage.setText("");
                    parameters.validFwhm = true;
                }
                
                if( input == null || "".equals(input) )
                {
                    parameters.validFwhm = false;
                }
                
                // Parents re-run their checks after every keystroke, so the submit state follows
                // the box as the user types.
                updateParentWidgets();
            }
        });
        
        HelpLabel FWHMLabel = new HelpLabel("FWHM", "Dynamic radius FWHM",  
                PLAAVIHelper.setUpHelpDescriptionPopUp("FWHM", "The Full Width at Half Maximum (FWHM) in arc minutes."));
        
        FWHMLabel.setStylePrimaryName("plaavi-help-label");
        
        if( userCatalog.getFwhm() != null )
        {
            FWHM.setValue( userCatalog.getFwhm().toString() );
        }
                
        HelpLabel amplitudeLabel = new HelpLabel("Amplitude", "Dynamic radius amplitude", 
                PLAAVIHelper.setUpHelpDescriptionPopUp("Amplitude", "The amplitude (signal) of each source."));
        amplitudeLabel.setStylePrimaryName("plaavi-help-label");
        
        final ListBox amplitude = new ListBox();
        amplitude.addStyleName("plaavi-masking-deegrees-listBox");              
        amplitude.setWidth("180px");
        
        List<SourceCatalogColumn> columnsList = userCatalog.getColumns();
        
        // A catalogue with none of the listed column names yields an empty amplitude list.
        for ( SourceCatalogColumn column : columnsList )
        {
            if ( validAmplitudeColumns.contains( column.getColName() ) )
            {
                amplitude.addItem( column.getColName() , column.getColName() );
            }
        }
                
        final Label FWHMUnitLabel = new Label();
        FWHMUnitLabel.setText("arcminutes");
        
        grid.setWidget(0, 0, FWHMLabel);
        grid.setWidget(0, 1, FWHM);
        grid.setWidget(0, 2, FWHMUnitLabel);
        grid.setWidget(1, 0, amplitudeLabel);
        grid.setWidget(1, 1, amplitude);        
        
        // Radius and units are null here, so updateRadiusValidity and getGeneratedParameters treat
        // this catalogue as FWHM-only.
        RadiusParameters radiusparameters = new RadiusParameters(null, null, amplitude, FWHM);               
        // A stored FWHM fills the box, so it counts as valid until the user changes it.
        radiusparameters.validFwhm = userCatalog.getFwhm() != null;
        catalogRadiusParametersMap.put(userCatalog, radiusparameters);
        
        amplitudeFWHMPanel.add(grid);
        amplitudeFWHMPanel.add(amplitudeFWHMErrorMessage);
        
        return amplitudeFWHMPanel;
    }

    /**
     * Builds the radius box and unit list for one catalogue and registers its RadiusParameters at
     * once, before any handler can run. The first item, arcminutes, is the default unit.
     */
    private VerticalPanel createRadiusPanel(SourceCatalog catalog)
    {
        VerticalPanel radiusPanel = new VerticalPanel();
        Grid radiusGrid = new Grid(1,3);
        
        HelpLabel optionRadiusLabel = new HelpLabel("Radius", "Fixed radius",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Radius", "A radius value in arc minutes, degrees or radians."));
        optionRadiusLabel.setStylePrimaryName("plaavi-help-label");
       
        final TextBox radius = new TextBox();
        radius.setWidth("168px");
        
        final Label radiusErrorMessage = new Label();
        radiusErrorMessage.setStyleName("pla-Label-Error"); 
        // Kept in radiusErrorMessages so cleanMaskDefinition can blank it.
        radiusErrorMessages.add(radiusErrorMessage);
             
        final ListBox radiusUnits = new ListBox();
        radiusUnits.addStyleName("plaavi-masking-deegrees-listBox");
        radiusUnits.addItem("arcminutes");
        radiusUnits.addItem("degrees");
        radiusUnits.addItem("radians");
        
        radiusGrid.setWidget(0, 0, optionRadiusLabel);
        radiusGrid.setWidget(0, 1, radius);
        radiusGrid.setWidget(0, 2, radiusUnits);
        
        RadiusParameters radiusparameters = new RadiusParameters(radius, radiusUnits, null, null);             
        catalogRadiusParametersMap.put(catalog, radiusparameters);
        
        radius.addKeyUpHandler( new KeyUpHandler()
        {
            @Override
            public void onKeyUp(KeyUpEvent event)
            {
                String input = radius.getText();
                String selectedRadiusUnits = radiusUnits.getValue(radiusUnits.getSelectedIndex());
                
                // Empty input marks the box invalid without touching the error text, so a message
                // from an earlier keystroke stays visible.
                if ( input == null ||  "".equals(input) )
                {
                    radiusparameters.validRadius = false;
                    updateParentWidgets();
                    
                    return;
                }
                
                // Unlike the FWHM pattern this one is not optional. Only an unsigned decimal such
                // as "2", "2." or ".5" gets through, so parseDouble below gets only such text.
                if ( !(input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")) )
                {
                    radiusErrorMessage.setText("Please enter a valid number for radius!");
                    radiusparameters.validRadius = false;
                    updateParentWidgets();
                    return;
                }
                
                Double doubleInput = Double.parseDouble(input);
                
                // Degrees is the fallback limit. The unit values compared below are the item texts
                // added above, because ListBox.addItem with one argument uses the text as
                // the value.
                double maxValue = MAX_RADIUS_DEGREES;

                if ( "arcminutes".equals(selectedRadiusUnits) )
                    maxValue = MAX_RADIUS_ARCMINUTES;
                else if ( "radians".equals(selectedRadiusUnits) )
                    maxValue = MAX_RADIUS_RADIANS;
                
                // Example: 250 passes in arcminutes but fails in degrees, and 0.1 radians fails
                // against the limit of 5π/180 ≈ 0.0873. The message lists all three limits
                // whatever unit is selected.
                if ( !(doubleInput.compareTo(MIN_RADIUS) >= 0 && doubleInput.compareTo(maxValue) <= 0) )
                {
                    radiusErrorMessage.setText("Only values in the range of [0, " + MAX_RADIUS_DEGREES + "]"
                                               + " degrees or [0, " + MAX_RADIUS_ARCMINUTES + "] arcminutes"
                                               + " or [0, " + MAX_RADIUS_DEGREES + " \u03C0/180] radians are allowed!");
                    radiusparameters.validRadius = false;
                }
                else 
                {
                    radiusErrorMessage.setText("");
                    radiusparameters.validRadius = true;
                }
                
                updateParentWidgets();
            }
        });
        
        // A unit change would give the number a new meaning, so the box is emptied and marked
        // invalid and the user must retype it. The error text is left as it was.
        radiusUnits.addChangeHandler( new ChangeHandler(){

            @Override
            public void onChange(ChangeEvent event)
            {
                radius.setText("");
                radiusparameters.validRadius = false;
                updateParentWidgets();
            }
            
        });
        
        radiusPanel.add(radiusGrid);
        radiusPanel.add(radiusErrorMessage);
        
        return radiusPanel;
    }
    
    /**
     * Pushes the current catalogue selection to every filter, hidden ones included.
     */
    private void updateSourceCatalogsFilters(){
        
        for (int i = 0; i < catalogFilters.size() ; i ++ )
            catalogFilters.get( i ).updateCatalogs( getUserSelectedSourceCatalogs() );
    }
    
    /**
     * Re-links every filter to this widget and numbers only the visible ones, consecutively.
     * Filters A, B and C with B deleted become "Filter 1" and "Filter 2".
     */
    private void updateLabelFilters(){
        
        int numberFilter = 1;
        for( int i=0; i < catalogFilters.size(); i ++ ){
            
            catalogFilters.get( i ).setParentWidget( this );
            
            if ( catalogFilters.get( i ).isVisible() ){
                catalogFilters.get( i ).filterLabel.setText( "Filter " + numberFilter );
                numberFilter ++;
            }
        }
        
        triggerMaskingFilterButton();
    }
    
    /**
     * With no visible filter it enables the add button and sets validFilter. Otherwise it scans
     * the visible filters in order and stops at the first invalid one, disabling the button and
     * clearing validFilter; if all pass, the button ends enabled. The parents are notified on both
     * paths.
     */
    public void triggerMaskingFilterButton(){
        
        if( getCatalogsFilterVisible().size() == 0 ){
            maskingFilterButton.setEnabled( true );
            validFilter = true;
        }
        
        for( int i=0; i < catalogFilters.size(); i ++ ){
            
            if( catalogFilters.get( i ).isVisible() ){
                
                if( !catalogFilters.get( i ).hasValidInput() ){
                    
                    maskingFilterButton.setEnabled( false );
                    validFilter = false;
                    updateParentWidgets();
                    return;
                }
                else{
                    maskingFilterButton.setEnabled( true );
                    validFilter = true;
                }
            }
        }
        
        updateParentWidgets();
    }
    
    private void setupHelpTooltip(){
        
         HelpLabel selectLabel = new HelpLabel( "Select an existing mask", 
                 "Select an existing mask in the PLA Archive",
                 PLAAVIHelper.setUpHelpDescriptionPopUp("Select an existing mask",
                         "Any existing mask from the PLA Archive can be selected in order to perform the masking operation."));
        
        selectLabel.setStylePrimaryName("plaavi-help-label");
        mkGridSelect.setWidget(0, 1, selectLabel);
         
        HelpLabel maskLabel = new HelpLabel( "Mask", 
                "List of available masks", 
                PLAAVIHelper.setUpHelpDescriptionPopUp("Available Masks",
                        "These are the available masks in the PLA from which it is possible to choose."));
        
        maskLabel.setStylePrimaryName("plaavi-help-label");
        predefinedMaskGrid.setWidget(0, 0, maskLabel);
        
        HelpLabel columnLabel = new HelpLabel( "Column",
                "Columns in the selected mask" , 
                PLAAVIHelper.setUpHelpDescriptionPopUp("Column", "Typically PLA masks contain more than one"
                        + " column. Select one column to be used in the operation."));
        
        columnLabel.setStylePrimaryName("plaavi-help-label");
        predefinedMaskGrid.setWidget(1, 0, columnLabel);
        
        HelpLabel customMaskLabel = new HelpLabel("Define a new mask" , 
                "Define a new mask",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Define a new mask",
                        "Existing PLA source catalogues can be used to define a new mask."
                        + " The mask will be created by masking away a circular region around each source"
                        + " in the catalogue or a subset of it if additional filters have been imposed."
                        + " The radii of the masked circles can be fixed or dynamic."));
        
        customMaskLabel.setStylePrimaryName("plaavi-help-label");
        mkGridCustom.setWidget(0, 1, customMaskLabel);
        
        HelpLabel catalogLabel = new HelpLabel( "Catalogs" , 
                "List of available source catalogs",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Catalogs",
                        "These are the source catalogues available in PLA from which a mask can be defined."));
        
        catalogLabel.setStylePrimaryName("plaavi-help-label");
        catalogLabel.addStyleName("plaavi-masking-label");
        mkGridCatalog.setWidget(0,0, catalogLabel);
        
        HelpLabel fixedRadiusLabel = new HelpLabel( "Fixed Radius", 
                "Use a fixed radius as defined in the selected catalogue",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Fixed Radius", "A circular region around each source is masked"
                        + " using a fixed radius. The value of the radius in arc minutes, degrees or radians must"
                        + " be defined for each one of the selected catalogs."));
        
        fixedRadiusLabel.setStylePrimaryName("plaavi-help-label");
        mkGridFixed.setWidget(0, 1, fixedRadiusLabel);
        
        HelpLabel dynamicRadiusLabel = new HelpLabel( "Dynamic Radius",
                "Use a variable radius based on the FWHM and the signal-to-noise ratio of each source",
                PLAAVIHelper.setUpHelpDescriptionPopUp("Dynamic Radius", "A circular region around each source is masked"
                        + " using a variable radius. The value of the radius in arc minutes is based on the FWHM of"
                        + " the selected catalogue and a scaling factor based on the signal-to-noise ratio of each source."));
        
        dynamicRadiusLabel.setStylePrimaryName("plaavi-help-label");
        mkGridFixed.setWidget(0, 3, dynamicRadiusLabel);


        HelpLabel uploadMaskLabel = new HelpLabel("Upload a custom mask","Upload a custom mask", 
                PLAAVIHelper.setUpHelpDescriptionPopUp("Upload a custom mask",
                        "A custom mask in Healpix format can be uploaded to perform the masking operation."
                                + "</br>Possible values of the uploaded mask extension: </br>"
                                + " -fits </br>"
                                + "-zip (archive of the one file) </br>"
                                + "-tar (archive of the one file)</br>"
                                + "-gz (archive of the one file) </br>"
                                + "-bz2 (archive of the one file) </br>"
                                + "-rar (archive of the one file)"));
        uploadMaskLabel.setStylePrimaryName("plaavi-help-label");
        mkGridUpload.setWidget(0, 1, uploadMaskLabel);
    }

    private void setUpPredefinedMaskColumn(Mask mask)
    {
        predefinedMaskColumn.clear();
        predefinedMaskColumnsMap.clear();

        for (MaskColumn column : mask.getColumns())
        {
            predefinedMaskColumn.addItem(column.getColName());
            predefinedMaskColumnsMap.put(column.getColName(), column);
        }
    }

    public void setParentWidget(FullMapOperations widget)
    {
        fullMapOperationsWidget = widget;
    }
    
    public void setParentWidget(MapCutOutOperations widget)
    {
        mapCutOutOperationsWidget = widget;
    }
    
    public boolean isSelected()
    {
        return selected.getValue();
    }

    
    /**
     * Rebuilds the validation message and reports whether the current mode can be submitted.
     * "file" passes without checks. "generated" needs a catalogue, valid radius boxes in fixed
     * mode, valid FWHM boxes in dynamic mode, and valid filters once any filter row exists.
     * "custom" needs an uploaded file location, and no mode fails.
     */
    public boolean hasValidInput()
    {
    	validationError.delete( 0 , validationError.length());
        boolean validInput = true;
        
        if(this.getType() != null){
            
            if( "generated".equals(getType())){
                // Must precede the radius and FWHM checks, which read the aggregates it sets.
                updateRadiusValidity();
                
                if (getSourcesCatalogsLocation().size() == 0)
                {
                    validInput = false;
                    validationError.append("<li>Masking: Non valid Source Catalog for masking.</li>");
                }              
                
                if ( !validRadius && "fixed".equals(getRadiusType()) )
                {
                    validInput = false;
                    validationError.append("<li>Masking: Non valid Radius for masking.</li>");
                }
                
                if ( !validFwhm && "dynamic".equals(getRadiusType()) )
                {
                    validInput = false;
                    validationError.append("<li>Masking: Non valid FWHM for masking.</li>");
                }
                
                // Rows of hidden filters count too, so validFilter is consulted even after every
                // filter is deleted; triggerMaskingFilterButton sets it true when none is visible.
                if (maskingFilters.getRowCount() != 0)
                {
                    if ( !validFilter )
                    {
                        validInput = false;
                        validationError.append("<li>Masking: Non valid filter for masking.</li>");
                    }
                }
            }
            if( "custom".equals(getType()) && getCustomMaskFileLocation() == null )
            {
                validInput = false;
                validationError.append("<li>Masking: Non valid uploaded file for custom masking.</li>");
            }
        }
        else
        {
            validInput = false;
            validationError.append("<li>Masking: Mask type is not selected.</li>");
        }
        
        return validInput;
    }
    
    /**
     * The list items from the last hasValidInput call, empty if that call passed.
     */
    public String getValidationError()
    {
    	return validationError.toString();
    }
    
    /**
     * Only toggles the "disabled" style name on mainPanel; the inner inputs keep their own enabled
     * state.
     */
    public void setEnabled(boolean enabled){
    	if( enabled )
    	{
    		mainPanel.removeStyleName( "disabled" );
    		
    	}
    	else
    	{
    		mainPanel.addStyleName( "disabled" );
    	}
    }

    public FormPanel getCustomMaskUploadFormPanel()
    {
        return customMaskUploadFormPanel.getFormPanel();
    }

    public void setCustomMaskFileLocation(String customMaskFileLocation)
    {
        customMaskUploadFormPanel.setCustomMaskFileLocation(customMaskFileLocation);
    }

    public String getCustomMaskFileLocation()
    {
        return customMaskUploadFormPanel.getCustomMaskFileLocation();
    }

    /**
     * Returns the value for the first checked mode radio in this order, or null when none is
     * checked.
     */
    public String getType()
    {
        if ( predefined.getValue() )
        {
            return "file";
        }
        else if ( customDefined.getValue() )
        {
            return "generated";
        }
        else if ( custom.getValue() )
        {
            return "custom";
        }

        return null;
    }
    
    /**
     * "fixed" unless dynRadius is checked, including when neither radio is checked.
     */
    public String getRadiusType(){
        
        String radius = "fixed";
        
        if ( fixRadius.getValue() )
            radius = "fixed";
        
        if( dynRadius.getValue() )
            radius = "dynamic";
             
        return radius;
    }
    
    /**
     * Maps the selected filename back to its Mask, which relies on the list and the map being
     * filled from the same masks.
     */
    public String getSelectedMaskLocation()
    {
        String filename = predefinedMask.getValue(predefinedMask.getSelectedIndex());
        Mask mask = predefinedMasksMap.get(filename);
        
        return mask.getLocation();
    }

    /**
     * Column values are the names that key predefinedMaskColumnsMap; the column number comes back
     * as a double.
     */
    public double getSelectedMaskColumnNumber()
    {
        String columnName = predefinedMaskColumn.getValue(predefinedMaskColumn.getSelectedIndex());
        MaskColumn column = predefinedMaskColumnsMap.get(columnName);

        return column.getColNumber();
    }
    
    public double getSelectedMaskColumnExtension()
    {
        String columnName = predefinedMaskColumn.getValue(predefinedMaskColumn.getSelectedIndex());
        MaskColumn column = predefinedMaskColumnsMap.get(columnName);

        return column.getColExtension();
    }
    
    /**
     * Maps each selected location back to its SourceCatalog: location, dropdown item, item text
     * (the filename), then predefinedCatalogsMap. Keys run 0, 1, … in the order
     * getAllSelectedValues returns the values, and each call builds a fresh map.
     */
    public Map<Integer, SourceCatalog> getUserSelectedSourceCatalogs(){
        
        HashMap<Integer, SourceCatalog> userSelectedCatalogsMap  = new HashMap<Integer, SourceCatalog>();
        int idx = 0;
        for( String userSourceCatalog : sourceCatalogsDropdownList.getAllSelectedValues() )
        {
            userSelectedCatalogsMap.put( idx, predefinedCatalogsMap.get( 
                sourceCatalogsDropdownList.getItemByValue( userSourceCatalog ).getText() ) );
            idx++;
        }        
        
        return userSelectedCatalogsMap;
        
    }
    
    /**
     * Selected item texts, which are the catalogue filenames.
     */
    public List<String> getSourceCatalogsNames(){
        
        List<String> catalogsFilename = new ArrayList<String>();
        
        for( String userSourceCatalog : sourceCatalogsDropdownList.getAllSelectedValues() )
        {
            catalogsFilename.add( 
                sourceCatalogsDropdownList.getItemByValue( userSourceCatalog ).getText() );
        }
            
        return catalogsFilename;
    }
    
    /**
     * Selected dropdown values, which are the catalogue locations.
     */
    public List<String> getSourcesCatalogsLocation(){
        
        return sourceCatalogsDropdownList.getAllSelectedValues();
    }
     
    /**
     * Filters not deleted, in creation order.
     */
    public List<MaskingFilterWidget> getCatalogsFilterVisible(){
        List<MaskingFilterWidget> catalogsFiltersVisible = new ArrayList<MaskingFilterWidget>();
        
        for (int i = 0; i < catalogFilters.size() ; i ++ )
             if ( catalogFilters.get( i ).isVisible() )
                 catalogsFiltersVisible.add( catalogFilters.get( i ) );
        
        return catalogsFiltersVisible;
    }
    
    /**
     * Builds one JSON object per selected catalogue from its RadiusParameters, with "source_fname"
     * carrying the catalogue location. A key is left out when its getter returns null. For
     * example, amplitude "DETFLUX" with FWHM 5 gives fwhm 5, amplitude_column "DETFLUX" and
     * noise_column "DETFLUX_ERR".
     */
    public JSONArray getGeneratedParameters()
    {
        JSONArray parametersArray = new JSONArray();
        int i = 0;
        
        for (SourceCatalog catalog : getUserSelectedSourceCatalogs().values())
        {
            RadiusParameters parameters = catalogRadiusParametersMap.get(catalog);
            JSONObject parametersObject = new JSONObject();
            
            parametersObject.put("source_fname", new JSONString(catalog.getLocation()));
            
            if (parameters.getRadius() != null)
            {
                parametersObject.put("radius", new JSONNumber(parameters.getRadius()));
            }
            
            if (parameters.getRadiusUnits() != null)
            {
                parametersObject.put("radius_unit", new JSONString(parameters.getRadiusUnits()));
            }
            
            if (parameters.getFwhm() != null)
            {
                parametersObject.put("fwhm", new JSONNumber(parameters.getFwhm()));
            }
            
            if (parameters.getAmplitude() != null)
            {
                parametersObject.put("amplitude_column", new JSONString(parameters.getAmplitude()));
                parametersObject.put("noise_column", new JSONString(parameters.getAmplitude() + "_ERR"));
            }
            
            // Positions follow the iteration order of the selection map, with no gaps.
            parametersArray.set(i, parametersObject);
            
            i++;
        }
        
        return parametersArray;
    }

    /**
     * Resets to the closed, unselected, predefined-mask state. setValue on the radios fires no
     * value-change events, so the visibility the predefined handler would set is applied here
     * directly.
     */
    public void clean(){
        
        selected.setValue( false );
        
        // Closing an open panel fires its close handlers, which resync the checkbox and notify the
        // parents.
        mainPanel.setOpen(false);
        predefined.setValue( true );
        
        predefinedMaskGrid.setVisible(true);
        customMaskDefinitionPanel.setVisible(false);
        customMaskUploadFormPanel.setVisible(false);
        
        cleanMaskDefinition();

    }
    
    /**
     * Blanks every error label created so far and resets the upload panel; inputs and validity
     * flags are left as they are.
     */
    public void cleanMaskDefinition()
    {
        for (Label radiusErrorMessage : radiusErrorMessages)
        {
            radiusErrorMessage.setText("");
        }
        
        for (Label amplitudeFWHMErrorMessage : amplitudeFWHMErrorMessages)
        {
            amplitudeFWHMErrorMessage.setText("");
        }
        
        customMaskUploadFormPanel.clean();
    }
        
    /**
     * When both parents are set, both are notified, full-map first.
     */
    private void updateParentWidgets()
    {
        if( fullMapOperationsWidget != null )
        {
            fullMapOperationsWidget.updateSelectedOperations();
        }
        if( mapCutOutOperationsWidget != null )
        {
            mapCutOutOperationsWidget.updateSelectedOperations();
        }
    } 
    
    /**
     * Sets validRadius and validFwhm from the boxes of the selected catalogues: each holds only
     * while every box of its kind passed its own check.
     */
    private void updateRadiusValidity()
    {
        validRadius = true;
        validFwhm = true;
        for (RadiusParameters parameters : catalogRadiusParametersMap.values())
        {
            // Example: one valid and one invalid radius box give validRadius false, while a
            // FWHM-only entry has a null radius and leaves validRadius unchanged.
            validRadius &= parameters.radius == null || parameters.validRadius;
            validFwhm &= parameters.fwhm == null || parameters.validFwhm;
        }
    }
    
    /**
     * Each entry keeps the check of its own radius and FWHM boxes, which the getters read. A null
     * widget reference marks a parameter that does not apply to the catalog, and
     * getGeneratedParameters then leaves that JSON key out.
     */
    private class RadiusParameters
    {
        private TextBox radius;
        private ListBox units;
        private ListBox amplitude;
        private TextBox fwhm;
        private boolean validRadius;
        private boolean validFwhm;

        public RadiusParameters(TextBox radius, ListBox units, ListBox amplitude, TextBox fwhm)
        {
            this.radius = radius;
            this.units = units;
            this.amplitude = amplitude;
            this.fwhm = fwhm;
        }

        public Double getRadius()
        {
            // validRadius is this box's own flag, set by its key-up handler.
            if ( radius != null &&
                 radius.getValue() != null &&
                 validRadius == true )
                return Double.parseDouble(radius.getValue());
            
            return null;
        }
        
        /**
         * The units were added with one argument, so the value returned is the displayed unit
         * name.
         */
        public String getRadiusUnits()
        {
            if (units != null)
                return units.getValue(units.getSelectedIndex());
            
            return null;
        }
        
        /**
         * Returns the selected column name; getGeneratedParameters derives the noise column from
         * it.
         */
        public String getAmplitude()
        {
            if (amplitude != null)
                return amplitude.getValue(amplitude.getSelectedIndex());
         
            return null;
        }
        
        /**
         * Null when there is no box or its last check failed, and getGeneratedParameters then
         * omits the fwhm key.
         */
        public Double getFwhm()
        {
            if ( fwhm != null &&
                 fwhm.getValue() != null && 
                 validFwhm == true )
                return Double.parseDouble(fwhm.getValue());
          
            return null;
        }
    }
    
    /**
     * Binds the named template file to this class for the createAndBindUi call in the constructor.
     */
    @UiTemplate("MaskingWidget.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, MaskingWidget>{}
}
