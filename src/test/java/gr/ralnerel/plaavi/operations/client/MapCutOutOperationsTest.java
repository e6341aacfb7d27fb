/*
 * Tests a map cut-out operations widget built from one fixed map, one cut-out, a column list, two
 * units and two server answers, then attached to the root panel. Each test works the sub-widgets
 * by clicking inner inputs, selecting list values and setting text, then firing the matching
 * native change or key-up event. It then parses what getOperationParameters returns as JSON and
 * checks the keys. The operations helper calls page() before each construction, so the window
 * globals are in place when the widget is built.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;

import gr.ralnerel.plaavi.operations.shared.MapType;

import java.util.Arrays;
import java.util.List;

/**
 * Job 11 (map cut-out operations), built as the example host builds it: one PlaMap, one
 * PlaCutout, the columns and units, the assets and units-map answers of the server.
 */
public class MapCutOutOperationsTest extends GWTTestCase {

  /**
   * Assets answer with two entries: a mask file with two columns, both in extension 1, and a
   * catalogue with one column. Choosing GAL040 in the first test is expected to give mcMaskColumn
   * 2, mcMaskExtension 1 and this entry's location as mcMaskFilename.
   */
  private static final String ASSETS = "{\"items\":["
      + "{\"type\":\"masks\",\"filename\":\"HFI_Mask_GalPlane_2048_R2.00.fits\","
      + "\"location\":\"/pla/masks/HFI_Mask_GalPlane_2048_R2.00.fits\","
      + "\"columns\":[{\"colName\":\"GAL020\",\"colNumber\":1,\"colExtension\":1},"
      + "{\"colName\":\"GAL040\",\"colNumber\":2,\"colExtension\":1}]},"
      + "{\"type\":\"catalogs\",\"filename\":\"COM_PCCS_143_R2.01.fits\","
      + "\"location\":\"/pla/catalogs/COM_PCCS_143_R2.01.fits\",\"fwhm\":7.27,"
      + "\"columns\":[{\"colName\":\"DETFLUX\",\"colNumber\":5,\"colType\":\"float\"}]}]}";

  /**
   * Units-map answer whose single value is itself a JSON object held as a string, so its quotes
   * are escaped twice, once for Java and once for JSON. K_CMB maps to kcmb, which the tests expect
   * as ucFromUnit and csOutUnit.
   */
  private static final String UNITS_MAP = "{\"items\":[{\"key\":\"backend.avis.uc.unit_map\","
      + "\"value\":\"{\\\"K_CMB\\\":\\\"kcmb\\\",\\\"K_CMB^2\\\":\\\"kcmb^2\\\","
      + "\\\"MJy/sr\\\":\\\"mjysr\\\",\\\"y_SZ\\\":\\\"ysz\\\"}\"}]}";

  private static final List<String> COLUMNS = Arrays.asList("I_STOKES", "Q_STOKES", "U_STOKES");

  @Override
  public String getModuleName() {
    return "gr.ralnerel.plaavi.operations.Operations";
  }

  /**
   * JSNI that sets two window dictionaries keyed by the same bandpass label, one giving a file
   * path and one a central frequency.
   */
  private static native void page() /*-{
    $wnd.BPassTransOtherExpirements = { "WMAP K band": "bandpass/wmap_k.txt" };
    $wnd.BPassTransOtherExpirementsCentralFreqs = { "WMAP K band": "22.8" };
  }-*/;

  /**
   * Every test map has Nside 2048, NESTED ordering and units K_CMB and K_CMB^2. A null frequency
   * is what testChannelChoice uses to get the channel list.
   */
  private static PlaMap map(MapType type, String frequency) {
    return new PlaMap("HFI_SkyMap_143_2048_R3.01_full.fits MAP_ID=HFI_SkyMap_143_2048_R3.01_full",
        type, Arrays.asList("K_CMB", "K_CMB^2"), frequency, null, null, "HFI", 2048, "NESTED");
  }

  private static MapCutOutOperations operations(MapType type, String frequency) {
    page();
    // The cut-out numbers are expected back as width 5.0, resolution 1.7, lon 120.5, lat 30.25 and
    // psi 0.0, in that positional order. Two units means getOperationParameters() returns two
    // entries.
    MapCutOutOperations operations = new MapCutOutOperations(map(type, frequency),
        new PlaCutout(type, 5.0, 1.7, 120.5, 30.25, 0.0), COLUMNS,
        Arrays.asList("K_CMB", "K_CMB^2"), ASSETS, UNITS_MAP, true);
    // Attaching puts the widget's elements in the document, so the synthetic clicks and native
    // events reach its handlers.
    RootPanel.get().add(operations);
    return operations;
  }

  private static void click(CheckBox box) {
    // Clicks the check box's inner input element rather than calling setValue, so the browser
    // toggles it and the widget's click handling runs.
    InputElement.as(box.getElement().getFirstChildElement()).click();
  }

  /**
   * Selects the last item whose value matches. With no match the selection is left as it was and
   * the change event is still fired, unlike the stricter choose in the PSM tests.
   */
  private static void choose(ListBox list, String value) {
    for (int i = 0; i < list.getItemCount(); i++) {
      if (value.equals(list.getValue(i))) {
        list.setSelectedIndex(i);
      }
    }
    DomEvent.fireNativeEvent(Document.get().createChangeEvent(), list);
  }

  private static void type(TextBox box, String text) {
    box.setText(text);
    // setText fires no DOM event, so a key-up is fired to run the widget's per-keystroke
    // validation.
    DomEvent.fireNativeEvent(Document.get().createKeyUpEvent(false, false, false, false, 0), box);
  }

  /** The validation messages as the user sees them (the widget's last child). */
  private static String errors(MapCutOutOperations operations) {
    return operations.operationsWidget.getWidget(operations.operationsWidget.getWidgetCount() - 1)
        .getElement().getInnerHTML();
  }

  private static JSONObject json(String text) {
    // A null result means the widget rejected the parameters, so the test stops here with a clear
    // failure.
    assertNotNull(text);
    return JSONParser.parseStrict(text).isObject();
  }

  /** Job 11: UC, CC, CS, error estimation and a predefined mask give one JSON per unit. */
  public void testOperationParametersPerUnit() {
    MapCutOutOperations operations = operations(MapType.FREQUENCY, "143");

    // Unit conversion to jysr, with the from-unit expected as kcmb from the units map.
    click(operations.getUnitConversionWidget().selected);
    choose(operations.getUnitConversionWidget().unitBox, "jysr");

    ColorCorrectionWidget cc = operations.getColorCorrectionWidget();
    click(cc.selected);
    // Picks the power-law mode of colour correction, which is then given alpha 1.5.
    InputElement.as(cc.powerlaw.getElement().getFirstChildElement()).click();
    type(cc.alpha, "1.5");
    // colour correction and bandpass transformation exclude each other
    assertFalse(operations.getBandpassTransformationWidget().isEnabled());

    ComponentSubtractionWidget cs = operations.getComponentSubtractionWidget();
    click(cs.selected);
    click(cs.cmb);

    click(operations.getErrorEstimationWidget().errorEstimation);

    MaskingWidget masking = operations.getMaskingWidget();
    click(masking.selected);
    InputElement.as(masking.predefined.getElement().getFirstChildElement()).click();
    choose(masking.predefinedMaskColumn, "GAL040");

    // One JSON string per unit. Only the second, K_CMB^2, has squaredUnits true, and the iteration
    // count stays at 10 because none was typed.
    List<String> perUnit = operations.getOperationParameters();
    assertEquals(2, perUnit.size());
    for (int i = 0; i < 2; i++) {
      JSONObject p = json(perUnit.get(i));
      assertTrue(p.get("unitConversion").isBoolean().booleanValue());
      assertEquals("kcmb", p.get("ucFromUnit").isString().stringValue());
      assertEquals("jysr", p.get("ucToUnit").isString().stringValue());
      assertEquals("", p.get("ucToPrefix").isString().stringValue());
      assertEquals("powerlaw", p.get("ccMode").isString().stringValue());
      assertEquals(1.5, p.get("ccPowerlawAlpha").isNumber().doubleValue());
      assertFalse(p.get("bandpassTransformation").isBoolean().booleanValue());
      assertTrue(p.get("componentSubtraction").isBoolean().booleanValue());
      assertTrue(p.get("csCmb").isString().stringValue().startsWith("PR"));
      assertTrue(p.get("csCmbPolarization").isBoolean().booleanValue());
      assertEquals("kcmb", p.get("csOutUnit").isString().stringValue());
      assertTrue(p.get("errorEstimation").isBoolean().booleanValue());
      assertEquals(10.0, p.get("errorIterations").isNumber().doubleValue());
      // The channel is expected as PR3_ followed by the map's frequency, 143 here.
      assertEquals("PR3_143", p.get("channel").isString().stringValue());
      assertEquals(i == 1, p.get("squaredUnits").isBoolean().booleanValue());
      assertEquals("file", p.get("mcType").isString().stringValue());
      assertEquals("/pla/masks/HFI_Mask_GalPlane_2048_R2.00.fits",
          p.get("mcMaskFilename").isString().stringValue());
      assertEquals(2.0, p.get("mcMaskColumn").isNumber().doubleValue());
      assertEquals(1.0, p.get("mcMaskExtension").isNumber().doubleValue());
      assertEquals(120.5, p.get("lon").isNumber().doubleValue());
      assertEquals(30.25, p.get("lat").isNumber().doubleValue());
      assertEquals(0.0, p.get("psi").isNumber().doubleValue());
      assertEquals(5.0, p.get("width").isNumber().doubleValue());
      assertEquals(1.7, p.get("resolution").isNumber().doubleValue());
      assertEquals(2048.0, p.get("nside").isNumber().doubleValue());
      assertEquals("nested", p.get("ordering").isString().stringValue());
    }
  }

  /**
   * Invalid entries give null and their message; nothing chosen gives null; the geometry is sent
   * only with masking or component subtraction; a y_SZ map offers none of UC, CC, BT, CS.
   */
  public void testValidationAndGating() {
    MapCutOutOperations operations = operations(MapType.FREQUENCY, "143");
    // With nothing chosen, each of the two units gives null.
    assertEquals(Arrays.asList(null, null), operations.getOperationParameters());

    UnitConversionWidget uc = operations.getUnitConversionWidget();
    click(uc.selected);
    // Unit conversion is checked but no unit is chosen, so the result is null and the message
    // names the missing unit.
    assertNull(operations.getOperationParameters("K_CMB"));
    assertTrue(errors(operations)
        .contains("Unit value for unit conversion has not been selected"));

    choose(uc.unitBox, "krj");
    ErrorEstimationWidget error = operations.getErrorEstimationWidget();
    click(error.errorEstimation);
    // 1001 iterations is rejected and 5 is accepted further on, which bounds the valid range
    // between those two values.
    type(error.iterations, "1001");
    assertNull(operations.getOperationParameters("K_CMB"));
    assertTrue(errors(operations)
        .contains("Please enter a valid number of iterations"));

    type(error.iterations, "5");
    JSONObject p = json(operations.getOperationParameters("K_CMB"));
    assertEquals(5.0, p.get("errorIterations").isNumber().doubleValue());
    // No masking or component subtraction is chosen, so the geometry keys such as lon are left
    // out.
    assertNull(p.get("lon"));
    assertFalse(errors(operations).contains("Validation Errors"));

    ColorCorrectionWidget cc = operations.getColorCorrectionWidget();
    click(cc.selected);
    assertNull(operations.getOperationParameters("K_CMB"));
    assertTrue(errors(operations)
        .contains("No selected mode for color correction"));

    page();
    // Built with only the y_SZ unit and never attached. Unit and colour correction are expected
    // disabled, while component subtraction stays enabled.
    MapCutOutOperations ysz = new MapCutOutOperations(map(MapType.FREQUENCY, "143"),
        new PlaCutout(MapType.FREQUENCY, 5.0, 1.7, 120.5, 30.25, 0.0), COLUMNS,
        Arrays.asList("y_SZ"), ASSETS, UNITS_MAP, true);
    assertFalse(ysz.getUnitConversionWidget().isEnabled());
    assertFalse(ysz.getColorCorrectionWidget().isEnabled());
    assertTrue(ysz.getComponentSubtractionWidget().isEnabled());

    // rebuilt for a CMB cut-out, which offers no bandpass transformation
    operations.setPlaCutout(new PlaCutout(MapType.CMB, 5.0, 1.7, 120.5, 30.25, 0.0));
    operations.setUnits(Arrays.asList("K_CMB", "K_CMB^2"));
    // Clicking twice selects and then clears colour correction, so the disabled bandpass
    // transformation checked next comes from the CMB cut-out and not from the mutual exclusion.
    click(operations.getColorCorrectionWidget().selected);
    click(operations.getColorCorrectionWidget().selected);
    assertFalse(operations.getBandpassTransformationWidget().isEnabled());
  }

  /** Job 11: a cut-out map without a channel asks for one and sends the chosen one. */
  public void testChannelChoice() {
    // A CMB map with no frequency, for which the widget is expected to render a select with id
    // userChannelList.
    MapCutOutOperations operations = operations(MapType.CMB, null);
    SelectElement channel = null;
    NodeList<Element> selects = operations.getElement().getElementsByTagName("select");
    for (int i = 0; i < selects.getLength(); i++) {
      if ("userChannelList".equals(selects.getItem(i).getId())) {
        channel = SelectElement.as(selects.getItem(i));
      }
    }
    assertNotNull(channel);

    UnitConversionWidget uc = operations.getUnitConversionWidget();
    click(uc.selected);
    choose(uc.unitBox, "krj");
    // Conversion to krj without a reference channel gives null and asks for a bandpass frequency
    // or detector.
    assertNull(operations.getOperationParameters("K_CMB"));
    assertTrue(errors(operations)
        .contains("Please Select a valid Reference BandPass Frequency/Detector"));

    channel.setValue("LFI-18, 23");
    // The select is a raw element, so the change event is dispatched directly. The chosen value
    // comes back with the PR3_ prefix.
    channel.dispatchEvent(Document.get().createChangeEvent());
    JSONObject p = json(operations.getOperationParameters("K_CMB"));
    assertEquals("PR3_LFI-18, 23", p.get("channel").isString().stringValue());
    assertEquals("krj", p.get("ucToUnit").isString().stringValue());
  }
}
