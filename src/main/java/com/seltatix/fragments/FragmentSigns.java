/*
 * Shows the twelve sign images and reports a tapped sign to the host activity as an index from 0
 * to 11. The order matches the one FragmentSignDetails uses for its sign images. init makes this
 * fragment the click listener of all twelve images once the view exists. As in the details screen,
 * the language code read in onCreate is compared on each resume, and setUpTexts relabels the sign
 * names when it has changed.
 */
package com.seltatix.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltatix.interfaces.OnSignSelected;
import com.seltatix.utils.HandleSharePref;

import daily.horoscope.horoscopo.diario.R;

public class FragmentSigns extends Fragment implements View.OnClickListener
{
	final String tag = "FragmentSigns";
	
	OnSignSelected listener;
	String languageOnCreate = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement OnSignSelected, or this cast throws when the fragment
		// attaches.
		listener = (OnSignSelected) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Relabels only when the stored language has changed since the labels were last set.
		if(!languageOnCreate.equals(HandleSharePref.getLanguageCode(getActivity()))){
			setUpTexts();
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records the language in effect at creation, which is the baseline that onResume compares
		// against.
		languageOnCreate = HandleSharePref.getLanguageCode(getActivity());
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_signs, container, false);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// init needs getView(), which is set by the time this callback runs.
		init();    
	}
	
	/**
	 * Initialize all the properties
	 */
	public void init ()
	{
		getView().findViewById(R.id.imageViewAries).setOnClickListener(this);
		getView().findViewById(R.id.imageViewTauro).setOnClickListener(this);
		getView().findViewById(R.id.imageViewGeminis).setOnClickListener(this);
		getView().findViewById(R.id.imageViewCancer).setOnClickListener(this);
		getView().findViewById(R.id.imageViewLeo).setOnClickListener(this);
		getView().findViewById(R.id.imageViewVirgo).setOnClickListener(this);
		getView().findViewById(R.id.imageViewLibra).setOnClickListener(this);
		getView().findViewById(R.id.imageViewEscorpion).setOnClickListener(this);
		getView().findViewById(R.id.imageViewSagitario).setOnClickListener(this);
		getView().findViewById(R.id.imageViewCapricornio).setOnClickListener(this);
		getView().findViewById(R.id.imageViewAcuario).setOnClickListener(this);
		getView().findViewById(R.id.imageViewPiscis).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) 
	{
		// Each image maps to a fixed index from aries at 0 to piscis at 11; clicks from any other
		// view are ignored.
		switch (v.getId()) {
		case R.id.imageViewAries:
			listener.onSignSelected(0);
			break;
		case R.id.imageViewTauro:
			listener.onSignSelected(1);
			break;
		case R.id.imageViewGeminis:
			listener.onSignSelected(2);
			break;
		case R.id.imageViewCancer:
			listener.onSignSelected(3);
			break;
		case R.id.imageViewLeo:
			listener.onSignSelected(4);
			break;
		case R.id.imageViewVirgo:
			listener.onSignSelected(5);
			break;
		case R.id.imageViewLibra:
			listener.onSignSelected(6);
			break;
		case R.id.imageViewEscorpion:
			listener.onSignSelected(7);
			break;
		case R.id.imageViewSagitario:
			listener.onSignSelected(8);
			break;
		case R.id.imageViewCapricornio:
			listener.onSignSelected(9);
			break;
		case R.id.imageViewAcuario:
			listener.onSignSelected(10);
			break;
		case R.id.imageViewPiscis:
			listener.onSignSelected(11);
			break;
		}
	}
	
	public void setUpTexts()
	{
		// Updated first so later resumes compare against the new language; the setText calls then
		// re-read each sign name from resources so the labels follow the current language.
		languageOnCreate = HandleSharePref.getLanguageCode(getActivity());
		((TextView) getView().findViewById(R.id.textViewSign0)).setText(R.string.sign0);
		((TextView) getView().findViewById(R.id.textViewSign1)).setText(R.string.sign1);
		((TextView) getView().findViewById(R.id.textViewSign2)).setText(R.string.sign2);
		((TextView) getView().findViewById(R.id.textViewSign3)).setText(R.string.sign3);
		((TextView) getView().findViewById(R.id.textViewSign4)).setText(R.string.sign4);
		((TextView) getView().findViewById(R.id.textViewSign5)).setText(R.string.sign5);
		((TextView) getView().findViewById(R.id.textViewSign6)).setText(R.string.sign6);
		((TextView) getView().findViewById(R.id.textViewSign7)).setText(R.string.sign7);
		((TextView) getView().findViewById(R.id.textViewSign8)).setText(R.string.sign8);
		((TextView) getView().findViewById(R.id.textViewSign9)).setText(R.string.sign9);
		((TextView) getView().findViewById(R.id.textViewSign10)).setText(R.string.sign10);
		((TextView) getView().findViewById(R.id.textViewSign11)).setText(R.string.sign11);

	}
}
