/*
 * Shows one job's details as a set of tabs and controls the resubmit link. setJobDetails stores
 * the job in a field, empties the tab panel, then calls the private tab builders. Each builder
 * reads that stored job and appends one tab, so the job must be set before any of them runs.
 * Metadata and Results tabs are always added, further tabs depend on the job type and its flags,
 * and getOperationParameters later returns the stored job's operations string for whoever handles
 * the resubmit link.
 */
package gr.ralnerel.plaavi.operations.client.jobs;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.client.UnorderedListWidget;

/**
 * Widget containing detailed metadata information about a job.
 */
public final class JobDetailsWidget extends Composite {

	/**
	 * Binds this widget to its UiBinder template, which must declare the jobDetailsPanel and
	 * resubmit fields below.
	 */
	@UiTemplate("JobDetailsWidget.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, JobDetailsWidget> {
	}

	/**
	 * Shared by every instance; GWT.create generates the binder implementation once when the class
	 * loads.
	 */
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

	/**
	 * Job currently shown; null until setJobDetails runs, and read by every tab builder and by
	 * getOperationParameters.
	 */
	private Job job;

	/**
	 * Holds one tab per job section; filled by setJobDetails.
	 */
	@UiField
	TabPanel jobDetailsPanel;

	/**
	 * Resubmit link handed out through getSubmitButton; its visibility is driven by the job
	 * status.
	 */
	@UiField
	Anchor resubmit;

	/**
	 * Default constructor.
	 */
	public JobDetailsWidget() {
		initWidget(uiBinder.createAndBindUi(this));
	}

	/**
	 * Sets plaavi operations data to this widget.
	 * 
	 * @param plaaviJob
	 *            to load to this widget
	 */
	public void setJobDetails(final Job plaaviJob) {

		// Clearing first stops tabs from the previously shown job from piling up on each new
		// selection.
		this.jobDetailsPanel.clear();
		// Must come before the tab builders, which read this field rather than taking the job as
		// an argument.
		this.job = plaaviJob;
		String jobType = plaaviJob.getType();

		// Add Metadata Tab
		addMetadataTab();

		// Add Results
		addResultsTab();

		// The extra tabs are added in a fixed order after Metadata and Results, so their tab
		// indexes shift with which flags are set: for example, a full map operations job with only
		// unit conversion gets that tab at index 2.
		if ("Full Map Operations".equals(jobType)) {
			if(plaaviJob.isMasking()) {
				createMaskingTab();
			}
			if (plaaviJob.isUnitConversion()) {
				createUnitConversionTab();
			}
			if (plaaviJob.isComponentSubtraction()) {
				createComponentSubtractionTab();
			}
		}
		// The type strings are compared exactly and case-sensitively; any other type gets only the
		// Metadata and Results tabs.
		if ("PSM".equals(jobType)) {
			createPSMTab();
		}
		if ("Map Making".equals(jobType)) {
			createMapMakingTab();
		}

		// Set "ReSubmit" button Enabled/Disabled
		setEnabledReSubmitButton("failed".equalsIgnoreCase(plaaviJob.getStatus()) || "expired".equalsIgnoreCase(plaaviJob.getStatus()));

		// Display First Tab
		this.jobDetailsPanel.selectTab(0);

	}

	/**
	 * @return submit parameters button
	 */
	public Anchor getSubmitButton() {
		// Callers attach their own click handler here; this widget never handles the click itself.
		return this.resubmit;
	}

	/**
	 * Builds a two-column label/value table, with labels in a 200px first column and one row per
	 * job attribute in fixed row order.
	 */
	private void addMetadataTab() {
		// Add Metadata Tab
		VerticalPanel metadata = new VerticalPanel();
		metadata.addStyleName("plaavi-job-details");
		FlexTable metadataTable = new FlexTable();
		metadataTable.getColumnFormatter().setWidth(0, "200px");
		metadata.add(metadataTable);
		metadataTable.setText(0, 0, "Job Id");
		metadataTable.setText(0, 1, job.getId());
		metadataTable.setText(1, 0, "Type");
		metadataTable.setText(1, 1, job.getType());
		metadataTable.setText(2, 0, "Submission Date");
		metadataTable.setText(2, 1, job.getSubmissionDate());
		metadataTable.setText(3, 0, "Last Update Date");
		metadataTable.setText(3, 1, job.getUpdateDate());
		metadataTable.setText(4, 0, "Execution Time");
		metadataTable.setText(4, 1, job.getExecutionTime());
		metadataTable.setText(5, 0, "Status");
		metadataTable.setText(5, 1, job.getStatus());

		// Added before any other tab, so it is tab 0, which setJobDetails selects at the end.
		this.jobDetailsPanel.add(metadata, "Job Metadata");
	}
	
	private void addResultsTab() {
		VerticalPanel results = new VerticalPanel();
		results.addStyleName("plaavi-job-details");

		// With no downloads the tab still appears, showing a placeholder label instead of an empty
		// list.
		if (job.getDownloads().isEmpty()) {
			results.add(new Label("Not available"));
		} else {
			UnorderedListWidget list = new UnorderedListWidget();
			
			for (JobDownload d : job.getDownloads()) {
				FlowPanel container = new FlowPanel();
				// The location is used both as the visible link text and as its href.
				container.add(new Anchor(d.getLocation(), d.getLocation()));
				// Renders as, for example, "(2.00Mb)" for a size string of 2097152, or "(N/A)"
				// when the size cannot be parsed.
				container.add(new InlineLabel(" (" + convertToMbString(d.getSize()) + ")"));
				list.add(container);
			}
			results.add(list);
		}
		
		jobDetailsPanel.add(results, "Results");
	}

	private void createMaskingTab() {
		FlexTable maskingTable = new FlexTable();
		maskingTable.addStyleName("plaavi-job-details");
		maskingTable.getColumnFormatter().setWidth(0, "200px");

		// The type always occupies row 0; detail rows follow only for known types, so any other
		// type shows a single row.
		maskingTable.setText(0, 0, "Masking Type");
		
		String maskType = job.getMaskType();
		int row=0;
		maskingTable.setText(row, 1, maskType);
		row++;
		// File and custom masks share the same two detail rows, filename and column.
		if ("file".equals(maskType) || "custom".equals(maskType) ) {
			maskingTable.setText(row, 0, "Mask filename");
			maskingTable.setText(row, 1, job.getMaskFilename());
			row++;
			maskingTable.setText(row, 0, "Mask column");
			maskingTable.setText(row, 1, job.getMaskColumn());
			row++;
		} else if ("generated".equals(maskType) ) {
			
			// Shown under the same "Mask filename" label, but the value comes from the catalog
			// filename rather than the mask filename.
			maskingTable.setText(row, 0, "Mask filename");
			maskingTable.setText(row, 1, job.getMaskCatalogFilename());
			row++;
			maskingTable.setText(row, 0, "Mask radius");
			maskingTable.setText(row, 1, job.getMaskRadius());
			row++;
			
			maskingTable.setText(row, 0, "Mask Nside");
			maskingTable.setText(row, 1, job.getMaskNside());
			row++;
			
		} 		
		
		this.jobDetailsPanel.add(maskingTable, "Masking");
	}

	private void createUnitConversionTab() {
		FlexTable unitConversionTable = new FlexTable();
		unitConversionTable.addStyleName("plaavi-job-details");
		unitConversionTable.getColumnFormatter().setWidth(0, "200px");

		unitConversionTable.setText(0, 0, "To Prefix");
		unitConversionTable.setText(0, 1, job.getUcToPrefix());
		unitConversionTable.setText(1, 0, "To Unit");
		unitConversionTable.setText(1, 1, job.getUcToUnit());

		this.jobDetailsPanel.add(unitConversionTable, "Unit Conversion");

	}

	private void createComponentSubtractionTab() {
		FlexTable componentSeparationTable = new FlexTable();
		componentSeparationTable.addStyleName("plaavi-job-details");
		componentSeparationTable.getColumnFormatter().setWidth(0, "200px");

		StringBuilder components = new StringBuilder();
		for (String component : job.getCSComponents()) {
			components.append(component + ", ");
		}
		// Each component is appended with a trailing ", ", so the last two characters are cut off;
		// for example, ["a", "b"] builds "a, b, " and becomes "a, b", while an empty list gives
		// "".
		String componentsString = components.length() > 0 ? components.substring(0, components.length() - 2) : "";

		componentSeparationTable.setText(0, 0, "CS Components");
		componentSeparationTable.setText(0, 1, componentsString);

		this.jobDetailsPanel.add(componentSeparationTable, "Component Separation");

	}

	private void createPSMTab() {
		TextArea psmConfiguration = new TextArea();
		psmConfiguration.setStylePrimaryName("plaavi-psm-config");
		psmConfiguration.setText(job.getPsmConfiguration());

		this.jobDetailsPanel.add(psmConfiguration, "PSM Configuration");
	}

	private void createMapMakingTab() {
		VerticalPanel mapMakingParameters = new VerticalPanel();
		mapMakingParameters.addStyleName("plaavi-job-details");
		FlexTable mapMakingParametersTable = new FlexTable();
		mapMakingParametersTable.getColumnFormatter().setWidth(0, "200px");
		// Parameters go into this table, and the link sections are appended to the panel below it.
		mapMakingParameters.add(mapMakingParametersTable);

		String mapMakingType = job.getMmType();

		mapMakingParametersTable.setText(0, 0, "Type");
		mapMakingParametersTable.setText(0, 1, mapMakingType);

		// Type strings other than these two show only the Type row.
		if ("SimpleMapMaking".equals(mapMakingType)) {
			mapMakingParametersTable.setText(1, 0, "Nside");
			mapMakingParametersTable.setText(1, 1, String.valueOf(job.getMmSmmNside()));
			mapMakingParametersTable.setText(2, 0, "Instrument");
			mapMakingParametersTable.setText(2, 1, job.getMmSmmInstrument());
			StringBuilder mmSmmHduNames = new StringBuilder();
            for (String mmSmmHduName : job.getMmSmmHduNames()) {
                mmSmmHduNames.append(mmSmmHduName + ", ");
            }
            // Same trailing separator trimming as in the component list: ["x", "y"] becomes "x,
            // y".
            String mmSmmHduNameString = mmSmmHduNames.length() > 0 ? mmSmmHduNames.substring(0, mmSmmHduNames.length() - 2) : "";
			mapMakingParametersTable.setText(3, 0, "Hdu names");
			mapMakingParametersTable.setText(3, 1, mmSmmHduNameString);
			// This row has a label only; the timeline links are listed under headings added to the
			// panel below the table.
			mapMakingParametersTable.setText(4, 0, "Timelines");

			mapMakingParameters.add(new Label("Pointing Timelines"));
			// Each timeline string serves as both link text and href.
			for (String mmSmmPointingTimeline : job.getMmSmmPointingTimelines()) {
				Anchor mmSmmPointingTimelineLink = new Anchor(mmSmmPointingTimeline);
				mmSmmPointingTimelineLink.setHref(mmSmmPointingTimeline);
				mapMakingParameters.add(mmSmmPointingTimelineLink);
			}

			mapMakingParameters.add(new Label("Science Timelines"));
			for (String mmSmmScienceTimeline : job.getMmSmmScienceTimelines()) {
				Anchor mmSmmScienceTimelineLink = new Anchor(mmSmmScienceTimeline);
				mmSmmScienceTimelineLink.setHref(mmSmmScienceTimeline);
				mapMakingParameters.add(mmSmmScienceTimelineLink);
			}

			mapMakingParameters.add(new Label("Offset Timelines"));
			for (String mmSmmOffsetTimeline : job.getMmSmmOffsetTimelines()) {
				Anchor mmSmmOffsetTimelineLink = new Anchor(mmSmmOffsetTimeline);
				mmSmmOffsetTimelineLink.setHref(mmSmmOffsetTimeline);
				mapMakingParameters.add(mmSmmOffsetTimelineLink);
			}

		} else if ("4D".equals(mapMakingType)) {
			mapMakingParametersTable.setText(1, 0, "Polarization");
			mapMakingParametersTable.setText(1, 1, String.valueOf(job.isMm4DPolarization()));
			mapMakingParametersTable.setText(2, 0, "Remove Monopole");
			mapMakingParametersTable.setText(2, 1, String.valueOf(job.isMm4DRemoveMonopole()));
			mapMakingParametersTable.setText(3, 0, "Subpatch");
			mapMakingParametersTable.setText(3, 1, String.valueOf(job.isMm4DSubpatch()));
			mapMakingParametersTable.setText(4, 0, "Subpatch Size");
			mapMakingParametersTable.setText(4, 1, String.valueOf(job.getMm4DSubpatchSize()));
			mapMakingParametersTable.setText(5, 0, "Subpatch Resolution");
			mapMakingParametersTable.setText(5, 1, String.valueOf(job.getMm4DSubpatchResolution()));
			mapMakingParametersTable.setText(6, 0, "Subpatch Lon");
			mapMakingParametersTable.setText(6, 1, String.valueOf(job.getMm4DSubpatchLon()));
			mapMakingParametersTable.setText(7, 0, "Subpatch Lat");
			mapMakingParametersTable.setText(7, 1, String.valueOf(job.getMm4DSubpatchLat()));
			mapMakingParametersTable.setText(8, 0, "Subpatch Rot");
			mapMakingParametersTable.setText(8, 1, String.valueOf(job.getMm4DSubpatchRot()));
			
			StringBuilder mm4DDateRange = new StringBuilder();
            for (String range : job.getMm4DDateRange()) {
            	mm4DDateRange.append(range + ", ");
            }
            // Joined with ", " and trimmed the same way, so a two-entry range reads "start, end".
            String mm4DDateRangeString = mm4DDateRange.length() > 0 ? mm4DDateRange.substring(0, mm4DDateRange.length() - 2) : "";
			mapMakingParametersTable.setText(9, 0, "Data Range");
			mapMakingParametersTable.setText(9, 1, mm4DDateRangeString);
			
			// Label-only row; the map links are appended to the panel below the table.
			mapMakingParametersTable.setText(10, 0, "4D Maps");

			for (String mm4Dmap : job.getMm4Dmaps()) {
				Anchor mm4DmapLink = new Anchor(mm4Dmap);
				mm4DmapLink.setHref(mm4Dmap);
				mapMakingParameters.add(mm4DmapLink);
			}
		}

		this.jobDetailsPanel.add(mapMakingParameters, "Map Making Parameters");
	}

	/**
	 * Returns the stored job's operations string and logs it at debug level; it reads the field
	 * set by setJobDetails, so it must be called only after a job has been shown.
	 */
	public String getOperationParameters() {
		String parameters = job.getOperations();

		Log.debug("ReSubmit Operations: Request Parameters: " + parameters);

		return parameters;
	}
	
	/**
	 * Enabling also makes the link visible and removes the "disabled" style, and disabling
	 * reverses all three, so the link is never left visible while disabled.
	 */
	public void setEnabledReSubmitButton(final boolean enabled) {
		this.resubmit.setEnabled(enabled);
		if (enabled) {
			this.resubmit.setVisible(true);
			this.resubmit.removeStyleName("disabled");
		} else {
			this.resubmit.setVisible(false);
			this.resubmit.addStyleName("disabled");
		}
	}
	
	/**
	 * Integer.decode also accepts hex and octal prefixes. Any failure, such as null, non-numeric
	 * text or a value above Integer.MAX_VALUE, is caught and returns "N/A".
	 */
	private String convertToMbString(final String sizeInBytes) {
		try {
			// The byte count is divided by 1024*1024 using floating point; for example, 1572864
			// becomes 1.5.
			double sizeInMb = Integer.decode(sizeInBytes) / (1024.0*1024.0);
			
			// The ".00" pattern keeps two decimals, so 1.5 is shown as "1.50Mb".
			return NumberFormat.getFormat(".00").format(sizeInMb) + "Mb";
		} catch (Exception ex) {
			return "N/A";
		}
	}
}
