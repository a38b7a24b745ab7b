/* Stand-in for the iBASE server: XML text helpers of the stand-in. */
package ibase.standin;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Xml {

	public static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** {@code <tag>text</tag>}, with the text escaped. */
	public static String element(String tag, String text) {
		return "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}

	/** The text as a CDATA section (a "]]>" in it split over two sections). */
	public static String cdata(String text) {
		return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}

	/** The error envelope the client's checkErrorException reads. */
	public static String error(String type, String message, String description) {
		return "<Root><Errors><error id=\"1\" type=\"" + type + "\" column_name=\"\" domId=\"\"><message>" + escape(message)
				+ "</message><description>" + escape(description) + "</description></error></Errors></Root>";
	}

	/** The document of the text; a document type declaration is refused. */
	public static Document parse(String xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	/** The child elements with the tag (all with null). */
	public static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/** The first child element with the tag, or null. */
	public static Element child(Element parent, String tag) {
		List<Element> children = children(parent, tag);
		return children.isEmpty() ? null : children.get(0);
	}
}
