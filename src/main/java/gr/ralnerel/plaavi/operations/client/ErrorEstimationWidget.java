/*
 * Builds a GWT form section where a checkbox turns on Monte-Carlo error estimation and reveals a
 * text box for the iteration count. Key presses in that box check the text against a pattern for
 * whole numbers 1 to 1000. They set a shared validity flag and show or clear an error message.
 * Both the checkbox and the box then ask the parent given to setParentWidget, if any, to refresh
 * its selected operations, so that call is needed for those updates to happen. The parent reads
 * the state back through isEnabled, hasValidInput and getIterations, and clean resets the section.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.pla.cl.gwidgets.client.client.help.HelpLabel;

import gr.ralnerel.plaavi.operations.helper.PLAAVIHelper;

public class ErrorEstimationWidget extends Composite {

    /**
     * One binder, generated from the template named on the interface below, is shared by all
     * instances.
     */
    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

    @UiField
    FlowPanel flowError;

    @UiField
    Grid errorGrid, iterationsGrid;

    @UiField
    CheckBox errorEstimation;

    @UiField
    TextBox iterations;

    @UiField
    Label errorMessage;

    /**
     * Written by both handlers and by getIterations. It starts false until a key press or a
     * checkbox click finds matching text.
     */
    private boolean validInput;

    private HelpLabel iterationsLabel;

    private FullMapOperations fullMapOperationsWidget;

    public ErrorEstimationWidget() {
        // createAndBindUi must run first because it fills the @UiField fields that
        // setupHelpTooltip and the handlers use.
        initWidget(uiBinder.createAndBindUi(this));
        setupHelpTooltip();

        // Four characters are enough for the largest accepted value, 1000.
        iterations.setMaxLength(4);
        //show/hide iterations textfield
        errorEstimation.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox)event.getSource()).getValue();
                    // iterationsLabel is created in setupHelpTooltip, which has already run before
                    // any click can arrive.
                    iterationsLabel.setVisible(checked);
                    iterations.setVisible(checked);
                    // The pattern accepts 1 to 999 without a leading zero, or exactly 1000: "7"
                    // and "1000" match, while "0", "050" and "1001" do not. Here a match only sets
                    // the flag, and a non-match leaves it as it was.
                    if (iterations.getText().matches("^([1-9][0-9]{0,2}|1000)$")) {
                        validInput = true;
                    }
                    if (fullMapOperationsWidget!=null) {
                        fullMapOperationsWidget.updateSelectedOperations();
                    }
            }
        });

        iterations.addKeyUpHandler(new KeyUpHandler() {
            public void onKeyUp(KeyUpEvent event) {
                String input = iterations.getText();
                // Empty text counts as invalid and shows the same message as a value that does not
                // match.
                if (input == null || input.isEmpty()) {
                    validInput = false;
                    errorMessage.setText("Please enter a valid number of iterations <=1000!");
                } else {
                    if (!input.matches("^([1-9][0-9]{0,2}|1000)$")) {
                        errorMessage.setText("Please enter a valid number of iterations <=1000!");
                        validInput = false;
                    } else {
                        errorMessage.setText("");
                        validInput = true;
                    }
                }
                if (fullMapOperationsWidget!=null) {
                    fullMapOperationsWidget.updateSelectedOperations();
                }
            }
        });
    }

    private void setupHelpTooltip() {
        HelpLabel errorLabel = new HelpLabel("Error Estimation", "Error Estimation is applicable for Unit Conversion, Color Correction and Bandpass Transformation.", PLAAVIHelper.setUpHelpDescriptionPopUp("Error Estimation", "The error estimation is performed using Monte-Carlo simulations. </br> "
                + "For each iteration, a new bandpass profile is proposed based on the bandpass uncertainties, and the corresponding factor is computed."
                + "The standard deviation of all the factors computed this way becomes the uncertainty estimate."));
        errorLabel.setStylePrimaryName("plaavi-help-label");
        errorGrid.setWidget(0, 1, errorLabel);

        iterationsLabel = new HelpLabel("Iterations", "Number of Monte-Carlo iterations for error estimation", PLAAVIHelper.setUpHelpDescriptionPopUp("Iterations", "Number of Monte-Carlo iterations for the error estimation. "
                + "Higher values gives a more precise estimation, but will generally take longer. </br>"
                + "The maximum value is 1000"));
        iterationsLabel.setStylePrimaryName("plaavi-help-label");
        // Hidden at start, matching the unticked checkbox; the click handler shows it when ticked.
        iterationsLabel.setVisible(false);
        iterationsGrid.setWidget(0, 0, iterationsLabel);
    }

    public boolean isEnabled() {
        // Both the checkbox and the flag must hold. hasValidInput differs in that it returns true
        // while the checkbox is cleared.
        return (errorEstimation.getValue() && validInput);
}

    public Integer getIterations() throws NumberFormatException {
        // Callers get null, not a number, whenever the flag is false. In that case the flag is
        // also reset.
        if (iterations.getValue()==null || !validInput) {
            validInput = false;
            return null;
        }
        return Integer.parseInt(iterations.getValue());
    }

    public void clean() {
        // setValue does not fire the click handler, so the iterations box and label are hidden
        // here; validInput is left as it was.
        errorEstimation.setValue(false);
        iterationsLabel.setVisible(false);
        iterations.setVisible(false);
        // Restores a default count of 10. That text matches the pattern, so ticking the checkbox
        // later sets the flag true.
        iterations.setValue("10");
        errorMessage.setText("");
    }

    public boolean hasValidInput() {
        // Invalid input only counts while estimation is ticked. With the checkbox cleared, any
        // text in the iterations box is ignored.
        if (!validInput && errorEstimation.getValue()) {
            return false;
        }
        return true;
    }

    public void setParentWidget(FullMapOperations widget) {
        fullMapOperationsWidget = widget;
    }


    @UiTemplate("ErrorEstimationWidget.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, ErrorEstimationWidget> {
    }

}
