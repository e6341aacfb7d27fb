package gr.ralnerel.plaavi.operations.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A panel rendered as a &lt;ul&gt;; each added widget sits in its own &lt;li&gt;.
 */
public class UnorderedListWidget extends ComplexPanel {

	public UnorderedListWidget() {
		setElement(Document.get().createULElement());
	}

	@Override
	public void add(Widget w) {
		Element li = Document.get().createLIElement();
		getElement().appendChild(li);
		add(w, li);
	}

}
