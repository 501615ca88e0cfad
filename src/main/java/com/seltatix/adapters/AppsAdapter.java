/*
 * List adapter that shows one row per key in urls, looking up each row's name, description and
 * image link in stored preferences by that key. The constructor resolves all image links once, in
 * urls order, so a row's position also indexes the downloader's link list. Images go through an
 * ImageDownloader that uses an images folder under the app cache directory. getView keeps each
 * row's child views in a ViewHolder tag so recycled rows skip the view lookups.
 */
package com.seltatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatix.utils.HandleSharePref;
import com.seltatix.utils.ImageDownloader;

import daily.horoscope.horoscopo.diario.R;

import java.util.ArrayList;

public class AppsAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<String> urls;
	ImageDownloader imageDownloader;
	
	public AppsAdapter(Context context, ArrayList<String> urls) {
		this.context = context;	
		this.urls = urls;
		
		// Filled in the same order as urls, so entry i here is the image for list position i
		// passed to drawPageImageView.
		ArrayList<String> imageLinks = new ArrayList<String>();
		for(int i = 0; i < urls.size(); i++){
			imageLinks.add(HandleSharePref.getAppImageLink(context, urls.get(i)));
		}
		
		imageDownloader = new ImageDownloader(context, imageLinks, "", context.getCacheDir() + "/images/" );    
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;

		// A new row is inflated and its child views are stored in the tag; a recycled row gets the
		// same holder back from its tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.list_item_app, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.description = (TextView) convertView.findViewById(R.id.textViewDescription);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(HandleSharePref.getAppName(context, urls.get(position)));
		holder.description.setText(HandleSharePref.getAppDesription(context, urls.get(position))); 
		imageDownloader.drawPageImageView(holder.image, position);

		return convertView;
	}
	
	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder {
		TextView name;
		TextView description;
		ImageView image;
	}

}
