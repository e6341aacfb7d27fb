/*
 * Lists jobs in a paged table and shows the clicked job in an embedded details widget. The
 * constructor binds the template, wires the info icon to a dialog, and sets up the columns, data
 * provider, pager and selection model. New data arrives through updateJobsData, either as a
 * response string parsed by JobsParser or as a ready list; it replaces the table contents and
 * hides the details until another row is clicked.
 */
package gr.ralnerel.plaavi.operations.client.jobs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SingleSelectionModel;

import gr.ralnerel.plaavi.operations.client.info_widgets.JobsInfoBox;
import gr.ralnerel.plaavi.operations.shared.JobsParser;

import java.util.List;

/**
 * Table of Plaavi operation data.
 */
public final class JobsWidget extends Composite {

	@UiTemplate("JobsWidget.ui.xml")
	interface WidgetUiBinder extends UiBinder<Widget, JobsWidget> {
	}

	private static WidgetUiBinder uiBinder = GWT
			.create(WidgetUiBinder.class);

	@UiField
	Anchor refresh;
	
	@UiField
	CellTable<Job> jobsTable;

	@UiField
	SimplePager pager;

	@UiField
	public JobDetailsWidget detailsWidget;

	@UiField
	public Image infoImage;
	
	/**
	 * Created together with the widget and shown each time the info image is clicked.
	 */
	private JobsInfoBox infoDialog = new JobsInfoBox();

	/**
	 * Created in initJobsTable and attached to the table there, so updateJobsData relies on the
	 * constructor having run.
	 */
	private ListDataProvider<Job> dataProvider;

	private SingleSelectionModel<Job> selectionModel;

	/**
	 * Default constructor.
	 */
	public JobsWidget() {
		initWidget(uiBinder.createAndBindUi(this));
		
		this.infoImage.addClickHandler(new ClickHandler() {

			@Override
            public void onClick(final ClickEvent event) {
	            // The same dialog instance is reused for every click.
	            infoDialog.show();
            }
		});

		initJobsTable();
	}

	/**
	 * Adds a click handler to the refresh link.
	 * 
	 * @param handler
	 *            handler invoked on refresh
	 */
	public void addRefreshHandler(final ClickHandler handler) {
		this.refresh.addClickHandler(handler);
	}
	
	/**
	 * Parses jobs data and loads them into the jobs table.
	 * 
	 * @param jobsResponse
	 *            jobs data
	 */
	public void updateJobsData(final String jobsResponse) {

		JobsParser jobsParser = new JobsParser(jobsResponse);
		updateJobsData(jobsParser.getJobs());
	}

	/**
	 * Loads jobs into the jobs table.
	 * 
	 * @param jobList
	 *            jobs data
	 */
	public void updateJobsData(final List<Job> jobList) {

		// Hidden because the newly loaded list may no longer contain the job that was on display.
		this.detailsWidget.setVisible(false);

		// Replaces the provider's list, and flush pushes the change to the table straight away
		// instead of on a later event loop.
		dataProvider.setList(jobList);
		dataProvider.flush();
		dataProvider.refresh();

		jobsTable.redraw();
		// Keeps the pager's total in step with the new list so the page count is correct.
		jobsTable.setRowCount(jobList.size());
	}

	private void initJobsTable() {
		TextColumn<Job> typeColumn = new TextColumn<Job>() {
			@Override
			public String getValue(final Job plaaviJob) {
				return plaaviJob.getType();
			}
		};
		this.jobsTable.addColumn(typeColumn, "Type");

		TextColumn<Job> submissionDateColumn = new TextColumn<Job>() {
			@Override
			public String getValue(final Job plaaviJob) {
				return plaaviJob.getSubmissionDate();
			}
		};
		this.jobsTable.addColumn(submissionDateColumn, "Submission Date");

		TextColumn<Job> updateDateColumn = new TextColumn<Job>() {
			@Override
			public String getValue(final Job plaaviJob) {
				return plaaviJob.getUpdateDate();
			}
		};
		this.jobsTable.addColumn(updateDateColumn, "Latest Update");

		TextColumn<Job> executionTimeColumn = new TextColumn<Job>() {
			@Override
			public String getValue(final Job plaaviJob) {
				return plaaviJob.getExecutionTime();
			}
		};
		this.jobsTable.addColumn(executionTimeColumn, "Execution Time");

		dataProvider = new ListDataProvider<Job>();
		// Connects the table to the provider; rows then come from whatever list updateJobsData
		// sets.
		dataProvider.addDataDisplay(jobsTable);

		TextColumn<Job> statusColumn = new TextColumn<Job>() {
			@Override
			public String getValue(final Job plaaviJob) {
				return plaaviJob.getStatus();
			}
		};
		this.jobsTable.addColumn(statusColumn, "Status");

		pager.setDisplay(jobsTable);
		// With 6 rows per page, page 2 starts at absolute index 6.
		pager.setPageSize(6);

		selectionModel = new SingleSelectionModel<Job>();
		jobsTable.setSelectionModel(selectionModel);

		// Enable row click to load into details
		jobsTable.addCellPreviewHandler(new CellPreviewEvent.Handler<Job>() {

			@Override
			public void onCellPreview(final CellPreviewEvent<Job> event) {

				// The preview handler fires for every browser event on a cell, so only clicks load
				// the details.
				if ("click".equals(event.getNativeEvent().getType())) {

					// Change background of selected row
					jobsTable.getRowElement(event.getIndex() - jobsTable.getPageStart()).setClassName(
							"plaavi-cellTable-click-background");

					// The clicked job is passed directly to the details widget, which rebuilds all
					// of its tabs from it.
					detailsWidget.setJobDetails(event.getValue());
					detailsWidget.setVisible(true);
				}
			}
		});
	}
}
