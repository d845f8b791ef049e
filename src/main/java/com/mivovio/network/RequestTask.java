/*
 * Runs one GET on the AsyncTask worker, reads the body as UTF-8 while reporting progress as a
 * percentage, and hands the body to ParserManager according to the request type. Failures are
 * recorded in errorCode, in timedOut or in ApplicationData's response code. onPostExecute uses
 * these to pick the single delegate callback.
 */
package com.mivovio.network;

import android.os.AsyncTask;

import com.mivovio.data.AppConstant.HTTPResponseCode;
import com.mivovio.data.AppConstant.HttpRequestType;
import com.mivovio.data.ApplicationData;
import com.mivovio.data.Diseas;
import com.mivovio.parser.ParserManager;
import com.nortevia.mivovio.AppDebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * GETs a URL, parses the answer by request type into ApplicationData, and reports one outcome to
 * the delegate on the main thread: the completion (also after a network error, whose response
 * code is then NetworkError), an HTTP error code or a timeout.
 */
public class RequestTask extends AsyncTask<String, Integer, String> {

	/**
	 * Applies to both the connect and the read, so each can wait up to 30 seconds.
	 */
	private static final int TIMEOUT_MS = 30000;

	/**
	 * Must be set before the task finishes; while it is null, progress and the outcome are
	 * dropped.
	 */
	public RequestTaskDelegate delegate;

	private final String url;
	private final HttpRequestType requestType;
	private final ArrayList<Diseas> diseaseList;
	private int errorCode;
	private boolean timedOut;

	public RequestTask(String url, HttpRequestType requestType, ArrayList<Diseas> diseaseList) {
		this.url = url;
		this.requestType = requestType;
		this.diseaseList = diseaseList;
	}

	@Override
	protected String doInBackground(String... params) {
		// params is unused; the URL comes from the constructor.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int status = connection.getResponseCode();
			// Any status other than 200 is kept as errorCode and nothing is parsed, so a 404
			// reaches codeError(404).
			if (status != HttpURLConnection.HTTP_OK) {
				errorCode = status;
				return null;
			}
			String response = read(connection);
			if (requestType == HttpRequestType.RegisterRequest) {
				ParserManager.parseRegisterResponse(response);
			} else {
				ParserManager.parseDiseaseResponse(response, diseaseList);
			}
			return response;
		} catch (SocketTimeoutException e) {
			timedOut = true;
		} catch (IOException e) {
			AppDebugLog.println("Request failed : " + e);
			// onPostExecute then calls backgroundActivityComp with a null response, since neither
			// errorCode nor timedOut is set.
			ApplicationData.getSharedInstance().setResponseCode(HTTPResponseCode.NetworkError);
		}
		return null;
	}

	private String read(HttpURLConnection connection) throws IOException {
		int length = connection.getContentLength();
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				// getContentLength is -1 when the server sends no length, and then no progress is
				// published; 4096 bytes of 16384 give 25.
				if (length > 0)
					publishProgress(out.size() * 100 / length);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (delegate != null)
			delegate.percentageDownloadCompleted(values[0], requestType);
	}

	@Override
	protected void onPostExecute(String response) {
		if (delegate == null)
			return;
		// A timeout takes precedence over an error code, which takes precedence over completion.
		if (timedOut)
			delegate.timeOut();
		else if (errorCode != 0)
			delegate.codeError(errorCode);
		else
			delegate.backgroundActivityComp(response, requestType);
	}
}
