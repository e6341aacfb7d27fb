package gr.ralnerel.plaavi.operations.client.info_widgets;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DialogBox;

/**
 * The info dialogs' base: a modal dialog that closes on a click outside it and shows itself in the
 * middle of the window.
 */
public class CustomDialogBox extends DialogBox {

	public CustomDialogBox() {
		super(true, true);
		setGlassEnabled(true);
		setStyleName("plaavi-info-dialog", true);
	}

	@Override
	public void show() {
		super.show();
		setPopupPosition(Math.max(0, (Window.getClientWidth() - getOffsetWidth()) / 2) + Window.getScrollLeft(),
				Math.max(0, (Window.getClientHeight() - getOffsetHeight()) / 2) + Window.getScrollTop());
	}

}
