/*
 * Shows one team's match schedule: a header with the team's name, group and flag, and below it a
 * list with one row per match. The team id comes from setTeamId or, after the fragment is
 * recreated, from the saved state under "mTeamId". onActivityCreated restores the id, fills the
 * header and installs an empty adapter. It then calls reset, which pulls the team's matches from
 * the data store singleton and swaps them into the adapter. Later update requests rerun reset, and
 * tapping a row opens that match's detail screen.
 */
package com.pellatra.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.pellatra.football.FootBallUtil;
import com.pellatra.football.Group;
import com.pellatra.football.Match;
import com.pellatra.football.MatchGroupedByDay;
import com.pellatra.football.R;
import com.pellatra.football.Team;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * View to show the match schedule of a single team<br>
 * 
 */

@SuppressLint("SimpleDateFormat")
public class FootBallTeamFragment extends FootBallFragmentBase {
	private ListView lv;
	private EfficientAdapter mAdaptor;
	private static int LIVE_COLOR = Color.parseColor("#429257");
	private static int REGULAR_COLOR = Color.parseColor("#7a7a7a");
	private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
	private TextView tvTitle;
	private TextView tvSubTitle;
	private ImageView imgIcon;
	/**
	 * Must be set through setTeamId before onActivityCreated runs, because the header lookup there
	 * uses it; it defaults to 0.
	 */
	private int mTeamId;
	public void setTeamId(int teamId) {
		mTeamId=teamId;
	}	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
		// Uses the same key onActivityCreated reads back, so a recreated fragment shows the same
		// team without setTeamId being called again.
		outState.putInt("mTeamId", mTeamId); 
	}
	public void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState);  
	}

	@Override 
	protected void startLoader() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View main_view = inflater.inflate(
				R.layout.football_team_fragment, container, false);
		lv = (ListView) main_view.findViewById(R.id.ListView01);
		lv.setFocusable(false);
		lv.setFocusableInTouchMode(false);
		lv.setClickable(true);
		// Row taps go to onItemClick below, which opens the tapped match.
		lv.setOnItemClickListener(this);
		TextView header = (TextView) main_view.findViewById(R.id.listTitle);
		header.setText(LanguageUtility.getLocalizedString(getActivity(),R.string.MATCH_SCHEDULE));
		Utility.setFontWithName(getActivity(), header, Utility.OPEN_SANS_BOLD);
		TextView header1 = (TextView) main_view.findViewById(R.id.listSubTitle);
		// The subtitle names the app's current time zone in the app's current language, not in the
		// device locale.
		header1.setText(LanguageUtility.getCurrentTimeZone(getActivity()).getDisplayName(new Locale(LanguageUtility.getCurrentLanguage(getActivity()))));
	
		Utility.setFontWithName(getActivity(), header1, Utility.OPEN_SANS_REGULAR);
		tvTitle = (TextView) main_view.findViewById(R.id.tvTitle);
		tvSubTitle = (TextView) main_view.findViewById(R.id.tvSubTitle);
		Utility.setFontWithName(getActivity(), tvTitle, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(getActivity(), tvSubTitle, Utility.OPEN_SANS_REGULAR);
		imgIcon = (ImageView) main_view.findViewById(R.id.icon);
		return main_view;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { 
		super.onCreateOptionsMenu(menu, inflater);
		refreshMenu.setIcon(R.drawable.ic_action_navigation_refresh_green_dark);  
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// A saved id wins over one set through setTeamId; the current value is only the
			// fallback when the key is missing.
			mTeamId = savedInstanceState.getInt("mTeamId", mTeamId);
		}
		// The result is dereferenced without a null check, so mTeamId must name a team the store
		// knows.
		Team t = FootBallDataStoreImpl.getInstance().getTeamById(mTeamId);
		tvTitle.setText(t.getName());
		String gn = "";
		// A team with no group gets an empty subtitle.
		Group g = FootBallDataStoreImpl.getInstance().getGroupById(t.getGroup_id());
		if(g!=null) {
			gn =g.getName();
		}
		tvSubTitle.setText(gn);
		imgIcon.setImageResource(t.getFlag_resId());
		// Starts empty so the list has an adapter before any data arrives; reset replaces the list
		// right after.
		mAdaptor = new EfficientAdapter(getActivity(),new ArrayList<Match>());
		if(lv!=null)	{
			lv.setAdapter(mAdaptor);
			lv.post(new Runnable() {
			    @Override
			    public void run() {
			    }   
			});
		}
		reset();
	}

	@Override
	protected void reset() {
		// Skips loading while the fragment is not attached to an activity, for example when an
		// update request arrives after removal.
		if(!isAdded()) {
			return;
		}
		List<Match> matchByTeam = FootBallDataStoreImpl
				.getInstance().getMatchForTeam(mTeamId);
		// The store's list becomes the adapter's backing list directly, and the swap redraws the
		// rows.
		mAdaptor.swapCursor(matchByTeam);
	}
	@Override
	public void onPause() { 
		super.onPause();
	}

	@Override
	public void onResume() { 
		super.onResume();
		// Redraws on return, because getView computes the countdown and live minute from the clock
		// at draw time.
		mAdaptor.notifyDataSetChanged(); 
	}

	private void showDetail(int position) {
		// The position indexes the adapter's current list, so it matches the tapped row only while
		// that list has not been swapped since the tap.
		Match m = (Match)mAdaptor.getItem(position);
		FootBallUtil.showMatchDetail(getActivity(), m.getId());
	}

	private void show(View v) {
		v.setVisibility(View.VISIBLE);
	}
 
	public String getFormatedTime(Date date) {
		// Kickoff times use a 12-hour clock with AM/PM markers fixed to the US locale.
		return LanguageUtility.getLocalizedDate(getActivity(),date, "hh:mm a", Locale.US);
	}

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<Match> mList;
		private Context context;

		public EfficientAdapter(Context c, List<Match> tempList) {
			context = c;
			mInflater = LayoutInflater.from(c);
			mList = tempList;
		}

		/**
		 * Takes a plain List despite the name; it replaces the backing list and notifies the list
		 * view.
		 */
		public void swapCursor(List<Match> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once when a row is inflated and kept in the tag, so recycled
			// rows skip the findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.football_match_list_item_single, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.title2 = (TextView) convertView
						.findViewById(R.id.title2);
				holder.match_type = (TextView) convertView
						.findViewById(R.id.match_type);
				holder.team1 = (TextView) convertView
						.findViewById(R.id.teamName1);
				holder.time1 = (TextView) convertView.findViewById(R.id.time1);
				holder.time_update1 = (TextView) convertView
						.findViewById(R.id.time_update1);

				holder.team1_right = (TextView) convertView
						.findViewById(R.id.teamName1_right);
				holder.icon1 = (ImageView) convertView
						.findViewById(R.id.icon1);
				holder.icon1_right = (ImageView) convertView
						.findViewById(R.id.icon1_right);

				Utility.setFontWithName(getActivity(), holder.team1,
						Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.team1_right,
						Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.time1,
						Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.title,
						Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.title2,
						Utility.OPEN_SANS_REGULAR);
				Utility.setFontWithName(getActivity(), holder.match_type,
						Utility.OPEN_SANS_REGULAR);
				TextView[]views ={holder.time1,holder.time_update1};
				for(TextView tv: views) {
					Utility.setFontWithName(getActivity(), tv,
							Utility.OPEN_SANS_REGULAR);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Match match = mList.get(position);
			String s = LanguageUtility.getLocalizedDate(context, match.getDate(), "EEEE dd MMMM");
			holder.title.setText(s);
			Date d = new Date();
			// The difference is in milliseconds and is negative once kickoff has passed, which
			// hides the countdown; a kickoff 90 minutes away gives 5,400,000.
			long diff = match.getDate().getTime() - d.getTime();
			if (diff < 0) {
				holder.title2.setVisibility(View.GONE);
			} else {
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(FootBallUtil.getRemainingUnit(
						getActivity(), diff));
			}

			// Recycled rows keep the previous match's label, so it is cleared before the status
			// decides the new text.
			holder.time_update1.setText("");
			if(match.getGroup()==null){
				// A match without a group shows its match type followed by " -".
				holder.match_type.setText(match.getMatch_type()+" -");
			}else{
				holder.match_type.setText(match.getGroup().getName());
			}
			
			// Rows are recycled and live rows turn this label green, so every row first resets it
			// to the regular color.
			holder.time_update1.setTextColor(FootBallUtil.REGULAR_COLOR);
			// NS: not started, OV: over, IP: in play, HT: half time
			if ("NS".equals(match.getMatchStatus())) {
				holder.time1.setText(getFormatedTime(match.getDate()));
			} else {
				// Any status other than NS shows the score; a status not matched below leaves the
				// label empty from the reset above.
				holder.time1.setText(match.getTeam1_score() + " - "
						+ match.getTeam2_score());

				if ("OV".equals(match.getMatchStatus())) {
					holder.time_update1.setText(LanguageUtility.getLocalizedString(getActivity(),R.string.MATCH_STATUS_FT));
				} else if ("IP".equals(match.getMatchStatus())) {
					holder.time_update1.setText(LanguageUtility.getLocalizedString(getActivity(),R.string.MATCH_STATUS_LIVE) +" "+getElapsedTime(match.getElapsedTime()));
					holder.time_update1.setTextColor(FootBallUtil.LIVE_COLOR);
				}else if("HT".equals(match.getMatchStatus())) {
					holder.time_update1.setText(LanguageUtility.getLocalizedString(getActivity(),R.string.MATCH_STATUS_HT));
				}
			}
			holder.team1.setText(match.getTeam1().getName());

			holder.team1_right.setText(match.getTeam2().getName());

			laodImage(holder.icon1, match.getTeam1().getFlag_resId());
			laodImage(holder.icon1_right, match.getTeam2().getFlag_resId());
			return convertView;
		}
		/**
		 * Converts minutes played into a label: 0 gives an empty string, 45 gives "45'", and 93
		 * gives "90'+3'".
		 */
		private String getElapsedTime(int elapsedTime) {
			if(elapsedTime <1){
				return "";
			}else if(elapsedTime>90){
				return "90'+"+(elapsedTime-90)+"'";
			}else{
				return elapsedTime+"'";
			}
		}
	}

	private void laodImage(ImageView icon, int resId) {
		Picasso.with(getActivity()).load(resId).into(icon);
		// Made visible explicitly so the icon shows whatever visibility the row layout gives it.
		show(icon);
	}

	class ViewHolder {
		TextView title, title2, team1, time1, time_update1, match_type,
				team1_right;
		ImageView icon1, icon1_right;
	}

	@SuppressLint("DefaultLocale")
	public static class Filter {
		public void setFilterText(String filterText) {
			this.filterText = filterText;
		}

		private String filterText;

		public boolean accept(MatchGroupedByDay o) {
			return true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the match at the tapped position.
		showDetail(position);
	}

	/**
	 * Reads the current hour and minute in the fixed zone held in tz, not the device zone; returns
	 * hour of day (0-23) then minute.
	 */
	public static int[] getHourAndMinute() {
		GregorianCalendar gcalendar = new GregorianCalendar(tz);
		return new int[] { gcalendar.get(Calendar.HOUR_OF_DAY),
				gcalendar.get(Calendar.MINUTE) };
	}

	@Override
	public String getFragmentTrackingName() {
		return "team_detail";
	}

	@Override
	public String getShareString() {
		return "";
	}

	@Override
	protected void onValueLoaded(String payload) {
		
	}

	@Override
	protected String getKey() { 
		// Declares the data store's match summary key as this fragment's data key.
		return FootBallDataStore.MATCH_SUMMARY;
	}

	@Override
	public void onUiUpdateRequest(String key) {
		// The adapter is null until onActivityCreated, so update requests that arrive earlier are
		// dropped.
		if (mAdaptor != null) {
			reset();
		}
	}
}
