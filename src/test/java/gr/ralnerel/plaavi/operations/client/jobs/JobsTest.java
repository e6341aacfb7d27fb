package gr.ralnerel.plaavi.operations.client.jobs;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.client.info_widgets.JobsInfoBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs table, a row's details, re-submit and the jobs info dialog, joined as Example joins them. */
public class JobsTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "gr.ralnerel.plaavi.operations.Operations";
	}

	private static final String COMMON = "\"user\":\"jdoe\",\"_created\":\"Mon, 14 Dec 2026 15:30:40 GMT\","
			+ "\"_updated\":\"Mon, 14 Dec 2026 15:33:05 GMT\"";

	private static String fullMap(String id, String status, String extra) {
		return "{\"_id\":\"" + id + "\",\"jobType\":\"Full Map Operations\",\"status\":\"" + status + "\"," + COMMON
				+ ",\"maps\":[\"HFI_SkyMap_143_2048_R3.01_full.fits\"]" + extra + "}";
	}

	private static String psm(String id, String status) {
		return "{\"_id\":\"" + id + "\",\"jobType\":\"PSM\",\"status\":\"" + status + "\"," + COMMON
				+ ",\"psmParams\":\"{}\",\"psmSkyTask\":\"new\",\"psmConfig\":\"SKY_TASK = new\\nSEED = 777\\n\","
				+ "\"psmJobLocation\":\"/psm/1\"}";
	}

	private static JobsWidget jobsWidget(String... items) {
		StringBuilder json = new StringBuilder("{\"items\":[");
		for (int i = 0; i < items.length; i++) {
			json.append(i > 0 ? "," : "").append(items[i]);
		}
		JobsWidget widget = new JobsWidget();
		RootPanel.get().add(widget);
		widget.updateJobsData(json.append("]}").toString());
		return widget;
	}

	/** A real click on the first cell of a visible row, as the user gives it. */
	private static void clickRow(JobsWidget widget, int visibleRow) {
		widget.jobsTable.getRowElement(visibleRow).getCells().getItem(0)
				.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
	}

	private static void click(Widget w) {
		w.getElement().dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
	}

	private static List<String> tabs(JobsWidget widget) {
		TabPanel panel = widget.detailsWidget.jobDetailsPanel;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < panel.getTabBar().getTabCount(); i++) {
			names.add(panel.getTabBar().getTabHTML(i));
		}
		return names;
	}

	private static String tabText(JobsWidget widget, int tab) {
		return widget.detailsWidget.jobDetailsPanel.getWidget(tab).getElement().getInnerText();
	}

	/** Jobs 1 and 2: seven jobs give two pages of six; a click on a row of either page shows its tabs by type. */
	public void testJobsListPagesAndRowDetails() {
		JobsWidget widget = jobsWidget(
				fullMap("fm", "done", ",\"unitConversion\":true,\"ucToUnit\":\"krj\",\"ucToPrefix\":\"m\","
						+ "\"masking\":true,\"maskType\":\"file\",\"maskFilename\":\"/masks/GalPlane.fits\",\"maskColumn\":2,"
						+ "\"user_downloads\":[{\"location\":\"/jobs/fm/out.fits\",\"size\":151004160},"
						+ "{\"location\":\"/jobs/fm/job.log\",\"size\":1572864}]"),
				fullMap("f2", "queued", ""), fullMap("f3", "queued", ""), fullMap("f4", "queued", ""),
				fullMap("f5", "queued", ""), fullMap("f6", "queued", ""), psm("psm", "done"));

		assertEquals(7, widget.jobsTable.getRowCount());
		assertEquals(6, widget.jobsTable.getVisibleItemCount());
		assertEquals(2, widget.pager.getPageCount());
		assertFalse(widget.detailsWidget.isVisible());
		String firstRow = widget.jobsTable.getRowElement(0).getInnerText();
		assertTrue(firstRow, firstRow.contains("Full Map Operations") && firstRow.contains("done")
				&& firstRow.contains("2 mins, 25 secs"));

		clickRow(widget, 0);
		assertTrue(widget.detailsWidget.isVisible());
		assertEquals(Arrays.asList("Job Metadata", "Results", "Masking", "Unit Conversion"), tabs(widget));
		assertTrue(tabText(widget, 0).contains("fm"));
		String results = tabText(widget, 1);
		assertTrue(results, results.contains("/jobs/fm/out.fits (144.01Mb)") && results.contains("/jobs/fm/job.log (1.50Mb)"));
		String masking = tabText(widget, 2);
		assertTrue(masking, masking.contains("file") && masking.contains("/masks/GalPlane.fits") && masking.contains("2"));
		String units = tabText(widget, 3);
		assertTrue(units, units.contains("krj") && units.contains("m"));

		// SimplePager keeps the last page full: page two shows jobs 2-7, the PSM job as its sixth row.
		widget.pager.nextPage();
		assertEquals(1, widget.jobsTable.getPageStart());
		clickRow(widget, 5);
		assertEquals(Arrays.asList("Job Metadata", "Results", "PSM Configuration"), tabs(widget));
		assertEquals("Not available", tabText(widget, 1));
		assertEquals("SKY_TASK = new\nSEED = 777\n", ((TextArea) widget.detailsWidget.jobDetailsPanel.getWidget(2)).getText());

		// Refresh: the new list hides the details until a row is clicked again.
		widget.updateJobsData("{\"items\":[" + fullMap("f2", "done", "") + "]}");
		assertFalse(widget.detailsWidget.isVisible());
		assertEquals(1, widget.jobsTable.getRowCount());
	}

	/** Job 3: re-submit shows for failed and expired jobs only, and the host posts the cleaned job. */
	public void testResubmitOfFailedOrExpiredJob() {
		final JobsWidget widget = jobsWidget(
				fullMap("failed1", "failed", ",\"job_name\":\"143 to MJy/sr\",\"unitConversion\":true,\"ucToUnit\":\"jysr\","
						+ "\"ucToPrefix\":\"M\",\"masking\":false,\"errorMessage\":\"bandpass file not found\","
						+ "\"user_downloads\":[{\"location\":\"/jobs/failed1/job.log\",\"size\":4096}]"),
				fullMap("done1", "done", ""), psm("expired1", "expired"));
		final List<String> posted = new ArrayList<String>();
		widget.detailsWidget.getSubmitButton().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				posted.add(widget.detailsWidget.getOperationParameters());
			}
		});

		clickRow(widget, 0);
		assertTrue(widget.detailsWidget.getSubmitButton().isVisible());
		assertEquals(Arrays.asList("Job Metadata", "Results", "Unit Conversion"), tabs(widget));
		click(widget.detailsWidget.getSubmitButton());
		assertEquals(1, posted.size());
		JSONObject job = JSONParser.parseStrict(posted.get(0)).isObject();
		assertEquals(JSONParser.parseStrict("{\"jobType\":\"Full Map Operations\",\"user\":\"jdoe\","
				+ "\"maps\":[\"HFI_SkyMap_143_2048_R3.01_full.fits\"],\"job_name\":\"143 to MJy/sr\",\"unitConversion\":true,"
				+ "\"ucToUnit\":\"jysr\",\"ucToPrefix\":\"M\",\"masking\":false}").isObject().keySet(), job.keySet());
		assertEquals("jysr", job.get("ucToUnit").isString().stringValue());

		clickRow(widget, 1);
		assertFalse(widget.detailsWidget.getSubmitButton().isVisible());

		clickRow(widget, 2);
		assertTrue(widget.detailsWidget.getSubmitButton().isVisible());
		JSONObject psmJob = JSONParser.parseStrict(widget.detailsWidget.getOperationParameters()).isObject();
		assertEquals("new", psmJob.get("psmSkyTask").isString().stringValue());
		assertNull(psmJob.get("psmConfig"));
		assertNull(psmJob.get("psmJobLocation"));
		assertNull(psmJob.get("status"));
	}

	/** Job 2 by type: component separation, custom and generated mask and map making tabs; a size the parser cannot read shows N/A. */
	public void testDetailTabsOfOtherTypes() {
		JobsWidget widget = jobsWidget(
				fullMap("cs", "done", ",\"componentSubtraction\":true,\"csComponents\":[\"cmb\",\"sz\"],"
						+ "\"masking\":true,\"maskType\":\"custom\",\"maskFilename\":\"/up/mine.fits\",\"maskColumn\":1,"
						+ "\"user_downloads\":[{\"location\":\"/jobs/cs/big.fits\",\"size\":3221225472}]"),
				"{\"_id\":\"mm\",\"jobType\":\"Map Making\",\"status\":\"done\"," + COMMON + ",\"mmType\":\"SimpleMapMaking\","
						+ "\"mmSmmNside\":1024,\"mmSmmInstrument\":\"LFI\",\"mmSmmHduNames\":[\"a\",\"b\"],"
						+ "\"mmSmmPointingTimelines\":[\"/t/p1\"],\"mmSmmScienceTimelines\":[],\"mmSmmOffsetTimelines\":[]}",
				fullMap("gen", "done", ",\"masking\":true,\"maskType\":\"generated\",\"maskCatalogFilename\":\"COM_PCCS_143.fits\","
						+ "\"maskRadius\":\"12\",\"maskNside\":\"2048\""));

		clickRow(widget, 0);
		assertEquals(Arrays.asList("Job Metadata", "Results", "Masking", "Component Separation"), tabs(widget));
		assertTrue(tabText(widget, 1).contains("/jobs/cs/big.fits (N/A)"));
		assertTrue(tabText(widget, 2).contains("/up/mine.fits"));
		assertTrue(tabText(widget, 3).contains("cmb, sz"));

		clickRow(widget, 1);
		assertEquals(Arrays.asList("Job Metadata", "Results", "Map Making Parameters"), tabs(widget));
		String mapMaking = tabText(widget, 2);
		assertTrue(mapMaking, mapMaking.contains("1024") && mapMaking.contains("LFI") && mapMaking.contains("a, b")
				&& mapMaking.contains("/t/p1"));

		clickRow(widget, 2);
		FlexTable generated = (FlexTable) widget.detailsWidget.jobDetailsPanel.getWidget(2);
		assertEquals(4, generated.getRowCount());
		assertEquals("COM_PCCS_143.fits", generated.getText(1, 1));
		assertEquals("Mask radius", generated.getText(2, 0));
		assertEquals("12", generated.getText(2, 1));
		assertEquals("Mask Nside", generated.getText(3, 0));
		assertEquals("2048", generated.getText(3, 1));
	}

	/** Job 16: the info image opens the jobs info dialog. */
	public void testInfoImageOpensJobsInfoBox() {
		JobsWidget widget = jobsWidget();
		click(widget.infoImage);
		JobsInfoBox dialog = null;
		for (Widget w : RootPanel.get()) {
			if (w instanceof JobsInfoBox) {
				dialog = (JobsInfoBox) w;
			}
		}
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		Element content = dialog.getElement();
		assertTrue(content.getInnerText().contains("Re-submit"));
		dialog.hide();
	}
}
