/*
 * A GWT composite, built from a UiBinder template, pairs a checkbox with a disclosure panel so
 * that ticking the box opens the panel and unticking closes it. Callers read the tick state and
 * can mark the panel disabled.
 */
package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Widget;

public class BandpassCorrectionWidget extends Composite {

    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

    @UiTemplate("BandpassCorrectionWidget.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, BandpassCorrectionWidget> {
    }

    @UiField DisclosurePanel mainPanel;
    @UiField CheckBox selected;

    public BandpassCorrectionWidget() {
        // This call fills the UiField fields, so it must come before the handler is attached,
        // which dereferences them.
        initWidget(uiBinder.createAndBindUi(this));

        selected.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                boolean checked = ((CheckBox)event.getSource()).getValue();
                mainPanel.setOpen(checked);
                // Stops the click from bubbling to enclosing elements.
                event.stopPropagation();
            }
        });
    }

    public boolean isSelected() {
        return selected.getValue();
    }

    /**
     * Only toggles the "disabled" style name on the panel; the checkbox's own state is untouched.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            mainPanel.removeStyleName("disabled");
        } else {
            mainPanel.addStyleName("disabled");
        }
    }
}
