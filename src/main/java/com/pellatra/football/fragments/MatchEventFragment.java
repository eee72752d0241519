/*
 * Shows the timeline of events for one match as a list. The match id comes from the fragment
 * arguments and defaults to 1. A loaded JSON string arrives through onValueLoaded and is parsed
 * with Gson into a MatchEventResponse. Its events are sorted latest-first and handed to the inner
 * adapter. Each row puts the event on the left or right by comparing its team with the match's
 * second team, or fills the centre for description events. When nothing can be listed,
 * showDataNotAvaliable fills the empty view with either a countdown to kick-off or a no-data
 * message.
 */
package com.pellatra.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.google.gson.Gson;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.FootBallUtil;
import com.pellatra.football.Group;
import com.pellatra.football.Match;
import com.pellatra.football.R;
import com.pellatra.football.Team;
import com.pellatra.football.activities.GenericResultActivity;
import com.pellatra.football.entity.MatchEvent;
import com.pellatra.football.entity.MatchEventResponse;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class MatchEventFragment extends FootBallFragmentBase {

	/**
	 * Fixed time zone read by getHourAndMinute, so its result does not depend on the device's own
	 * zone setting.
	 */
	private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

	private ListView lv;
	private EfficientAdapter mAdaptor;
	/**
	 * Match whose events are listed; stays 1 when the fragment has no arguments.
	 */
	private int mMatchId = 1;
	private boolean showWaitingIcon = false;

	View mEmptyView;
	ImageView mImageView;
	TextView mNoDataView;

	/**
	 * Treats the row's list position as an index into the data store's groups and opens the team
	 * at standing 0 of that group.
	 */
	private View.OnClickListener mRow1ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = lv.getPositionForView(v);
			if (position != ListView.INVALID_POSITION) {
				Group g = FootBallDataStoreImpl.getInstance().getAllGroups().get(position);
				Team t = g.getTeamStandings().get(0).getTeam();
				showTeam(t);
			}
		}
	};

	/**
	 * Stores the match id in the arguments bundle, which the framework keeps when it re-creates
	 * the fragment, so onCreate can read it back.
	 */
	public static MatchEventFragment newInstance(int matchId) {

		MatchEventFragment f = new MatchEventFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("matchId", matchId);

		f.setArguments(args);

		return f;
	}

	public MatchEventFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMatchId = getArguments() != null ? getArguments().getInt("matchId")
				: 1;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main_view = inflater.inflate(R.layout.football_match_events,
				container, false);
		lv = (ListView) main_view.findViewById(R.id.ListView01);
		// Turns off focus and click handling on the list itself; the rows only display data.
		lv.setFocusable(false);
		lv.setFocusableInTouchMode(false);
		lv.setClickable(false);
		mEmptyView = main_view.findViewById(R.id.empty_item);
		// Starts hidden; showDataNotAvaliable makes it visible and onValueLoaded hides it again on
		// each load.
		mEmptyView.setVisibility(View.GONE);
		mNoDataView = (TextView) main_view.findViewById(R.id.data_error);
		Utility.setFontWithName(getActivity(), mNoDataView,
				Utility.OPEN_SANS_REGULAR);
		mImageView = (ImageView) main_view.findViewById(R.id.img_item);
		return main_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts with an empty list, so getCount is 0 until swapCursor runs; onResume and
		// onValueLoaded both rely on mAdaptor having been created here.
		mAdaptor = new EfficientAdapter(getActivity(), new ArrayList<MatchEvent>());
		if (lv != null) {
			lv.setAdapter(mAdaptor);
			// Posted so the selection is applied after the list has taken the new adapter and been
			// laid out.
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
	protected void reset() {
		boolean is_reset = true;

		if (!isAdded()) {
			is_reset = false;
		}

		if (is_reset) {
		}
	}

	private void showDropDownNav() {
		getActionBar();
	}

	private void hideDropDownNav() {
	}

	@Override
	public void onPause() {
		super.onPause();
		hideDropDownNav();
	}

	@Override
	public void onResume() {
		super.onResume();
		showDropDownNav();
		// Redraws the rows from the adapter's current list when the fragment becomes visible
		// again.
		mAdaptor.notifyDataSetChanged();
	}

	private void showDetail(int id) {
	}

	private void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	private void hide(View v) {
		v.setVisibility(View.GONE);
	}

	private void laodImage(ImageView icon, int res_id) {
		icon.setImageResource(res_id);
		show(icon);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemId returns the position itself, so showDetail receives the row index.
		showDetail((int) mAdaptor.getItemId(position));
	}

	/**
	 * Returns the current hour of day (0–23) and minute in tz, for example {14, 5} at 14:05 there.
	 */
	public static int[] getHourAndMinute() {
		GregorianCalendar cal = new GregorianCalendar(tz);
		return new int[] { cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE) };
	}

	@Override
	public String getFragmentTrackingName() {
		return "match_event";
	}

	@Override
	public String getShareString() {
		return " ";
	}

	/**
	 * Opens GenericResultActivity and uses extras to tell it which fragment to show and which team
	 * id to load.
	 */
	private void showTeam(Team team) {
		Intent intent = new Intent(getActivity(), GenericResultActivity.class);

		intent.putExtra("fragment", "team_fragment");
		intent.putExtra("teamId", team.getId());
		getActivity().startActivity(intent);
	}
	
	
	
	@Override
	protected void onNoData() {
		showDataNotAvaliable();
	}

	@Override
	protected void onValueLoaded(String value) {
		Log.i("MatchEventFragment", "On Value Loaded: " + value);
		hide(mEmptyView);
		if (value == null) {
			showDataNotAvaliable();
			return;
		} else {
			Gson gson = new Gson();
			MatchEventResponse response = gson.fromJson(value, MatchEventResponse.class);
			if (response != null && response.getEvents() != null) {
				// Sorts the response's own list in place before it reaches the adapter, so rows
				// appear latest event first.
				Collections.sort(response.getEvents(), event_comparator);
				mAdaptor.swapCursor(response.getEvents());
				// The adapter still receives the empty list, so rows from a previous load are
				// cleared before the message appears.
				if (response.getEvents().size() == 0) {
					showDataNotAvaliable();
				}
			} else {
				showDataNotAvaliable();
			}
		}

	}

	/**
	 * For status "NS" the text comes from getRemainingUnit with the milliseconds until kick-off
	 * (kick-off in 90 minutes gives diff 5,400,000) and the image is shown; for any other status
	 * it shows the localized no_data text and hides the image.
	 */
	private void showDataNotAvaliable() {
		Match m = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
		if ("NS".equals(m.getMatchStatus())) {
			Date d = new Date();
			long diff = m.getDate().getTime() - d.getTime();
			mNoDataView.setText(FootBallUtil.getRemainingUnit(getActivity(), diff));
			show(mEmptyView);
			show(mImageView);
		} else {
			mNoDataView.setText(LanguageUtility.getLocalizedString(getActivity(), R.string.no_data));
			show(mEmptyView);
			hide(mImageView);
		}
	}

	/**
	 * Holds a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView leftText;
		TextView rightText;
		TextView centerText;
		ImageView icon1;
		ImageView icon2;
	}

	@SuppressLint("SimpleDateFormat")
	public String getFormatedTime(Date date) {
		Format formatter;
		formatter = new SimpleDateFormat("kk:mm");
		String s = formatter.format(date);
		return s;
	}

	/**
	 * Adapter over a single list of MatchEvent, one row per event, that resolves row sides against
	 * the stored match.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<MatchEvent> mList;

		public EfficientAdapter(Context context, List<MatchEvent> list) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.mList = list;
		}

		/**
		 * Keeps the given list reference rather than copying it, then asks the list to redraw.
		 */
		public void swapCursor(List<MatchEvent> list) {
			this.mList = list;
			this.notifyDataSetChanged();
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

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView
			// supplied by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.football_match_events_item, null);

				// Creates a ViewHolder and store references to the
				// children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.leftText = (TextView) convertView
						.findViewById(R.id.comment1);
				holder.rightText = (TextView) convertView
						.findViewById(R.id.comment2);
				holder.centerText = (TextView) convertView
						.findViewById(R.id.time1);
				holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
				holder.icon2 = (ImageView) convertView
						.findViewById(R.id.icon1_right);

				TextView[] normal_text = new TextView[] { holder.centerText,
						holder.rightText, holder.leftText };
				for (TextView t : normal_text) {
					Utility.setFontWithName(getActivity(), t,
							Utility.OPEN_SANS_REGULAR);
				}

				// Runs after the loop that set every text to regular, so the centre time ends up
				// bold.
				Utility.setFontWithName(getActivity(), holder.centerText,
						Utility.OPEN_SANS_BOLD);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Looked up for every row, so the side choice follows the match currently held in the
			// data store.
			Match match = FootBallDataStoreImpl.getInstance().getMatchById(
					mMatchId);

			MatchEvent event = mList.get(position);

			// Recycled rows keep their previous text and icons, so both sides are cleared and both
			// icons hidden before one side is filled.
			holder.leftText.setText("");
			holder.rightText.setText("");
			hide(holder.icon1);
			hide(holder.icon2);
			TextView selected = holder.leftText;
			ImageView selected_icon = holder.icon1;
			// Only events whose team id equals the second team's id go right; every other event,
			// including the first team's, stays on the left.
			if (match.getTeam2().getId() == event.getTeam_id()) {// right
				selected = holder.rightText;
				selected_icon = holder.icon2;
			}
			// Description events show elapsed time and text together in the centre with no side
			// text or icon; other events put their text and icon on the chosen side and only the
			// time in the centre.
			if (MatchEvent.EVENT_DESC.equals(event.getEvent_type())) {
				holder.centerText
						.setText(FootBallUtil.getElapsedTime(event
								.getTime_elapsed())
								+ " "
								+ LanguageUtility.getLocalizedString(getActivity(), event.getDesc()));
			} else {
				selected.setText(LanguageUtility.getLocalizedString(getActivity(), event.getDesc()));
				holder.centerText.setText(FootBallUtil.getElapsedTime(event
						.getTime_elapsed()));
				selected_icon.setImageResource(event.getImageResourceId());
				show(selected_icon);
			}

			return convertView;
		}
	}

	@SuppressLint("DefaultLocale")
	public static class Filter {
		private String filterText;

		public void setFilterText(String filter) {
			this.filterText = filter;
		}

		@SuppressLint("DefaultLocale")
		public boolean accept(Group matchGroup) {

			return true;
		}
	}
	
	@Override
	protected String getKeyForBackendUpdate() {
		
		return getKeysToUpdate();
	}
	
	/**
	 * Builds a comma-separated key list, for example match 7 gives
	 * "group_standing,match_update_7,match_event_7,match_lineup_7".
	 */
	private String getKeysToUpdate() {
		StringBuffer sb = new StringBuffer("group_standing");
		sb.append(",match_update_"+mMatchId);
		sb.append(",match_event_"+mMatchId);
		sb.append(",match_lineup_"+mMatchId);
		return sb.toString();
	}

	/**
	 * Orders by time_elapsed descending: comparing 80 with 35 gives 35 − 80 = −45, so the event at
	 * 80 comes first.
	 */
	private static Comparator<MatchEvent> event_comparator = new Comparator<MatchEvent>() {
	    @Override
	    public int compare(MatchEvent lhs, MatchEvent rhs) {
	        return rhs.getTime_elapsed() - lhs.getTime_elapsed();
	    }
	};

	@Override
	protected String getKey() {
		return "match_event_" + mMatchId;
	}
	
}
