package ibase.e12ria.e12widgets.client;

import com.google.gwt.user.client.Window;

/**
 * Downloads a file to the device with the PhoneGap/Cordova FileTransfer API of the Android web view.
 * Where that API is absent (an ordinary browser) the callback gets an error.
 */
public class AndroidDownloader {

	public static class Params {
		private String dirName = "";
		private String fileName = "";

		public void setDirName(String dirName) {
			this.dirName = dirName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
	}

	public static class Result {
		private final boolean status;

		Result(boolean status) {
			this.status = status;
		}

		/** true when the file is on the device. */
		public boolean getStatus() {
			return status;
		}
	}

	public interface Callback {
		void onSuccess(Result result);

		void onError(Exception e);
	}

	public void downloadFile(String url, Params params, Callback callback) {
		if (url.startsWith("/")) {
			url = Window.Location.getProtocol() + "//" + Window.Location.getHost() + url;
		}
		String target = params.dirName + params.fileName;
		if (target.startsWith("/")) {
			target = "file://" + target;
		}
		if (!transfer(url, target, callback)) {
			callback.onError(new Exception("File download is not available on this device"));
		}
	}

	/** Starts the transfer; false when the web view has no FileTransfer. */
	private native boolean transfer(String url, String target, Callback callback) /*-{
		if (!$wnd.FileTransfer) {
			return false;
		}
		new $wnd.FileTransfer().download(url, target,
			$entry(function(entry) {
				@ibase.e12ria.e12widgets.client.AndroidDownloader::succeed(Libase/e12ria/e12widgets/client/AndroidDownloader$Callback;Z)(callback, !!(entry && entry.isFile));
			}),
			$entry(function(error) {
				@ibase.e12ria.e12widgets.client.AndroidDownloader::fail(Libase/e12ria/e12widgets/client/AndroidDownloader$Callback;Ljava/lang/String;)(callback, "Download failed (code " + (error ? error.code : "?") + ")");
			}));
		return true;
	}-*/;

	private static void succeed(Callback callback, boolean status) {
		callback.onSuccess(new Result(status));
	}

	private static void fail(Callback callback, String message) {
		callback.onError(new Exception(message));
	}
}
