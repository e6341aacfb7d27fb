package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;

import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMParser;
import gr.ralnerel.plaavi.operations.client.PSM.parser.PSMSky;
import gr.ralnerel.plaavi.operations.client.jobs.Job;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;
import gr.ralnerel.plaavi.operations.shared.AssetsParser;
import gr.ralnerel.plaavi.operations.shared.JobsParser;
import gr.ralnerel.plaavi.operations.shared.Mask;
import gr.ralnerel.plaavi.operations.shared.SourceCatalog;
import gr.ralnerel.plaavi.operations.shared.UnitsMapper;

import java.util.Arrays;
import java.util.List;

/** The parsing and validation rules that the jobs rest on. */
public class RulesTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "gr.ralnerel.plaavi.operations.Operations";
	}

	public void testAssetsParserReadsMasksAndCataloguesAndKeepsWhatCameBeforeABadItem() {
		AssetsParser parser = new AssetsParser();
		parser.parse("{\"items\":["
				+ "{\"type\":\"masks\",\"filename\":\"HFI_Mask_R2.00.fits\",\"location\":\"/m/1\",\"columns\":[{\"colName\":\"GAL020\",\"colNumber\":2,\"colExtension\":1}]},"
				+ "{\"type\":\"maps\",\"filename\":\"x\",\"location\":\"y\"},"
				+ "{\"type\":\"catalogs\",\"filename\":\"COM_PCCS_143.fits\",\"location\":\"/c/1\",\"fwhm\":7.27,"
				+ "\"columns\":[{\"colName\":\"DETFLUX\",\"colNumber\":3,\"colType\":\"float\"}]},"
				+ "{\"type\":\"catalogs\",\"filename\":\"SZ.fits\",\"location\":\"/c/2\",\"columns\":[]},"
				+ "{\"type\":\"masks\",\"filename\":\"broken.fits\",\"location\":\"/m/2\"},"
				+ "{\"type\":\"masks\",\"filename\":\"after.fits\",\"location\":\"/m/3\",\"columns\":[]}]}");
		List<Mask> masks = parser.getPredefinedMasks();
		assertEquals(1, masks.size());
		assertEquals("R2.00", masks.get(0).getRelease());
		assertEquals(2, masks.get(0).getColumns().get(0).getColNumber());
		assertEquals(1, masks.get(0).getColumns().get(0).getColExtension());
		List<SourceCatalog> catalogues = parser.getSourceCatalogues();
		assertEquals(2, catalogues.size());
		assertEquals("/c/1", catalogues.get(0).getLocation());
		assertEquals(7.27, catalogues.get(0).getFwhm(), 0);
		assertEquals("float", catalogues.get(0).getColumns().get(0).getColType());
		assertNull(catalogues.get(1).getFwhm());
	}

	public void testUploadResponseGivesTheLocationOnlyWhenValidated() {
		assertEquals("/up/1/x.fits", AssetsParser.parseFileUploadResponse("{\"validation\":\"OK\",\"upload\":\"/up/1/x.fits\"}"));
		assertNull(AssetsParser.parseFileUploadResponse("{\"validation\":\"No file was sent\"}"));
		assertNull(AssetsParser.parseFileUploadResponse("<pre>Internal error</pre>"));
	}

	public void testJobsParserReadsDatesDownloadsAndEachType() {
		JobsParser parser = new JobsParser("{\"items\":["
				+ "{\"_id\":\"a\",\"status\":\"done\",\"jobType\":\"Full Map Operations\","
				+ "\"_created\":\"Thu, 17 Dec 2026 10:41:27 GMT\",\"_updated\":\"Thu, 17 Dec 2026 11:43:30 GMT\","
				+ "\"user_downloads\":[{\"location\":\"/d/a.fits\",\"size\":1572864}],"
				+ "\"maps\":[\"m1\",\"m2\"],\"unitConversion\":true,\"ucToUnit\":\"krj\",\"ucToPrefix\":\"m\","
				+ "\"masking\":true,\"maskType\":\"file\",\"maskFilename\":\"/m/1\",\"maskColumn\":2,\"user\":\"jdoe\"},"
				+ "{\"_id\":\"b\",\"status\":\"queued\",\"jobType\":\"PSM\",\"psmConfig\":\"SEED=1\","
				+ "\"_created\":\"Wed, 16 Dec 2026 09:00:00 GMT\",\"_updated\":\"Wed, 16 Dec 2026 09:00:00 GMT\"},"
				+ "{\"_id\":\"c\",\"status\":\"failed\",\"jobType\":\"Map Making\",\"mmType\":\"SimpleMapMaking\",\"mmSmmNside\":512},"
				+ "{\"_id\":\"d\",\"jobType\":\"Map Making\",\"mmType\":\"4D\",\"mm4DSubpatchLon\":120.5,\"mm4DSubpatchLat\":-30.25,"
				+ "\"mm4DPolarization\":true,\"mm4DSubpatch\":true,\"mm4DSubpatchRot\":45}]}");
		assertFalse(parser.hasError());
		List<Job> jobs = parser.getJobs();
		assertEquals(4, jobs.size());
		Job fullMap = jobs.get(0);
		assertTrue(fullMap.getSubmissionDate().matches("\\d\\d-12-2026 \\d\\d:41:27"));
		assertEquals(fullMap.getUpdateDate(), fullMap.getCompletionDate());
		assertEquals("1 hrs, 2 mins, 3 secs", fullMap.getExecutionTime());
		assertEquals("/d/a.fits", fullMap.getDownloads().get(0).getLocation());
		assertEquals("1572864", fullMap.getDownloads().get(0).getSize());
		assertEquals(Arrays.asList("m1", "m2"), fullMap.getMaps());
		assertEquals("krj", fullMap.getUcToUnit());
		assertEquals("2", fullMap.getMaskColumn());
		assertTrue(fullMap.getOperations().contains("\"user\":\"jdoe\""));
		assertFalse(fullMap.getOperations().contains("_created"));
		assertFalse(fullMap.getOperations().contains("user_downloads"));
		Job psm = jobs.get(1);
		assertEquals("-", psm.getCompletionDate());
		assertTrue(psm.getExecutionTime().endsWith("(still working)"));
		assertEquals("SEED=1", psm.getPsmConfiguration());
		assertFalse(psm.getOperations().contains("psmConfig"));
		assertEquals(512, jobs.get(2).getMmSmmNside());
		Job fourD = jobs.get(3);
		assertEquals(120.5, fourD.getMm4DSubpatchLon(), 0);
		assertEquals(-30.25, fourD.getMm4DSubpatchLat(), 0);
		assertTrue(fourD.isMm4DPolarization());
		assertTrue(fourD.isMm4DSubpatch());
		assertEquals(45.0, fourD.getMm4DSubpatchRot(), 0);
	}

	public void testJobsParserFlagsAnEmptyOrNonJsonResponse() {
		JobsParser parser = new JobsParser("");
		assertTrue(parser.hasError());
		assertTrue(parser.getJobs().isEmpty());
		assertTrue(new JobsParser("<html>502 Bad Gateway</html>").hasError());
	}

	public void testPSMParserSplitsSkiesBySetAndReadsTheirParameters() {
		PSMParser parser = new PSMParser();
		List<PSMSky> skies = parser.parse("{\"items\":["
				+ "{\"name\":\"pla\",\"sticky\":true,\"user\":\"plaavi\",\"location\":\"/s/1\","
				+ "\"psmParams\":\"{\\\"SEED\\\":\\\"7\\\",\\\"RUN_CAMB\\\":\\\"yes\\\",\\\"HEALPIX_NSIDE\\\":\\\"256\\\"}\"},"
				+ "{\"name\":\"mine\",\"sticky\":false,\"user\":\"jdoe\",\"psmParams\":\"{\\\"SEED\\\":3}\"},"
				+ "{\"name\":\"theirs\",\"user\":\"other\"}]}", "jdoe");
		assertEquals(3, skies.size());
		assertEquals("pla", parser.getPlaPsmSkiesList().get(0).getName());
		assertEquals(1, parser.getPlaPsmSkiesList().size());
		assertEquals("mine", parser.getMyPsmSkiesList().get(0).getName());
		assertEquals(1, parser.getMyPsmSkiesList().size());
		assertEquals("theirs", parser.getOtherPsmSkiesList().get(0).getName());
		assertEquals("7", skies.get(0).getPsmParams().getSEED());
		assertEquals("yes", skies.get(0).getPsmParams().getRUN_CAMB());
		assertEquals("256", skies.get(0).getPsmParams().getHEALPIX_NSIDE());
		assertNull(skies.get(1).getPsmParams());
	}

	public void testUnitsMapperBaseUnitAndServerMap() {
		UnitsMapper mapper = new UnitsMapper();
		assertEquals("kcmb", mapper.getBaseUnit(Arrays.asList("K_CMB^2", "K_CMB")));
		assertEquals("mjysr", mapper.getBaseUnit(Arrays.asList("K", "MJy/sr", "(MJy/sr)^2")));
		assertNull(mapper.getBaseUnit(Arrays.asList("GHz", "K_CMB^2")));
		assertTrue(mapper.isSquaredUnit("kcmb^2"));
		assertFalse(mapper.isUnitValid("W m^-2 sr^-1"));
		mapper.parseUnitsMap("{\"items\":[{\"key\":\"backend.avis.uc.unit_map\",\"value\":\"{\\\"Tb\\\":\\\"krj\\\",\\\"X\\\":\\\"n/a\\\"}\"}]}");
		assertEquals("krj", mapper.getUCCCUnit("Tb"));
		assertFalse(mapper.isUnitValid("X"));
		assertNull(mapper.getUCCCUnit("K_CMB"));
	}

	public void testValidatorsWriteTheirMessages() {
		Label error = new Label();
		PLAAVIHelper.validateDouble(null, "11", "Tau", 0.01, 10.0, error, false);
		assertTrue(error.getText().contains("Only values in the range of"));
		PLAAVIHelper.validateDouble(null, "0.5", "Tau", 0.01, 10.0, error, false);
		assertEquals("", error.getText());
		PLAAVIHelper.validateDouble(null, "abc", "Tau", 0.01, 10.0, error, false);
		assertTrue(error.getText().contains("Only valid numbers"));
		PLAAVIHelper.validateInteger(null, "1.5", "Seed", 0, 10, error, false);
		assertTrue(error.getText().contains("Only valid integers"));
		PLAAVIHelper.validateInteger(null, "11", "Seed", 0, 10, error, false);
		assertTrue(error.getText().contains("range of [0, 10]"));
		PLAAVIHelper.validateInteger(null, "10", "Seed", 0, 10, error, false);
		assertEquals("", error.getText());
		ListBox list = new ListBox();
		list.addItem("a", "x");
		list.addItem("b", "y");
		assertEquals(1, PLAAVIHelper.getListBoxValueIndex(list, "y"));
		assertEquals(0, PLAAVIHelper.getListBoxValueIndex(list, "z"));
	}
}
