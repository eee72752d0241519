/*
 * Shows a match's starting line-ups or its substitutes as two columns, the first list on the left
 * and the second on the right. Arguments give the match id and a flag choosing substitutes or
 * line-ups; without arguments they default to match 1 and substitutes. onValueLoaded parses the
 * JSON with Gson into a PlayerResponse and hands the chosen pair of lists to the inner adapter,
 * which makes as many rows as the longer list. When there is nothing to show, showDataNotAvaliable
 * reveals the empty view with a message chosen by match status. The adapter made in
 * onActivityCreated must exist before onResume or onValueLoaded run.
 */
package com.pellatra.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.Group;
import com.pellatra.football.Match;
import com.pellatra.football.R;
import com.pellatra.football.Team;
import com.pellatra.football.activities.GenericResultActivity;
import com.pellatra.football.entity.Player;
import com.pellatra.football.entity.PlayerResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MatchLineUpFragment extends FootBallFragmentBase {

	private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

	private ListView lv;
	private EfficientAdapter mAdaptor;
	private int mMatchId = 1;
	/**
	 * True lists substitutes, false the starting line-ups; set once in onCreate and read in
	 * onValueLoaded.
	 */
	boolean mIsSubstitute;
	boolean showWaitingIcon = false;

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
	 * Puts match id and substitute flag in the arguments bundle, which the framework keeps when it
	 * re-creates the fragment.
	 */
	public static MatchLineUpFragment newInstance(int matchId, boolean isSubs) {

		MatchLineUpFragment f = new MatchLineUpFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("matchId", matchId);
		args.putBoolean("subs", isSubs);
		f.setArguments(args);

		return f;
	}

	public MatchLineUpFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMatchId = getArguments() != null ? getArguments().getInt("matchId")
				: 1;
		// Defaults to true, so a fragment created without arguments lists substitutes.
		mIsSubstitute = getArguments() != null ? getArguments()
				.getBoolean("subs") : true;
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
		lv.setFocusable(false);
		lv.setFocusableInTouchMode(false);
		lv.setClickable(false);
		mEmptyView = main_view.findViewById(R.id.empty_item);
		mEmptyView.setVisibility(View.GONE);
		mNoDataView = (TextView) main_view.findViewById(R.id.data_error);
		Utility.setFontWithName(getActivity(), mNoDataView,
				Utility.OPEN_SANS_REGULAR);
		mImageView = (ImageView) main_view.findViewById(R.id.img_item);
		// The image is set once here; showDataNotAvaliable only changes its visibility.
		mImageView.setImageResource(R.drawable.ic_field);
		return main_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both lists start empty, so getCount is 0 until swapCursor supplies real data.
		mAdaptor = new EfficientAdapter(getActivity(),
				new ArrayList<Player>(), new ArrayList<Player>());
		if (lv != null) {
			lv.setAdapter(mAdaptor);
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
			List<Group> list = new ArrayList<Group>();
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
		// Redraws the rows from the adapter's current lists when the fragment becomes visible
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
		// getItemId returns the position, so showDetail receives the row index.
		showDetail((int) mAdaptor.getItemId(position));
	}

	@Override
	public String getFragmentTrackingName() {
		return "match_lineup";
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

	/**
	 * Holds a row's child views, names and jersey numbers for both sides, and is stored as the
	 * row's tag for reuse.
	 */
	class ViewHolder {
		TextView leftText;
		TextView rightText;
		TextView centerText;
		TextView playerNumberText;
		TextView playerNumberRightText;
	}

	@Override
	protected void onNoData() {
		showDataNotAvaliable();
	}

	@Override
	protected void onValueLoaded(String value) {

		hide(mEmptyView);
		if (value == null || value.length() < 1) {
			showDataNotAvaliable();
			return;
		} else {
			Gson gson = new Gson();
			PlayerResponse response = gson.fromJson(value, PlayerResponse.class);
			if (!mIsSubstitute) {// SHOW THE LINEUPS
				if (response != null && response.getLineups() != null
						&& response.getLineupsSecond() != null) {
					mAdaptor.swapCursor(response.getLineups(),
							response.getLineupsSecond());
					// The message appears only when both sides are empty; with 11 players and 0
					// players the list shows 11 rows with the right column blank.
					if (mAdaptor.mList.size() < 1
							&& mAdaptor.mListSecond.size() < 1) {
						showDataNotAvaliable();
					}
				} else {
					showDataNotAvaliable();
				}
			} else { // SHOW THE SUBSTITUTES
				if (response != null && response.getSubstitue() != null
						&& response.getSubstitueSecond() != null) {
					mAdaptor.swapCursor(response.getSubstitue(),
							response.getSubstitueSecond());
					if (mAdaptor.mList.size() < 1
							&& mAdaptor.mListSecond.size() < 1) {
						showDataNotAvaliable();
					}
				} else {
					showDataNotAvaliable();
				}
			}
		}

	}

	/**
	 * Both branches show the empty view and the image; only the text differs, no_lineup for status
	 * "NS" and no_data for any other status.
	 */
	private void showDataNotAvaliable() {
		Match m = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
		if ("NS".equals(m.getMatchStatus())) {// NOT START YET

			mNoDataView.setText(LanguageUtility.getLocalizedString(getActivity(), R.string.no_lineup));
			show(mEmptyView);
			show(mImageView);
		} else {
			mNoDataView.setText(LanguageUtility.getLocalizedString(getActivity(), R.string.no_data));
			show(mEmptyView);
			show(mImageView);
		}
	}

	/**
	 * Adapter that pairs two player lists by index, so row i shows player i of each list side by
	 * side.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<Player> mList;
		List<Player> mListSecond;

		public EfficientAdapter(Context context, List<Player> list,
				List<Player> second) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.mList = list;
			this.mListSecond = second;
		}

		public void swapCursor(List<Player> list, List<Player> second) {
			this.mList = list;
			this.mListSecond = second;
			this.notifyDataSetChanged();
		}

		/**
		 * Row count is the larger of the two sizes; sizes 7 and 5 give 7 rows.
		 */
		@Override
		public int getCount() {
			return mList.size() > mListSecond.size() ? mList.size()
					: mListSecond.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position, since one row holds a player from each list.
			return null;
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
						R.layout.football_match_lineup_item, null);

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

				holder.playerNumberText = (TextView) convertView
						.findViewById(R.id.player_number);
				holder.playerNumberRightText = (TextView) convertView
						.findViewById(R.id.player_number_right);

				TextView[] normal_text = new TextView[] { holder.centerText,
						holder.leftText, holder.rightText,
						holder.playerNumberText, holder.playerNumberRightText };

				for (TextView t : normal_text) {
					Utility.setFontWithName(getActivity(), t,
							Utility.OPEN_SANS_REGULAR);
				}

				Utility.setFontWithName(getActivity(), holder.centerText,
						Utility.OPEN_SANS_BOLD);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows keep old text, and a side may have no player at this position, so
			// every field is cleared first.
			holder.leftText.setText("");
			holder.rightText.setText("");
			holder.centerText.setText("");
			holder.playerNumberText.setText("");
			holder.playerNumberRightText.setText("");

			// Each side is filled only while its list reaches this position; with sizes 7 and 5,
			// rows 5 and 6 show only the left player.
			if (position < mList.size()) {
				Player p = mList.get(position);
				holder.playerNumberText.setText("" + p.getJersey());
				String name = p.getName();
				holder.leftText.setText(name);
			}
			if (position < mListSecond.size()) {
				Player p = mListSecond.get(position);
				holder.playerNumberRightText.setText("" + p.getJersey());
				String name = p.getName();
				holder.rightText.setText(name);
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
	protected String getKey() {
		return "match_lineup_"+ mMatchId;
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
	
}
