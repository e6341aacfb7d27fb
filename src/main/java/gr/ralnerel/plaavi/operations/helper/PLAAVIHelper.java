package gr.ralnerel.plaavi.operations.helper;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.client.PSM.PSMContent;

import java.util.Iterator;

/**
 * Static helpers shared by the operation editors: enabling widgets, help popups, building request
 * parameters and validating numeric text boxes with inline error labels.
 */
public class PLAAVIHelper {
	
	/**
	 * Enable or disable the given widget
	 * @param widget to be enabled or disabled
	 * @param enabled true to enable, false to disable
	 */
	public static void setEnabled(Widget widget, boolean enabled)
	{
		// HasEnabled is tested first, so a container that implements it is toggled as a whole and
		// its children are not visited.
		if (widget instanceof HasEnabled)
			((HasEnabled)widget).setEnabled(enabled);
		else if (widget instanceof HasWidgets) {
			// Recurses into every child, so nested panels are disabled down to their leaves.
			Iterator<Widget> children = ((HasWidgets)widget).iterator();
			while (children.hasNext())
			{
				Widget child = children.next();
				setEnabled(child, enabled);
			}
		} else {
			// Widgets that can be neither enabled nor searched only get the "disabled" style name;
			// any visible effect depends on the stylesheet.
			if (enabled)
				widget.removeStyleName("disabled");
			else
				widget.addStyleName("disabled");
		}
	}
	
	/**
	 * Get the index of a ListBox based on a value
	 * @param listBox the ListBox that we want to find the index of
	 * @param value the ListBox value for which we want to find the index
	 * @return the ListBox value index
	 */
	public static int getListBoxValueIndex(ListBox listBox, String value)
	{
		// Starts at 0, so a value not present, or an empty list, yields index 0 rather than -1; a
		// miss looks the same as a match on the first item.
		int index = 0;
		for (int i = 0; i < listBox.getItemCount(); i++)	
			if (listBox.getValue(i).equals(value))
			{
				index = i;
				// The first matching item wins when values repeat.
				break;
			}
		
		return index;
		
	}
	
	/**
	 * Setup help pop up panels
	 * @param helpPanel is the panel used to show the help text
	 * @param relevantLabel is the help button (might not be just label, but the editor can change to a different widget if needed)
	 */
	public static void setupHelpPanels(final PopupPanel helpPanel, final Label relevantLabel)
	{		
		// The panel is shown and hidden once at setup, so it starts hidden and is displayed only
		// from the click handler.
		helpPanel.show();
		helpPanel.hide();
		// With auto-hide on, a click outside the panel closes it.
		helpPanel.setAutoHideEnabled(true);
		
		relevantLabel.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				// showRelativeTo does not undo an earlier setVisible(false), so visibility is
				// restored before positioning the panel next to the label.
				helpPanel.setVisible(true); 
				helpPanel.showRelativeTo(relevantLabel);			
			}
		});
	}
	
	/**
	 * Builds the HTML help text from a title and a description
	 */
	public static String setUpHelpDescriptionPopUp(String title, String description)
	{
		// Title and description are joined as HTML; markup in either is rendered, not escaped.
		String htmlText = "<h3>" + title + "</h3>";
		htmlText += "<br><b>Description:</b><br>";
		htmlText += description;
		return htmlText;
	}
	
	/**
	 * Builds the HTML help text from a title, a description and a formula
	 */
	public static String setUpComponentHelpFormulaPopUp(String title, String description, String formula)
	{
		String htmlText = "<h3>" + title + "</h3>";
		htmlText += "<br><b>Description:</b><br>";
		htmlText += description;
		htmlText += "<br><br><b>Formula:</b><br>";
		htmlText += formula;
		return htmlText;
	}
	
	/**
	 * Blank or whitespace-only input leaves the object untouched, including any value already
	 * stored under the name; otherwise the untrimmed text is stored as a JSON string. The same
	 * object is returned.
	 */
	public static JSONObject setParameterValueFromTextBox(JSONObject parameters, String parameterName, TextBox parameterTextBox)
	{
		if (parameterTextBox.getValue() != null && !parameterTextBox.getValue().trim().isEmpty())
			parameters.put(parameterName, new JSONString(parameterTextBox.getValue()));
		
		return parameters;
	}
	
	/**
	 * Null, empty and whitespace-only values all count as empty.
	 */
	public static Boolean isEmptyTextBox(TextBox textBox)
	{
		if (textBox.getValue() == null || textBox.getValue().trim().isEmpty())
			return true;
		
		return false;
	}
	
	public static void addKeyUpDoubleValidationHandler(final PSMContent psmContentWidget, final TextBox textBox, final String label,  final double minValue, final double maxValue, final Label errorMessage)
	{
		// The change handler catches edits that do not come from key presses, such as a mouse
		// paste or autofill, once focus leaves the box.
		textBox.addChangeHandler(new ChangeHandler()
		{
			public void onChange(ChangeEvent event)
			{
				String input = textBox.getValue();
				validateDouble(psmContentWidget, input, label, minValue, maxValue, errorMessage, true);
			}
		});
		
	       textBox.addKeyUpHandler(new KeyUpHandler()
	       {
	            public void onKeyUp(KeyUpEvent event)
	            {
	            	String input = textBox.getValue();
	            	validateDouble(psmContentWidget, input, label, minValue, maxValue, errorMessage, true);
	            }
	        });
	       
       	// The initial check shows any error for a preset value without triggering submit.
       	String input = textBox.getValue();
       	validateDouble(psmContentWidget, input, label, minValue, maxValue, errorMessage, false);
	}
	
	/**
	 * Empty input returns without touching the error label or the submit button.
	 */
	public static void validateDouble(PSMContent psmContentWidget, String input, String label,  final Double minValue, final Double maxValue, Label errorMessage, Boolean triggerSubmit)
	{
        if (input == null || input.isEmpty())
              return;
        // matches tests the whole string: an optional minus and a number with at least one
        // digit, so a lone "-" or "." is rejected.
        if (!(input.matches("^-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)")))
        {
              try
              {
                    // Text the pattern rejects, such as "1e3", is parsed here and compared after
                    // truncation to long, with the bounds truncated too: "1.5e0" becomes 1 and
                    // [0.5, 2.5] becomes [0, 2].
                    Long longInput = Double.valueOf(input).longValue();
                   if (longInput.compareTo(minValue.longValue()) >= 0 &&  longInput.compareTo(maxValue.longValue()) <= 0)
                      errorMessage.setText("");
                   else
                         errorMessage.getElement().setInnerHTML(label + " validation error: Only values in the range of " + "[" + minValue + ", " + maxValue + "] are allowed!"); 
              }
              catch(Exception e)
              {
                   errorMessage.getElement().setInnerHTML(label + " validation error: Only valid numbers are allowed!");
             }
              if(triggerSubmit)
               psmContentWidget.triggerSubmitButton();
              return;
        }
        else
        {
             Double doubleInput = Double.parseDouble(input);
                  if(doubleInput.compareTo(minValue) >= 0 && doubleInput.compareTo(maxValue) <= 0)
                  {
                         errorMessage.setText("");
                  }
                  else
                  {
                         // The label and bounds are written into the error label as HTML.
                         errorMessage.getElement().setInnerHTML(label + " validation error: Only values in the range of " + "[" + minValue + ", " + maxValue + "] are allowed!");
                  }
         }
        if(triggerSubmit)
         psmContentWidget.triggerSubmitButton();
	}
	
	/**
	 * Only key-up is watched here, unlike the double variant, which also listens for change
	 * events.
	 */
	public static void addKeyUpIntValidationHandler(final PSMContent psmContentWidget, final TextBox textBox, final String label,  final int minValue, final int maxValue, final Label errorMessage)
	{
	       textBox.addKeyUpHandler(new KeyUpHandler()
	       {
	            public void onKeyUp(KeyUpEvent event)
	            {
	            	String input = textBox.getValue();
	            	validateInteger(psmContentWidget, input, label, minValue, maxValue, errorMessage, true);

	            }
	        });
	       
	       String input = textBox.getValue();
	       validateInteger(psmContentWidget, input, label, minValue, maxValue, errorMessage, false);
	}
	
	public static void validateInteger(PSMContent psmContentWidget, String input, String label,  final int minValue, final int maxValue, Label errorMessage, Boolean triggerSubmit)
	{
	     // Empty input triggers submit even when triggerSubmit is false, so the initial call from
	     // addKeyUpIntValidationHandler also submits on an empty box.
	     if (input == null || input.isEmpty())
	     {
	    	  psmContentWidget.triggerSubmitButton();
	          return;
	     }
	     // Only an optional minus followed by digits passes; "1.0" and "+1" get the integer error.
	     if (!(input.matches("^-?[0-9]+")))
	     {
	    	 errorMessage.getElement().setInnerHTML(label + " validation error: Only valid integers are allowed!");
	    	 // An invalid value still triggers submit when asked, with the error text left in
	    	 // place.
	    	 if (triggerSubmit)
	    		 psmContentWidget.triggerSubmitButton();
	         return;
	     }
	        
	     // Parsed as a double, so digits beyond the int range are only out of range.
	     double intInput = Double.parseDouble(input);
	    if (intInput >= minValue && intInput <= maxValue)
	           errorMessage.setText("");
	    else
	    	errorMessage.getElement().setInnerHTML(label + " validation error: Only values in the range of " + "[" + minValue + ", " + maxValue + "] are allowed!");
	    
	    if (triggerSubmit)
	    	psmContentWidget.triggerSubmitButton();
	}
}
