package ibase.e12ria.client;

import com.google.code.gwt.storage.client.Storage;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;

import java.util.HashMap;

public class E12RequestBuilder extends RequestBuilder {

	/**
	 * Static and read only in the constructor, so setHostUrl affects builders created after the
	 * call; for example, "" plus "/x" gives "/x".
	 */
	protected static String hostUrl = "";

	public static void setHostUrl(String hostUrl) {
		E12RequestBuilder.hostUrl = hostUrl;
	}

	public E12RequestBuilder(RequestBuilder.Method httpMethod, String url) {
		super(httpMethod, hostUrl + url);
	}

	/**
	 * Wraps a plain body in a map under REQUEST_DATA so both overloads share one path.
	 */
	public Request sendRequest(String requestData, RequestCallback callback)
			throws RequestException {
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put(RequestDataKeys.REQUEST_DATA, requestData);
		return sendRequest(requestDataMap, callback);
	}

	/**
	 * Replaced on every send; the server callback reads through this field, so a later send on the
	 * same instance changes what that callback sees.
	 */
	protected HashMap<String, String> requestDataMap;

	public Request sendRequest(HashMap<String, String> requestDataHMap,
			final RequestCallback callback) throws RequestException {
		E12Global.getInstance().setLoading(true);

		DummyResponse dummyResponse = null;
		requestDataMap = requestDataHMap;

		try {
			if (E12Global.getInstance().isOffline() && Storage.isSupported()) {
				// In offline mode, METHOD_NAME selects a canned reply or a stored one.
				if ("setRequestDom".equalsIgnoreCase(getData(RequestDataKeys.METHOD_NAME))) {
					String serverResponse = "<Root><message>Success</message><statusCode></statusCode><descr></descr><trace></trace></Root>";
					dummyResponse = new DummyResponse(serverResponse);
				} else if ("setRequestDom_FirstCall".equalsIgnoreCase(getData(RequestDataKeys.METHOD_NAME))) {

					String serverResponse = "";
					// When the user-connections flag is set, storage is not read and the response
					// stays "".
					if (!E12Global.isUserConnections()) {
						serverResponse = E12Global.E12Storage
								.getItem(getData(RequestDataKeys.LOCAL_STORAGE_KEY));
					}
					if (serverResponse != null) {
						// With FORM_NO "3", the loop turns "<Detail1 " into "<Detail1
						// objContext='1' dbID='' " and does the same for Detail2. Only tags
						// followed by a space match, so "<Detail1>" and "<Detail10 " are left
						// unchanged.
						for (int i = 1; i < getFormNo(); i++) {
							serverResponse = serverResponse.replaceAll(
									"<Detail" + i + " ", "<Detail" + i
											+ " objContext='" + i + "'" + " dbID='"
											+ "'" + " ");
						}
						int firstDetailidx = serverResponse.indexOf("<Detail1");
						String lastDetailString = "</Detail" + (getFormNo() - 1)
								+ ">";
						int lastDetailidx = serverResponse
								.lastIndexOf(lastDetailString);
					}
					dummyResponse = new DummyResponse(serverResponse);
				} else if ("snipAndSetRequestDom".equalsIgnoreCase(getData(RequestDataKeys.METHOD_NAME))) {
					String serverResponse = "<Root><message>Success</message><statusCode></statusCode><descr></descr><trace></trace></Root>";
					dummyResponse = new DummyResponse(serverResponse);
				} else if ("removeRequestDom".equalsIgnoreCase(getData(RequestDataKeys.METHOD_NAME))) {
					dummyResponse = new DummyResponse("Success");
				} else if ("endTransaction".equalsIgnoreCase(getData(RequestDataKeys.METHOD_NAME))) {
					dummyResponse = new DummyResponse(
							"<?xml version=\"1.0\"?><Root><Header><editFlag>null</editFlag></Header><Errors>"
									+ "</Errors><Detail1>"
									+ "</Detail1>"
									+ "</Root>");
				} else {
					String serverResponse = "";

					if (!E12Global.isUserConnections()) {
						serverResponse = E12Global.E12Storage
								.getItem(getData(RequestDataKeys.LOCAL_STORAGE_KEY));
					}

					dummyResponse = new DummyResponse(serverResponse);
				}
				// Every branch assigns dummyResponse; a null text means nothing was stored under
				// the key, and the callback still receives it after the alert.
				if (dummyResponse.getText() == null)
					Window.alert(E12Constants.constants.setNoOfflineData());
				callback.onResponseReceived(null, dummyResponse);
				E12Global.getInstance().setLoading(false);
				// Callers get no Request object in offline mode.
				return null;

			} else {

				return super.sendRequest(
						getData(RequestDataKeys.REQUEST_DATA),
						new RequestCallback() {

							public void onResponseReceived(Request request,
									Response response) {
								try {

									// On a failed check, the callback receives a response whose
									// text is "false" instead of the server's.
									if (E12Global.getInstance()
											.checkErrorException(response,
													getFormNo())) {

										E12Global.getInstance()
												.setFatalError(false);

										if (E12Global.getInstance()
												.isForcedSave()) {
											// Appends the flag to the stored body and resends
											// through this method with the same callback; the
											// current response is not forwarded.
											String requestData = getData(RequestDataKeys.REQUEST_DATA)
													+ "&FORCESAVE=true";
											requestDataMap.put(
													RequestDataKeys.REQUEST_DATA,
													requestData);
											sendRequest(requestDataMap, callback);
										} else {
											if (!E12Global
													.isUserConnections()) {
												// Caches the raw reply under LOCAL_STORAGE_KEY,
												// which is what the offline branch later replays.
												E12Global.E12Storage
														.setItem(getData(RequestDataKeys.LOCAL_STORAGE_KEY),
																response.getText());
											}
											callback.onResponseReceived(
													request, response);
										}

									} else {
										DummyResponse dummyResponse = new DummyResponse(
												"false");
										callback.onResponseReceived(request,
												dummyResponse);
									}

									E12Global.getInstance().setLoading(false);
								} catch (RuntimeException e) {
									Window.alert("Exception in "
											+ this.getClass()
											+ "::sendRequest(Map, RequestCallback)#onResponseReceived:\n"
											+ e);
									E12Global.getInstance().setLoading(false);
									throw e;
								} catch (RequestException e) {
									// A RequestException from the forced resend is routed to
									// onError, so it reaches the caller's onError.
									e.printStackTrace();
									onError(request, e);
								}
							}

							public void onError(Request request,
									Throwable throwable) {
								callback.onError(request, throwable);
								E12Global.getInstance().setLoading(false);
							}

						});

			}
		} catch (RuntimeException e) {
			Window.alert("Exception in " + this.getClass()
					+ "::sendRequest(Map, RequestCallback)\n" + e);
			E12Global.getInstance().setLoading(false);
			throw e;
		}

	}

	/**
	 * Returns null for a blank, "null" or "undefined" key. A failed lookup, such as one made
	 * before any map is set, shows an alert and also yields null.
	 */
	private String getData(String key) {
		String data = null;
		if (key == null || "".equals(key.trim()) || "null".equalsIgnoreCase(key)
				|| "undefined".equalsIgnoreCase(key))
			return data;
		try {
			data = requestDataMap.get(key);
		} catch (Exception e) {
			Window.alert("Exception E12RequestBuilder : " + e.getMessage());

		}
		return data;
	}

	/**
	 * Parses through Double so "2.0" gives 2. A missing FORM_NO gives 0, which leaves the Detail
	 * loop empty, and a non-numeric value throws NumberFormatException.
	 */
	private int getFormNo() {
		String s = requestDataMap.get(RequestDataKeys.FORM_NO);
		if (s == null)
			return 0;
		Double doubleVal = Double.parseDouble(s);
		return doubleVal.intValue();
	}

	public interface RequestDataKeys {
		public static final String REQUEST_DATA = "REQUEST_DATA";
		public static final String LOCAL_STORAGE_KEY = "LOCAL_STORAGE_KEY";
		public static final String FORM_NO = "FORM_NO";
		public static final String STORAGE_ID = "STORAGE_ID";
		public static final String METHOD_NAME = "METHOD_NAME";
		public static final String DETAIL_XML = "DETAIL_XML";

	}

}
