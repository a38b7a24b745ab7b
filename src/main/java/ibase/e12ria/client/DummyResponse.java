package ibase.e12ria.client;

import com.google.gwt.http.client.Header;
import com.google.gwt.http.client.Response;

/**
 * A response made on the client (e.g. from the local storage cache) that is handed to
 * the code that reads server responses: it carries a text, status 200 and no headers.
 */
public class DummyResponse extends Response {

	private final String text;

	public DummyResponse(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public int getStatusCode() {
		return SC_OK;
	}

	@Override
	public String getStatusText() {
		return "OK";
	}

	@Override
	public String getHeader(String header) {
		return null;
	}

	@Override
	public Header[] getHeaders() {
		return new Header[0];
	}

	@Override
	public String getHeadersAsString() {
		return "";
	}
}
