/*
 * Wraps a UiBinder-built form that posts one bandpass file as a multipart POST and reports the
 * outcome in two labels. The submit handler clears the messages and the stored location, disables
 * the button and shows the indicator, then cancels the post if no file was chosen. The completion
 * handler parses the server's response text through AssetsParser. It stores the parsed location
 * for getCustomBandpassFileLocation only when it ends in .txt, .zip or .tar.gz, and otherwise
 * shows one of two error texts. clean() returns the panel to its empty state.
 */
package gr.ralnerel.plaavi.operations.helper.widgets;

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

public class BandpassUploadFormPanel extends Composite {

  private static WidgetUiBinder uiBinder = GWT.create(WidgetUiBinder.class);

  @UiField
  FormPanel bandpassUploadFormPanel;
  @UiField
  SubmitButton bandpassUploadButton;
  @UiField
  FileUpload bandpassUpload;
  /**
   * Null until a successful upload; it holds the location parsed from the server response, not the
   * local filename, and is reset to null on each new submit and by clean().
   */
  private String customBandpassFileLocation;
  @UiField
  Label customFileUploadErrorMessage;
  @UiField
  Label customFileUploadSuccessMessage;
  @UiField
  Image bandpassUploadIndicator;

  @UiTemplate("BandpassUploadFormPanel.ui.xml")
  interface WidgetUiBinder extends UiBinder<Widget, BandpassUploadFormPanel> {
  }

  public BandpassUploadFormPanel() {
    initWidget(uiBinder.createAndBindUi(this));
    // Multipart encoding with POST is needed for the FileUpload's file contents to be sent with
    // the form.
    bandpassUploadFormPanel.setEncoding(FormPanel.ENCODING_MULTIPART);
    bandpassUploadFormPanel.setMethod(FormPanel.METHOD_POST);
    // The accept attribute only filters the browser's file picker; the location the server returns
    // is still checked by isFileExtentionAllowed.
    bandpassUpload.getElement().setAttribute("accept", ".txt, " + ".application/x-compressed, "
            + "application/x-zip-compressed, " + "application/zip, " + "multipart/x-zip, "
            + "application/x-tar, " + "application/x-gtar, " + "application/gzip, "
            + "application/x-gzip");

    bandpassUploadFormPanel.addSubmitHandler(new FormPanel.SubmitHandler() {

      @Override
      public void onSubmit(FormPanel.SubmitEvent event) {
        customFileUploadErrorMessage.setText("");
        customFileUploadSuccessMessage.setText("");
        // Clearing here means a cancelled or failed attempt leaves no location from an earlier
        // upload.
        setCustomBandpassFileLocation("");
        bandpassUploadButton.setEnabled(false);
        bandpassUploadIndicator.setVisible(true);
        // Cancel the submission when no file has been chosen.
        if (bandpassUpload.getFilename().isEmpty()) {
          customFileUploadErrorMessage.setText("The input file must not be empty");
          // A cancelled post produces no completion event, so the button and indicator have to be
          // restored here rather than in the completion handler.
          event.cancel();
          bandpassUploadIndicator.setVisible(false);
          bandpassUploadButton.setEnabled(true);
        }
      }
    });
    bandpassUploadFormPanel.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {

      @Override
      public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
        bandpassUploadButton.setEnabled(true);
        bandpassUploadIndicator.setVisible(false);
        String results = event.getResults();
        // A null result is reported with the generic error text, the same as a response
        // AssetsParser turns into null.
        if (results != null) {
          String uploadLocation = AssetsParser.parseFileUploadResponse(results);
          // Example: a parsed location ending in "bp.tar.gz" is stored and shows the success text;
          // one ending in "bp.csv" shows the extension message; a null parse shows the generic
          // message.
          if (uploadLocation != null && isFileExtentionAllowed(uploadLocation)) {
            setCustomBandpassFileLocationSuccess();
            setCustomBandpassFileLocation(uploadLocation);
          } else if (uploadLocation != null && !isFileExtentionAllowed(uploadLocation)) {
            setCustomBandpassFileLocationError(true);
          } else {
            setCustomBandpassFileLocationError(false);
          }
        } else {
          setCustomBandpassFileLocationError(false);
        }
      }
    });
  }



  public void clean() {
    customFileUploadErrorMessage.setText("");
    customFileUploadSuccessMessage.setText("");
    customBandpassFileLocation = null;
    bandpassUploadFormPanel.reset();
  }

  public FormPanel getCustomBandpassUploadFormPanel() {
    return bandpassUploadFormPanel;
  }

  /**
   * The argument must not be null, since isEmpty is called on it; an empty string is stored as
   * null, so callers only need to test for null.
   */
  public void setCustomBandpassFileLocation(final String customBandpassFileLocation) {
    String bpFile = customBandpassFileLocation;
    if (bpFile.isEmpty()) {
      bpFile = null;
    }
    this.customBandpassFileLocation = bpFile;
  }

  public String getCustomBandpassFileLocation() {
    return customBandpassFileLocation;
  }

  public void setCustomBandpassFileLocationSuccess() {
    customFileUploadSuccessMessage.setText("Custom Bandpass has been uploaded succesfully!");
  }

  /**
   * true selects the extension message and false the generic failure message; the success label is
   * left untouched.
   */
  public void setCustomBandpassFileLocationError(final boolean isFileExtentionWrong) {
    if (isFileExtentionWrong) {
      customFileUploadErrorMessage.setText("Only .txt .zip and .tar.gz files are allowed!");
    } else {
      customFileUploadErrorMessage.setText("There was an error while uploading custom bandpass!");
    }
  }

  /**
   * Case-sensitive suffix test, so a location ending in ".TXT" or ".Zip" is rejected.
   */
  private boolean isFileExtentionAllowed(final String filename) {
    boolean isAllowed = false;
    if (filename != null
            && (filename.endsWith(".txt") || filename.endsWith(".zip") || filename
                    .endsWith(".tar.gz"))) {
      isAllowed = true;
    }
    return isAllowed;
  }
}
