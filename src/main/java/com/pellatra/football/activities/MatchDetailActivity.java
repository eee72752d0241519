/*
 * Shows one match: a header with date, venue, teams, flags, countdown or score and status, above a
 * pager whose tabs depend on the match data. The match id comes from the intent. While kickoff is
 * near or the game is live, a self-rescheduling handler redraws the header from the data store. It
 * is also redrawn whenever the base class delivers a match-summary update key. When opened from a
 * notification, up and back both launch the main activity before finishing. onResume starts the
 * refresh loop and onPause stops it.
 */
package com.pellatra.football.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStore;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.FootBallUtil;
import com.pellatra.football.Match;
import com.pellatra.football.R;
import com.pellatra.football.fragments.FootBallMatchScheduleDetailFragment;
import com.pellatra.football.fragments.FootBallSingleGroupFragment;
import com.pellatra.football.fragments.MatchEventFragment;
import com.pellatra.football.fragments.MatchLineUpFragment;
import com.pellatra.football.fragments.TweeterTimeLineFragment;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchDetailActivity extends FootBallActivityBase {
	private int mMatchId = 1;
	private Match mMatch;
	private boolean isNotificaton = false;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("matchId", mMatchId);
		outState.putBoolean("isNotificaton", isNotificaton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mMatchId = savedInstanceState.getInt("matchId", -1);
			isNotificaton = savedInstanceState.getBoolean("isNotificaton", false);
		}
		// Intent extras always override the restored state, and a missing matchId falls back to 1.
		mMatchId = getIntent().getIntExtra("matchId", 1);
		isNotificaton = getIntent().getBooleanExtra("isNotificaton", false);
		mMatch = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
		setContentView(R.layout.football_match_detail_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(LanguageUtility.getLocalizedString(this, R.string.app_local));
		Match m = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
		// Tabs are kept as string resource ids, which the adapter uses both for titles and to pick
		// each fragment, so this order is the tab order. A match with no group but a non-empty
		// widget id gets four tabs: timeline, lineup, substitutes, conversation.
		tabNames = new ArrayList<Integer>();
		tabNames.add(R.string.tab_timeline);
		tabNames.add(R.string.tab_lineup);
		tabNames.add(R.string.tab_substitue);
		if (m.getGroup() != null) {
			tabNames.add(R.string.tab_group);
		}
		if(m.getTweeterWidgetId() != null && m.getTweeterWidgetId().length() > 0){
			tabNames.add(R.string.tab_converstation);

		}		
		FragmentManager fm = getSupportFragmentManager();
		mAdapter = new MyAdapter(fm);
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setAdapter(mAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setTypeFace(Utility.getTypeFaceWithName(this, Utility.OPEN_SANS_BOLD));
		indicator.setViewPager(mPager, 0);
		// The view holder must be filled before showMatchSummary writes into it. The refresh
		// handler must exist before onResume, which runs after onCreate.
		setUpViewHolder();
		showMatchSummary();
		
		
		// This counts as a fresh load, so the first onResume waits a full minute before the first
		// refresh.
		mLastTimeDataRefreshed=System.currentTimeMillis();
		SyncManager.getInstance().autoSyncKeyValue(this, getKeysToUpdate(), 60000L);
		loadAds((AdView) findViewById(R.id.ad));
		mRedrawHandler = new RefreshHandler(this);
	}
	/**
	 * Builds comma-separated sync keys; for match 7 this gives
	 * "group_standing,match_update_7,match_event_7,match_lineup_7".
	 */
	private String getKeysToUpdate() {
		StringBuffer sb=new StringBuffer("group_standing");
		sb.append(",match_update_"+mMatchId);
		sb.append(",match_event_"+mMatchId);
		sb.append(",match_lineup_"+mMatchId);
		return sb.toString();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Returns true for share and for up; every other item goes to the superclass.
		if (item.getItemId() == R.id.share) {
			share();
		} else {
			switch (item.getItemId()) {
			case android.R.id.home:
				// When launched from a notification, up opens the main activity before finishing,
				// just as back does.
				if(isNotificaton){
					FootBallUtil.showMainActivity(this);
				}
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
		return result;
	}
	@Override
	public void onBackPressed(){
		if(isNotificaton){
			FootBallUtil.showMainActivity(this);
			finish();
		}else{
			super.onBackPressed();
		}
	}
	private void share() {
			FootBallUtil.showShareIntent(this, getShareString(), getContentView());
	}

	private View getContentView() {
		return findViewById(android.R.id.content);
	}
	/**
	 * Joins the match snippet, a fixed tag, the match's own hashtag when it is set, and the store
	 * link, separated by spaces.
	 */
	private String getShareString() {
		String data = FootBallUtil.getMatchSnippetForSharing(this, mMatch)+" #FootballWorld2014";
		if(mMatch.getTweeterHashTag() != null){
			data=data+" "+ mMatch.getTweeterHashTag();
		}
		data=data+" https://play.google.com/store/apps/details?id=com.pellatra.football";	
		return data;
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.match_detail_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Re-reads the match from the store on every call, so refreshed data appears here. The refresh
	 * timing still uses the mMatch read in onCreate.
	 */
	private void showMatchSummary() {
		Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
		String s = LanguageUtility.getLocalizedDate(this, match.getDate(),"EEEE dd MMMM");
		ViewHolder holder = mViewHolder;
		holder.title.setText(s);
		holder.comment.setText(match.getStadium() + " - " + match.getCity());
		Date d = new Date();
		// Gives the milliseconds until kickoff; once kickoff has passed, the countdown is hidden.
		long diff = match.getDate().getTime() - d.getTime();
		if (diff < 0) {
			holder.title2.setVisibility(View.GONE);
		} else {
			holder.title2.setVisibility(View.VISIBLE);
			holder.title2.setText(FootBallUtil.getRemainingUnit(this, diff));
		}
		// The status text and colour are reset on every call, so an earlier live label or colour
		// does not linger. Statuses other than OV, IP and HT leave the status line blank.
		holder.time_update1.setText("");
		if (match.getGroup() == null) {
			holder.match_type.setText(match.getMatch_type() + " -");
		} else {
			holder.match_type.setText(match.getGroup().getName());
		}
		holder.time_update1.setTextColor(FootBallUtil.REGULAR_COLOR);
		// NS shows the kickoff time in place of a score; any other status shows the team1 - team2
		// score.
		if ("NS".equals(match.getMatchStatus())) {
			holder.time1.setText(FootBallUtil.getFormatedTime(this,
					match.getDate()));
		} else {
			holder.time1.setText(match.getTeam1_score() + " - "
					+ match.getTeam2_score());
			if ("OV".equals(match.getMatchStatus())) {
				holder.time_update1.setText(LanguageUtility.getLocalizedString(this, R.string.MATCH_STATUS_FT));
			} else if ("IP".equals(match.getMatchStatus())) {
				holder.time_update1.setText(LanguageUtility.getLocalizedString(this, R.string.MATCH_STATUS_LIVE) + " "
						+ FootBallUtil.getElapsedTime(match.getElapsedTime()));
				holder.time_update1.setTextColor(FootBallUtil.LIVE_COLOR);
			} else if ("HT".equals(match.getMatchStatus())) {
				holder.time_update1.setText(LanguageUtility.getLocalizedString(this, R.string.MATCH_STATUS_HT));
			}
		}
		holder.team1.setText(match.getTeam1().getName());
		holder.team1_right.setText(match.getTeam2().getName());
		laodImage(holder.icon1, match.getTeam1().getFlag_resId());
		laodImage(holder.icon1_right, match.getTeam2().getFlag_resId());


	}

	ViewPager mPager;
	MyAdapter mAdapter;
	List<Integer> tabNames;

	public class MyAdapter extends FragmentPagerAdapter {
		@Override
		public CharSequence getPageTitle(int position) {
			return LanguageUtility.getLocalizedString(MatchDetailActivity.this, tabNames.get(position));
		}

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabNames.size();
		}

		/**
		 * Unlisted ids fall back to a plain schedule detail fragment. Substitutes reuse the lineup
		 * fragment with its flag set to true.
		 */
		@Override
		public Fragment getItem(int position) {
			int what = tabNames.get(position);
			BaseFragment fragment;
			if (what == R.string.tab_timeline) {
				fragment = MatchEventFragment.newInstance(mMatchId);
			} else if (what == R.string.tab_lineup) {
				fragment = MatchLineUpFragment.newInstance(mMatchId, false);
			} else if (what == R.string.tab_substitue) {
				fragment = MatchLineUpFragment.newInstance(mMatchId, true);
			} else if (what == R.string.tab_group) {
				fragment = FootBallSingleGroupFragment.newInstance(mMatchId);
			} else if (what == R.string.tab_converstation) {
				Match m = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
				fragment = TweeterTimeLineFragment.newInstance(m.getTweeterHashTag(),m.getTweeterWidgetId());
			} else {
				fragment = new FootBallMatchScheduleDetailFragment();
			}
			return fragment;
		}
	}
	
	
	
	private void showTeam(int whichOne) {
		Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
		// 0 opens the first team and any other value opens the second.
		if(whichOne == 0){
			FootBallUtil.showTeam(this, match.getTeam1().getId());
		}else{
			FootBallUtil.showTeam(this, match.getTeam2().getId());
		}
	}

	
	ViewHolder mViewHolder;
	class ViewHolder {
		TextView title, title2, comment,match_type;

		TextView team1;
		TextView team1_right;

		TextView time1;
		TextView time_update1;

		ImageView icon1_right;    
		ImageView icon1;
	}

	private void show(View v) {
		v.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Picasso loads the flag drawable asynchronously, and the view is made visible at once.
	 */
	private void laodImage(ImageView icon, int resId) {
		Picasso.with(this).load(resId).into(icon);
		show(icon);
	}

	private void setUpViewHolder() {
		mViewHolder = new ViewHolder();
		ViewHolder holder = mViewHolder;
		holder.title = (TextView) findViewById(R.id.title);
		holder.title2 = (TextView) findViewById(R.id.title2);
		holder.comment = (TextView) findViewById(R.id.comment1);
		holder.match_type = (TextView) findViewById(R.id.match_type);
		
		holder.team1 = (TextView) findViewById(R.id.teamName1);
		holder.time1 = (TextView) findViewById(R.id.time1);
		holder.time_update1 = (TextView) findViewById(R.id.time_update1);
		holder.team1_right = (TextView) findViewById(R.id.teamName1_right);
		holder.icon1 = (ImageView) findViewById(R.id.icon1);
		// Tapping either flag opens that team's screen.
		holder.icon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTeam(0);
			}
		});
		holder.icon1_right = (ImageView) findViewById(R.id.icon1_right);
		holder.icon1_right.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showTeam(1);
			}
		});
		Utility.setFontWithName(this, holder.team1, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(this, holder.team1_right, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(this, holder.time1, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(this, holder.title, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(this, holder.title2, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(this, holder.match_type, Utility.OPEN_SANS_REGULAR);
		TextView[] views = { holder.time1, holder.time_update1,holder.comment };
		for (TextView tv : views) {
			Utility.setFontWithName(this, tv, Utility.OPEN_SANS_REGULAR);
		}
	}

	// Handler to refresh the UI every now and then
		private RefreshHandler mRedrawHandler;

		/**
		 * Refreshes in one second if the last refresh is over a minute old, and otherwise in a
		 * minute. runAfter replaces any pending run.
		 */
		@Override
		public void onResume(){
			super.onResume();
			long timeElapsed=System.currentTimeMillis()-mLastTimeDataRefreshed;
			if(timeElapsed>60000L){
				mRedrawHandler.runAfter(1000);
			}else{
				mRedrawHandler.runAfter(60000L);
			}
		}

		@Override
		public void onPause(){
			super.onPause();
			mRedrawHandler.reset();
		}

		
		/**
		 * Reschedules in only two cases; otherwise the loop stops until the next onResume. More
		 * than 0 and under 240 minutes before kickoff (say 30), the header is redrawn every
		 * minute. During a game, the header is redrawn, a reload is requested and the next run
		 * comes in 90 seconds.
		 */
		private void updateUIWhenRequired() {
			long minutesUntilGame = FootBallUtil.getMinutesUntilGame(mMatch);
			if(minutesUntilGame>0 && minutesUntilGame<4*60){
				showMatchSummary();
				mRedrawHandler.runAfter(60000);
			}else if(FootBallUtil.isGameInProgress(mMatch)){
				showMatchSummary();
				requestDataReload();
				mRedrawHandler.runAfter(90000);
			}
		}
		private long mLastTimeDataRefreshed = 0;
		
		/**
		 * Restarts the one-minute window that onResume checks, then requests fresh values for this
		 * match's keys.
		 */
		private void requestDataReload() {
		mLastTimeDataRefreshed=System.currentTimeMillis();
			String keys=getKeysToUpdate();
			KeyValueUtil.requestKeyUpdate(this, keys,false);
		}
		/**
		 * Only keys starting with the match-summary prefix redraw the header; any other key is
		 * ignored here.
		 */
		@Override
		public void onUiUpdateRequest(String key) {
			if(key.startsWith(FootBallDataStore.MATCH_SUMMARY)){
				showMatchSummary();
			}
		}
		/**
		 * Runs the refresh loop on the thread that created it, using message 0. Each message calls
		 * updateUIWhenRequired, which may schedule the next one.
		 */
		static class RefreshHandler extends Handler {

			private final MatchDetailActivity detail_activity;
			RefreshHandler(MatchDetailActivity activity) {
				detail_activity = activity;
			}


			@Override
			public void handleMessage(Message msg) {
				Log.i("MatchDetailActivity", "UpdateUIWhen Required");
				detail_activity.updateUIWhenRequired();
			}

			public void runAfter(long delayMillis) {
				Log.i("MatchDetailActivity", "runAfter ="+delayMillis);
				// Removing any pending message 0 first keeps at most one refresh scheduled.
				removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delayMillis);
			}

			public void reset() {
				// A null object matches every message 0, so this clears any pending refresh.
				removeMessages(0, null);
				
			}
		
		}

}
