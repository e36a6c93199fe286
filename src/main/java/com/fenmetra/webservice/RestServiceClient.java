/*
 * Runs one HTTP POST off the UI thread and reports back on the UI thread through IServerResponse.
 * onPreExecute shows the optional modal dialog. doInBackground sends the body and reads the whole
 * answer into a string. onPostExecute closes the dialog and sorts the answer. Subclasses choose
 * the body and the content type through the protected constructor. As with any AsyncTask, each
 * request needs a new instance.
 */
package com.fenmetra.webservice;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.fenmetra.constants.Constants;
import com.fenmetra.webservice.interfaces.IServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs param[0] as a JSON body. An answer whose "status" is "1" goes to onSuccess, any other to
 * onFailure with its errorCode and message; no answer goes to onFailure with a null body.
 */
public class RestServiceClient extends AsyncTask<Void, Void, String> {
	private IServerResponse serverResponse;
	private String body;
	private String contentType;
	private String url;
	private ProgressDialog dialog;

	public RestServiceClient(IServerResponse serverResponse, Object[] param, String url, FragmentActivity activity) {
		// Only param[0] is sent, turned into text by String.valueOf, so a JSONObject becomes its
		// JSON text. param must have at least one element, and any further elements are ignored.
		this(serverResponse, String.valueOf(param[0]), "application/json", url, true, activity);
	}

	protected RestServiceClient(IServerResponse serverResponse, String body, String contentType, String url,
			boolean showProgress, FragmentActivity activity) {
		this.serverResponse = serverResponse;
		this.body = body;
		this.contentType = contentType;
		this.url = url;
		if (showProgress) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Loading...");
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
		}
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The same limit applies to connecting and to each read, in milliseconds.
			connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
			connection.setReadTimeout(Constants.CONNECTION_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For a status of 400 or above the body is read from the error stream, so the server's
			// JSON error message still reaches onPostExecute.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies up to 4096 bytes at a time until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result == null) {
			serverResponse.onFailure("", "The server could not be reached. Please try again.", null);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// status must read as the text "1". optString turns a numeric 1 into "1" as well,
			// while a missing status gives "" and counts as failure. For
			// {"status":"0","errorCode":"E1","message":"Bad"} the call is onFailure("E1", "Bad",
			// result).
			if ("1".equals(json.optString("status"))) {
				serverResponse.onSuccess(result);
			} else {
				serverResponse.onFailure(json.optString("errorCode"), json.optString("message"), result);
			}
		} catch (JSONException e) {
			// Text that is not a JSON object, such as an HTML page, reaches onFailure with the raw
			// text, so the caller can still look at it.
			serverResponse.onFailure("", "The server sent an answer that could not be read.", result);
		}
	}
}
