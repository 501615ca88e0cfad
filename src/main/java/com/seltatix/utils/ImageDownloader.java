/*
 * Caches remote images as files in one folder and binds them to list image views. A cached file is
 * decoded at once; otherwise the view is cleared and at most one background download per link
 * starts. A map from link to the newest waiting view, checked against each view's tag, decides
 * where a finished download is shown, so a reused view never gets a stale picture.
 */
package com.seltatix.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the image of each position of links: from its file in folder, or downloaded once in the
 * background into that folder and then shown on the image view that last asked for it.
 */
public class ImageDownloader {
	
	Context context;
	ArrayList<String> links;
	String baseUrl;
	String folder;
	/**
	 * Link being downloaded, and the image view waiting for it.
	 */
	HashMap<String, ImageView> downloading = new HashMap<String, ImageView>();
	
	public ImageDownloader(Context context, ArrayList<String> links, String baseUrl, String folder) {
		this.context = context;
		this.links = links;
		this.baseUrl = baseUrl;
		this.folder = folder;
		// Creates the folder and any missing parents; a folder that already exists is left as it
		// is.
		new File(folder).mkdirs();
	}
	
	public void drawPageImageView(ImageView imageView, int position) {
		final String link = baseUrl + links.get(position);
		// Characters other than letters, digits, dot, underscore and dash become underscores, so a
		// link ending a/b?c.png is stored under a name ending a_b_c.png.
		final File file = new File(folder, link.replaceAll("[^A-Za-z0-9._-]", "_"));
		// The tag records the link this view now shows; a finished download checks it, in case the
		// view was reused for another position.
		imageView.setTag(link);
		if(file.exists()){
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			return;
		}
		// Clears the picture left from a previous position while this one loads.
		imageView.setImageDrawable(null);
		// put returns the previous waiting view if this link is already downloading. In that case
		// the map now points at the newest view, and no second download starts.
		if(downloading.put(link, imageView) != null){
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// Writing into a .part file and renaming only on success means an interrupted
				// download never leaves a file that exists() would accept.
				File part = new File(file.getPath() + ".part");
				try {
					InputStream in = new URL(link).openStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[4096];
					int read;
					while((read = in.read(buffer)) != -1){
						out.write(buffer, 0, read);
					}
					out.close();
					in.close();
					return part.renameTo(file);
				} catch (Exception e) {
					e.printStackTrace();
					// Removing the partial file lets a later call retry from scratch.
					part.delete();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				// Removing the entry lets a later request for this link download again if this one
				// failed. The entry is always present here, since put ran before execute.
				ImageView waiting = downloading.remove(link);
				if(saved && link.equals(waiting.getTag())){
					waiting.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				}
			}
			
		}.execute();
	}

}
