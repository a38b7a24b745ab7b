/*
 * Keeps the sixteen string properties of one node: its text, alignment, position, size,
 * visibility, type, tab, name, format, help text, edit style, limit, required flag and text case.
 * All are passed positionally to the constructor and read back through getters. Only textCase can
 * be changed afterwards, through its setter. Nothing is parsed or validated, so numeric and
 * boolean-like values stay strings and callers must convert them. toString prints every property
 * on its own tab-indented line.
 */
package ibase.e12ria.client;

/**************************************************************************************************************************************************************************************************************************************************************
 * This class is used to store the properties of the meta tag.This class is
 * mainly for the meta node object
 * 
 * 
 **************************************************************************************************************************************************************************************************************************************************************/

public class MetaDataNodeObj {

	private String text;

	private String alignment;

	/**
	 * The coordinate and size fields are plain strings. A caller that needs numbers must parse
	 * them and deal with null or non-numeric text itself.
	 */
	private String xCordinate;

	private String yCordinate;

	private String height;

	private String width;

	/**
	 * Visibility is kept as text rather than a boolean and is read through getVisible, whose name
	 * differs from the field name.
	 */
	private String isVisible;

	private String type;

	private String tab;

	private String name;

	private String format;

	private String popHelp;

	private String editStyle;

	private String limit;

	private String required;

	private String textCase;

	/**
	 * Sixteen String parameters are assigned in declaration order with no checks. A call site that
	 * swaps two of them, such as height and width, still compiles but stores the values in the
	 * wrong fields.
	 */
	public MetaDataNodeObj(String text, String alignment, String xCordinate, String yCordinate, String height,
			String width, String isVisible, String type, String tab, String name, String format, String popHelp,
			String editStyle, String limit, String required, String textCase) {
		super();
		this.text = text;
		this.alignment = alignment;
		this.xCordinate = xCordinate;
		this.yCordinate = yCordinate;
		this.height = height;
		this.width = width;
		this.isVisible = isVisible;
		this.type = type;
		this.tab = tab;
		this.name = name;
		this.format = format;
		this.popHelp = popHelp;
		this.editStyle = editStyle;
		this.limit = limit;
		this.required = required;
		this.textCase = textCase;
	}

	@Override
	public String toString() {
		// The output opens with "[", gives one "\t name: value" line per field and closes with
		// "]". Null fields print as null. The text and alignment entries end with ", " before the
		// newline, while the rest end with the newline alone.
		return new StringBuilder("[\n").append("\t text: ").append(text).append(", \n")
				.append("\t alignment: ").append(alignment).append(", \n")
				.append("\t xCordinate: ").append(xCordinate).append("\n")
				.append("\t yCordinate: ").append(yCordinate).append("\n")
				.append("\t height: ").append(height).append("\n")
				.append("\t width: ").append(width).append("\n")
				.append("\t isVisible: ").append(isVisible).append("\n")
				.append("\t type: ").append(type).append("\n")
				.append("\t tab: ").append(tab).append("\n")
				.append("\t name: ").append(name).append("\n")
				.append("\t format: ").append(format).append("\n")
				.append("\t popHelp: ").append(popHelp).append("\n")
				.append("\t editStyle: ").append(editStyle).append("\n")
				.append("\t limit: ").append(limit).append("\n")
				.append("\t required: ").append(required).append("\n")
				.append("\t textCase: ").append(textCase).append("\n")
				.append("]").toString();
	}

	public String getText() {
		return text;
	}

	public String getAlignment() {
		return alignment;
	}

	/**
	 * getXcord and getYcord return the xCordinate and yCordinate fields, so their getter names do
	 * not follow the field names.
	 */
	public String getXcord() {
		return xCordinate;
	}

	public String getYcord() {
		return yCordinate;
	}

	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public String getVisible() {
		return isVisible;
	}

	public String getType() {
		return type;
	}

	public String getTab() {
		return tab;
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public String getPopHelp() {
		return popHelp;
	}

	public String getEditStyle() {
		return editStyle;
	}

	public String getLimit() {
		return limit;
	}

	public String getRequired() {
		return required;
	}

	public String getTextCase() {
		return textCase;
	}

	/**
	 * This is the only mutator, so textCase is the one property that can differ from what was
	 * passed to the constructor.
	 */
	public void setTextCase(String textCase) {
		this.textCase = textCase;
	}
}
