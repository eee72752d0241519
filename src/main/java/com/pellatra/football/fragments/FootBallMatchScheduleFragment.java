/*
 * Shows the match schedule as a list of days, where each list item holds up to four match rows
 * with teams, flags, venue and a kickoff time or score. The day groups come from the
 * FootBallDataStoreImpl singleton. onActivityCreated wraps them in EfficientAdapter, and jumpToday
 * attaches that adapter to the ListView and scrolls to today's group or the next future one. Taps
 * go to per-row listeners, which map a row back to its day and match index and open the match
 * detail. onValueLoaded and onUiUpdateRequest both redraw through reset, and getKeyForAutoUpdate
 * builds update keys from the matches currently in progress.
 */
package com.pellatra.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pellatra.football.FreeKickApplication;
import com.pellatra.football.Match;
import com.pellatra.football.MatchGroupedByDay;
import com.pellatra.football.R;
import com.pellatra.football.activities.FootBallActivity;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class FootBallMatchScheduleFragment extends FootBallFragmentBase {

    private ListView lv;
    private EfficientAdapter mAdaptor;
    /**
     * Checked in onResume: while true, each resume scrolls the list back to today's group through
     * jumpToday.
     */
    private boolean isFirstTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Builds the static frame: the list, a localized title, a subtitle showing the current
        // time zone, an optional store link and the jump-to-today button. The list gets its
        // adapter later, in jumpToday, not here.
        final View main_view = inflater.inflate(R.layout.football_match_fragment, container, false);
        lv = (ListView) main_view.findViewById(R.id.ListView01);
        // The list itself takes no focus or clicks, so taps reach the four row views inside each
        // item and their own listeners; onItemClick is left empty.
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setClickable(false);
        TextView header = (TextView) main_view.findViewById(R.id.listTitle);
        header.setText(LanguageUtility.getLocalizedString(getActivity(), R.string.MATCH_SCHEDULE));
        Utility.setFontWithName(getActivity(), header, Utility.OPEN_SANS_BOLD);

        TextView header1 = (TextView) main_view.findViewById(R.id.listSubTitle);
        // The subtitle is the display name of the zone LanguageUtility reports, rendered in a
        // Locale built from the app's current language code rather than the device locale.
        header1.setText(LanguageUtility.getCurrentTimeZone(getActivity()).getDisplayName(new Locale(LanguageUtility.getCurrentLanguage(getActivity()))));
        Utility.setFontWithName(getActivity(), header1, Utility.OPEN_SANS_REGULAR);

        TextView dwnLink = (TextView) main_view.findViewById(R.id.dwnLink);

        // The store link is shown and wired only when FreeKickApplication reports an embedded app;
        // otherwise it is GONE and takes no space.
        if (FreeKickApplication.isEmbeddedApp()) {
            dwnLink.setVisibility(View.VISIBLE);
            Utility.setFontWithName(getActivity(), dwnLink, Utility.OPEN_SANS_REGULAR);
            dwnLink.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    FootBallActivity.showInMarket(getActivity());
                }
            });
        } else {
            dwnLink.setVisibility(View.GONE);
        }
        TextView btn = (TextView) main_view.findViewById(R.id.today_jump);
        Utility.setFontWithName(getActivity(), btn, Utility.OPEN_SANS_BOLD);
        btn.setText(LanguageUtility.getLocalizedString(getActivity(), R.string.jump_today));
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                jumpToday();
            }
        });
        return main_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before onResume runs, because onResume and reset call
        // notifyDataSetChanged on it unconditionally or behind isAdded only.
        mAdaptor = new EfficientAdapter(getActivity(), FootBallDataStoreImpl.getInstance().getAllMatchsByDay());
        reset();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("Football", "On Start");
    }

    @Override
    protected void reset() {
        // The isAdded guard lets the update hooks call this while the fragment is detached without
        // touching the adapter or the activity.
        if (isAdded()) {
            mAdaptor.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // jumpToday also sets the adapter on the list, so on the first resume this is what makes
        // rows appear at all.
        if (isFirstTime) {
            jumpToday();
        }
        mAdaptor.notifyDataSetChanged();
    }

    /**
     * Picks the index of the first day group whose formatted weekday, day and month text equals
     * today's, or whose date lies after now. For example, with groups for yesterday, today and
     * tomorrow, the loop stops at index 1. If no group matches, the index ends at the last group.
     * On an empty list it stays at -1. The index is computed from a fresh getAllMatchsByDay call
     * but applied to the adapter's list, so both must be in the same order.
     */
    private void jumpToday() {
        List<MatchGroupedByDay> items = FootBallDataStoreImpl.getInstance().getAllMatchsByDay();
        int mTodayPosition = -1;
        String today = LanguageUtility.getLocalizedDate(getActivity(), new Date(), "EEEE dd MMMM");
        long now = System.currentTimeMillis();
        // Stop at today's group or at the first group that is still in the future
        for (MatchGroupedByDay item : items) {
            // The counter is raised before the test, so on break it already equals the index of
            // the matching group.
            mTodayPosition++;
            String gameDay = LanguageUtility.getLocalizedDate(getActivity(), item.getDate(), "EEEE dd MMMM");
            if (gameDay.equals(today) || item.getDate().getTime() - now > 0)
                break;
        }
        final int position = mTodayPosition;
        if (lv != null) {
            lv.setAdapter(mAdaptor);
            // The selection is posted rather than set directly, so it runs on a later pass of the
            // UI loop, after the list has taken the newly set adapter.
            lv.post(new Runnable() {

                @Override
                public void run() {
                    lv.setSelection(position);
                }
            });
        }
    }

    /**
     * The four row listeners differ only in the match index passed to showDetail.
     * getPositionForView maps the tapped row back to its list item, and INVALID_POSITION means the
     * view is not part of any item.
     */
    private OnClickListener mRow1ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = lv.getPositionForView(v);
            if (position != ListView.INVALID_POSITION) {
                showDetail(position, 0);
            }

        }
    };
    private OnClickListener mRow2ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = lv.getPositionForView(v);
            if (position != ListView.INVALID_POSITION) {
                showDetail(position, 1);
            }

        }
    };

    private OnClickListener mRow3ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = lv.getPositionForView(v);
            if (position != ListView.INVALID_POSITION) {
                showDetail(position, 2);
            }

        }
    };
    private OnClickListener mRow4ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = lv.getPositionForView(v);
            if (position != ListView.INVALID_POSITION) {
                showDetail(position, 3);
            }

        }
    };

    /**
     * Resolves a tapped row to its match. position selects the day group and index selects the
     * match within that day, which must be below that day's match count. Only rows for existing
     * matches are made visible in getView, so only those rows can be tapped.
     */
    private void showDetail(int position, int index) {
        MatchGroupedByDay dayMathces = (MatchGroupedByDay) mAdaptor.getItem(position);
        Match match = dayMathces.getMatches().get(index);
        FootBallUtil.showMatchDetail(getActivity(), match.getId());
    }

    /**
     * Caches the lookups of one inflated list item so that recycled views skip findViewById. The
     * numbered fields map to the four match rows, with the plain field for the left team and
     * _right for the right team.
     */
    class ViewHolder {
        TextView title;
        TextView title2;
        TextView match_type;
        TextView team1;
        TextView team2;
        TextView team3;
        TextView team4;
        TextView team1_right;
        TextView team2_right;
        TextView team3_right;
        TextView team4_right;
        TextView time_update1;
        TextView time_update2;
        TextView time_update3;
        TextView time_update4;
        TextView time1;
        TextView time2;
        TextView time3;
        TextView time4;
        View row1;
        View row2;
        View row3;
        View row4;
        View row_divider_1;
        View row_divider_2;
        View row_divider_3;
        View row_divider_4;

        TextView comment1;
        TextView comment2;
        TextView comment3;
        TextView comment4;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
        ImageView icon1_right;
        ImageView icon2_right;
        ImageView icon3_right;
        ImageView icon4_right;
    }

    /**
     * Each item is one MatchGroupedByDay. The adapter holds the list reference it was given and
     * reads it on every getCount and getView call, so a notifyDataSetChanged call redraws from
     * whatever that list holds at that moment.
     */
    private class EfficientAdapter extends BaseAdapter {


        private LayoutInflater mInflater;
        List<MatchGroupedByDay> mList;
        private Context context;

        public EfficientAdapter(Context c, List<MatchGroupedByDay> list) {

            context = c;
            mInflater = LayoutInflater.from(c);
            mList = list;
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
            // The item id is just the position, so ids carry no identity across data changes.
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A new item view is inflated only when none is offered for reuse. The lookups, click
            // listeners and fonts are set once here and kept with the view through its tag.
            if (convertView == null) {

                // Inflating with a null parent means the item root's layout parameters from XML
                // are not applied against the ListView.
                convertView = mInflater.inflate(R.layout.football_match_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.title2 = (TextView) convertView.findViewById(R.id.title2);
                holder.match_type = (TextView) convertView.findViewById(R.id.match_type);
                holder.team1 = (TextView) convertView.findViewById(R.id.teamName1);
                holder.team2 = (TextView) convertView.findViewById(R.id.teamName2);
                holder.team3 = (TextView) convertView.findViewById(R.id.teamName3);
                holder.team4 = (TextView) convertView.findViewById(R.id.teamName4);
                holder.comment1 = (TextView) convertView.findViewById(R.id.comment1);
                holder.comment2 = (TextView) convertView.findViewById(R.id.comment2);
                holder.comment3 = (TextView) convertView.findViewById(R.id.comment3);
                holder.comment4 = (TextView) convertView.findViewById(R.id.comment4);
                holder.time1 = (TextView) convertView.findViewById(R.id.time1);
                holder.time2 = (TextView) convertView.findViewById(R.id.time2);
                holder.time3 = (TextView) convertView.findViewById(R.id.time3);
                holder.time4 = (TextView) convertView.findViewById(R.id.time4);

                holder.time_update1 = (TextView) convertView.findViewById(R.id.time_update1);
                holder.time_update2 = (TextView) convertView.findViewById(R.id.time_update2);
                holder.time_update3 = (TextView) convertView.findViewById(R.id.time_update3);
                holder.time_update4 = (TextView) convertView.findViewById(R.id.time_update4);

                holder.team1_right = (TextView) convertView.findViewById(R.id.teamName1_right);
                holder.team2_right = (TextView) convertView.findViewById(R.id.teamName2_right);
                holder.team3_right = (TextView) convertView.findViewById(R.id.teamName3_right);
                holder.team4_right = (TextView) convertView.findViewById(R.id.teamName4_right);

                holder.row1 = convertView.findViewById(R.id.row1);
                holder.row2 = convertView.findViewById(R.id.row2);
                holder.row3 = convertView.findViewById(R.id.row3);
                holder.row4 = convertView.findViewById(R.id.row4);

                holder.row1.setOnClickListener(mRow1ClickListener);
                holder.row2.setOnClickListener(mRow2ClickListener);
                holder.row3.setOnClickListener(mRow3ClickListener);
                holder.row4.setOnClickListener(mRow4ClickListener);

                holder.row_divider_1 = convertView.findViewById(R.id.row1_divider);
                holder.row_divider_2 = convertView.findViewById(R.id.row2_divider);
                holder.row_divider_3 = convertView.findViewById(R.id.row3_divider);

                holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
                holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
                holder.icon3 = (ImageView) convertView.findViewById(R.id.icon3);
                holder.icon4 = (ImageView) convertView.findViewById(R.id.icon4);

                holder.icon1_right = (ImageView) convertView.findViewById(R.id.icon1_right);
                holder.icon2_right = (ImageView) convertView.findViewById(R.id.icon2_right);
                holder.icon3_right = (ImageView) convertView.findViewById(R.id.icon3_right);
                holder.icon4_right = (ImageView) convertView.findViewById(R.id.icon4_right);

                Utility.setFontWithName(getActivity(), holder.team1, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.team2, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.team3, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.team4, Utility.OPEN_SANS_REGULAR);

                Utility.setFontWithName(getActivity(), holder.comment1, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.comment2, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.comment3, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.comment4, Utility.OPEN_SANS_REGULAR);

                Utility.setFontWithName(getActivity(), holder.team1_right, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.team2_right, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.team3_right, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.team4_right, Utility.OPEN_SANS_REGULAR);

                Utility.setFontWithName(getActivity(), holder.time1, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.time2, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.time3, Utility.OPEN_SANS_REGULAR);
                Utility.setFontWithName(getActivity(), holder.time4, Utility.OPEN_SANS_REGULAR);

                Utility.setFontWithName(getActivity(), holder.title, Utility.OPEN_SANS_BOLD);

                Utility.setFontWithName(getActivity(), holder.match_type, Utility.OPEN_SANS_BOLD);
                TextView[] views = new TextView[8];
                views[0] = holder.time1;
                views[1] = holder.time2;
                views[2] = holder.time3;
                views[3] = holder.time4;
                views[4] = holder.time_update1;
                views[5] = holder.time_update2;
                views[6] = holder.time_update3;
                views[7] = holder.time_update4;

                for (TextView tv : views) {
                    Utility.setFontWithName(getActivity(), tv, Utility.OPEN_SANS_REGULAR);
                }
                // The holder travels with the view, so the else branch can recover every child
                // view when the list hands this view back for reuse.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MatchGroupedByDay matchesOnDay = mList.get(position);

            String s = LanguageUtility.getLocalizedDate(context, matchesOnDay.getDate(), "EEEE dd MMMM");
            holder.title.setText(s);
            Date d = new Date();
            // diff is in milliseconds from now to the day's date. For example, a day dated two
            // hours ahead gives 7,200,000, which FootBallUtil.getRemainingUnit turns into the
            // subtitle text.
            long diff = matchesOnDay.getDate().getTime() - d.getTime();


            // Days whose date is already past hide the remaining-time subtitle; a zero or positive
            // diff shows it.
            if (diff < 0) {
                holder.title2.setVisibility(View.GONE);
            } else {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(FootBallUtil.getRemainingUnit(getActivity(), diff));
            }


            // Gathers the holder fields into index-aligned arrays, so the loop below can fill row
            // i from match i. The dividers array has three slots, one between each pair of the
            // four rows.
            View[] views = new View[4];
            views[0] = holder.row1;
            views[1] = holder.row2;
            views[2] = holder.row3;
            views[3] = holder.row4;

            View[] view_dividers = new View[3];
            view_dividers[0] = holder.row_divider_1;
            view_dividers[1] = holder.row_divider_2;
            view_dividers[2] = holder.row_divider_3;

            TextView[] text_views = new TextView[4];
            text_views[0] = holder.team1;
            text_views[1] = holder.team2;
            text_views[2] = holder.team3;
            text_views[3] = holder.team4;

            TextView[] times_views = new TextView[4];
            times_views[0] = holder.time1;
            times_views[1] = holder.time2;
            times_views[2] = holder.time3;
            times_views[3] = holder.time4;

            TextView[] times_update_views = new TextView[4];
            times_update_views[0] = holder.time_update1;
            times_update_views[1] = holder.time_update2;
            times_update_views[2] = holder.time_update3;
            times_update_views[3] = holder.time_update4;

            TextView[] text_views_right = new TextView[4];
            text_views_right[0] = holder.team1_right;
            text_views_right[1] = holder.team2_right;
            text_views_right[2] = holder.team3_right;
            text_views_right[3] = holder.team4_right;

            TextView[] last_lines = new TextView[4];
            last_lines[0] = holder.comment1;
            last_lines[1] = holder.comment2;
            last_lines[2] = holder.comment3;
            last_lines[3] = holder.comment4;


            ImageView[] icons = new ImageView[4];
            icons[0] = holder.icon1;
            icons[1] = holder.icon2;
            icons[2] = holder.icon3;
            icons[3] = holder.icon4;

            ImageView[] icons_right = new ImageView[4];
            icons_right[0] = holder.icon1_right;
            icons_right[1] = holder.icon2_right;
            icons_right[2] = holder.icon3_right;
            icons_right[3] = holder.icon4_right;

            Match m;
            // The loop always runs four times. Rows past the day's match count are hidden, which
            // keeps rows from a recycled view's earlier day from showing through.
            for (int i = 0; i < views.length; i++) {
                if (i < matchesOnDay.getMatches().size()) {
                    views[i].setVisibility(View.VISIBLE);
                    m = matchesOnDay.getMatches().get(i);

                    // Recycled rows keep their old text and color, so the update line is cleared
                    // here and its color reset below before the status decides what to show.
                    times_update_views[i].setText("");
                    // The header's match type comes from the first match only. It is shown with a
                    // trailing " -" when that match has no group, and hidden when it has one,
                    // whatever the later matches hold.
                    if (m.getGroup() == null) {
                        if (i == 0) {
                            holder.match_type.setText(m.getMatch_type() + " -");
                            holder.match_type.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (i == 0) {
                            holder.match_type.setVisibility(View.GONE);
                        }
                    }

                    times_update_views[i].setTextColor(FootBallUtil.REGULAR_COLOR);

                    if (FootBallUtil.isGameInProgress(m)) {

                        // Matches that FootBallUtil reports as in progress get the highlighted row
                        // background; every other row gets the normal selector, so a recycled row
                        // loses an old highlight.
                        views[i].setBackgroundResource(R.drawable.list_selector_high);

                    } else {
                        views[i].setBackgroundResource(R.drawable.list_selector);
                    }

                    // For status "NS" the row shows the local kickoff time and a remaining-time
                    // line. Every other status shows the score as "team1 - team2". After that,
                    // "OV" shows the full-time label, while "IP" (with elapsed time) and "HT" show
                    // in the live color. Any other status keeps the score with an empty update
                    // line.
                    if ("NS".equals(m.getMatchStatus())) {
                        times_views[i].setText(getFormatedTime(m.getDate()));
                        times_update_views[i].setText(FootBallUtil.getMatchRemaingTime(getActivity(), m));
                    } else {
                        times_views[i].setText(m.getTeam1_score() + " - " + m.getTeam2_score());

                        if ("OV".equals(m.getMatchStatus())) {
                            times_update_views[i].setText(LanguageUtility.getLocalizedString(getActivity(), R.string.MATCH_STATUS_FT));
                        } else if ("IP".equals(m.getMatchStatus())) {
                            times_update_views[i].setText(LanguageUtility.getLocalizedString(getActivity(), R.string.MATCH_STATUS_LIVE) + " " + FootBallUtil.getElapsedTime(m.getElapsedTime()));
                            times_update_views[i].setTextColor(FootBallUtil.LIVE_COLOR);
                        } else if ("HT".equals(m.getMatchStatus())) {
                            times_update_views[i].setText(LanguageUtility.getLocalizedString(getActivity(), R.string.MATCH_STATUS_HT));
                            times_update_views[i].setTextColor(FootBallUtil.LIVE_COLOR);
                        }
                    }

                    text_views[i].setText(m.getTeam1().getName());
                    text_views_right[i].setText(m.getTeam2().getName());

                    // Both flags are loaded from drawable resource ids on the team objects, which
                    // also turns the icons visible.
                    laodImage(icons[i], m.getTeam1().getFlag_resId());
                    laodImage(icons_right[i], m.getTeam2().getFlag_resId());

                    // The venue line is prefixed with the group name only when one exists. For
                    // example, group "A", stadium "S" and city "C" give "A | S - C", and with no
                    // group it is "S - C".
                    String group = "";
                    if (m.getGroup() != null) {
                        group = m.getGroup().getName() + " | ";
                    }


                    last_lines[i].setText(group + m.getStadium() + " - " + m.getCity());
                } else {
                    views[i].setVisibility(View.GONE);
                }

                // A divider is shown only when another match follows this row
                if ((i + 1) < matchesOnDay.getMatches().size()) {
                    if (i < view_dividers.length) {
                        view_dividers[i].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (i < view_dividers.length) {
                        view_dividers[i].setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }

    private void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Formats a match time as 12-hour "hh:mm a", with Locale.US so that the AM/PM marker does not
     * follow the app language.
     */
    public String getFormatedTime(Date date) {
        return LanguageUtility.getLocalizedDate(getActivity(), date, "hh:mm a", Locale.US);
    }

    /**
     * Loads a drawable resource into the icon through Picasso, then makes the icon visible, since
     * the item layout may leave it hidden.
     */
    private void laodImage(ImageView icon, int resId) {
        Picasso.with(getActivity()).load(resId).into(icon);
        show(icon);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * A single zone shared by all instances and used only by getHourAndMinute.
     * TimeZone.getTimeZone falls back to GMT for an id it does not recognize.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

    /**
     * Returns a two-element array, with the hour of the day (0 to 23) first and the minute second.
     * Both are read from a calendar set to the current time in tz, not in the device zone.
     */
    public static int[] getHourAndMinute() {
        GregorianCalendar cal = new GregorianCalendar(tz);
        return new int[]{cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
    }

    @Override
    public String getFragmentTrackingName() {
        return "match_schedule";
    }

    @Override
    public String getShareString() {
        return "Match Schedule ";
    }

    /**
     * Any newly loaded value redraws the visible rows from the adapter's list. The value string
     * itself is not read here.
     */
    @Override
    protected void onValueLoaded(String value) {
        reset();
    }

    /**
     * The keys are built from FootBallUtil.getGamesInProgress at the time of the call, so the set
     * of keys changes as matches start and finish.
     */
    @Override
    protected String getKeyForAutoUpdate() {
        Set<Match> sets = FootBallUtil.getGamesInProgress();
        // Comma separated update keys of all live matches, null when none
        String keys = null;
        // The order of the keys follows the set's iteration order. For example, matches with ids 5
        // and 9 give "match_update_5,match_update_9".
        for (Match m : sets) {
            if (keys != null) {
                keys += ",match_update_" + m.getId();
            } else {
                keys = "match_update_" + m.getId();
            }
        }
        Log.i("FootBallMatch", "Keys for AutoUpdate =" + keys);
        return keys;
    }

    @Override
    protected boolean hasAutoUpdateFeature() {
        return true;
    }

    /**
     * Returns the data store's match summary key constant, which the base class receives through
     * this hook.
     */
    @Override
    protected String getKey() {
        return FootBallDataStore.MATCH_SUMMARY;
    }

    /**
     * The key is ignored: any update request redraws every visible row through reset.
     */
    @Override
    protected void onUiUpdateRequest(String key) {
        reset();
    }
}
