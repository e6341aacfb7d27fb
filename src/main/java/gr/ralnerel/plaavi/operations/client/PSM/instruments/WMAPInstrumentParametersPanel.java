/*
 * Builds the WMAP instrument parameter form from a UiBinder template and writes its state into a
 * JSON object under keys prefixed "WMAP_". The constructor sets default list selections and hides
 * the first grid row. expandConfigurationParameters then reads every widget on each call and turns
 * five checkboxes into band letters with a matching units string. The HasWidgets methods forward
 * to the inner vertical panel.
 */
package gr.ralnerel.plaavi.operations.client.PSM.instruments;

import com.google.gwt.core.client.GWT;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

public class WMAPInstrumentParametersPanel extends Composite implements HasWidgets {
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
  @UiTemplate("WMAPInstrumentParametersPanel.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, WMAPInstrumentParametersPanel> { }

  @UiField VerticalPanel instrumentParametersPanel;
  @UiField Grid instrumentParametersGrid;
  @UiField TextBox NAME;
  @UiField ListBox VERSION;
  @UiField CheckBox CHANNEL1;
  @UiField CheckBox CHANNEL2;
  @UiField CheckBox CHANNEL3;
  @UiField CheckBox CHANNEL4;
  @UiField CheckBox CHANNEL5;
  @UiField ListBox PIX;
  @UiField ListBox NOISE;
  private String name = "WMAP";
  
  public WMAPInstrumentParametersPanel() {    
    initWidget(uiBinder.createAndBindUi(this));
    // Defaults are chosen by position, so reordering the template's list items changes which
    // version, noise and pixel options start selected.
    VERSION.setSelectedIndex(1);
    NOISE.setSelectedIndex(0);
    PIX.setSelectedIndex(1);
    instrumentParametersGrid.getRowFormatter().setVisible(0, false);
  }

  public JSONObject expandConfigurationParameters(JSONObject parameters) {
    parameters.put(name + "_NAME", new JSONString(NAME.getValue()));
    parameters.put(name + "_VERSION", new JSONString(VERSION.getValue(VERSION.getSelectedIndex())));
    parameters.put(name + "_PIX", new JSONString(PIX.getValue(PIX.getSelectedIndex())));  
    parameters.put(name + "_NOISE", new JSONString(NOISE.getValue(NOISE.getSelectedIndex())));
    
    // The two strings are built in parallel, so the nth unit lines up with the nth checked band.
    StringBuilder channels = new StringBuilder();
    StringBuilder channelUnits = new StringBuilder();
    
    // Checkboxes map in order to bands K, Ka, Q, V and W, each with unit "mK_CMB".
    if (CHANNEL1.getValue()) {
      channels.append("K");
      channels.append(" ");
      channelUnits.append("mK_CMB");
      channelUnits.append(" ");
    }
    if (CHANNEL2.getValue()) {
      channels.append("Ka");
      channels.append(" ");
      channelUnits.append("mK_CMB");
      channelUnits.append(" ");
    }
    if (CHANNEL3.getValue()) {
      channels.append("Q");
      channels.append(" ");
      channelUnits.append("mK_CMB");
      channelUnits.append(" ");
    }
    if (CHANNEL4.getValue()) {
      channels.append("V");
      channels.append(" ");
      channelUnits.append("mK_CMB");
      channelUnits.append(" ");
    }
    // W is appended with no trailing space. With only K and Q checked the results are "K Q " and
    // "mK_CMB mK_CMB ", and with nothing checked both are empty.
    if (CHANNEL5.getValue()) {
      channels.append("W");
      channelUnits.append("mK_CMB");
    }
   
    // The strings are stored untrimmed, unlike the LFI panel's joined values.
    parameters.put(name + "_CHANNEL_UNITS", new JSONString(channelUnits.toString()));
    parameters.put(name + "_CHANNELS", new JSONString(channels.toString()));
    
    return parameters;
  }
  
  @Override
  public void add(Widget w) {
    instrumentParametersPanel.add(w);
  }

  @Override
  public void clear() {
    instrumentParametersPanel.clear();
  }

  @Override
  public Iterator<Widget> iterator() {
    return instrumentParametersPanel.iterator();
  }

  @Override
  public boolean remove(Widget w) {
    return instrumentParametersPanel.remove(w);
  }
}
