package gr.ralnerel.plaavi.operations.client.PSM;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * <p>
 * Renders the PSM operation panel (PSM.ui.xml)
 * </p>
 * <p>
 * Contains buttons to <i>submit</i> and <i>reset</i> the operation parameters
 * </p>
 * <p>
 * Contains the <i>{@link PSMContent}</i> widget
 * </p>
 */
public class PSM extends Composite {

    @UiTemplate("PSM.ui.xml")
    interface WidgetUiBinder extends UiBinder<Widget, PSM> {
    }

    private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

    @UiField
    VerticalPanel psmContentPanel;

    @UiField
    PSMContent psmContent;

    @UiField
    public Anchor submit;

    @UiField
    public Anchor reset;

    @UiField
    public TextBox jobName;

    private PSM psmWidget;

    private String psmSkiesResponse;

    private String LDAPUsername;

    public PSM() {

        // The bound fields, including psmContent, exist only after createAndBindUi, so this must
        // run before anything below uses them.
        initWidget(uiBinder.createAndBindUi(this));
        setWidth("100%");

        psmContent.setParentWidget(this);
        // Kept so that reset() can give the same parent to each replacement PSMContent.
        psmWidget = this;

        reset.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                reset();
            }
        });

        jobName.setText("PSM");

    }

    /**
     * @param LDAPUsername The LDAP User name
     */
    public void setLDAPUserName(String LDAPUsername) {
        this.LDAPUsername = LDAPUsername;
        psmContent.setLDAPUserName(LDAPUsername);
    }

    /**
     * @return The submit anchor button
     */
    public Anchor getSubmitButton() {
        return this.submit;
    }

    /**
     * @return The refresh button of the PSMContent widget
     */
    public Button getRefreshButton() {
        return psmContent.getRefreshButton();
    }

    /**
     * @return The PSM parameters, including the job name, as a json string
     */
    public String getOperationParameters() {
        JSONObject operationParameters = psmContent.getOperationParameters();
        // Added after the content has built its object, so job_name sits beside the PSM keys, and
        // any existing job_name key would be replaced.
        operationParameters.put("job_name", new JSONString(jobName.getText()));
        return operationParameters.toString();
    }

    /**
     * sets the psm skies in the PSMContent to be displayed
     * @param psmSkiesResponse the response representing the PSM skies
     */
    public void setPSMSkies(String psmSkiesResponse) {
        this.psmSkiesResponse = psmSkiesResponse;
        psmContent.setAvailablePSMSkies(psmSkiesResponse);
    }

    /**
     * checks if the operation parameters are valid and enables/disables the submit button appropriately
     */
    public void triggerSubmitButton() {
        // Submit stays disabled until a user name has been set, even when every field is valid.
        if (psmContent.isContentValid() && LDAPUsername != null) {
            enableSubmitButton(true);
        } else {
            enableSubmitButton(false);
        }
    }

    /**
     * enables or disables the submit button
     * @param enabled true to enable the submit button, false to disable it
     */
    public void enableSubmitButton(boolean enabled) {
        if (enabled) {
            submit.removeStyleName("disabled");
            // Sinking or unsinking ONCLICK is what lets clicks through or blocks them; the
            // disabled style only changes how the anchor looks.
            submit.sinkEvents(Event.ONCLICK);
        } else {
            submit.addStyleName("disabled");
            submit.unsinkEvents(Event.ONCLICK);
        }
    }

    /**
     * Resets the widget to its original state
     */
    public void reset() {
        enableSubmitButton(false);
        // A fresh PSMContent is built instead of clearing fields, so it must be given the skies
        // response, parent and user name again; the button returned by getRefreshButton changes
        // with it.
        psmContent.removeFromParent();
        psmContent = new PSMContent();
        psmContent.setLDAPUserName(LDAPUsername);
        psmContent.setAvailablePSMSkies(psmSkiesResponse);
        psmContent.setParentWidget(psmWidget);
        psmContentPanel.add(psmContent);
        jobName.setText("PSM");

    }

}
