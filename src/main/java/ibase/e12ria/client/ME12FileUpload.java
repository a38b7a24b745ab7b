package ibase.e12ria.client;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;

public class ME12FileUpload extends Composite {

	protected HorizontalPanel container = new HorizontalPanel();
	protected FormPanel fileUploadFormPanel = new FormPanel();
	protected FileUpload fileUpload = new FileUpload();
	protected Image image = new Image("large-loading.gif");

	/**
	 * Constructs Simple widget to upload file.
	 * 
	 * @param objName
	 *            Name of the obj on server for which document is to be uploaded
	 */
	public ME12FileUpload(String objName) {

		// The server reads the uploaded file from the multipart field with this name.
		this.fileUpload.setName("fileUpload");

		this.fileUpload.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {

				// An empty name means no file is selected, so nothing is submitted.
				if (!"".equals(getFilename())) {
					if (isValidFile()) {
						E12Global.getInstance().setLoading(true);
						showImage(true);
						doAttachment();
					} else {
						Window.alert(E12Constants.constants.setFileNotRecognized());
						E12Global.getInstance().setLoading(false);
						// Clearing the input lets the user pick the same file again and still
						// raise a change event.
						reset();
					}
				}
			}

		});

		this.fileUploadFormPanel.add(this.fileUpload);
		// Multipart encoding with POST is required for the browser to send the file contents.
		this.fileUploadFormPanel.setEncoding(FormPanel.ENCODING_MULTIPART);
		this.fileUploadFormPanel.setMethod(FormPanel.METHOD_POST);
		// The multipart body carries only the file, so the action, object name and editor id
		// travel in the query string.
		this.fileUploadFormPanel.setAction("/ibase/RIAWizardHandlerServlet?ACTION="
				+ "UPLOAD_DOCUMENT" + "&OBJ_NAME=" + objName + "&EDITOR_ID="
				+ E12Global.getInstance().getEditorID(objName));

		this.container.add(this.fileUploadFormPanel);

		initWidget(this.container);
	}

	/**
	 * Adds a {@link FormPanel.SubmitCompleteHandler} to receive events when submission is
	 * complete.
	 * 
	 * @param handler
	 *            the handler that will receive events
	 */
	public void addSubmitCompleteHandler(FormPanel.SubmitCompleteHandler handler) {
		this.fileUploadFormPanel.addSubmitCompleteHandler(handler);
	}

	/**
	 * Submits the upload form
	 * 
	 */
	public void doAttachment() {
		this.fileUploadFormPanel.submit();
	}

	protected void showImage(boolean flag) {
		if (flag) {
			// Clearing and re-adding keeps the form first and shows a single loading image, even
			// after repeated uploads.
			container.clear();
			this.container.add(this.fileUploadFormPanel);
			this.container.add(image);
		} else {
			this.container.remove(this.image);
		}

	}

	/**
	 * Gets the file name of the selected file.
	 * 
	 * @return the selected file name, or an empty string if there is no upload widget
	 */
	public String getFilename() {
		String fileName = "";
		if (this.fileUpload != null)
			fileName = this.fileUpload.getFilename();

		return fileName;
	}

	/**
	 * Reset the FileUpload Widget
	 * 
	 */
	public void reset() {
		InputElement elem = this.fileUpload.getElement().cast();
		elem.setValue("");
	}

	/***************************************************************************
	 * This method will return true if the selected file name has an extension
	 * else it will return false
	 * 
	 * @return whether the selected file is valid
	 */
	protected boolean isValidFile() {
		String fileName = getFilename();
		if (fileName == null) {
			return false;
		} else if (fileName.lastIndexOf(".") == -1) {
			return false;
		} else {
			return true;
		}
	}

}
