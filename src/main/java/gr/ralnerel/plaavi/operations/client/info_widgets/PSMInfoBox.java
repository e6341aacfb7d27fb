package gr.ralnerel.plaavi.operations.client.info_widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;

/** 
 * This is the Class for showing a tabbed InfoBox 
 * that explains the PSM job editor
 *
 */
public class PSMInfoBox extends CustomDialogBox {
	
    /** tabbed pane object */
	@UiField TabPanel psmTabs;
	
    /** ui builder */
	private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);
	/** ui template */
	@UiTemplate("PSMInfoBox.ui.xml")
	interface WidgetUiBinder	extends UiBinder<Widget, PSMInfoBox> {
	}

	/**
	 * Constructor  for initializing the InfoBox and its contents 
	 */
    public PSMInfoBox() {
    	// psmTabs is null until createAndBindUi binds it, so selectTab has to follow this
    	// call.
    	setWidget(uiBinder.createAndBindUi(this));
        // The dialog opens on the first tab instead of with no tab shown.
        psmTabs.selectTab(0);   
    }

}
