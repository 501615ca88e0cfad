/*
 * Shows the languages the app offers in a list; tapping one stores its code, reapplies the app's
 * locale from that stored code, and closes the screen so the one below reads the new language.
 */
package com.seltatix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltatix.application.Horoscopos;
import com.seltatix.utils.HandleSharePref;

import daily.horoscope.horoscopo.diario.R;

/**
 * Lists the app's languages; a choice is saved, applied to the app's texts, and the screen closes.
 */
public class Languages extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * codes and names are parallel arrays: the list shows names, and the tapped position indexes
	 * codes, so position 1 shows Español and saves es.
	 */
	final String[] codes = {"en", "es"};
	final String[] names = {"English", "Español"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_languages);
		
		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HandleSharePref.saveLanguage(this, codes[position]);
		// This has to follow the save, because setUpLanguage reads the code back from preferences
		// rather than taking it as an argument.
		Horoscopos.setUpLanguage(this);
		finish();
	}

}
