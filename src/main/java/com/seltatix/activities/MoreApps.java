/*
 * Shows a list of apps read from a remote JSON feed, with each app's name, description and image
 * taken from its store page. getWidgetsReference fetches the feed when connected, falls back to a
 * JSON saved earlier, or else hides the progress bar and shows a toast. A fetched feed arrives in
 * onAsyncTaskFinished, is saved, and goes through loadJson, which fills urls and starts
 * loadDataFromGooglePlay at position 0. Pages are scraped one at a time, each task's onPostExecute
 * starting the next, and the adapter is set once every url has been visited. Scraped fields are
 * cached in preferences so later visits skip the network.
 */
package com.seltatix.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatix.adapters.AppsAdapter;
import com.seltatix.application.Horoscopos;
import com.seltatix.asynctasks.AsyncGetJson;
import com.seltatix.interfaces.OnAsyncTaskFinished;
import com.seltatix.utils.HandleSharePref;
import com.seltatix.utils.Utils;

import daily.horoscope.horoscopo.diario.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MoreApps extends Activity implements View.OnClickListener, OnAsyncTaskFinished, AdapterView.OnItemClickListener {
	
	/**
	 * Order matters: list rows and onItemClick both index into it by position.
	 */
	ArrayList<String> urls;
	ProgressBar progressBar;
	ListView list;
	String languageOnCreate = "";
	final String tag = "MoreApps";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_apps);
		
		urls = new ArrayList<String>();
		languageOnCreate = HandleSharePref.getLanguageCode(this);
		getWidgetsReference();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!languageOnCreate.equals(HandleSharePref.getLanguageCode(this))) {
			setUpTexts();
		}
	}
	
	public void getWidgetsReference(){
		findViewById(R.id.layoutBack).setOnClickListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		list = (ListView)findViewById(R.id.listView1);
		list.setOnItemClickListener(this);		
		
		if(Horoscopos.thereIsConnection(this))
		{
			// The result comes back through onAsyncTaskFinished.
			new AsyncGetJson(this, "https://appwall.example/appwall_1.json?dl=1", -1, 1, "").execute();//-1 se manda porque no se necesita 
		}
		else if(!HandleSharePref.getJson(this).equals(""))
		{
			loadJson();
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void loadJson()
	{
		try 
		{
			// Expects {"menus":[{"atributos":[{"valor":url}, ...]}, ...]}; only the first menu is
			// read.
			JSONArray atrib = new JSONObject(HandleSharePref.getJson(this)).getJSONArray("menus").getJSONObject(0).getJSONArray("atributos");
			for(int i=0; i<atrib.length();i++)
			{
				urls.add(atrib.getJSONObject(i).getString("valor"));
			}
			loadDataFromGooglePlay(0);
		}
		catch (Exception e) 
		{
			// A missing key or malformed JSON leaves the list empty and stops the spinner.
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
		}
		
	}
	
	public void loadDataFromGooglePlay(int position)
	{
		// With three urls, tasks run for positions 0, 1 and 2, and the call for position 3 builds
		// the list.
		if(position<urls.size()){
			asyncTask(position);
		}else{
			progressBar.setVisibility(View.GONE);
			list.setAdapter(new AppsAdapter(this, urls));
		}
	}
	
	/**
	 * Only one task runs at a time, since each starts the next only after it finishes.
	 */
	public void asyncTask(final int position){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				String appUrl = urls.get(position);
				// The skip flag is keyed by url plus language code, so after a language change
				// every page is scraped again in the new language.
				if(!HandleSharePref.getApp(MoreApps.this, appUrl+HandleSharePref.getLanguageCode(MoreApps.this))){
					try 
					{
						// Connect to the web site
						Document doc = Jsoup.connect(appUrl+"&hl="+HandleSharePref.getLanguageCode(MoreApps.this)).timeout(30000).get();
						
						// first() returns null when nothing matches, and the resulting exception
						// is caught below, which skips saving for that app.
						String description = doc.select("div[class=id-app-orig-desc]").first().ownText();//Get description
						String appName = doc.select("div.document-title div").first().ownText();//Get name of app
						String urlImage = doc.select("div.cover-container img").first().attr("src");//Get image
						if(urlImage.endsWith("-rw"))
						{
							urlImage = urlImage.replace("-rw", "");
						}
						
						// The flag is saved only after all three fields were read, so a failed
						// page is retried on the next visit.
						HandleSharePref.saveApp(MoreApps.this, appUrl+HandleSharePref.getLanguageCode(MoreApps.this));
						HandleSharePref.saveAppName(MoreApps.this, appUrl, appName);
						HandleSharePref.saveAppDescription(MoreApps.this, appUrl, description);
						HandleSharePref.saveAppImageLink(MoreApps.this, appUrl, urlImage);
						
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Stops the chain once the activity is closing; otherwise it moves on to the next
				// url.
				if(isFinishing()){//Es porque se salio de la clase ya no se necesita seguir ejecutando
					
				}else{
					loadDataFromGooglePlay(position+1);
				}
			}
			
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAsyncTaskFinished(String json, int id, String date) {
		if(json!=null){
			HandleSharePref.saveJson(this, json);
			loadJson();
		}
		else{
			// A failed feed fetch closes the screen, even when a saved JSON exists.
			Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_LONG).show();
			finish();			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try 
		{
			String url = urls.get(position);	
			// Passes the text after the first '=', e.g. "details?id=abc" gives "abc".
			Utils.launchGooglePlay(this, url.substring(url.indexOf("=")+1), false);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	/**
	 * this method changes all texts according to the language settings
	 */
	public void setUpTexts(){
		// Resetting the stored code keeps onResume from relabeling again.
		languageOnCreate = HandleSharePref.getLanguageCode(this);
		((TextView)findViewById(R.id.textView1)).setText(R.string.more_apps);
		((TextView)findViewById(R.id.textViewBack)).setText(R.string.back);
	}

}
