/* Stand-in for the iBASE server: XML text helpers of the stand-in. */
package ibase.standin;

public class Xml {

	public static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** {@code <tag>text</tag>}, with the text escaped. */
	public static String element(String tag, String text) {
		return "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}

	/** The error envelope the client's checkErrorException reads. */
	public static String error(String type, String message, String description) {
		return "<Root><Errors><error id=\"1\" type=\"" + type + "\" column_name=\"\" domId=\"\"><message>" + escape(message)
				+ "</message><description>" + escape(description) + "</description></error></Errors></Root>";
	}
}
