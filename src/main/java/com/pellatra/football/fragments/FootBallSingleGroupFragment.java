/*
 * Shows the standings table of the group a given match belongs to, in four fixed rows of team
 * name, flag and statistics. newInstance stores the match id in the arguments and onCreate reads
 * it. onCreateView inflates the layout, and setUpViewHolder caches every cell and wires the row
 * clicks. onActivityCreated and each successful backend update then call reset, which fills the
 * rows from the singleton data store. A row click maps the clicked view to its index in the
 * group's standings and opens that team in GenericResultActivity.
 */
package com.pellatra.football.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStore;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.Group;
import com.pellatra.football.Match;
import com.pellatra.football.R;
import com.pellatra.football.Team;
import com.pellatra.football.TeamStanding;
import com.pellatra.football.activities.GenericResultActivity;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FootBallSingleGroupFragment extends FootBallFragmentBase {

	/**
	 * Filled by setUpViewHolder during onCreateView; showGroupDetail reads it, so drawing can only
	 * happen once the view exists.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Read only by getHourAndMinute; getFormatedTime does not use it.
	 */
	private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
	/**
	 * Match whose group is shown; stays 1 when the fragment was created without arguments.
	 */
	private int mMatchId = 1;
	/**
	 * Row views in display order, so a row's index equals the index of its standing; empty until
	 * setUpViewHolder replaces it.
	 */
	private View[] rows = new View[0];
	private ListView lv;

	/**
	 * Shared by all four rows. It scans rows for the clicked view, so a click on the third row
	 * leaves position at 2, and opens the team at that index of the group's standings. Rows
	 * without a standing are set to GONE and receive no clicks.
	 */
	private View.OnClickListener mRow1ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = -1;
			for (int i = 0; i < rows.length; i++) {
				position++;
				if (rows[i] == v) {
					break;
				}
			}

			if (position < rows.length) {
				// The match is looked up again on each click, so the team comes from the current
				// store contents rather than from what was drawn.
				Match m = FootBallDataStoreImpl.getInstance().getMatchById(
						mMatchId);
				Group g = m.getGroup();
				if (g != null) {
					Team t = g.getTeamStandings().get(position).getTeam();
					showTeam(t);
				}
			}
		}
	};

	/**
	 * The id goes into the argument Bundle because the system restores arguments when it
	 * re-creates the fragment, while constructor parameters would be lost.
	 */
	public static FootBallSingleGroupFragment newInstance(int matchId) {
		FootBallSingleGroupFragment fragment = new FootBallSingleGroupFragment();
		Bundle args = new Bundle();
		args.putInt("matchId", matchId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMatchId = this.getArguments() != null ? this.getArguments().getInt(
				"matchId") : 1;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View main_view = inflater.inflate(R.layout.football_single_group_fragment,
				container, false);
		lv = (ListView) main_view.findViewById(R.id.ListView01);
		lv.setFocusable(false);
		lv.setFocusableInTouchMode(false);
		lv.setClickable(false);
		TextView header = (TextView) main_view.findViewById(R.id.listTitle);
		header.setText(LanguageUtility.getLocalizedString(getActivity(),
				R.string.GROUP_STANDING));
		Utility.setFontWithName(getActivity(), header, Utility.OPEN_SANS_BOLD);
		// Must run before reset, which reads mViewHolder and the rows it fills in.
		setUpViewHolder(main_view);
		return main_view;
	}

	/**
	 * Looks up every cell once so redraws avoid repeated findViewById calls. The layout must
	 * contain all four rows and these ids, since the listener and font calls dereference each
	 * result.
	 */
	public void setUpViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		mViewHolder = holder;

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

		// Order must match the standings order because the click listener treats the array index
		// as the standing index.
		this.rows = new View[] { holder.row1, holder.row2, holder.row3,
				holder.row4 };

		holder.row1.setOnClickListener(mRow1ClickListener);
		holder.row2.setOnClickListener(mRow1ClickListener);
		holder.row3.setOnClickListener(mRow1ClickListener);
		holder.row4.setOnClickListener(mRow1ClickListener);

		holder.row_divider_1 = convertView.findViewById(R.id.row1_divider);
		holder.row_divider_2 = convertView.findViewById(R.id.row2_divider);
		holder.row_divider_3 = convertView.findViewById(R.id.row3_divider);
		holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
		holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
		holder.icon3 = (ImageView) convertView.findViewById(R.id.icon3);
		holder.icon4 = (ImageView) convertView.findViewById(R.id.icon4);

		// Points and matches played are set in bold, and the remaining statistic cells in regular
		// weight.
		TextView[] bold_text = { holder.Pts_1, holder.Pts_2, holder.Pts_3,
				holder.Pts_4, holder.MP_1, holder.MP_2, holder.MP_3, holder.MP_4 };

		TextView[] normal_text = { holder.GA_1, holder.GA_2, holder.GA_3,
				holder.GA_4, holder.GF_1, holder.GF_2, holder.GF_3,
				holder.GF_4, holder.D_1, holder.D_2, holder.D_3, holder.D_4,
				holder.L_1, holder.L_2, holder.L_3, holder.L_4, holder.W_1,
				holder.W_2, holder.W_3, holder.W_4 };

		for (TextView t : bold_text) {
			Utility.setFontWithName(getActivity(), t, Utility.OPEN_SANS_BOLD);
		}

		for (TextView t : normal_text) {
			Utility.setFontWithName(getActivity(), t, Utility.OPEN_SANS_REGULAR);
		}

		Utility.setFontWithName(getActivity(), holder.team1,
				Utility.OPEN_SANS_REGULAR);
		Utility.setFontWithName(getActivity(), holder.team2,
				Utility.OPEN_SANS_REGULAR);
		Utility.setFontWithName(getActivity(), holder.team3,
				Utility.OPEN_SANS_REGULAR);
		Utility.setFontWithName(getActivity(), holder.team4,
				Utility.OPEN_SANS_REGULAR);
		Utility.setFontWithName(getActivity(), holder.title,
				Utility.OPEN_SANS_BOLD);

	}

	private void showGroupDetail() {

		Match m = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);

		Group group = m.getGroup();
		// When the match has no group nothing is redrawn, so the views keep their layout defaults
		// or earlier text.
		if (group != null) {
			final ViewHolder holder = mViewHolder;
			holder.title.setText(group.getName());
			holder.title2.setText(LanguageUtility.getLocalizedString(
					getActivity(), R.string.TEAMS));
			View[] views = new View[] { holder.row1, holder.row2, holder.row3,
					holder.row4 };
			View[] view_dividers = new View[] { holder.row_divider_1,
					holder.row_divider_2, holder.row_divider_3 };

			TextView[] text_views = new TextView[] { holder.team1,
					holder.team2, holder.team3, holder.team4 };
			ImageView[] icons = new ImageView[] { holder.icon1, holder.icon2,
					holder.icon3, holder.icon4 };
			TextView[] tv_pts = new TextView[] { holder.Pts_1, holder.Pts_2,
					holder.Pts_3, holder.Pts_4 };
			TextView[] tv_draws = new TextView[] { holder.D_1, holder.D_2,
					holder.D_3, holder.D_4 };
			TextView[] tv_ga = new TextView[] { holder.GA_1, holder.GA_2,
					holder.GA_3, holder.GA_4 };
			TextView[] tv_gf = new TextView[] { holder.GF_1, holder.GF_2,
					holder.GF_3, holder.GF_4 };
			TextView[] tv_w = new TextView[] { holder.W_1, holder.W_2,
					holder.W_3, holder.W_4 };
			TextView[] tv_l = new TextView[] { holder.L_1, holder.L_2,
					holder.L_3, holder.L_4 };
			TextView[] tv_mp = new TextView[] { holder.MP_1, holder.MP_2,
					holder.MP_3, holder.MP_4 };
			// Row i shows standing i and later rows are hidden. With three standings, rows 0 to 2
			// are filled and row 3 is set to GONE.
			for (int i = 0; i < views.length; i++) {
				if (i < group.getTeamStandings().size()) {

					show(views[i]);
					TeamStanding ts = group.getTeamStandings().get(i);
					text_views[i].setText(ts.getTeam().getName());
					tv_pts[i].setText(String.valueOf(ts.getPts()));
					tv_draws[i].setText(String.valueOf(ts.getD()));
					// The GF cell receives goals for and against joined by a colon, and the GA
					// cell receives their difference. For 5 for and 2 against that gives "5:2" and
					// "3"; for 1 and 2 the difference is "-1".
					tv_gf[i].setText(String.valueOf(ts.getGF()) + ":"
							+ String.valueOf(ts.getGA()));
					tv_ga[i].setText("" + (ts.getGF() - ts.getGA()));
					tv_w[i].setText(String.valueOf(ts.getW()));
					tv_l[i].setText(String.valueOf(ts.getL()));
					tv_mp[i].setText(String.valueOf(ts.getMP()));
					// Also makes the flag visible.
					laodImage(icons[i], ts.getTeam().getFlag_resId());

				} else {
					hide(views[i]);
				}

				// Divider i sits between row i and row i+1 and is shown only when row i+1 has a
				// standing. With three standings, dividers 0 and 1 show and divider 2 hides. The
				// bound check is needed because there are four rows but only three dividers.
				if (i + 1 < group.getTeamStandings().size()) {
					// show divider
					if (i < view_dividers.length)
						show(view_dividers[i]);

				} else {
					if (i < view_dividers.length)
						hide(view_dividers[i]);

				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the view holder is ready when reset draws.
		getActionBar();
		reset();
	}

	@Override
	protected void reset() {
		if (isAdded())
			showGroupDetail();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void showDetail(int id) {

	}

	/**
	 * Cached cells for the four rows; a numeric suffix gives the row position counted from the
	 * top.
	 */
	class ViewHolder
	{
		TextView title, title2, Pts_1, GA_1, GF_1, D_1, MP_1, W_1, L_1,
				team1, Pts_2, GA_2, GF_2, D_2, MP_2, W_2, L_2, team2, Pts_3,
				GA_3, GF_3, D_3, MP_3, W_3, L_3, team3, Pts_4, GA_4, GF_4, D_4,
				MP_4, W_4, L_4, team4;
		View row1, row2, row3, row4, row_divider_1, row_divider_2,
				row_divider_3, row_divider_4;

		ImageView icon1, icon2, icon3, icon4;
	}

	private void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	private void hide(View v) {
		v.setVisibility(View.GONE);
	}

	/**
	 * "kk" yields hours 1 to 24, so five past midnight becomes "24:05". It formats in the device's
	 * default time zone.
	 */
	public String getFormatedTime(Date date) {
		Format formatter = new SimpleDateFormat("kk:mm");
		String s = formatter.format(date);
		return s;
	}

	private void laodImage(ImageView icon, int res_id) {
		icon.setImageResource(res_id);
		show(icon);
	}

	@SuppressLint("DefaultLocale")
	public static class Filter {
		private String filterText;

		public void setFilterText(String filter) {
			this.filterText = filter;
		}

		/**
		 * Returns true for every group whatever filter text was set.
		 */
		public boolean accept(Group matchGroup) {
			return true;
		}
	}

	/**
	 * Reads the current time in tz and returns the hour of day (0 to 23) and the minute, for
	 * example {14, 30}.
	 */
	public static int[] getHourAndMinute() {
		GregorianCalendar cal = new GregorianCalendar(tz);
		return new int[] { cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE) };

	}

	@Override
	protected void startLoader() {

	}

	@Override
	protected void onValueLoaded(String value) {

	}

	@Override
	protected String getKey() {
		// The same key is passed to reloadFromDB in onSuccessOnMain, so it selects which stored
		// data is refreshed before redrawing.
		return FootBallDataStore.GROUP_STANDING_KEY;
	}

	@Override
	protected String getKeyForBackendUpdate() {
		return getKeysToUpdate();
	}

	/**
	 * Comma-separated list of the shared keys plus two keys tied to this match. For mMatchId 7 the
	 * result is "group_standing,match_summary,match_event_7,match_lineup_7".
	 */
	private String getKeysToUpdate() {
		StringBuffer sb = new StringBuffer("group_standing,match_summary");
		sb.append(",match_event_" + mMatchId);
		sb.append(",match_lineup_" + mMatchId);
		return sb.toString();
	}

	@Override
	public String getFragmentTrackingName() {
		return "single_match_group";
	}

	@Override
	public String getShareString() {
		// Returns the same fixed text whichever group is shown.
		return "जिल्ला अनुसार नतिजा ";
	}

	private void showTeam(Team team) {
		// The activity receives the fragment name and the team id as extras and decides from them
		// what to display.
		Intent intent = new Intent(getActivity(),GenericResultActivity.class);
		intent.putExtra("fragment","team_fragment");
		intent.putExtra("teamId",team.getId());
		getActivity().startActivity(intent);
	}

	@Override
	public void onSuccessOnMain(String action, int status, boolean dataModified) {
		super.onSuccessOnMain(action, status, dataModified);
		// Reloads first so that reset redraws from the refreshed store rather than from earlier
		// data.
		FootBallDataStoreImpl.getInstance().reloadFromDB(getActivity(),
				getKey());
		reset();
	}

}
