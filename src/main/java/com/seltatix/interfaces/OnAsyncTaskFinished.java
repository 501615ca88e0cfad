/*
 * Callback that AsyncGetJson.onPostExecute calls on the main thread.
 */
package com.seltatix.interfaces;

/**
 * Implemented by the context handed to AsyncGetJson; json is null when the download failed.
 */
public interface OnAsyncTaskFinished {
	
	public void onAsyncTaskFinished(String json, int id, String date);

}
