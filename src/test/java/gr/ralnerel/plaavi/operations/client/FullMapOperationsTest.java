/*
 * Drives FullMapOperations through its DOM, the way a user's browser would: real clicks, text set
 * and then followed by a keyup, select changes, and fake upload completions. Each test then checks
 * whether submit is on and what JSON getOperationParameters builds. gwtSetUp gives every test a
 * fresh widget with two frequency maps (070 LFI at Nside 1024, 353 HFI at 2048), user "jdoe", the
 * fixed ASSETS and live true. Tear-down empties the root panel, so no widget from an earlier test
 * is left in the document.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;

import gr.ralnerel.plaavi.operations.shared.MapType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Full Map Operations (jobs 4-10) through FullMapOperations, built as Example builds it. */
public class FullMapOperationsTest extends GWTTestCase {

	/**
	 * Holds two PR2 catalogues and two masks. The 143 catalogue has fwhm 7.27 and the columns
	 * GLON, DETFLUX and the only boolean, EXTENDED; the 217 catalogue has DETFLUX alone and no
	 * fwhm. GalPlane's GAL040 sits at column 1 of extension 2. The masking test's expected numbers
	 * come straight from these entries.
	 */
	private static final String ASSETS = "{\"items\":["
			+ "{\"type\":\"catalogs\",\"release\":\"PR2\",\"filename\":\"COM_PCCS_143_R2.01.fits\",\"location\":\"/c/pccs143.fits\",\"fwhm\":7.27,"
			+ "\"columns\":[{\"colName\":\"GLON\",\"colNumber\":1,\"colType\":\"float\"},{\"colName\":\"DETFLUX\",\"colNumber\":5,\"colType\":\"float\"},"
			+ "{\"colName\":\"EXTENDED\",\"colNumber\":14,\"colType\":\"boolean\"}]},"
			+ "{\"type\":\"catalogs\",\"release\":\"PR2\",\"filename\":\"COM_PCCS_217_R2.01.fits\",\"location\":\"/c/pccs217.fits\","
			+ "\"columns\":[{\"colName\":\"DETFLUX\",\"colNumber\":5,\"colType\":\"float\"}]},"
			+ "{\"type\":\"masks\",\"release\":\"PR3\",\"filename\":\"COM_Mask_CMB_2048_R3.00.fits\",\"location\":\"/m/cmb.fits\","
			+ "\"columns\":[{\"colName\":\"TMASK\",\"colNumber\":0,\"colExtension\":1},{\"colName\":\"TMASKINP\",\"colNumber\":1,\"colExtension\":1}]},"
			+ "{\"type\":\"masks\",\"release\":\"PR2\",\"filename\":\"HFI_Mask_GalPlane_2048_R2.00.fits\",\"location\":\"/m/gal.fits\","
			+ "\"columns\":[{\"colName\":\"GAL020\",\"colNumber\":0,\"colExtension\":1},{\"colName\":\"GAL040\",\"colNumber\":1,\"colExtension\":2}]}]}";

	private FullMapOperations fmo;

	@Override
	public String getModuleName() {
		// GWTTestCase compiles and loads this module before any test method runs.
		return "gr.ralnerel.plaavi.operations.Operations";
	}

	/**
	 * Writes globals on the host window: the Nside choices, plus one other-experiment bandpass
	 * file with its central frequency. When "other" is chosen, the bandpass test expects
	 * "bandpass/wmap_k.txt" and 22.8 from these.
	 */
	private static native void page() /*-{
		$wnd.HEALPixNside = { "256": "256", "512": "512", "1024": "1024", "2048": "2048" };
		$wnd.BPassTransOtherExpirements = { "WMAP K band": "bandpass/wmap_k.txt" };
		$wnd.BPassTransOtherExpirementsCentralFreqs = { "WMAP K band": "22.8" };
	}-*/;

	@Override
	protected void gwtSetUp() {
		// Runs first, so the globals already exist while the widget is being built.
		page();
		List<PlaMap> maps = new ArrayList<PlaMap>();
		// Map names carry a " MAP_ID=" suffix: the summary lists the part after it, while the
		// job's maps array carries the whole string.
		maps.add(new PlaMap("LFI_SkyMap_070_1024_R3.00_full.fits MAP_ID=LFI_SkyMap_070_1024_R3.00_full", MapType.FREQUENCY, Arrays.asList("K_CMB", "K_CMB^2"),
				"070", null, null, "LFI", 1024, "NESTED"));
		maps.add(new PlaMap("HFI_SkyMap_353_2048_R3.01_full.fits MAP_ID=HFI_SkyMap_353_2048_R3.01_full", MapType.FREQUENCY, Arrays.asList("K_CMB", "K_CMB^2"),
				"353", null, null, "HFI", 2048, "NESTED"));
		fmo = new FullMapOperations(maps, "jdoe", ASSETS, true);
		// GWT widgets receive DOM events only while attached, so the dispatched events below would
		// reach no handler without this.
		RootPanel.get().add(fmo);
	}

	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
	}

	// --- user actions on the DOM, as a browser delivers them ---
	private static Element el(UIObject w, String tag, int i) {
		// Returns the i-th descendant with that tag, in document order, or null when there are
		// fewer.
		return w.getElement().getElementsByTagName(tag).getItem(i);
	}

	private static void click(Element input) {
		// A real DOM click toggles a checkbox or radio button and fires its handlers, as a user's
		// click does.
		InputElement.as(input).click();
	}

	private static void click(UIObject w) { // a CheckBox or RadioButton widget
		// A CheckBox or RadioButton wraps its input in a span, so the first input is the box
		// itself.
		click(el(w, "input", 0));
	}

	private static void type(Element input, String text) {
		// Setting the value fires no event, so a keyup follows it; the assertions after each type
		// call rely on the widget's checks running off that keyup.
		InputElement.as(input).setValue(text);
		input.dispatchEvent(Document.get().createKeyUpEvent(false, false, false, false, 0));
	}

	private static void type(UIObject textBox, String text) {
		// For a TextBox the widget's element is the input itself.
		type(textBox.getElement(), text);
	}

	private static void choose(Element select, String value) {
		// When several options match, the last one stays selected; when none matches, the
		// selection is unchanged but the change event still goes out.
		SelectElement s = SelectElement.as(select);
		for (int i = 0; i < s.getOptions().getLength(); i++) {
			if (value.equals(s.getOptions().getItem(i).getValue())) {
				s.setSelectedIndex(i);
			}
		}
		// setSelectedIndex fires nothing, so the change event is what lets the widget see the new
		// choice.
		select.dispatchEvent(Document.get().createChangeEvent());
	}

	private static void choose(UIObject list, String value) {
		choose(list.getElement(), value);
	}

	private static void uploaded(FormPanel form, String response) {
		// The event's constructor is protected, so an empty anonymous subclass builds it; the text
		// stands for the server's answer to the upload.
		form.fireEvent(new FormPanel.SubmitCompleteEvent(response) {});
	}

	private boolean submitEnabled() {
		// Submit counts as on only when the button is enabled and has no style containing
		// "disabled", so either way of turning it off reads as off.
		return fmo.getSubmitButton().isEnabled() && !fmo.getSubmitButton().getStyleName().contains("disabled");
	}

	private JSONObject job(FullMapCutOut cut) {
		// null means no full-map cut-out, the same as Example's unticked box.
		return JSONParser.parseStrict(fmo.getOperationParameters(cut)).isObject();
	}

	private static String str(JSONObject o, String key) {
		// These helpers throw if the key is absent or holds another JSON type, so each call also
		// asserts presence and type.
		return o.get(key).isString().stringValue();
	}

	private static double num(JSONObject o, String key) {
		return o.get(key).isNumber().doubleValue();
	}

	private static boolean bool(JSONObject o, String key) {
		return o.get(key).isBoolean().booleanValue();
	}

	// --- jobs ---

	public void testSubmitStateSummaryAndFullMapCutOut() {
		// With no operation and no cut-out there is no job, but the summary already lists the
		// selected maps.
		assertFalse("nothing selected", submitEnabled());
		assertTrue(fmo.selectedMapsInfo.getHTML(), fmo.selectedMapsInfo.getHTML().contains("<li>LFI_SkyMap_070_1024_R3.00_full</li>"));
		assertTrue(fmo.selectedOperationsInfo.getHTML(), fmo.selectedOperationsInfo.getHTML().contains("No operations"));

		// The cut-out flag alone is enough for a job.
		fmo.isMapCutOutSelected(true);
		assertTrue("the cut-out alone is a job", submitEnabled());
		assertTrue(fmo.selectedOperationsInfo.getHTML(), fmo.selectedOperationsInfo.getHTML().contains("Map Cutout"));
		// Argument order is width, resolution, lon, lat, psi, which map onto fmcWidth through
		// fmcPsi.
		JSONObject job = job(new FullMapCutOut(10.0, 1.5, 30.0, -20.0, 0.0));
		assertEquals("Full Map Operations", str(job, "jobType"));
		assertEquals("Full Map Operation", str(job, "job_name"));
		assertEquals("jdoe", str(job, "user"));
		// Both set-up maps are in every job, and the 353 map is at index 1.
		assertEquals("HFI_SkyMap_353_2048_R3.01_full.fits MAP_ID=HFI_SkyMap_353_2048_R3.01_full", job.get("maps").isArray().get(1).isString().stringValue());
		assertTrue("fullMapCutting", bool(job, "fullMapCutting"));
		assertEquals(10.0, num(job, "fmcWidth"));
		assertEquals(1.5, num(job, "fmcResolution"));
		assertEquals(30.0, num(job, "fmcLongitude"));
		assertEquals(-20.0, num(job, "fmcLatitude"));
		assertEquals(0.0, num(job, "fmcPsi"));
		assertFalse(bool(job, "unitConversion"));
		assertFalse(bool(job, "masking"));
		// The flag is still set here, yet a null argument gives fullMapCutting false: the argument
		// decides the JSON, while the flag decides the submit state.
		assertFalse(bool(job(null), "fullMapCutting"));

		// A selected operation with invalid input holds submit back even with the cut-out.
		click(fmo.getColorCorrectionWidget().selected);
		// Colour correction ticked with no mode chosen counts as invalid input.
		assertFalse(submitEnabled());
		fmo.isMapCutOutSelected(false);
		click(fmo.getColorCorrectionWidget().selected);
		assertFalse("unchecked again: nothing selected", submitEnabled());
	}

	public void testUnitConversionWithErrorEstimation() {
		UnitConversionWidget uc = fmo.getUnitConversionWidget();
		// Ticking the operation opens its panel, but the job stays incomplete until an output unit
		// is chosen.
		click(uc.selected);
		assertTrue(uc.mainPanel.isOpen());
		assertFalse("no output unit", submitEnabled());
		choose(uc.prefixBox, "M");
		// Prefix "M" and unit "jysr" together make the output unit, and both reach the job.
		choose(uc.unitBox, "jysr");
		assertTrue(submitEnabled());
		assertTrue(fmo.selectedOperationsInfo.getHTML().contains("Unit Conversion"));

		// The error-estimation widget sits at cell (0, 0) of the conversion's error grid.
		ErrorEstimationWidget ee = (ErrorEstimationWidget) uc.errorGrid.getWidget(0, 0);
		click(ee.errorEstimation);
		// 1001 is one over the limit of 1000 iterations.
		type(ee.iterations, "1001");
		assertFalse(submitEnabled());
		assertEquals("Please enter a valid number of iterations <=1000!", ee.errorMessage.getText());
		click(ee.errorEstimation);
		assertTrue("unticked, the bad count no longer holds submit back", submitEnabled());
		click(ee.errorEstimation);
		// Zero is typed while the box is ticked and then untick and tick follow, so re-ticking
		// checks the kept value again.
		type(ee.iterations, "0");
		click(ee.errorEstimation);
		click(ee.errorEstimation);
		assertFalse("zero iterations stay invalid when ticked again", submitEnabled());
		type(ee.iterations, "25");
		assertTrue(submitEnabled());

		JSONObject job = job(null);
		assertTrue(bool(job, "unitConversion"));
		assertEquals("jysr", str(job, "ucToUnit"));
		assertEquals("M", str(job, "ucToPrefix"));
		assertTrue(bool(job, "ucErrorEstimation"));
		assertEquals(25.0, num(job, "ucErrorIterations"));
		// Channels are "PR3_" plus each map's frequency, in map order: 070, then 353.
		JSONArray channels = job.get("allChannels").isArray();
		assertEquals("PR3_070", channels.get(0).isString().stringValue());
		assertEquals("PR3_353", channels.get(1).isString().stringValue());
	}

	public void testColourCorrectionPowerLawAndModifiedBlackBody() {
		ColorCorrectionWidget cc = fmo.getColorCorrectionWidget();
		click(cc.selected);
		assertFalse("no mode", submitEnabled());
		// Colour correction and bandpass transformation exclude each other.
		assertFalse("bandpass transformation is excluded", fmo.getBandpassTransformationWidget().isEnabled());
		assertTrue(cc.unitsWarningMessage.getText().contains("will not be color corrected"));

		click(cc.powerlaw);
		// 5.5 is outside the allowed range of -5 to 5.
		type(cc.alpha, "5.5");
		assertFalse(submitEnabled());
		assertEquals("Only values in the range of [-5, 5] are allowed!", cc.alphaErrorMessage.getText());
		type(cc.alpha, "-1.5");
		assertTrue(submitEnabled());
		// A comma is not a decimal separator here, so "1,5" turns a valid alpha invalid again.
		type(cc.alpha, "1,5");
		assertFalse("a typo after a valid value", submitEnabled());
		assertEquals("Please enter a valid number for alpha!", cc.alphaErrorMessage.getText());
		type(cc.alpha, "");
		assertFalse("an emptied box", submitEnabled());
		type(cc.alpha, "-1.5");
		JSONObject job = job(null);
		assertTrue(bool(job, "colorCorrection"));
		assertEquals("powerlaw", str(job, "ccMode"));
		assertEquals(-1.5, num(job, "ccPowerlawAlpha"));

		// The modified black body needs both beta and temperature.
		click(cc.modblackbody);
		type(cc.beta, "1.6");
		assertFalse("temperature missing", submitEnabled());
		type(cc.temperature, ".");
		assertFalse("a lone point", submitEnabled());
		assertEquals("Please enter a valid number for temperature!", cc.temperatureErrorMessage.getText());
		type(cc.temperature, "20");
		assertTrue(submitEnabled());
		job = job(null);
		assertEquals("modblackbody", str(job, "ccMode"));
		assertEquals(1.6, num(job, "ccMbbBeta"));
		assertEquals(20.0, num(job, "ccMbbTemperature"));
		// After the switch to the black body, the power-law alpha is left out of the job.
		assertNull(job.get("ccPowerlawAlpha"));

		click(cc.powerlaw);
		assertFalse("the switch emptied alpha", submitEnabled());
	}

	public void testBandpassTransformationToPlanckDetectorOtherExperimentAndUploadedBandpass() {
		BandpassTransformationWidget bt = fmo.getBandpassTransformationWidget();
		click(bt.selected);
		// The exclusion also holds the other way round.
		assertFalse("colour correction is excluded", fmo.getColorCorrectionWidget().isEnabled());
		click(bt.powerlaw);
		// The power law needs both an index and a central frequency.
		type(bt.powerLawIndex, "2");
		assertFalse("no central frequency", submitEnabled());
		type(bt.centralFrequency, "100");
		assertTrue(submitEnabled());
		type(bt.powerLawIndex, "-");
		assertFalse("a lone minus", submitEnabled());
		type(bt.powerLawIndex, "2");
		// "1OO" uses letters, not zeros.
		type(bt.centralFrequency, "1OO");
		assertFalse(submitEnabled());
		type(bt.centralFrequency, "100");
		click(bt.modblackbody);
		type(bt.beta, "1.5");
		type(bt.temperature, "20");
		assertTrue(submitEnabled());
		type(bt.beta, "-");
		assertFalse("a lone minus", submitEnabled());
		click(bt.powerlaw);
		assertFalse("the switch emptied the power law values", submitEnabled());
		type(bt.powerLawIndex, "2");
		type(bt.centralFrequency, "100");
		// btChannel becomes "PR3_" plus the selected HFI detector's value; the length check shows
		// that a detector name follows the prefix.
		choose(bt.planckDetectorList, "HFI");
		JSONObject job = job(null);
		assertTrue(bool(job, "bandpassTransformation"));
		// The reference spectrum is an array, and index 1 holds "thermodynamic".
		assertEquals("thermodynamic", job.get("btReferenceSpectrum").isArray().get(1).isString().stringValue());
		assertEquals("powerlaw", str(job, "btAssumedSpectrum"));
		assertEquals(2.0, num(job, "btASpectPowerlawIndex"));
		assertEquals(100.0, num(job, "btASpectPowerlawNu0"));
		assertEquals("PR3_" + bt.PR1_3HFIDetectorList.getValue(bt.PR1_3HFIDetectorList.getSelectedIndex()), str(job, "btChannel"));
		assertTrue(str(job, "btChannel").length() > 4);

		// "other" takes the file and the central frequency from the page's WMAP K entry and marks
		// the file as one of the platform's own.
		choose(bt.PRList, "other");
		job = job(null);
		assertEquals("custom", str(job, "btChannel"));
		assertTrue(bool(job, "btChannelPlaCustFile"));
		assertEquals("bandpass/wmap_k.txt", str(job, "btChannelCustFile"));
		assertEquals(22.8, num(job, "btChannelNu0out"));

		click(bt.customChannel);
		assertFalse("no uploaded bandpass", submitEnabled());
		// A validation other than "OK" shows the upload error.
		uploaded(bt.bandpassUploadFormPanel, "{\"validation\":\"No file was sent\"}");
		assertEquals("There was an error while uploading custom bandpass!", bt.customFileUploadErrorMessage.getText());
		// The upload is accepted but ends in .fits, which this bandpass does not allow.
		uploaded(bt.bandpassUploadFormPanel, "{\"validation\":\"OK\",\"upload\":\"/up/1/x.fits\"}");
		assertEquals("Only .txt .zip and .tar.gz files are allowed!", bt.customFileUploadErrorMessage.getText());
		assertFalse(submitEnabled());
		uploaded(bt.bandpassUploadFormPanel, "{\"validation\":\"OK\",\"upload\":\"/up/2/x.txt\"}");
		assertEquals("Custom Bandpass has been uploaded succesfully!", bt.customFileUploadSuccessMessage.getText());
		assertFalse("no central frequency for the custom bandpass", submitEnabled());
		type(bt.btChannelNu0out, ".");
		assertFalse("a lone point", submitEnabled());
		type(bt.btChannelNu0out, "-");
		assertFalse("a lone minus", submitEnabled());
		type(bt.btChannelNu0out, "33.5");
		assertTrue(submitEnabled());
		job = job(null);
		// An uploaded file is not a platform file, and its path comes from the upload answer.
		assertFalse(bool(job, "btChannelPlaCustFile"));
		assertEquals("/up/2/x.txt", str(job, "btChannelCustFile"));
		assertEquals(33.5, num(job, "btChannelNu0out"));
		// Leaving the custom channel and coming back, even after the same upload, empties the
		// central frequency.
		click(bt.channelList);
		click(bt.customChannel);
		uploaded(bt.bandpassUploadFormPanel, "{\"validation\":\"OK\",\"upload\":\"/up/2/x.txt\"}");
		assertFalse("the switch emptied the central frequency", submitEnabled());

		click(bt.modblackbody); // resets the output to PR3, whose lists are shown again
		assertTrue(bt.planckDetectorList.isVisible());
		assertFalse(bt.otherDetectorList.isVisible());
	}

	public void testComponentSubtractionWithCustomValuesSmoothingAndNside() {
		ComponentSubtractionWidget cs = fmo.getComponentSubtractionWidget();
		click(cs.selected);
		assertFalse("no component", submitEnabled());
		// Four components with their default values already make a valid job.
		click(cs.cmb);
		click(cs.synchrotron);
		click(cs.spinningDust);
		click(cs.sz);
		assertTrue(submitEnabled());

		click(cs.freeFree);
		// Inputs are counted in the panel's document order: 1 is the custom-values choice, 2 is
		// logEM and 3 is Te.
		click(el(cs.freeFreePanel, "input", 1)); // custom values
		assertFalse("custom free-free without values", submitEnabled());
		type(el(cs.freeFreePanel, "input", 2), "."); // logEM
		type(el(cs.freeFreePanel, "input", 3), "7000"); // Te
		assertFalse("a lone point", submitEnabled());
		type(el(cs.freeFreePanel, "input", 2), "2.5");
		assertTrue(submitEnabled());
		type(el(cs.freeFreePanel, "input", 3), ".");
		assertFalse("a lone point", submitEnabled());
		type(el(cs.freeFreePanel, "input", 3), "7000");

		click(cs.thermalDust);
		// The first select picks the release and the second picks the algorithm.
		choose(el(cs.thermalDustPanel, "select", 0), "PR1");
		click(el(cs.thermalDustPanel, "input", 1)); // custom values, with Commander
		type(el(cs.thermalDustPanel, "input", 2), "."); // amplitude
		type(el(cs.thermalDustPanel, "input", 5), "1.5");
		type(el(cs.thermalDustPanel, "input", 6), "21");
		assertFalse("a lone point", submitEnabled());
		// After the algorithm changes, custom values are chosen again; opacity is input 3, beta
		// input 5 and Td input 6.
		choose(el(cs.thermalDustPanel, "select", 1), "mbb");
		click(el(cs.thermalDustPanel, "input", 1)); // custom values
		assertFalse(submitEnabled());
		type(el(cs.thermalDustPanel, "input", 3), "0.001"); // opacity
		type(el(cs.thermalDustPanel, "input", 5), "-"); // beta d
		type(el(cs.thermalDustPanel, "input", 6), "21"); // Td
		assertFalse("a lone minus", submitEnabled());
		type(el(cs.thermalDustPanel, "input", 5), "1.5");
		type(el(cs.thermalDustPanel, "input", 6), ".");
		assertFalse("a lone point", submitEnabled());
		type(el(cs.thermalDustPanel, "input", 6), "21");
		assertTrue(submitEnabled());

		// Exponent notation is rejected, so "1e3" does not pass.
		type(cs.targetConvolveFWHM, "1e3");
		assertFalse(submitEnabled());
		type(cs.targetConvolveFWHM, ".");
		assertFalse("a lone point", submitEnabled());
		type(cs.targetConvolveFWHM, "10");
		type(cs.componentConvolveFWHM, "5");
		// "5l2" has a letter l in place of the digit one.
		type(cs.outputNside, "5l2");
		assertFalse(submitEnabled());
		type(cs.outputNside, "512");
		assertTrue(submitEnabled());

		JSONObject job = job(null);
		assertTrue(bool(job, "componentSubtraction"));
		// CMB and synchrotron take the maps' PR3 release, and CMB polarization is on without being
		// set.
		assertTrue(str(job, "csCmb").startsWith("PR3_cmb_"));
		assertTrue(bool(job, "csCmbPolarization"));
		assertTrue(str(job, "csSynch").startsWith("PR3_synch_"));
		assertEquals("PR2_freefree", str(job, "csFreeFree"));
		assertEquals(2.5, num(job, "csFreeFreeEm"));
		assertEquals(7000.0, num(job, "csFreeFreeTe"));
		assertEquals("PR2_spindust", str(job, "csSpinDust"));
		// The name joins the release chosen, PR1, with the algorithm, mbb.
		assertEquals("PR1_thermaldust_mbb", str(job, "csThermalDust"));
		assertEquals(0.001, num(job, "csThermalDustOpacity"));
		assertEquals(1.5, num(job, "csThermalDustBeta"));
		assertEquals(21.0, num(job, "csThermalDustTd"));
		assertEquals("PR2_sz", str(job, "csSz"));
		assertEquals(10.0, num(job, "csTargetConvolveFWHM"));
		assertEquals(5.0, num(job, "csCompConvolveFWHM"));
		assertEquals(512.0, num(job, "csOutputNside"));
		assertNotNull(job.get("allChannels"));
		type(cs.targetConvolveFWHM, "");
		// With the target smoothing emptied, the output Nside is still sent.
		assertEquals("the Nside without smoothing", 512.0, num(job(null), "csOutputNside"));

		// The clear widget is clicked through a DOM event, so its real click handlers run.
		fmo.clear.getElement().dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
		assertEquals("back to the maps' PR3 and its one algorithm", 1, SelectElement.as(el(cs.thermalDustPanel, "select", 1)).getLength());
		assertTrue(InputElement.as(el(cs.thermalDustPanel, "input", 1)).isDisabled());
	}

	public void testMaskingPredefinedUploadedAndGenerated() {
		MaskingWidget masking = fmo.getMaskingWidget();
		click(masking.selected);
		// A predefined mask is chosen from the start, so ticking masking alone gives a valid job.
		assertTrue("a predefined mask is chosen from the start", submitEnabled());
		choose(masking.predefinedMask, "HFI_Mask_GalPlane_2048_R2.00.fits");
		choose(masking.predefinedMaskColumn, "GAL040");
		JSONObject job = job(null);
		assertTrue(bool(job, "masking"));
		assertEquals("file", str(job, "maskType"));
		assertEquals("/m/gal.fits", str(job, "maskFilename"));
		// GAL040 is column 1 in extension 2, and the file is its ASSETS location.
		assertEquals(1.0, num(job, "maskColumn"));
		assertEquals(2.0, num(job, "maskExtension"));

		click(masking.custom);
		assertFalse("no uploaded mask", submitEnabled());
		FormPanel form = masking.getCustomMaskUploadFormPanel();
		uploaded(form, "{\"validation\":\"No file was sent\"}");
		assertTrue(masking.customMaskUploadFormPanel.getElement().getInnerText().contains("There was an error while uploading custom mask!"));
		assertFalse(submitEnabled());
		// Unlike the bandpass upload, a .fits file is accepted here; a custom mask is sent with
		// column 0 and extension 1.
		uploaded(form, "{\"validation\":\"OK\",\"upload\":\"/up/3/x.fits\"}");
		assertTrue(masking.customMaskUploadFormPanel.getElement().getInnerText().contains("Custom mask has been uploaded succesfully!"));
		assertTrue(submitEnabled());
		job = job(null);
		assertEquals("custom", str(job, "maskType"));
		assertEquals("/up/3/x.fits", str(job, "maskFilename"));
		assertEquals(0.0, num(job, "maskColumn"));
		assertEquals(1.0, num(job, "maskExtension"));

		click(masking.customDefined);
		assertFalse("no radius", submitEnabled());
		Element radius = el(masking.fixedRadiusGrid, "input", 0);
		type(radius, "12");
		assertTrue(submitEnabled());
		type(radius, ".");
		assertFalse("a lone point", submitEnabled());
		type(radius, "400"); // arcminutes: over 300
		assertFalse(submitEnabled());
		type(radius, "12");
		choose(el(masking.fixedRadiusGrid, "select", 0), "degrees"); // clears the radius
		assertFalse(submitEnabled());
		type(radius, "x");
		assertFalse(submitEnabled());
		// 0.2 is valid once the unit is degrees, and the unit is sent as radius_unit.
		type(radius, "0.2");
		assertTrue(submitEnabled());
		masking.maskingFilterButton.click();
		// The added filter belongs to the first catalogue and stays incomplete until a threshold
		// is typed.
		MaskingFilterWidget filter = masking.getCatalogsFilterVisible().get(0);
		assertFalse("filter without threshold", submitEnabled());
		type(filter.filterWidget.threshold, "0.5");
		assertTrue(submitEnabled());
		job = job(null);
		assertEquals("generated", str(job, "maskType"));
		JSONObject generated = job.get("maskGeneratedParams").isArray().get(0).isObject();
		assertEquals("/c/pccs143.fits", str(generated, "source_fname"));
		assertEquals(0.2, num(generated, "radius"));
		assertEquals("degrees", str(generated, "radius_unit"));
		JSONObject f = job.get("maskFilters").isArray().get(0).isObject();
		// The filter defaults to geq_thresh on the first column, GLON.
		assertEquals(0.0, num(f, "catalogue_idx"));
		assertEquals("geq_thresh", str(f, "filter_type"));
		assertEquals("GLON", str(f, "filter_col"));
		assertEquals(0.5, num(f, "threshold"));

		choose(filter.filters, "flag_filter");
		f = job(null).get("maskFilters").isArray().get(0).isObject();
		// The flag filter moves to EXTENDED, the only boolean column in ASSETS.
		assertEquals("EXTENDED", str(f, "filter_col"));

		choose(filter.filters, "geq_ratio_thresh");
		choose(filter.filterWidget.columnsNum, "DETFLUX"); // the denominator's entry, and the last
		type(filter.filterWidget.threshold, "2");
		assertTrue(submitEnabled());
		f = job(null).get("maskFilters").isArray().get(0).isObject();
		assertEquals("DETFLUX", str(f, "numerator_col"));
		assertEquals("the denominator moves on to the first entry", "GLON", str(f, "denominator_col"));

		click(masking.dynRadius);
		generated = job(null).get("maskGeneratedParams").isArray().get(0).isObject();
		// Dynamic radius takes fwhm 7.27 from ASSETS; the noise column DETFLUX_ERR is a name
		// absent from the ASSETS columns.
		assertEquals(7.27, num(generated, "fwhm"));
		assertEquals("DETFLUX", str(generated, "amplitude_column"));
		assertEquals("DETFLUX_ERR", str(generated, "noise_column"));
		type(el(masking.dynRadiusGrid, "input", 0), ".");
		assertFalse("a lone point", submitEnabled());
		type(el(masking.dynRadiusGrid, "input", 0), "7.27");

		// a second catalogue: each radius and FWHM box is checked on its own
		el(masking.gridCatalogs, "button", 0).<InputElement>cast().click();
		// Searches the whole document for the 217 catalogue's label and clicks the element just
		// before it; this works because tear-down leaves only this widget in the page.
		NodeList<Element> labels = Document.get().getElementsByTagName("label");
		for (int i = 0; i < labels.getLength(); i++) {
			if ("COM_PCCS_217_R2.01.fits".equals(labels.getItem(i).getInnerText())) {
				click(labels.getItem(i).getPreviousSiblingElement());
			}
		}
		// The 217 catalogue has no fwhm in ASSETS, so its FWHM box starts empty.
		assertFalse("no FWHM stored for the second catalogue", submitEnabled());
		type(el(masking.dynRadiusGrid, "input", 1), "5");
		assertTrue(submitEnabled());
		type(el(masking.dynRadiusGrid, "input", 0), "x");
		type(el(masking.dynRadiusGrid, "input", 1), "6");
		// A valid second box does not cover an invalid first one.
		assertFalse("the first FWHM is still wrong", submitEnabled());
		click(masking.fixRadius);
		type(el(masking.fixedRadiusGrid, "input", 0), "12");
		assertFalse("the second radius is empty", submitEnabled());
		type(el(masking.fixedRadiusGrid, "input", 1), "3");
		assertTrue(submitEnabled());
		// The second generated entry carries its own radius, 3.
		assertEquals(3.0, num(job(null).get("maskGeneratedParams").isArray().get(1).isObject(), "radius"));
	}
}
