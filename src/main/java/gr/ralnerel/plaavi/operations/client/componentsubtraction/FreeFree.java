/*
 * Builds the free-free subtraction options: a choice between Commander values and custom logEM and
 * Te values, with an equation rendered through MathJax. setupPanel stores the parent and PR, wires
 * the radio and key handlers and creates the help labels. It then loads MathJax and typesets the
 * equation and labels once loaded, groups the radio buttons and selects Commander. Each radio
 * click or keystroke revalidates and calls parentWidget.updateParentWidgets. The parent reads
 * state back through hasValidInput, getValidationError, useCommanderForFreeFree, getLogEM and
 * getTe.
 */
package gr.ralnerel.plaavi.operations.client.componentsubtraction;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.client.ComponentSubtractionWidget;
import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

public class FreeFree extends Composite {
  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  @UiTemplate("FreeFree.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, FreeFree> {
  }

  @UiField
  VerticalPanel freeFreePanel;
  @UiField
  ListBox freeFreePR;
  @UiField
  Grid freeFreeOptionsGrid;
  @UiField
  RadioButton freeFreeCommander;
  @UiField
  RadioButton freeFreeCustom;
  @UiField
  Grid freeFreeCustomValuesGrid;
  @UiField
  Label customValuesWarning;
  @UiField
  TextBox logEM;
  @UiField
  TextBox te;
  @UiField
  HTML freeFreeEquation;
  @UiField
  Label logEMErrorMessage;
  @UiField
  Label teErrorMessage;


  /**
   * Kept as fields because setHTMLLabels and the MathJax callback rewrite and typeset them after
   * setupHelpTooltip creates them.
   */
  private HelpLabel logEMLabel;
  private HelpLabel teLabel;
  /**
   * Both flags start false and are set only by validateLogEM and validateTe, so a custom field
   * that was never validated counts as invalid.
   */
  private boolean validLogEM;
  private boolean validTe;
  /**
   * Reused across calls; it holds the HTML list items from the last hasValidInput call.
   */
  private StringBuilder validationError = new StringBuilder();
  private ComponentSubtractionWidget parentWidget;
  private String mapPR;


  public FreeFree() {
    initWidget(uiBinder.createAndBindUi(this));
  }

  public void setupPanel(ComponentSubtractionWidget widget, String pr) {
    this.parentWidget = widget;
    this.mapPR = pr;

    setupComponentOptions();
    setupValidationChecks();
    // Must come before setHTMLLabels, which writes into the logEMLabel and teLabel created here.
    setupHelpTooltip();

    // Loading is asynchronous, so setHTMLLabels below normally runs first and the callback
    // typesets the MathML it wrote. A load failure is only logged, leaving the markup untypeset.
    ScriptInjector.fromUrl("//cdn.mathjax.org/mathjax/latest/MathJax.js?config=MML_HTMLorMML")
        .setCallback(new Callback<Void, Exception>() {
          public void onFailure(Exception reason) {
            Log.error("Component Subtraction: Script Injector Failed" + reason.toString());
          }

          public void onSuccess(Void ignored) {
            typeset(freeFreeEquation.getElement());
            typeset(logEMLabel.getElement());
            typeset(teLabel.getElement());
          }
        }).inject();

    setHTMLLabels();

    // Both radio buttons get the same name, which makes them one exclusive group. The identity
    // hash keeps the groups of separate instances apart.
    double instanceHash = System.identityHashCode(this);

    freeFreeCommander.setName("freeFree_algo_" + instanceHash);
    freeFreeCustom.setName("freeFree_algo_" + instanceHash);

    freeFreeCommander.setValue(true);
  }

  /**
   * Queues a MathJax typeset of the element on the page's window. MathJax must already be loaded,
   * so this is called only from the success callback.
   */
  private static native void typeset(Element e)/*-{
        $wnd.MathJax.Hub.Queue(["Typeset",$wnd.MathJax.Hub, e]);
    }-*/;

  private void setHTMLLabels() {
    freeFreeEquation.getElement().setInnerHTML(
        "<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mstyle mathsize=\"28px\"><mo>&#x222B;</mo>" +
            "<msup><mn>10</mn><mn>6</mn></msup><msub><mi mathcolor=\"#FF0000\">T</mi><mi mathcolor=\"#FF0000" +
            "\">e</mi></msub><mn>(1</mn><mo>-</mo><msup><mi>e</mi><mrow><mo>-</mo><mi>&#x3C4;</mi></mrow>" +
            "</msup><mn>)</mn><mi>d</mi><mi>&#x3BD;</mi></math></p><p>More details in the <a href=\"https://wiki" +
            ".cosmos.esa.int/planck-legacy-archive/index.php/Planck_Added_Value_Tools#Component_Subtraction\"" +
            " target=\"_blank\">Explanatory Supplement</a>.</p>");

    logEMLabel.getElement().setInnerHTML("<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mi>logEM</mi></math></p>");

    teLabel.getElement().setInnerHTML("<p><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><msub><mi>T</mi><mi>e</mi></msub></math></p>");
  }

  private void setupComponentOptions() {
    // Choosing custom values shows the input grid and validates both fields at once, so the flags
    // match the current text before the parent refreshes.
    freeFreeCustom.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        freeFreeCustomValuesGrid.setVisible(true);
        customValuesWarning.setVisible(true);
        validateLogEM();
        validateTe();
        parentWidget.updateParentWidgets();
      }
    });

    // Going back to Commander hides the grid and clears the messages. The flags stay as they are,
    // since hasValidInput ignores them in this mode.
    freeFreeCommander.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        freeFreeCustomValuesGrid.setVisible(false);
        customValuesWarning.setVisible(false);
        logEMErrorMessage.setText("");
        teErrorMessage.setText("");
        parentWidget.updateParentWidgets();
      }
    });
  }

  private void setupValidationChecks() {
    logEM.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(KeyUpEvent event) {
        validateLogEM();
        parentWidget.updateParentWidgets();
      }
    });

    te.addKeyUpHandler(new KeyUpHandler() {
      @Override
      public void onKeyUp(KeyUpEvent event) {
        validateTe();
        parentWidget.updateParentWidgets();
      }
    });

  }

  /**
   * The pattern allows an empty string or an unsigned decimal: "12", "12.", "12.5" and ".5" pass,
   * while "-1" and "1e3" fail. An empty field shows no message but is still marked invalid.
   */
  private void validateLogEM() {
    String input = logEM.getText();
    if (!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")) {
      logEMErrorMessage.setText("Please enter a valid number for logEM!");
      validLogEM = false;
    } else {
      logEMErrorMessage.setText("");
      validLogEM = true;
    }

    if (input == null || "".equals(input)) {
      validLogEM = false;
    }
  }

  /**
   * Same rule as validateLogEM, applied to te with its own message and flag.
   */
  private void validateTe() {
    String input = te.getText();
    if (!input.matches("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)?")) {
      teErrorMessage.setText("Please enter a valid number for Te!");
      validTe = false;
    } else {
      teErrorMessage.setText("");
      validTe = true;
    }

    if (input == null || "".equals(input)) {
      validTe = false;
    }
  }

  private void setupHelpTooltip() {
    HelpLabel freeLabel = new HelpLabel("Free-free", "Free-free",
        PLAAVIHelper.setUpHelpDescriptionPopUp("Free-free",
            "Checking this means subtracting the free-free component " +
                "as estimated by Commander from the target map, or using custom values to subtract a custom free-free map."));
    freeLabel.setStylePrimaryName("plaavi-help-label plaavi-strong");
    freeFreePanel.insert(freeLabel, 0);

    HelpLabel suggestedLabel = new HelpLabel("Use values suggested by Commander",
        "Whether to use the Commander parameter values or provide custom values.",
        "Use the parameter values estimated by Commander.");
    suggestedLabel.setStylePrimaryName("plaavi-help-label");
    freeFreeOptionsGrid.setWidget(0, 1, suggestedLabel);

    HelpLabel customLabel = new HelpLabel("Use Custom Values",
        "Whether to use the suggested parameter values or provide custom values.",
        "If custom values are provided, they are applied globally, meaning the map subtracted will contain a uniform value for all pixels.");
    customLabel.setStylePrimaryName("plaavi-help-label");
    freeFreeOptionsGrid.setWidget(1, 1, customLabel);

    logEMLabel = new HelpLabel("logEM", "The log of the emission measure",
        "log EM ~ Uni(-∞, ∞) Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html for " +
            "additional details");
    logEMLabel.setStylePrimaryName("plaavi-help-label");
    freeFreeCustomValuesGrid.setWidget(0, 0, logEMLabel);

    teLabel = new HelpLabel("Te", "The electron temperature",
        "Te ~ N(7000 ± 500 K) Refer to www.aanda.org/articles/aa/full_html/2016/10/aa25967-15/aa25967-15.html " +
            "for additional details");
    teLabel.setStylePrimaryName("plaavi-help-label");
    freeFreeCustomValuesGrid.setWidget(1, 0, teLabel);
  }

  /**
   * Rebuilds validationError from scratch. With Commander chosen it returns true without looking
   * at the fields; otherwise it adds one list item per invalid field.
   */
  public boolean hasValidInput() {
    validationError.delete(0, validationError.length());
    Boolean hasValidInput = true;

    if (!useCommanderForFreeFree()) {
      if (!validLogEM) {
        validationError.append("<li>Component Subtraction - Free-free: Please enter a valid number for logEM!</li>");
        hasValidInput = false;
      }
      if (!validTe) {
        validationError.append("<li>Component Subtraction - Free-free: Please enter a valid number for Te!</li>");
        hasValidInput = false;
      }
    }

    return hasValidInput;
  }

  public StringBuilder getValidationError() {
    return this.validationError;
  }

  public String getPR() {
    return freeFreePR.getValue(freeFreePR.getSelectedIndex());
  }

  public boolean useCommanderForFreeFree() {
    return freeFreeCommander.getValue();
  }

  /**
   * Returns null unless the last validation passed. The pattern only lets through forms that
   * Double.parseDouble accepts, so ".5" gives 0.5.
   */
  public Double getLogEM() {
    if (logEM.getValue() != null && validLogEM) {
      return Double.parseDouble(logEM.getValue());
    }
    return null;
  }

  public Double getTe() {
    if (te.getValue() != null && validTe) {
      return Double.parseDouble(te.getValue());
    }
    return null;
  }

  /**
   * Selects Commander and empties both fields and their messages, without touching the validity
   * flags or the grid visibility.
   */
  public void clean() {
    freeFreeCommander.setValue(true);
    logEM.setValue("");
    te.setValue("");
    logEMErrorMessage.setText("");
    teErrorMessage.setText("");
  }

}
