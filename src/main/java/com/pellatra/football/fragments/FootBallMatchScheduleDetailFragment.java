/*
 * Shows one match, chosen by matchId, with its date, group name, both teams with their flags, the
 * stadium and the city. Views are looked up in onCreateView but filled only in reset.
 * onActivityCreated calls reset after it restores any saved id, so setMatchId must be called
 * before that point. The tracking name carries the id.
 */
package com.pellatra.football.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStore;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.Match;
import com.pellatra.football.R;
import com.squareup.picasso.Picasso;

import java.text.Format;
import java.text.SimpleDateFormat;

public class FootBallMatchScheduleDetailFragment extends FootBallFragmentBase {
	
	TextView title, title2;
	TextView main_title;
	TextView stadium, city;
	TextView time1;
	TextView  team1, team1_right;
	ImageView icon1, icon1_right;
	/**
	 * Defaults to match 1. setMatchId must be called before onActivityCreated, because the views
	 * are filled only in reset. After the fragment is recreated, the saved value replaces it.
	 */
	private int matchId = 1;

	@Override
	protected void startLoader() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)	{
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View main_view = inflater.inflate(R.layout.football_match_detail_fragment, container, false);
		
		title = (TextView) main_view.findViewById(R.id.title);
		main_title = (TextView) main_view.findViewById(R.id.main_title);
		title2 = (TextView) main_view.findViewById(R.id.title2);
		
		stadium = (TextView) main_view.findViewById(R.id.stadium);
		city = (TextView) main_view.findViewById(R.id.city);
		
		team1 = (TextView) main_view.findViewById(R.id.teamName1);
		team1_right = (TextView) main_view.findViewById(R.id.teamName1_right);
		time1 = (TextView) main_view.findViewById(R.id.time1);
		
		Utility.setFontWithName(getActivity(), title, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(getActivity(), main_title, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(getActivity(), title2, Utility.OPEN_SANS_REGULAR);
		Utility.setFontWithName(getActivity(), stadium, Utility.OPEN_SANS_REGULAR);
		Utility.setFontWithName(getActivity(), city, Utility.OPEN_SANS_REGULAR);
		
		Utility.setFontWithName(getActivity(), team1, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(getActivity(), team1_right, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(getActivity(), time1, Utility.OPEN_SANS_REGULAR);
		
		icon1 = (ImageView) main_view.findViewById(R.id.icon1);
		icon1_right = (ImageView) main_view.findViewById(R.id.icon1_right);		
		
		return main_view;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A recreated fragment gets no setMatchId call, so the id is kept here.
		outState.putInt("matchId", matchId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// If the bundle has no saved id, the current value is kept.
			matchId = savedInstanceState.getInt("matchId", matchId);
		}
		reset();
	}

	@Override
	protected void reset() {
		// Runs only while attached, because the views and getActivity are needed for the text and
		// the images.
		if (isAdded()){
			// The match is looked up again on each reset, so a changed matchId takes effect on the
			// next call.
			Match m = FootBallDataStoreImpl.getInstance().getMatchById(matchId);
			// The pattern gives the full weekday name, a two-digit day and the full month name in
			// the default locale.
			Format formatter = new SimpleDateFormat("EEEE dd MMMM");
			String s = formatter.format(m.getDate());
			title.setText(s);
			
			main_title.setText(m.getGroup().getName());
			
			team1.setText(m.getTeam1().getName());
			team1_right.setText(m.getTeam2().getName());
			
			stadium.setText(m.getStadium());
			city.setText(m.getCity());
			
			time1.setText(formatter.format(m.getDate()));
			
			// The left icon shows team 1's flag and the right icon team 2's, matching the name
			// views above them.
			laodImage(icon1, m.getTeam1().getFlag_resId());
			laodImage(icon1_right, m.getTeam2().getFlag_resId());	
			
			
		}
	}
	
	private void laodImage(ImageView icon, int resId){
		// Picasso loads the resource asynchronously, and the icon is made visible before the image
		// arrives.
		Picasso.with(getActivity()).load(resId).into(icon);
		show(icon);

	}

	private void show(View v){
		v.setVisibility(View.VISIBLE);
	}


	@Override
	public String getShareString() {
		return null;
	}

	@Override
	public String getFragmentTrackingName() {
		// Match 7 gives match_detail_7.
		return "match_detail_" + matchId;
	}
	
	

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	@Override
	protected void onValueLoaded(String value) {
		
	}

	@Override
	protected String getKey() {
		return FootBallDataStore.MATCH_SUMMARY;
	}

}
