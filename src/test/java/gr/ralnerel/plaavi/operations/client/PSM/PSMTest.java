/*
 * Tests the PSM job form: each setup defines the page dictionaries, builds a PSM, attaches it,
 * sets a user name, triggers its submit button and loads a two-sky list, and each teardown
 * detaches it. Tests work the sky generation and sky observation widgets through simulated clicks,
 * list choices and key-ups. They judge the submit button from its style name and parse the job
 * JSON from getOperationParameters. That JSON carries a psmParams field that is itself a JSON
 * string, so param() parses it a second time to read single keys.
 */
package gr.ralnerel.plaavi.operations.client.PSM;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

/** The PSM jobs, through PSM as Example joins it (new PSM, setLDAPUserName, setPSMSkies). */
public class PSMTest extends GWTTestCase {

	/**
	 * Stored parameters of the user's own sky, escaped for Java and then again for JSON, because
	 * they sit inside the psmParams string of SKIES. The restore test expects seed 77, lmax 3071,
	 * Nside 1024 and cluster T* 6.0 back from here.
	 */
	private static final String MY_SKY_PARAMS = "{\\\"PRECISION\\\":\\\"double\\\",\\\"FIELDS\\\":\\\"TP\\\",\\\"SEED\\\":\\\"77\\\","
			+ "\\\"SKY_RESOLUTION\\\":\\\"5\\\",\\\"SKY_LMAX\\\":\\\"3071\\\",\\\"HEALPIX_NSIDE\\\":\\\"1024\\\",\\\"OMEGA_M\\\":\\\"0.31\\\","
			+ "\\\"CMB_CL_SOURCE\\\":\\\"CAMB\\\",\\\"RUN_CAMB\\\":\\\"yes\\\",\\\"CMB_MODEL\\\":\\\"no_cmb\\\","
			+ "\\\"SZ_MODEL\\\":\\\"prediction\\\",\\\"SZ_INCLUDE_THERMAL\\\":\\\"yes\\\",\\\"SZ_INCLUDE_KINETIC\\\":\\\"no\\\",\\\"SZ_INPUT_CAT\\\":\\\"none\\\","
			+ "\\\"NORM_PROFILE\\\":\\\"yes\\\",\\\"CLUSTER_T_STAR\\\":\\\"6.0\\\","
			+ "\\\"GAL_MODEL\\\":\\\"prediction\\\",\\\"GAL_VERSION\\\":\\\"postlaunch\\\",\\\"INCLUDE_SYNCHROTRON\\\":\\\"yes\\\",\\\"SYNCHROTRON_TEMPLATE\\\":\\\"remazeilles2014\\\",\\\"PS_MODEL\\\":\\\"no_ps\\\",\\\"FIRB_MODEL\\\":\\\"no_firb\\\"}";

	/**
	 * Two skies: a sticky one owned by another user with empty parameters, and a non-sticky one
	 * owned by the user set in setup. The tests expect the sticky sky listed first, and the
	 * mySkies filter to leave a placeholder plus the user's sky, two items in all.
	 */
	private static final String SKIES = "{\"items\":["
			+ "{\"_id\":\"1\",\"name\":\"PLA sky\",\"location\":\"/psm/1\",\"sticky\":true,\"user\":\"plaavi\",\"psmParams\":\"{}\"},"
			+ "{\"_id\":\"2\",\"name\":\"My sky\",\"location\":\"/psm/2\",\"sticky\":false,\"user\":\"jdoe\",\"psmParams\":\"" + MY_SKY_PARAMS + "\"}]}";

	@Override
	public String getModuleName() {
		return "gr.ralnerel.plaavi.operations.Operations";
	}

	/** The page dictionaries, as example/war/index.html gives them. */
	private static native void page() /*-{
		$wnd.HEALPixNside = { "32": "32", "512": "512", "1024": "1024", "2048": "2048" };
		$wnd.CosmologicalParameterSets = { "_Custom": "Custom", "DPlanck 2018": "Planck2018", "Planck 2015": "Planck2015" };
		$wnd.Planck2018 = { HE_FRACTION: "0.2454", T_CMB: "2.7255", N_S: "0.9649", TAU_REION: "0.0544", SCALAR_AMPLITUDE: "0.000000002100",
			OMEGA_M: "0.3153", OMEGA_B: "0.0493", HUBBLE_H100: "0.6736", SIGMA_8: "0.8111", OMEGA_K: "", N_S_RUNNING: "", N_T: "",
			N_T_RUNNING: "", TENSOR_R: "", N_MASSLESS_NU: "2.046", N_NONCOLD_DM: "1", M_NCDM: "0.06", T_NCDM: "0.71611",
			W_DARK_ENERGY: "-1", K_PIVOT_SCALAR: "0.05" };
		$wnd.Planck2015 = { HE_FRACTION: "0.2453", T_CMB: "2.7255", N_S: "0.9667", TAU_REION: "0.066", SCALAR_AMPLITUDE: "0.000000002142",
			OMEGA_M: "0.3089", OMEGA_B: "0.0486", HUBBLE_H100: "0.6774", SIGMA_8: "0.8159", OMEGA_K: "", N_S_RUNNING: "", N_T: "",
			N_T_RUNNING: "", TENSOR_R: "", N_MASSLESS_NU: "2.046", N_NONCOLD_DM: "1", M_NCDM: "0.06", T_NCDM: "0.71611",
			W_DARK_ENERGY: "-1", K_PIVOT_SCALAR: "0.05" };
	}-*/;

	/**
	 * A fresh PSM for each test, set in gwtSetUp and detached in gwtTearDown.
	 */
	private PSM psm;

	@Override
	protected void gwtSetUp() {
		// The dictionaries are set before construction and the user name before the submit trigger
		// and the sky list, and that order is kept. A PSM built without a user, as in the submit
		// test, keeps submit disabled.
		page();
		psm = new PSM();
		RootPanel.get().add(psm);
		psm.setLDAPUserName("jdoe");
		psm.triggerSubmitButton();
		psm.setPSMSkies(SKIES);
	}

	@Override
	protected void gwtTearDown() {
		// Detaching matters because the observation test searches labels across the whole document
		// and expects each detector label exactly once.
		psm.removeFromParent();
	}

	private static void click(Widget w) {
		Element e = w.getElement();
		// A check box or radio widget wraps its input, so anything that is not itself an input,
		// button or link is clicked through its first descendant input.
		if (!"INPUT".equalsIgnoreCase(e.getTagName()) && !"BUTTON".equalsIgnoreCase(e.getTagName())
				&& !"A".equalsIgnoreCase(e.getTagName())) {
			e = e.getElementsByTagName("input").getItem(0);
		}
		e.<InputElement>cast().click();
	}

	private static void choose(ListBox list, String value) {
		for (int i = 0; i < list.getItemCount(); i++) {
			// Stops at the first matching value and fires change only then. A missing value fails
			// the test instead of leaving a stale selection.
			if (value.equals(list.getValue(i))) {
				list.setSelectedIndex(i);
				DomEvent.fireNativeEvent(Document.get().createChangeEvent(), list);
				return;
			}
		}
		fail("no item " + value);
	}

	private static void type(TextBox box, String text) {
		box.setText(text);
		DomEvent.fireNativeEvent(Document.get().createKeyUpEvent(false, false, false, false, 0), box);
	}

	/**
	 * For raw inputs that have no widget field, such as the CMB monopole boxes.
	 */
	private static void type(Element input, String text) {
		input.<InputElement>cast().setValue(text);
		input.dispatchEvent(Document.get().createKeyUpEvent(false, false, false, false, 0));
	}

	/** Clicks the check boxes of the given channel rows (1-based) of an instrument panel. */
	private static void clickChannels(Widget instrumentPanel, int... rows) {
		// Counts only checkbox inputs as rows, and rows must be ascending because next advances
		// only on a match. For rows 1 and 3, the first box is clicked, the second is skipped, the
		// third is clicked, and the loop then stops.
		NodeList<Element> boxes = instrumentPanel.getElement().getElementsByTagName("input");
		int row = 0;
		int next = 0;
		for (int i = 0; i < boxes.getLength() && next < rows.length; i++) {
			InputElement box = boxes.getItem(i).cast();
			if ("checkbox".equals(box.getType()) && ++row == rows[next]) {
				box.click();
				next++;
			}
		}
	}

	private static void clickCustomize(Widget instrumentPanel) {
		// The first button in an instrument panel is the one the tests use to customise it. The
		// cast is only there to reach click().
		instrumentPanel.getElement().getElementsByTagName("button").getItem(0).<InputElement>cast().click();
	}

	private JSONObject job() {
		return JSONParser.parseStrict(psm.getOperationParameters()).isObject();
	}

	private static String param(JSONObject job, String key) {
		JSONObject params = JSONParser.parseStrict(job.get("psmParams").isString().stringValue()).isObject();
		// A key missing from psmParams gives null, which the tests use to check that blank or
		// inapplicable values are left out.
		return params.get(key) == null ? null : params.get(key).isString().stringValue();
	}

	private boolean submitEnabled() {
		// Enablement is read from the style name, since the tests look for a disabled class rather
		// than a property.
		return !psm.getSubmitButton().getStyleName().contains("disabled");
	}

	public void testNewSkyWithACosmologySetAndComponentsGivesItsPsmParams() {
		SkyGenerationWidget sky = psm.psmContent.skyGenerationWidget;
		// A new sky with no component chosen keeps submit disabled.
		assertFalse("no component chosen yet", submitEnabled());

		// Planck2015 fills the cosmology boxes from its page dictionary, for example OMEGA_M
		// 0.3089 and N_S 0.9667.
		choose(sky.cosmologicalParametersPanel.parameterSets, "Planck2015");
		choose(sky.precision, "double");
		choose(sky.fields, "TP");
		type(sky.seed, "42");
		type(sky.skyResolution, "10");
		choose(sky.HEALPixNside, "1024");
		click(sky.szModelCheckBox);
		click(sky.galacticModelCheckBox);
		assertTrue(submitEnabled());

		JSONObject job = job();
		assertEquals("PSM", job.get("jobType").isString().stringValue());
		assertEquals("jdoe", job.get("user").isString().stringValue());
		assertEquals("new", job.get("psmSkyTask").isString().stringValue());
		assertEquals("none", job.get("psmObsTask").isString().stringValue());
		assertEquals("PSM", job.get("job_name").isString().stringValue());
		assertNull(job.get("psmSkyRestoreLocation"));
		assertEquals("new", param(job, "SKY_TASK"));
		assertEquals("double", param(job, "PRECISION"));
		assertEquals("TP", param(job, "FIELDS"));
		assertEquals("42", param(job, "SEED"));
		assertEquals("10", param(job, "SKY_RESOLUTION"));
		assertEquals("1024", param(job, "HEALPIX_NSIDE"));
		// For Nside 1024 the expected lmax is 3072, which is 3 × 1024, although no lmax was typed.
		assertEquals("lmax follows Nside", "3072", param(job, "SKY_LMAX"));
		assertEquals("0.3089", param(job, "OMEGA_M"));
		assertEquals("0.9667", param(job, "N_S"));
		// OMEGA_K is blank in the Planck2015 dictionary, so it does not appear in psmParams.
		assertNull("blank cosmology boxes are left out", param(job, "OMEGA_K"));
		assertEquals("no_cmb", param(job, "CMB_MODEL"));
		// Ticking the SZ model is expected to give SZ_MODEL dmb, while the untouched components
		// keep their no_ values.
		assertEquals("dmb", param(job, "SZ_MODEL"));
		assertNotNull(param(job, "GAL_MODEL"));
		assertFalse("no_galaxy".equals(param(job, "GAL_MODEL")));
		assertEquals("no_ps", param(job, "PS_MODEL"));
		assertEquals("no_firb", param(job, "FIRB_MODEL"));
		assertEquals("none", param(job, "OBS_TASK"));
	}

	public void testSubmitIsEnabledOnlyWithAUserAComponentAndValidFields() {
		SkyGenerationWidget sky = psm.psmContent.skyGenerationWidget;
		click(sky.psModelCheckBox);
		assertTrue(submitEnabled());
		// The seed is set back to 3 after each bad value, so every disabled state comes from a
		// single field.
		type(sky.seed, "x");
		assertFalse("a bad seed blocks submit", submitEnabled());
		type(sky.seed, "3");
		type(sky.skyLMax, "80");
		// 80 blocks submit and 90 allows it, so the lmax floor lies between them.
		assertFalse("lmax below 90 blocks submit", submitEnabled());
		type(sky.skyLMax, "90");
		assertTrue(submitEnabled());
		type(sky.seed, "-");
		assertFalse("a lone minus", submitEnabled());
		type(sky.seed, "3");
		type(sky.seed, "99999999999");
		assertFalse("beyond the int range", submitEnabled());
		type(sky.seed, "3");

		CosmologicalParameters cosmology = sky.cosmologicalParametersPanel;
		type(cosmology.OMEGA_M, "abc");
		assertFalse("a non-number blocks submit", submitEnabled());
		// The message is the panel's last text node and starts with a space because it follows an
		// error symbol.
		Node message = cosmology.OMEGA_M_ErrorMessage.getElement().getLastChild();
		assertEquals("the message follows the symbol", " validation error: Only valid numbers are allowed!", message.getNodeValue());
		type(cosmology.OMEGA_M, "0.31");
		assertTrue(submitEnabled());
		type(cosmology.OMEGA_M, ".");
		assertFalse("a lone point", submitEnabled());
		type(cosmology.OMEGA_M, "0.31");
		type(cosmology.N_T, "0.5");
		// 0.5 blocks submit and -0.5 allows it.
		assertFalse("n_t above 0.1", submitEnabled());
		type(cosmology.N_T, "-0.5");
		assertTrue(submitEnabled());
		click(sky.cmbModelCheckBox);
		// Item 0 is the check box that opens the monopole inputs, item 2 is the primordial y and
		// item 4 is mu. Valid values are y up to 1e-5 and mu up to 1e-6.
		NodeList<Element> monopole = sky.cmbModelPanel.getElement().getElementsByTagName("input"); // Y, T_CMB, MU follow two check boxes
		monopole.getItem(0).<InputElement>cast().click();
		type(monopole.getItem(2), "1");
		assertFalse("primordial y above 1e-5", submitEnabled());
		type(monopole.getItem(2), "0.000001");
		type(monopole.getItem(4), "1");
		assertFalse("primordial mu above 1e-6", submitEnabled());
		type(monopole.getItem(4), "0");
		assertTrue(submitEnabled());
		// Clearing both components leaves none, which blocks submit again.
		click(sky.cmbModelCheckBox);
		click(sky.psModelCheckBox);
		assertFalse("a new sky needs a component", submitEnabled());

		// Built without a user name, so even with a component chosen its submit stays disabled.
		PSM anonymous = new PSM();
		RootPanel.get().add(anonymous);
		click(anonymous.psmContent.skyGenerationWidget.psModelCheckBox);
		assertTrue(anonymous.getSubmitButton().getStyleName().contains("disabled"));
		anonymous.removeFromParent();
	}

	public void testChoosingAnExistingSkyRestoresItsValuesAndARefreshRefillsTheList() {
		PSMContent content = psm.psmContent;
		SkyGenerationWidget sky = content.skyGenerationWidget;
		click(content.existingSky);
		assertFalse("no sky chosen yet", submitEnabled());
		assertTrue(content.psmSkiesListBox.isVisible());
		assertTrue(content.refreshButton.isVisible());
		assertSame(content.refreshButton, psm.getRefreshButton());
		// Item 0 is a placeholder, so the first sky is at index 1.
		assertEquals("sticky skies first", "PLA sky", content.psmSkiesListBox.getItemText(1));

		choose(content.psmAvailableSkiesListBox, "mySkies");
		assertEquals(2, content.psmSkiesListBox.getItemCount());
		// Choosing a stored sky writes its parameters back into the form and locks fields such as
		// the seed. The SZ grid is shown as selected and point sources as disabled.
		choose(content.psmSkiesListBox, "My sky");
		assertEquals("77", sky.seed.getText());
		assertEquals("3071", sky.skyLMax.getText());
		assertEquals("1024", sky.HEALPixNside.getSelectedValue());
		assertEquals("TP", sky.fields.getSelectedValue());
		assertEquals("0.31", sky.cosmologicalParametersPanel.OMEGA_M.getText());
		assertTrue("RUN_CAMB comes back", sky.cosmologicalParametersPanel.RUN_CAMB.getValue());
		assertFalse(sky.cmbModelCheckBox.getValue());
		assertTrue(sky.szModelCheckBox.getValue());
		assertFalse(sky.seed.isEnabled());
		assertEquals("plaavi-psm-model-panel-selected", sky.szModelGrid.getStyleName());
		assertTrue("point sources are off", sky.psModelPanel.getStyleName().contains("disabled"));
		assertTrue(submitEnabled());

		JSONObject job = job();
		assertEquals("restore", job.get("psmSkyTask").isString().stringValue());
		assertEquals("/psm/2", job.get("psmSkyRestoreLocation").isString().stringValue());
		assertEquals("restore", param(job, "SKY_TASK"));
		assertEquals("77", param(job, "SEED"));
		assertEquals("prediction", param(job, "SZ_MODEL"));
		assertEquals("remazeilles2014", param(job, "SYNCHROTRON_TEMPLATE"));
		assertEquals("yes", param(job, "RUN_CAMB"));
		assertEquals("the SZ cluster profile comes back", "6.0", param(job, "CLUSTER_T_STAR"));
		assertEquals("yes", param(job, "NORM_PROFILE"));
		// Picking the placeholder again does not clear the restore location.
		choose(content.psmSkiesListBox, "");
		assertEquals("the placeholder keeps the sky", "/psm/2", job().get("psmSkyRestoreLocation").isString().stringValue());

		// A new sky list replaces the items instead of appending them, so the count stays 2 and
		// the renamed sky shows.
		psm.setPSMSkies(SKIES.replace("My sky", "My new sky"));
		assertEquals(2, content.psmSkiesListBox.getItemCount());
		assertEquals("My new sky", content.psmSkiesListBox.getItemText(1));
	}

	public void testNewObservationWithAPresetThenACustomisedInstrumentAndAnUpdate() {
		PSMContent content = psm.psmContent;
		SkyObservationWidget obs = content.skyObservationWidget;
		// A sky component is chosen first, so the job stays valid while the observation side is
		// tested.
		click(content.skyGenerationWidget.cmbModelCheckBox);
		click(content.skyObservation);
		assertTrue(content.skyObservationParameters.isVisible());

		click(obs.allSky);
		click(obs.custom);
		// The second widget of the custom coaddition parameters is a check box. The test expects
		// it to add F044 with a trailing space as OBS_COADD_2.
		click((CheckBox) obs.customCoadditionParams.getWidget(1));
		click(obs.allOutputFiles);
		// The second button of the LFI panel shows the detector labels. Each label's previous
		// sibling is its check box, and the expected channel string lists 25M before 24S.
		obs.LFI_ParametersPanel.getElement().getElementsByTagName("button").getItem(1).<InputElement>cast().click();
		int detector = 0;
		NodeList<Element> labels = Document.get().getElementsByTagName("label");
		for (int i = 0; i < labels.getLength(); i++) {
			if ("044-24S".equals(labels.getItem(i).getInnerText()) || "044-25M".equals(labels.getItem(i).getInnerText())) {
				detector++;
				labels.getItem(i).getPreviousSiblingElement().<InputElement>cast().click();
			}
		}
		assertEquals("each 44 GHz detector once", 2, detector);
		assertEquals("044-25M 044-24S", param(job(), "LFI_CHANNELS_044"));
		choose(obs.instrumentsType, "INSTRUMENT_2");
		// Rows 1 and 3 of the preset give the space-separated lists checked below, such as NUREF
		// 40 60.
		clickChannels(obs.Instrument2_ParametersPanel, 1, 3);
		JSONObject job = job();
		assertEquals("new", job.get("psmObsTask").isString().stringValue());
		assertEquals("all", job.get("psmFilesToArchive").isString().stringValue());
		assertEquals("new", param(job, "OBS_TASK"));
		assertEquals("fullobs", param(job, "WHAT_OBS"));
		assertEquals("allsky", param(job, "OBS_COADD_1"));
		assertEquals("F044 ", param(job, "OBS_COADD_2"));
		assertEquals("INSTRUMENT_2", param(job, "ALL_INSTRUMENT_LIST"));
		assertEquals("LiteBIRD", param(job, "INSTRUMENT_2_NAME"));
		assertEquals("40 60", param(job, "INSTRUMENT_2_NUREF"));
		assertEquals("108 72", param(job, "INSTRUMENT_2_BEAM"));
		assertEquals("30 14.1", param(job, "INSTRUMENT_2_T_NOISE_LEVEL"));
		assertEquals("uK_CMB.arcmin", param(job, "INSTRUMENT_2_NOISE_UNITS"));

		// Customising copies the preset's chosen channels into INSTRUMENT_1 under a Custom_ name
		// and drops the INSTRUMENT_2 keys.
		clickCustomize(obs.Instrument2_ParametersPanel);
		job = job();
		assertEquals("INSTRUMENT_1", param(job, "ALL_INSTRUMENT_LIST"));
		assertEquals("Custom_LiteBIRD", param(job, "INSTRUMENT_1_NAME"));
		assertEquals("40 60", param(job, "INSTRUMENT_1_NUREF"));
		assertEquals("108 72", param(job, "INSTRUMENT_1_BEAM"));
		assertNull(param(job, "INSTRUMENT_2_NAME"));

		// back to a preset after a custom instrument, then customise it again
		choose(obs.instrumentsType, "INSTRUMENT_1");
		// Row 2 of this preset gives NUREF 70, and customising again keeps it under a Custom_ name
		// with beam 12.
		clickChannels(obs.Instrument1_ParametersPanel, 2);
		job = job();
		assertEquals("COrEplus", param(job, "INSTRUMENT_1_NAME"));
		assertEquals("70", param(job, "INSTRUMENT_1_NUREF"));
		clickCustomize(obs.Instrument1_ParametersPanel);
		job = job();
		assertEquals("Custom_COrEplus", param(job, "INSTRUMENT_1_NAME"));
		assertEquals("70", param(job, "INSTRUMENT_1_NUREF"));
		assertEquals("12", param(job, "INSTRUMENT_1_BEAM"));

		// An observation update drops the archive choice, WHAT_OBS and the instrument list from
		// the job.
		click(content.updateObservation);
		job = job();
		assertEquals("update", job.get("psmObsTask").isString().stringValue());
		assertEquals("update", param(job, "OBS_TASK"));
		assertNull(job.get("psmFilesToArchive"));
		assertNull(param(job, "WHAT_OBS"));
		assertNull(param(job, "ALL_INSTRUMENT_LIST"));
	}

	public void testResetAfterSkiesAreLoadedGivesAFreshFormWithTheSkiesStillListed() {
		// Reset replaces psmContent, so the test reads the field again after the click instead of
		// keeping the old reference.
		PSMContent old = psm.psmContent;
		type(old.skyGenerationWidget.seed, "9");
		click(old.skyGenerationWidget.cmbModelCheckBox);
		psm.jobName.setText("mine");
		click(psm.reset);

		PSMContent fresh = psm.psmContent;
		assertNotSame(old, fresh);
		assertFalse(old.isAttached());
		assertTrue(fresh.isAttached());
		assertSame(fresh.refreshButton, psm.getRefreshButton());
		// The job name goes back to PSM and the seed to 1, with no component chosen, so submit is
		// disabled.
		assertEquals("PSM", psm.jobName.getText());
		assertEquals("1", fresh.skyGenerationWidget.seed.getText());
		assertFalse(fresh.skyGenerationWidget.cmbModelCheckBox.getValue());
		assertFalse(submitEnabled());

		click(fresh.existingSky);
		// The sky list loaded before the reset is still offered by the new content, and a later
		// refresh updates that new content.
		choose(fresh.psmAvailableSkiesListBox, "mySkies");
		assertEquals("My sky", fresh.psmSkiesListBox.getItemText(1));
		choose(fresh.psmSkiesListBox, "My sky");
		assertEquals("/psm/2", job().get("psmSkyRestoreLocation").isString().stringValue());
		psm.setPSMSkies(SKIES.replace("My sky", "My new sky"));
		assertEquals("My new sky", fresh.psmSkiesListBox.getItemText(1));
	}
}
