/*
 * Sends keys and values as a form body. It reuses the parent's request, dialog and status handling
 * and changes only the body format. Unlike the parent's public constructor, the progress dialog
 * here is optional.
 */
package com.fenmetra.webservice;

import android.support.v4.app.FragmentActivity;

import com.fenmetra.webservice.interfaces.IServerResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * POSTs the keys and values as a form; the answer is handled as in RestServiceClient.
 */
public class RestServiceClientFindStore extends RestServiceClient {

	public RestServiceClientFindStore(IServerResponse serverResponse, Object[] values, String[] keys, String url,
			boolean showProgress, FragmentActivity activity) {
		super(serverResponse, form(keys, values), "application/x-www-form-urlencoded", url, showProgress, activity);
	}

	/**
	 * keys and values pair up by index, so values must be at least as long as keys, and extra
	 * values are ignored. Both sides are encoded: keys {"name","count"} with values {"a b",5} give
	 * "name=a+b&count=5".
	 */
	private static String form(String[] keys, Object[] values) {
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(values[i]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java always provides UTF-8, so this branch is not expected to run. It is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		return form.toString();
	}
}
