/*
 * Shows group standings as a list with one item per group, each item holding up to four team rows
 * with points, match and goal figures and a flag image. The adapter is built in onActivityCreated
 * from the shared data store's group list. reset swaps in a fresh copy of that list when the
 * search text changes and when onValueLoaded fires for the group standing key. Tapping a team row
 * maps the tapped view back to its list position, rereads that group from the store, takes the
 * standing at the row's index and opens a result activity for that team.
 */
package com.pellatra.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStore;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.Group;
import com.pellatra.football.R;
import com.pellatra.football.Team;
import com.pellatra.football.TeamStanding;
import com.pellatra.football.activities.GenericResultActivity;
import com.squareup.picasso.Picasso;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class FootBallGroupFragment extends FootBallFragmentBase {

	private EfficientAdapter mAdaptor;
	private View mSearchBar;
	private String mSearchText;
	private TextView mSearchTextView;
	private ListView lv;
	/**
	 * Fixed zone for getHourAndMinute, so the hour and minute it returns come from this zone
	 * rather than from the device's own setting.
	 */
	private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

	private Filter myFilter = new Filter();

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Built from the action bar's themed context so the search view picks up the action bar's
		// styling rather than the fragment's.
		SearchView searchView = new SearchView(getActionBar().getThemedContext());
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{

			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Returning false leaves submit to the SearchView's default handling; the list is
				// reloaded on every text change instead.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Stores the text, then rebuilds the adapter's list through reset; returning true
				// marks the change as handled.
				mSearchText = newText;
				reset();
				return true;
			}
		});
		searchView.setQueryHint("Search in roman");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View main_view = inflater.inflate(R.layout.football_group_fragment, container, false);
		mSearchBar = main_view.findViewById(R.id.layoutSearchBar);
		mSearchTextView = (TextView)main_view.findViewById(R.id.tvSearchText);
		lv = (ListView) main_view.findViewById(R.id.ListView01);
		// Focus and clicks on the list itself are turned off; taps are handled by the four per-row
		// listeners that getView attaches to each item.
		lv.setFocusable(false);
		lv.setFocusableInTouchMode(false);
		lv.setClickable(false);
		TextView header = (TextView) main_view.findViewById(R.id.listTitle);
		header.setText(LanguageUtility.getLocalizedString(getActivity(), R.string.GROUP_STANDING));
		Utility.setFontWithName(getActivity(), header, Utility.OPEN_SANS_BOLD);
		return main_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// mAdaptor must exist before reset, onResume or onItemClick run, since all of them use it
		// without a null check.
		mAdaptor = new EfficientAdapter(getActivity(), FootBallDataStoreImpl.getInstance().getAllGroups());
		if(lv != null){
		    lv.setAdapter(mAdaptor);
			// Posting defers the scroll to the top until the list has been laid out with the new
			// adapter.
			lv.post(new Runnable() {

				@Override
				public void run() {
					lv.setSelection(0);

				}
			});

		}
		getActionBar();
		
		reset();
	}

	@Override
	protected void reset()
	{
		// isAdded stops the swap when the fragment is detached, for example when a loaded value
		// arrives late.
		if (isAdded()){
			// Replaces the whole list with a fresh fetch from the store and redraws.
			mAdaptor.swapCursor(FootBallDataStoreImpl.getInstance().getAllGroups());		
			
		}
	}

	private void showDropDownNav(){
		getActionBar();
		
	}

	private void hideDropDownNav()
	{
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		hideDropDownNav();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		showDropDownNav();
		// Redraws the rows so that changes made in the store while paused show up.
		mAdaptor.notifyDataSetChanged();
	}

	private void showDetail(int id) {
	}

	private void show(View v){
		v.setVisibility(View.VISIBLE);
	}


	/**
	 * kk is the 1 to 24 hour field, so midnight prints as 24:00 rather than 00:00, while 14:05
	 * stays 14:05; the device's default zone is used, not tz.
	 */
	public String getFormatedTime(Date date){
		Format formatter = new SimpleDateFormat("kk:mm");
		String s = formatter.format(date);
		return s;
	}

	private void hide(View v){
		v.setVisibility(View.GONE);
	}

	/**
	 * Picasso loads the resource asynchronously, and the icon is made visible right away, before
	 * the image arrives.
	 */
	private void laodImage(ImageView icon, int resId){
		Picasso.with(getActivity()).load(resId).into(icon);
		show(icon);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter's item id is the position itself, so showDetail receives the row position.
		showDetail((int) mAdaptor.getItemId(position));
	}

	public static int[] getHourAndMinute(){
		// Reads the current time in tz; at 14:05 there the result is {14, 5}.
		GregorianCalendar cal = new GregorianCalendar(tz);
		return new int[]{cal.get(GregorianCalendar.HOUR_OF_DAY), cal.get(GregorianCalendar.MINUTE)};
	}



	/**
	 * The four row listeners differ only in the standing index, 0 to 3, that they open. They read
	 * the group from the store at tap time, so the store's list order must match the adapter's
	 * list.
	 */
	private View.OnClickListener mRow1ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			// getPositionForView walks up from the tapped row to the list item that holds it;
			// INVALID_POSITION means the view is no longer part of the list.
			int position = lv.getPositionForView(v);
			if(position != ListView.INVALID_POSITION){
				Group g = FootBallDataStoreImpl.getInstance().getAllGroups().get(position);
				// getView shows row 1 only when the group has at least one standing, so index 0
				// exists whenever this row can be tapped.
				Team t= g.getTeamStandings().get(0).getTeam();
				showTeam(t);				
			}
			
		}



	};
	
	private View.OnClickListener mRow2ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			int position = lv.getPositionForView(v);
			if(position != ListView.INVALID_POSITION){
				Group g = FootBallDataStoreImpl.getInstance().getAllGroups().get(position);
				// Row 2 is visible only with two or more standings, so index 1 exists here.
				Team t= g.getTeamStandings().get(1).getTeam();
				showTeam(t);				
			}
			
		}



	};
	
	private View.OnClickListener mRow3ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			int position = lv.getPositionForView(v);
			if(position != ListView.INVALID_POSITION){
				Group g = FootBallDataStoreImpl.getInstance().getAllGroups().get(position);
				// Row 3 is visible only with three or more standings, so index 2 exists here.
				Team t= g.getTeamStandings().get(2).getTeam();
				showTeam(t);				
			}
			
		}



	};
	
	private View.OnClickListener mRow4ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			int position = lv.getPositionForView(v);
			if(position != ListView.INVALID_POSITION){
				Group g = FootBallDataStoreImpl.getInstance().getAllGroups().get(position);
				// Row 4 is visible only with four standings, so index 3 exists here.
				Team t= g.getTeamStandings().get(3).getTeam();
				showTeam(t);				
			}
			
		}



	};


	/**
	 * Keeps a filter text, but accept returns true for every group whatever that text is.
	 */
	@SuppressLint("DefaultLocale")
	public static class Filter
	{
		private String filterText;

		public void setFilterText(String filter)
		{
			this.filterText = filter;
		}

		
		public boolean accept(Group matchGroup)
		{
			return true;
		}
	}

	/**
	 * Caches one item's views so that recycled items skip the findViewById lookups; the suffix 1
	 * to 4 is the team row within the group.
	 */
	class ViewHolder
	{
		TextView title;
		TextView title2;
		TextView team1, team2, team3, team4;
		ImageView icon1, icon2, icon3, icon4;
		View row1, row2, row3, row4;
		View row_divider_1, row_divider_2, row_divider_3, row_divider_4;
		TextView  Pts_1, D_1, GA_1, GF_1, W_1, L_1, MP_1;
		TextView  Pts_2, D_2, GA_2, GF_2, W_2, L_2, MP_2;
		TextView  Pts_3, D_3, GA_3, GF_3, W_3, L_3, MP_3;
		TextView  Pts_4, D_4, GA_4, GF_4, W_4, L_4, MP_4;		

	}



	/**
	 * Feeds a list of groups to the ListView, one item per group, and uses the position as the
	 * item id.
	 */
	private class EfficientAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		List<Group> mList;

		public EfficientAdapter(Context context, List<Group> list) 
		{
			mInflater = LayoutInflater.from(context);
			mList = list;
		}

		  /**
		   * Keeps the given list reference and redraws; the list must not be null, because
		   * getCount calls size on it.
		   */
		  public void swapCursor(List<Group> list) {
		    mList = list;
		    this.notifyDataSetChanged();
		  }		

		public int getCount() 
		{
			return mList.size();
		}

		public Object getItem(int position) 
		{
			return mList.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;			
			// A new item is inflated and wired once; a recycled view reuses the holder kept in its
			// tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.football_group_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.title2 = (TextView) convertView.findViewById(R.id.title_second);

				holder.team1 = (TextView) convertView.findViewById(R.id.teamName1);
				holder.team2 = (TextView) convertView.findViewById(R.id.teamName2);
				holder.team3 = (TextView) convertView.findViewById(R.id.teamName3);
				holder.team4 = (TextView) convertView.findViewById(R.id.teamName4);
				
				holder.Pts_1 = (TextView) convertView.findViewById(R.id.pts_1);
				holder.D_1 = (TextView) convertView.findViewById(R.id.D_1);
				holder.GA_1 = (TextView) convertView.findViewById(R.id.GA_1);
				holder.GF_1 = (TextView) convertView.findViewById(R.id.GF_1);
				holder.W_1 = (TextView) convertView.findViewById(R.id.W_1);
				holder.L_1 = (TextView) convertView.findViewById(R.id.L_1);
				holder.MP_1 = (TextView) convertView.findViewById(R.id.MP_1);
				
				holder.Pts_2 = (TextView) convertView.findViewById(R.id.pts_2);
				holder.D_2 = (TextView) convertView.findViewById(R.id.D_2);
				holder.GA_2 = (TextView) convertView.findViewById(R.id.GA_2);
				holder.GF_2 = (TextView) convertView.findViewById(R.id.GF_2);
				holder.W_2 = (TextView) convertView.findViewById(R.id.W_2);
				holder.L_2 = (TextView) convertView.findViewById(R.id.L_2);
				holder.MP_2 = (TextView) convertView.findViewById(R.id.MP_2);
				
				holder.Pts_3 = (TextView) convertView.findViewById(R.id.pts_3);
				holder.D_3 = (TextView) convertView.findViewById(R.id.D_3);
				holder.GA_3 = (TextView) convertView.findViewById(R.id.GA_3);
				holder.GF_3 = (TextView) convertView.findViewById(R.id.GF_3);
				holder.W_3 = (TextView) convertView.findViewById(R.id.W_3);
				holder.L_3 = (TextView) convertView.findViewById(R.id.L_3);
				holder.MP_3 = (TextView) convertView.findViewById(R.id.MP_3);
				
				holder.Pts_4 = (TextView) convertView.findViewById(R.id.pts_4);
				holder.D_4 = (TextView) convertView.findViewById(R.id.D_4);
				holder.GA_4 = (TextView) convertView.findViewById(R.id.GA_4);
				holder.GF_4 = (TextView) convertView.findViewById(R.id.GF_4);
				holder.W_4 = (TextView) convertView.findViewById(R.id.W_4);
				holder.L_4 = (TextView) convertView.findViewById(R.id.L_4);
				holder.MP_4 = (TextView) convertView.findViewById(R.id.MP_4);
				

				holder.row1 = convertView.findViewById(R.id.row1);
				holder.row2 = convertView.findViewById(R.id.row2);
				holder.row3 = convertView.findViewById(R.id.row3);
				holder.row4 = convertView.findViewById(R.id.row4);
				// Listeners are attached once per inflated item and resolve the position at tap
				// time, so they stay correct after the item is recycled.
				holder.row1.setOnClickListener(mRow1ClickListener);
				holder.row2.setOnClickListener(mRow2ClickListener);
				holder.row3.setOnClickListener(mRow3ClickListener);
				holder.row4.setOnClickListener(mRow4ClickListener);

				// Only three dividers exist, one between each pair of rows that follow each other.
				holder.row_divider_1 = convertView.findViewById(R.id.row1_divider);
				holder.row_divider_2 = convertView.findViewById(R.id.row2_divider);
				holder.row_divider_3 = convertView.findViewById(R.id.row3_divider);

				holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
				holder.icon3 = (ImageView) convertView.findViewById(R.id.icon3);
				holder.icon4 = (ImageView) convertView.findViewById(R.id.icon4);
				
				// Points and matches played use the bold face, the other figures the regular face.
				TextView bold_text [] =  new TextView [] {holder.Pts_1, holder.Pts_2, holder.Pts_3, holder.Pts_4,
						                        		  holder.MP_1, holder.MP_2, holder.MP_3, holder.MP_4};
				TextView normal_text [] = new TextView [] {holder.GA_1, holder.GA_2, holder.GA_3, holder.GA_4, 
						   								  holder.GF_1, holder.GF_2, holder.GF_3, holder.GF_4,
						   								  holder.D_1, holder.D_2, holder.D_3, holder.D_4,
						   								  holder.L_1, holder.L_2, holder.L_3, holder.L_4,
						   								  holder.W_1, holder.W_2, holder.W_3, holder.W_4};
				for(TextView t: bold_text){
					Utility.setFontWithName(getActivity(), t, Utility.OPEN_SANS_BOLD);
				}
				
				for(TextView t: normal_text){
					Utility.setFontWithName(getActivity(), t, Utility.OPEN_SANS_REGULAR);
				}

				Utility.setFontWithName(getActivity(), holder.team1, Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.team2, Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.team3, Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.team4, Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.title, Utility.OPEN_SANS_BOLD);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Group group = mList.get(position);

			holder.title.setText(group.getName());
			holder.title2.setText(LanguageUtility.getLocalizedString(getActivity(), R.string.TEAMS));
			
			View[] views = new View [] {holder.row1, holder.row2, holder.row3, holder.row4};
			View[] view_dividers = new View [] {holder.row_divider_1, holder.row_divider_2, holder.row_divider_3};
			TextView [] text_views = new TextView [] {holder.team1, holder.team2, holder.team3, holder.team4};
			ImageView [] icons = new ImageView [] {holder.icon1, holder.icon2, holder.icon3, holder.icon4};
			TextView [] tv_pts = new TextView [] {holder.Pts_1, holder.Pts_2, holder.Pts_3, holder.Pts_4};
			TextView [] tv_draws = new TextView [] {holder.D_1, holder.D_2, holder.D_3, holder.D_4};
			TextView [] tv_ga = new TextView [] {holder.GA_1, holder.GA_2, holder.GA_3, holder.GA_4};
			TextView [] tv_gf = new TextView [] {holder.GF_1, holder.GF_2, holder.GF_3, holder.GF_4};
			TextView [] tv_w = new TextView [] {holder.W_1, holder.W_2, holder.W_3, holder.W_4};
			TextView [] tv_l = new TextView [] {holder.L_1, holder.L_2, holder.L_3, holder.L_4};
			TextView [] tv_mp = new TextView [] {holder.MP_1, holder.MP_2, holder.MP_3, holder.MP_4};
			
			
			// Each of the four slots shows standing i if it exists and is hidden otherwise; with 3
			// standings, rows 1 to 3 show and row 4 is gone.
			for (int i = 0; i < views.length; i++)
			{
				if(i< group.getTeamStandings().size()){
					views[i].setVisibility(View.VISIBLE);

					TeamStanding ts =  group.getTeamStandings().get(i);
					text_views[i].setText(ts.getTeam().getName());
					tv_pts[i].setText(String.valueOf(ts.getPts()));
					tv_draws[i].setText(String.valueOf(ts.getD()));
					// The GF view shows goals as for:against, e.g. 5:2, and the GA view shows
					// their difference, here 3.
					tv_gf[i].setText(String.valueOf(ts.getGF()) + ":" + String.valueOf(ts.getGA()));
					tv_ga[i].setText(""+(ts.getGF() - ts.getGA()));
					tv_w[i].setText(String.valueOf(ts.getW()));
					tv_l[i].setText(String.valueOf(ts.getL()));
					tv_mp[i].setText(String.valueOf(ts.getMP()));
					
					laodImage(icons[i], ts.getTeam().getFlag_resId());
				} else {
					views[i].setVisibility(View.GONE);
				}

				// Divider i sits below row i and shows only when a row i+1 follows; with 3
				// standings, dividers 1 and 2 show and divider 3 is gone. The length check keeps
				// slot 4 from indexing past the three dividers.
				if(i+1 < group.getTeamStandings().size()){
					if(i<view_dividers.length)
						view_dividers[i].setVisibility(View.VISIBLE);
				} else {
					if(i<view_dividers.length)
						view_dividers[i].setVisibility(View.GONE);
				}
			}

			return convertView; 
		}


	}

	/**
	 * Opens the result activity with extras naming the team fragment and the team's id.
	 */
	private void showTeam(Team team) {
		Intent intent = new Intent(getActivity(), GenericResultActivity.class);
		intent.putExtra("fragment", "team_fragment");
		intent.putExtra("teamId", team.getId());
		getActivity().startActivity(intent);
	}
	
	@Override
	protected void onValueLoaded(String value) {
		reset();
	}

	@Override
	protected String getKey() {
		return FootBallDataStore.GROUP_STANDING_KEY;
	}

	@Override
	public void onUiUpdateRequest(String data) {
		
	}

	@Override
	public String getFragmentTrackingName() {
		return "football_group";
	}

	@Override
	public String getShareString() {
		return "जिल्ला अनुसार नतिजा ";
	}

}
