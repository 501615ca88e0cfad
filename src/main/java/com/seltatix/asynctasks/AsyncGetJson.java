/*
 * Fetches a URL over HTTP in the background, retrying up to a given count. It then reports the
 * text, or null, to its context on the main thread; the caller's id and date pass through
 * unchanged so the receiver can tell requests apart.
 */
package com.seltatix.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seltatix.interfaces.OnAsyncTaskFinished;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the text of url in the background and hands it, with id and date, to the context's
 * OnAsyncTaskFinished; the text is null when every attempt failed.
 */
public class AsyncGetJson extends AsyncTask<Void, Void, String> {
	
	Context context;
	String url;
	int id;
	int attempts;
	String date;
	
	public AsyncGetJson(Context context, String url, int id, int attempts, String date) {
		this.context = context;
		this.url = url;
		this.id = id;
		this.attempts = attempts;
		this.date = date;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		// The loop stops at the first non-null result. With attempts 3 and two failures, the third
		// try's result is returned; with attempts of 0 or less, null is returned and no request is
		// made.
		for(int i = 0; i < attempts && result == null; i++){
			result = download();
		}
		return result;
	}
	
	private String download() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200 counts as a failure and yields null, which the loop above
			// retries.
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while((read = in.read(buffer)) != -1){
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every path, including the early null return and exceptions, so each
			// attempt releases its connection before the next one.
			if(connection != null){
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The context must implement OnAsyncTaskFinished, or the cast that follows throws
		// ClassCastException on the main thread.
		super.onPostExecute(result);
		((OnAsyncTaskFinished) context).onAsyncTaskFinished(result, id, date);
	}

}
