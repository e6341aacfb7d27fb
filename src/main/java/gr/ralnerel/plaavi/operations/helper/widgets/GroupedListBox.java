package gr.ralnerel.plaavi.operations.helper.widgets;

/**
 * A ListBox that files each item under an &lt;optgroup&gt; named by the text before "|".
 */
public class GroupedListBox extends com.tractionsoftware.gwt.user.client.ui.GroupedListBox {
}
