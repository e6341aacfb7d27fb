/*
 * Stand-in for the maker's widget library, which no registry serves: a label with a help popup,
 * with only the members the operations panels call.
 */
package esac.archive.pla.cl.gwidgets.client.client.help;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * Shows text, with tooltip as its title; a click opens an auto-hide popup with helpHtml. The text
 * sits directly in the root element, since callers replace that element's inner HTML.
 */
public class HelpLabel extends Label {

	public HelpLabel(String text, String tooltip, String helpHtml) {
		super(text);
		setTitle(tooltip);
		final PopupPanel popup = new PopupPanel(true);
		popup.setStyleName("plaavi-help-popup");
		popup.setWidget(new HTML(helpHtml));
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				popup.showRelativeTo(HelpLabel.this);
			}
		});
	}

	/** The flag's meaning in the maker's library is not known; this stand-in ignores it. */
	public HelpLabel(String text, String tooltip, String helpHtml, boolean flag) {
		this(text, tooltip, helpHtml);
	}
}
