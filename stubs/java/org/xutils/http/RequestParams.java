// Stand-in for xUtils3's org.xutils.http.RequestParams (the library is served by no registry).
package org.xutils.http;

/** A download request: the url, where to save the file, and how. */
public class RequestParams {
	private final String uri;
	private String saveFilePath;
	private boolean autoRename;
	private boolean autoResume;

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	/** Names the saved file after the file name the server gives in Content-Disposition, if any. */
	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	/** Goes on from a partial download left in "<save path>.tmp" (a Range request). */
	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}
}
