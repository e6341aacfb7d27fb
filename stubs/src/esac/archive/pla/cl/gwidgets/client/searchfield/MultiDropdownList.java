/*
 * Stand-in for the maker's widget library, which no registry serves: a multi-select drop-down,
 * with only the members the operations panels call.
 */
package esac.archive.pla.cl.gwidgets.client.searchfield;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.HasChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * A box listing the selected texts; a click opens a popup of check boxes. A user's change fires a
 * ChangeEvent.
 */
public class MultiDropdownList extends Composite implements HasChangeHandlers {

	/** One entry of the list. */
	public static class Item {
		private final String text;
		private final String value;
		private final CheckBox box;

		Item(String text, String value) {
			this.text = text;
			this.value = value;
			this.box = new CheckBox(text);
		}

		public String getText() {
			return text;
		}

		public String getValue() {
			return value;
		}
	}

	private final List<Item> items = new ArrayList<Item>();
	private final Button box = new Button();
	private final FlowPanel itemsPanel = new FlowPanel();
	private final ScrollPanel scroll = new ScrollPanel(itemsPanel);
	private final PopupPanel popup = new PopupPanel(true);

	public MultiDropdownList() {
		initWidget(box);
		setStyleName("plaavi-MultiDropdownList");
		popup.setWidget(scroll);
		box.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				popup.showRelativeTo(box);
			}
		});
		updateBox();
	}

	public void setPopupSize(String width, String height) {
		scroll.setSize(width, height);
	}

	public void addItem(String text, String value) {
		Item item = new Item(text, value);
		items.add(item);
		item.box.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				updateBox();
				NativeEvent change = Document.get().createChangeEvent();
				DomEvent.fireNativeEvent(change, MultiDropdownList.this);
			}
		});
		itemsPanel.add(item.box);
		updateBox();
	}

	/** Selects only the item at index. */
	public void setSelectedIndex(int index) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).box.setValue(i == index);
		}
		updateBox();
	}

	public List<String> getSelectedValues() {
		List<String> values = new ArrayList<String>();
		for (Item item : items) {
			if (item.box.getValue()) {
				values.add(item.value);
			}
		}
		return values;
	}

	public List<String> getAllSelectedValues() {
		return getSelectedValues();
	}

	public List<String> getNotSelectedValues() {
		List<String> values = new ArrayList<String>();
		for (Item item : items) {
			if (!item.box.getValue()) {
				values.add(item.value);
			}
		}
		return values;
	}

	/** Fires no ChangeEvent. */
	public void unSelectItemByValue(String value) {
		Item item = getItemByValue(value);
		if (item != null) {
			item.box.setValue(false);
		}
		updateBox();
	}

	public Item getItemByValue(String value) {
		for (Item item : items) {
			if (item.value.equals(value)) {
				return item;
			}
		}
		return null;
	}

	public HandlerRegistration addChangeHandler(ChangeHandler handler) {
		return addDomHandler(handler, ChangeEvent.getType());
	}

	private void updateBox() {
		StringBuilder text = new StringBuilder();
		for (Item item : items) {
			if (item.box.getValue()) {
				text.append(text.length() > 0 ? ", " : "").append(item.text);
			}
		}
		box.setText(text.length() > 0 ? text.toString() : "-");
		box.setTitle(box.getText());
	}
}
