/*
 * Shows one sign's horoscope for a day relative to today, and lets the user step from yesterday to
 * six days ahead, share the text or go back. The sign index comes from the "sign" argument. init
 * wires the views and calls getHoroscope, which either shows stored data through loadHoroscopeText
 * or starts a download. loadHoroscopeText builds HTML for the web view and, alongside it, the
 * plain text kept for sharing. move is the day offset shared by navigation, the date label and the
 * data lookup, and languageOnCreate lets onResume redraw everything after a language change.
 */
package com.seltatix.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatix.application.Horoscopos;
import com.seltatix.asynctasks.AsyncGetJson;
import com.seltatix.constants.FRAGMENT_ACTIONS;
import com.seltatix.interfaces.OnActionPerformed;
import com.seltatix.utils.HandleSharePref;
import com.seltatix.utils.Utils;

import daily.horoscope.horoscopo.diario.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragmentSignDetails extends Fragment implements View.OnClickListener
{
	final String tag = "FragmentSignDetails";

	OnActionPerformed listener;
	ImageView imageViewNext, imageViewPrevious;
	TextView textViewToday;
	ProgressBar progressBar;
	WebView webView1;
	/**
	 * Index 0 to 11 into the signs array and the image switch in setUpSignImage; read from the
	 * fragment arguments in init.
	 */
	int sign = 0;
	/**
	 * Day offset from today, kept between -1 and 6 by onClick; getHoroscope and
	 * updateInformativeDate both add it to the current date.
	 */
	int move = 0;
	/**
	 * Plain-text copy of the shown horoscope for the send button; rebuilt on each
	 * loadHoroscopeText call and null until the first one runs.
	 */
	StringBuilder textToShare;
	/**
	 * Language code in effect when the texts were last set; onResume compares it with the stored
	 * code to detect a change.
	 */
	String languageOnCreate = "";


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement OnActionPerformed, or this cast throws when the
		// fragment attaches.
		listener = (OnActionPerformed) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws only when the stored language differs from the recorded one, so an ordinary
		// resume does not refetch.
		if(!languageOnCreate.equals(HandleSharePref.getLanguageCode(getActivity()))){
			setUpTexts();
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languageOnCreate = HandleSharePref.getLanguageCode(getActivity());
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_sign_details, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init looks every view up through getView(), which is set by the time this callback runs.
		init();    
	}

	/**
	 * Initialize all the properties
	 */
	@SuppressLint("InlinedApi")
	public void init ()
	{
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

		getView().findViewById(R.id.layoutSend).setOnClickListener(this);
		getView().findViewById(R.id.layoutBack).setOnClickListener(this);
		imageViewNext = (ImageView) getView().findViewById(R.id.imageViewNext);
		imageViewPrevious = (ImageView) getView().findViewById(R.id.imageViewPreviows);
		imageViewNext.setOnClickListener(this);
		imageViewPrevious.setOnClickListener(this);
		textViewToday = (TextView) getView().findViewById(R.id.textViewToday);

		TextView signName = (TextView) getView().findViewById(R.id.textViewSign);
		ImageView signImage = (ImageView) getView().findViewById(R.id.imageViewSigno);

		// Must be 0 to 11, since it indexes the signs array here and chooses the image in
		// setUpSignImage.
		sign = getArguments().getInt("sign");

		signName.setText(getActivity().getResources().getStringArray(R.array.signs)[sign]);
		setUpSignImage(sign, signImage);

		webView1 = (WebView) getView().findViewById(R.id.webView1);
		
		// Transparent so the layout behind shows through; the generated HTML also gives its body a
		// transparent background.
		webView1.setBackgroundColor(Color.TRANSPARENT);

		// Layer types exist only from Honeycomb on, so earlier versions skip the software layer.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webView1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		getHoroscope();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) 
		{
		case R.id.layoutBack:
			listener.onActionPerformed(FRAGMENT_ACTIONS.GO_BACK);
			break;

		case R.id.imageViewPreviows:
			// Stops at -1, which is yesterday. Reaching it hides the previous arrow; any other
			// step back shows the next arrow again, because stepping back from 6 leaves room to
			// move forward.
			if(move > -1){

				// The spinner replaces the old content until loadHoroscopeText or failedToLoad
				// swaps them back.
				progressBar.setVisibility(View.VISIBLE);
				webView1.setVisibility(View.INVISIBLE);

				move--;

				updateInformativeDate();
				getHoroscope();

				if(move == -1){
					imageViewPrevious.setVisibility(View.INVISIBLE);
				}else{
					imageViewNext.setVisibility(View.VISIBLE);
				}	
			}
			break;

		case R.id.imageViewNext:
			// Mirrors the previous case with an upper bound of 6, which is six days ahead.
			if(move < 6){

				progressBar.setVisibility(View.VISIBLE);
				webView1.setVisibility(View.INVISIBLE);

				move++;

				updateInformativeDate();
				getHoroscope();

				if(move == 6){
					imageViewNext.setVisibility(View.INVISIBLE);
				}else{
					imageViewPrevious.setVisibility(View.VISIBLE);
				}
			}
			break;

		case R.id.layoutSend:
			// Any exception from sharing, including textToShare still being null before the first
			// load, is printed and ignored.
			try {
				Utils.shareHoroscope(getActivity(), textToShare.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Sets the image of the given sign
	 */
	public void setUpSignImage (int sign, ImageView image)
	{
		switch (sign) 
		{
		case 0:	image.setImageResource(R.drawable.aries); break;
		case 1:	image.setImageResource(R.drawable.tauro); break;
		case 2:	image.setImageResource(R.drawable.geminis); break;
		case 3:	image.setImageResource(R.drawable.cancer); break;
		case 4:	image.setImageResource(R.drawable.leo); break;
		case 5:	image.setImageResource(R.drawable.virgo); break;
		case 6:	image.setImageResource(R.drawable.libra); break;
		case 7:	image.setImageResource(R.drawable.escorpion); break;
		case 8:	image.setImageResource(R.drawable.sagitario); break;
		case 9:	image.setImageResource(R.drawable.capricornio); break;
		case 10: image.setImageResource(R.drawable.acuario); break;
		case 11: image.setImageResource(R.drawable.piscis); break;
		}
	}

	/**
	 * Searches in SharePref if it exists the horoscope, if not 
	 * it will download the horoscope from the webpage
	 */
	public void getHoroscope ()
	{
		// Adding move days handles month and year rollover; for example, move 1 on a month's last
		// day gives day 1 of the next month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, move);

		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);

		// The key is day_month_year with no zero padding, and the 0-based Calendar month is
		// shifted up by one. For example, day 5 of March gives "5_3_" followed by the year.
		if(HandleSharePref.getHoroscopeDate(getActivity(), day + "_" + month + "_" + year))
		{
			loadHoroscopeText(day + "_" + month + "_" + year);
		}
		else
		{
			// With no stored data and no connection, only a toast appears and the views keep their
			// current visibility.
			if(Horoscopos.thereIsConnection(getActivity()))
			{
				String url = String.format("http://www.daily-stars.example/getdailynew?lang=%s&day=%s&month=%s&year=%s&android=1", HandleSharePref.getLanguageCode(getActivity()), day, month, year);
				// Passes along the same day_month_year key that the lookup above uses.
				new AsyncGetJson(getActivity(), url, -1, 1, day + "_" + month + "_" + year).execute();
			}
			else
			{
				Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Parses the stored horoscope data of the given date and shows it
	 */
	public void loadHoroscopeText(String date) 
	{
		// Reset on every call, so sharing reflects only the day shown most recently.
		textToShare = new StringBuilder();
		
		textToShare.append(getActivity().getResources().getStringArray(R.array.signs)[sign]);
		textToShare.append("\n\n");
		
		// Splits the stored data on § into entries. Entry sign+1 belongs to this sign, so entry 0
		// is never read here. An entry splits on ^ into decanates, and each decanate splits on |
		// into a headline and a body.
		String[] horoscopes = HandleSharePref.getHoroscopeData(getActivity(), date).split("\\§");

		// each sign has three decanate date intervals
		int dateIndex = sign * 3;
		// dateIndex starts at sign*3 and goes up by one for each decanate that gets a date. For
		// example, sign 4 uses date intervals 12, 13 and 14.
		String decanateDate	= getActivity().getResources().getString(R.string.decanate_date);
		String[] dates =  getActivity().getResources().getStringArray(R.array.date_intervals);

		// If the data has no entry for this sign, nothing is drawn, and the web view and spinner
		// stay as they were.
		if(sign +1 < horoscopes.length)
		{
			StringBuilder stringBuilder = new StringBuilder();

			setUpHtml(stringBuilder);

			String[] decanParts = horoscopes[sign +1].split("\\^");

			// Only the first three decanates get a heading. A further part still gets its text,
			// and a date line if one is left.
			for (int i = 0; i < decanParts.length; i++) 
			{
				switch (i) 
				{
				case 0:
					stringBuilder.append("<p><font face=\"ITCKRIST\" size=\"4\" color=\"#6f2a0a\">" + getActivity().getResources().getString(R.string.decan_1) + "</font></p>");
					textToShare.append(getActivity().getResources().getString(R.string.decan_1));
					textToShare.append("\n\n");
					break;
				case 1:
					stringBuilder.append("<p><font face=\"ITCKRIST\" size=\"4\" color=\"#6f2a0a\">" + getActivity().getResources().getString(R.string.decan_2) + "</font></p>");	
					textToShare.append(getActivity().getResources().getString(R.string.decan_2));
					textToShare.append("\n\n");
					break;
				case 2:
					stringBuilder.append("<p><font face=\"ITCKRIST\" size=\"4\" color=\"#6f2a0a\">" + getActivity().getResources().getString(R.string.decan_3) + "</font></p>");	
					textToShare.append(getActivity().getResources().getString(R.string.decan_3));
					textToShare.append("\n\n");
					break;
				}

				// The bound stops the last sign from reading past the date list when its entry has
				// more than three parts.
				if(dateIndex < dates.length)
				{
					// Removes the "#1" marker from the decanate label instead of filling it in;
					// the interval goes on its own line below.
					stringBuilder.append("<p><font face=\"ITCKRIST\" size=\"3\" color=\"#6f2a0a\">" + decanateDate.replaceFirst("#1", "") + "<br>");
					stringBuilder.append( dates[dateIndex] + "<br></font></p>");
					
					textToShare.append(decanateDate.replaceFirst("#1", ""));
					textToShare.append("\n");
					textToShare.append(dates[dateIndex++]);
					textToShare.append("\n\n");
				}

				String[] parts = decanParts[i].split("\\|"); 

				if(parts.length > 0){
					// Headline and body are HTML-escaped so text with < or & cannot break the
					// markup; the shared text keeps them unescaped.
					stringBuilder.append("<p><font face=\"ITCKRIST\" size=\"5\" color=\"#6f2a0a\"><b>" + TextUtils.htmlEncode(parts[0]) + "</b><br></font></p>");					
					textToShare.append(parts[0]);
					textToShare.append("\n\n");
				}

				if(parts.length > 1){
					stringBuilder.append("<p><font face=\"ITCKRIST\" size=\"3\" color=\"#6f2a0a\">" + TextUtils.htmlEncode(parts[1]) + "</font></p><br>");	
					textToShare.append(parts[1]);
					textToShare.append("\n\n\n");
				}
			}

			closeHtml(stringBuilder);
			
			ApplicationInfo appInfo = getActivity().getApplicationContext().getApplicationInfo();
			// The shared text ends with a store link built from this app's package name.
			String text = String.format("https://play.google.com/store/apps/details?id=%s", appInfo.packageName);
			textToShare.append("\n" + text);

			// The asset base URL lets the @font-face rule from setUpHtml load the font file from
			// assets.
			webView1.loadDataWithBaseURL("file:///android_asset/", stringBuilder.toString(), "text/html", "utf-8", null);

			progressBar.setVisibility(View.GONE);
			webView1.setVisibility(View.VISIBLE);
		}
	}

	public void failedToLoad ()
	{
		// Shows the error string as the page content and puts the web view back in place of the
		// spinner.
		webView1.loadData(getActivity().getResources().getString(R.string.error_loading_data), "text/html", null);

		progressBar.setVisibility(View.GONE);
		webView1.setVisibility(View.VISIBLE);		
	}

	public void updateInformativeDate()
	{
		// Offsets -1, 0 and 1 get word labels. The other offsets, 2 to 6 from onClick, show the
		// date as day-month-year; for example, move 3 shows the date three days from now.
		switch (move) 
		{
		case -1:
			textViewToday.setText(R.string.yesterday);
			break;
		case 0:
			textViewToday.setText(R.string.today);
			break;
		case 1:
			textViewToday.setText(R.string.tomorrow);
			break;
		default:
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, move);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

			textViewToday.setText(dateFormat.format(cal.getTime()));            
			break;
		}
	}
	
	public void setUpHtml (StringBuilder stringBuilder)
	{
		// Declares the ITCKRIST font from assets so the font face="ITCKRIST" tags in
		// loadHoroscopeText use it; each call needs a closeHtml call after the content.
		stringBuilder.append("<html><head><style>");
		stringBuilder.append("@font-face");
		stringBuilder.append("{ font-family: \"ITCKRIST\"; src: url('file:///android_asset/fonts/ITCKRIST.ttf'); }");
		stringBuilder.append("</style></head><body style=\"display: flex; background-color:transparent\">");
		stringBuilder.append("<div align=\"justified\">");
	}
	
	public void closeHtml(StringBuilder stringBuilder)
	{
		stringBuilder.append("</div></body></html>");
	}
	
	public void setUpTexts()
	{
		// Records the new language first so the next resume does not redraw again. The method then
		// re-reads each visible string from resources and refetches, because the download asks for
		// the stored language code.
		languageOnCreate = HandleSharePref.getLanguageCode(getActivity());
		updateInformativeDate();
		((TextView) getView().findViewById(R.id.textViewBack)).setText(R.string.back);
		((TextView) getView().findViewById(R.id.textViewSend)).setText(R.string.send);
		
		webView1.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		((TextView) getView().findViewById(R.id.textViewSign)).setText(getActivity().getResources().getStringArray(R.array.signs)[sign]);
		getHoroscope();
	}
}
