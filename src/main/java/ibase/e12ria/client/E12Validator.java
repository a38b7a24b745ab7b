/*
 * Attaches input checks to GWT text boxes from field metadata. A blur handler runs its registered
 * validators (required, numeric), and a key-press handler blocks typing past a length limit. When
 * a validator fails, it shows an alert, and the blur handler returns focus to the box through a
 * timer. A static flag, shared by all boxes, makes the next blur skip validation so the refocus
 * does not alert twice.
 */
package ibase.e12ria.client;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.TextBoxBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class E12Validator {

	/**
	 * Static, so one pending error affects every box's blur handler, not only the box that failed.
	 */
	protected static boolean existingError = false;
	protected static class BlurHandler implements com.google.gwt.event.dom.client.BlurHandler {

		protected List<Validator> validators = new ArrayList<Validator>();

		public void registerValidator(Validator validator) {
			validators.add(validator);
		}
		
		/**
		 * Stops at the first failing validator, so each blur gives at most one alert; with no
		 * validators, the content counts as valid.
		 */
		protected boolean onBlurImpl(String content) {
			for(Validator validator : validators) {
				if(!validator.isValid(content)) {
					return false;
				}
			}
			return true;
		}
		
		public void onBlur(BlurEvent event) {
			// The blur that the refocus after a failed validation causes is skipped, so it does not re-trigger the alert
			if(existingError) {
				existingError = false;
				return;
			}
			final TextBoxBase textBox = (TextBoxBase) event.getSource();
			String content = textBox.getText();
			
			boolean valid = onBlurImpl(content);
			
			if(!valid) {
				existingError = true;
				
				// Focus is restored after a one-millisecond delay rather than within the blur
				// callback; the callback also clears the flag.
				new Timer() {
					public void run() {
						textBox.setFocus(true);
						existingError = false;
					}
				}.schedule(1);
			}
		}
	}
	
	
	public static void addValidations(final TextBoxBase textBox, MetaDataNodeObj metaDataNodeObj) {

		addValidationsOnBlur(textBox,metaDataNodeObj);
		addValidationsOnKeyPress(textBox,metaDataNodeObj);
	}

	public static void addValidationsOnBlur(TextBoxBase textBox,MetaDataNodeObj metaDataNodeObj) {
		BlurHandler blurHandler = new BlurHandler();
		// Mandatory is registered before numeric; the numeric check accepts blank text, so a blank
		// required field gives only the mandatory alert.
		addMandatoryFieldValidation(metaDataNodeObj,blurHandler);
		addNumericValidation(textBox,metaDataNodeObj,blurHandler);
		textBox.addBlurHandler(blurHandler);
	}

	public static void addValidationsOnKeyPress(TextBoxBase textBox,MetaDataNodeObj metaDataNodeObj) {
		addMaxLengthValidation(textBox,metaDataNodeObj);
	}

	public static void addMandatoryFieldValidation(MetaDataNodeObj metaDataNodeObj,BlurHandler blurHandler) {
		if("yes".equalsIgnoreCase(metaDataNodeObj.getRequired())) {
			blurHandler.registerValidator(new Validator() {

				public boolean isValid(String content) {
					if (content == null || "".equals(content.trim())) {
						Window.alert(E12Constants.constants.setFieldMandatory());
						return false;
					}
					return true;

				}

			});
		}
	}

	public static void addMaxLengthValidation(final TextBoxBase textBox,MetaDataNodeObj metaDataNodeObj) {
		try {
			// The limit is parsed as a decimal and truncated, so "10.0" gives 10; non-numeric text
			// adds no handler, and zero or negative means no limit.
			final int maxLength = (int) Double.parseDouble(metaDataNodeObj.getLimit());
			if (maxLength > 0) {
				textBox.addKeyPressHandler(new KeyPressHandler() {
					public void onKeyPress(KeyPressEvent event) {
						// Selected characters are subtracted because typing replaces them: with
						// limit 5, text "abcde" and 2 selected, 3 < 5, so the key is allowed. Keys
						// with char code 0 are never blocked.
						if (textBox.getText().length() - textBox.getSelectionLength() >= maxLength && event.getUnicodeCharCode() != 0) {
							event.preventDefault();
						}
					}
				});
			}
		} catch (NumberFormatException nfe) {
		}
	}
	
	public static void addNumericValidation(final TextBoxBase textBox,MetaDataNodeObj metaDataNodeObj,BlurHandler blurHandler) {
		if("[number]".equalsIgnoreCase(metaDataNodeObj.getFormat())) {
			blurHandler.registerValidator(new Validator() {

				public boolean isValid(String content) {
					if (content == null || "".equals(content.trim())) {
						return true;
					}
					
			        // Validate whether value is numeric or not
			        try {
			            Double.parseDouble(content);
			        } catch (NumberFormatException nfe) {
			            Window.alert(E12Constants.constants.setInvalidValue());
			            // Clears the rejected text, so the box is empty when it gets focus back.
			            textBox.setText("");
			            return false;
			        }
					
					return true;
				}
			});
		}
	}
	

	protected static interface Validator {
		boolean isValid( String content);
	}
}
