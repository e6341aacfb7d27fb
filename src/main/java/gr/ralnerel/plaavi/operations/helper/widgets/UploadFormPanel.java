/*
 * Wraps a UiBinder-built form that posts one mask file as a multipart POST and reports the result
 * in two labels. Submitting only logs the event, disables the button and shows the progress
 * indicator. On completion, the response text is parsed by AssetsParser, and any location
 * containing "Error" is treated as a server failure. A location ending in .fits, .zip or .tar.gz
 * is stored for getCustomMaskFileLocation. Outside code can attach its own completion handlers or
 * reach the FormPanel directly, and clean() resets everything.
 */
package gr.ralnerel.plaavi.operations.helper.widgets;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SubmitButton;
import com.google.gwt.user.client.ui.Widget;

import gr.ralnerel.plaavi.operations.shared.AssetsParser;

public class UploadFormPanel extends Composite {

  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  @UiField
  FormPanel maskUploadFormPanel;
  @UiField
  FileUpload maskUpload;
  @UiField
  SubmitButton maskUploadButton;
  @UiField
  Label customFileUploadErrorMessage;
  @UiField
  Label customFileUploadSuccessMessage;
  @UiField
  Image maskUploadIndicator;
  /**
   * Set only on a successful upload or through the public setter, and cleared only by clean().
   */
  private String customMaskFileLocation;

  @UiTemplate("UploadFormPanel.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, UploadFormPanel> {
  }

  public UploadFormPanel() {
    initWidget(uiBinder.createAndBindUi(this));
    maskUploadFormPanel.setEncoding(FormPanel.ENCODING_MULTIPART);
    maskUploadFormPanel.setMethod(FormPanel.METHOD_POST);
    // Narrows the file picker's choices only; the server-returned location is what decides
    // acceptance.
    maskUpload.getElement().setAttribute("accept", ".fits, " + ".application/x-compressed, "
            + "application/x-zip-compressed, " + "application/zip, " + "multipart/x-zip, "
            + "application/x-tar, " + "application/x-gtar, " + "application/gzip, "
            + "application/x-gzip");

    maskUploadFormPanel.addSubmitHandler(new FormPanel.SubmitHandler() {
      // The onSubmit method is fired by the
      // form panel right before the form
      // is posted.
      @Override
      public void onSubmit(FormPanel.SubmitEvent event) {
        // The post is never cancelled here, so the button is re-enabled only when the completion
        // handler runs.
        Log.debug("MaskingWidget: On submit. Event to string: " + event.toString());
        Log.debug("MaskingWidget: On submit. Event debug string: " + event.toDebugString());
        Log.debug("MaskingWidget: On submit. Event type: " + event.getAssociatedType());
        Log.debug("MaskingWidget: On submit. Event source: " + event.getSource());
        maskUploadButton.setEnabled(false);
        maskUploadIndicator.setVisible(true);
      }
    });

    maskUploadFormPanel.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {

      @Override
      public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
        maskUploadButton.setEnabled(true);
        maskUploadIndicator.setVisible(false);
        // Messages are cleared on completion rather than on submit, so the previous result stays
        // visible while the upload is in progress.
        customFileUploadErrorMessage.setText("");
        customFileUploadSuccessMessage.setText("");
        String results = event.getResults();
        Log.debug("MaskingWidget: Upload completed.");
        if (results != null) {
          Log.debug("MaskingWidget: Parsing upload response: " + results);
          String uploadLocation = AssetsParser.parseFileUploadResponse(results);
          // Example: "masks/m.fits" is stored with the success text; "masks/m.png" shows the
          // extension message; a location containing "Error", or null, shows the generic message.
          // On every failure branch the previously stored location is left as it was.
          if (uploadLocation != null && !uploadLocation.contains("Error")
                  && isFileExtentionAllowed(uploadLocation)) {
            setCustomMaskFileLocationSuccess();
            setCustomMaskFileLocation(uploadLocation);
          } else if (uploadLocation != null && !uploadLocation.contains("Error")) {
            if (uploadLocation != null && !uploadLocation.contains("Error")
                    && !isFileExtentionAllowed(uploadLocation)) {
              setCustomMaskFileLocationError(true);
            }
          } else {
            setCustomMaskFileLocationError(false);
          }
        } else {
          setCustomMaskFileLocationError(false);
        }
      }
    });

  }

  /**
   * Registers a caller's handler on the same form in addition to the constructor's own one, so
   * both run on each completed post.
   */
  public void addSubmitCompleteHandler(final FormPanel.SubmitCompleteHandler handler) {
    maskUploadFormPanel.addSubmitCompleteHandler(handler);
  }

  public FormPanel getFormPanel() {
    return maskUploadFormPanel;
  }

  public void setCustomMaskFileLocationError(final boolean isFileExtentionWrong) {
    if (isFileExtentionWrong) {
      customFileUploadErrorMessage.setText("Only .fits .zip and .tar.gz files are allowed!");
    } else {
      customFileUploadErrorMessage.setText("There was an error while uploading custom mask!");
    }
  }

  public void setCustomMaskFileLocationSuccess() {
    customFileUploadSuccessMessage.setText("Custom mask has been uploaded succesfully!");
  }

  public void clean() {
    customMaskFileLocation = null;
    maskUploadFormPanel.reset();
    customFileUploadErrorMessage.setText("");
    customFileUploadSuccessMessage.setText("");
  }

  /**
   * Stores the value as given, including null or an empty string, with no mapping of empty to
   * null.
   */
  public void setCustomMaskFileLocation(final String customMaskFileLocation) {
    this.customMaskFileLocation = customMaskFileLocation;
  }

  public String getCustomMaskFileLocation() {
    return customMaskFileLocation;
  }

  /**
   * Case-sensitive suffix test that also rejects any name containing "Error", repeating the
   * completion handler's own "Error" checks.
   */
  private boolean isFileExtentionAllowed(final String filename) {
    boolean isAllowed = false;
    if (filename != null
            && !filename.contains("Error")
            && (filename.endsWith(".fits") || filename.endsWith(".zip") || filename
                    .endsWith(".tar.gz"))) {
      isAllowed = true;
    }
    return isAllowed;
  }
}
