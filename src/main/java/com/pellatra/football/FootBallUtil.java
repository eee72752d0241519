/*
 * Static helpers built on the shared match list from FootBallDataStoreImpl: they choose which
 * match to schedule an alarm for or to feature, turn a match's status code, score, elapsed minutes
 * or time to kick-off into localized text, and open the match, team and main screens. Alarm setup
 * hands MatchAlarm a bundle with "match_id" and "type", and MatchAlarm calls setUpMatchAlarm again
 * after it shows a final score, so the two form a chain. Sharing draws a view into a bitmap, saves
 * it to a private file and gives the chooser a FileProvider Uri, or falls back to text only.
 */
package com.pellatra.football;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.activities.FootBallActivity;
import com.pellatra.football.activities.GenericResultActivity;
import com.pellatra.football.activities.MatchDetailActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class FootBallUtil {

	public static boolean s_alarmSchedule = false;

	public static int LIVE_COLOR = Color.parseColor("#429257");

	public static int REGULAR_COLOR = Color.parseColor("#7a7a7a");
	/** Hands the shared screenshot, kept private, to the app that the user picks. */
	public static final String FILE_PROVIDER = "com.pellatra.football.fileprovider";

	/**
	 * Sets only one alarm per call, for the first match in list order that qualifies. A future
	 * match gets a pre-notification 15 minutes before kick-off. A match that kicked off less than
	 * 2 hours ago gets a score update at kick-off + 2 h. A MatchAlarm's request code is its sender
	 * code, so this replaces only an alarm pending under the same code.
	 */
	public static synchronized void setUpMatchAlarm(Context context) {
		long now = System.currentTimeMillis();

		for (Match m : FootBallDataStoreImpl.getInstance().getAllMatchs()) {
			long matchTime = m.getDate().getTime();
			// Positive means kick-off is still ahead. A match less than 15 minutes from kick-off
			// still gets a pre-notification whose trigger time has already passed, and
			// AlarmManager fires such an alarm at once.
			long timeDifference = matchTime - now;

			if (timeDifference > 0) {
				setUpMatchAlarm(context, m);
				break;
			} else {
				// Example: kick-off 18:00 and now 19:30 gives 18:00 + 2 h - 19:30 = 30 min, so a
				// score alarm is set. At 20:00 or later the match is skipped and the loop goes on
				// to the next one.
				long diff = matchTime + (2 * 60 * 60 * 1000) - now;
				if (diff > 0) {
					setUpMatchAlarmScore(context, m);
					break;
				}
			}
		}
	}

	/**
	 * Returns a match that started less than 150 minutes ago if one comes before the first
	 * upcoming match. Otherwise it chooses between the first upcoming match and the latest older
	 * one.
	 */
	public static synchronized Match getMostRelaventMatch(Context context) {
		long currentTime = System.currentTimeMillis();
		Match lastMatch = null;
		Match m = null;

		for (Iterator<Match> iterator = FootBallDataStoreImpl.getInstance().getAllMatchs()
				.iterator(); iterator.hasNext();) {
			m = iterator.next();
			long matchTime = m.getDate().getTime();
			// Integer division truncates toward zero, so a match that kicked off 30 seconds ago
			// gives -30000 / 60000 = 0 and counts as upcoming.
			long timeDifferenceInMin = (matchTime - currentTime) / (60 * 1000);
			// first upcoming match
			if (timeDifferenceInMin >= 0) {
				break;
			}
			// started less than 150 minutes ago
			if ((timeDifferenceInMin + 150) > 0) {
				return m;
			}
			// Holds the latest match, in list order, that started 150 or more minutes ago.
			lastMatch = m;
		}

		// m is null only when the list is empty, because every iteration assigns it. If the loop
		// ends without a break, m is the final match and equals lastMatch, so that match is
		// returned unchanged.
		if (m == null) {
			return null;
		} else {
			if (lastMatch != null) {
				long diffFromNow = (m.getDate().getTime() - currentTime) / (60 * 1000);
				long diffFromPast = (currentTime - lastMatch.getDate().getTime()) / (60 * 1000);
				// prefer the past match if it is recent and closer than the next one
				if (diffFromPast <= (8 * 60) && diffFromNow >= diffFromPast) {
					// Example: the next kick-off is in 300 min and the last match started 200 min
					// ago; 200 ≤ 480 and 300 ≥ 200, so the past match wins. A match that started
					// 600 minutes ago never wins.
					m = lastMatch;
				}

			}

		}
		return m;

	}

	public static String getMatchSnippet(Context context, Match m) {
		String statusText = null;
		// Status codes are compared case-sensitively here, unlike in isGameInProgress. For "NS"
		// the text is the time left to kick-off, or "Vs" once that time has passed and
		// getRemainingUnit returns an empty string.
		if ("NS".equals(m.getMatchStatus())) {
			statusText = FootBallUtil.getRemainingUnit(context, m.getDate().getTime()
					- System.currentTimeMillis());
			if (statusText == null || statusText.length() < 1) {
				statusText = "Vs";
			}
		} else {
			// Any other code gets the bare score. "IP" with a 2-1 score and 93 elapsed minutes
			// gives "2 - 1 ( 90'+3' )".
			statusText = m.getTeam1_score() + " - " + m.getTeam2_score();
			if ("OV".equals(m.getMatchStatus())) {
				statusText = statusText + " "
						+ LanguageUtility.getLocalizedString(context, R.string.MATCH_STATUS_FT);
			} else if ("IP".equals(m.getMatchStatus())) {
				statusText = statusText + " ( " + getElapsedTime(m.getElapsedTime()) + " )";
			} else if ("HT".equals(m.getMatchStatus())) {
				statusText = statusText + " "
						+ LanguageUtility.getLocalizedString(context, R.string.MATCH_STATUS_HT);
			}
		}
		return statusText;
	}

	/**
	 * Follows the same status rules as getMatchSnippet, but puts the status label in parentheses
	 * and prefixes both team names. A past "NS" kick-off leaves only the names.
	 */
	public static String getMatchSnippetForSharing(Context context, Match m) {
		String statusText = null;
		if ("NS".equals(m.getMatchStatus())) {
			statusText = FootBallUtil.getRemainingUnit(context, m.getDate().getTime()
					- System.currentTimeMillis());
			if (statusText == null || statusText.length() < 1) {
				statusText = "";
			} else {
				statusText = " - " + statusText;
			}
		} else {
			statusText = m.getTeam1_score() + " - " + m.getTeam2_score();
			if ("OV".equals(m.getMatchStatus())) {
				statusText = statusText + " ( "
						+ LanguageUtility.getLocalizedString(context, R.string.MATCH_STATUS_FT)
						+ " )";
			} else if ("IP".equals(m.getMatchStatus())) {
				statusText = statusText + " ( " + getElapsedTime(m.getElapsedTime()) + " )";
			} else if ("HT".equals(m.getMatchStatus())) {
				statusText = statusText + " ( "
						+ LanguageUtility.getLocalizedString(context, R.string.MATCH_STATUS_HT)
						+ " )";
			}
		}
		statusText = m.getTeam1().getName() + " Vs " + m.getTeam2().getName() + " " + statusText;
		return statusText;
	}

	public static String getFormatedTime(Context context, Date d) {
		// Uses a 12-hour clock with an AM/PM marker; Locale.US is passed to LanguageUtility
		// together with the pattern.
		String pattern = "hh:mm a";
		return LanguageUtility.getLocalizedDate(context, d, pattern, Locale.US);

	}

	@SuppressLint("NewApi")
	private static void setUpMatchAlarm(Context context, Match m) {

		// MatchAlarm.onReceive reads these exact keys and type values, so both sides must change
		// together. The request code is the match id, which the score alarm and the show-score
		// step for the same match also use.
		Bundle b = new Bundle();
		b.putInt("match_id", m.getId());
		b.putString("type", "pre_notification");

		Log.i("ALARM_UTIL", "Setting up alarm for pre_notification for matchId=" + m.getId());

		// Fires 15 minutes before kick-off; for an 18:00 start that is 17:45.
		new MatchAlarm(context, b, m.getDate().getTime() - 15 * 60 * 1000, true,
				m.getId());
	}

	@SuppressLint("NewApi")
	private static void setUpMatchAlarmScore(Context context, Match m) {

		Bundle b = new Bundle();
		b.putInt("match_id", m.getId());
		b.putString("type", "score_update");

		Log.i("ALARM_UTIL", "Setting up alarm for score_update for matchId=" + m.getId());

		// Fires 2 hours after kick-off; the receiver then asks for a sync of the match summary.
		new MatchAlarm(context, b, m.getDate().getTime() + (2 * 60 * 60 * 1000),
				true, m.getId());
	}

	public static void showMatchDetail(Context context, int matchId) {
		Intent intent = new Intent(context, MatchDetailActivity.class);
		// The "matchId" extra key is also used by the notification intent that MatchAlarm builds.
		intent.putExtra("matchId", matchId);
		context.startActivity(intent);
	}

	public static void showMainActivity(Context context) {
		Intent intent = new Intent(context, FootBallActivity.class);
		context.startActivity(intent);
	}

	public static void showTeam(Context context, int teamId) {
		// Team ids above 32 are ignored, and no screen opens.
		if (teamId <= 32) {
			Intent intent = new Intent(context, GenericResultActivity.class);
			intent.putExtra("fragment", "team_fragment");
			intent.putExtra("teamId", teamId);
			context.startActivity(intent);
		}

	}

	public static String getMatchRemaingTime(Context context, Match m) {
		long currentTime = System.currentTimeMillis();
		String diff = "";
		long timeDifference = m.getDate().getTime() - currentTime;
		// Only kick-offs strictly between now and 25 hours ahead get text; past matches and later
		// ones return the empty string.
		if ((timeDifference) > 0 && (timeDifference) < 25 * 60 * 60 * 1000) {
			diff = getRemainingUnit(context, timeDifference);
		}

		return diff;
	}

	public static long getMinutesUntilGame(Match m) {
		long currentTime = System.currentTimeMillis();
		// Truncates toward zero and turns negative after kick-off: 90 seconds ahead gives 1, and
		// 90 seconds past gives -1.
		long timeDifference = (m.getDate().getTime() - currentTime) / (60 * 1000);
		return timeDifference;
	}

	public static boolean isGameInProgress(Match m) {

		boolean result = false;

		// Status takes priority over the clock: "IP" and "HT" in any case return true, and "OV"
		// returns false, before the time window is checked.
		if ("IP".equalsIgnoreCase(m.getMatchStatus())
				|| "HT".equalsIgnoreCase(m.getMatchStatus())) {
			return true;
		}

		if ("OV".equalsIgnoreCase(m.getMatchStatus())) {
			return false;
		}

		long currentTime = System.currentTimeMillis();
		long timeDifference = currentTime - m.getDate().getTime();

		// The window runs from 15 minutes before kick-off to just under 2 hours after. Example:
		// kick-off 18:00 and now 17:50 gives -10 min; -10 + 15 = 5 > 0 and -10 min < 120 min, so
		// the result is true.
		if ((timeDifference + (15 * 60 * 1000)) > 0
				&& timeDifference < (2 * 60 * 60 * 1000)) {
			result = true;
		}

		return result;

	}

	public static Set<Match> getGamesInProgress() {
		// A HashSet, so the result has no order and duplicates are judged by Match's equals and
		// hashCode.
		Set<Match> m = new HashSet<Match>();

		for (Iterator<Match> iterator = FootBallDataStoreImpl.getInstance().getAllMatchs()
				.iterator(); iterator.hasNext();) {
			Match match = iterator.next();
			if (isGameInProgress(match)) {
				m.add(match);
			}
		}

		return m;

	}

	public static String getElapsedTime(int elapsedTime) {
		String time = "";

		// Zero or negative minutes give an empty string. Above 90 the excess is shown as added
		// time, so 93 gives "90'+3'", while 45 gives "45'".
		if (elapsedTime < 1) {
			time = "";
		} else if (elapsedTime > 90) {
			int e = elapsedTime - 90;
			time = "90\'+" + e + "\'";
		} else {
			time = elapsedTime + "\'";
		}

		return time;
	}

	public static String getRemainingUnit(Context context, long timeDiffrence) {
		// Time difference is in milliseconds; returns "" for past times

		if (timeDiffrence < 0) {
			return "";
		}

		// 86,400,000 ms, which fits in an int.
		int dayLengthInMs = 60 * 60 * 1000 * 24;

		int remainedDays = (int) (timeDiffrence / dayLengthInMs);
		// Under one day the unit depends on whole hours: more than 4 shows hours only, 0 shows
		// minutes only (0 ms gives "0" minutes), and 1 to 4 shows h:mm.
		if (remainedDays == 0) {
			int remainingMinutes = (int) (timeDiffrence / (60 * 1000));
			int remainingHour = remainingMinutes / 60;

			if (remainingHour > 4) {
				return LanguageUtility.getLocalizedNumber(context, remainingHour) + " "
						+ LanguageUtility.getLocalizedString(context, R.string.hr_after);
			} else if (remainingHour == 0) {
				return LanguageUtility.getLocalizedNumber(context, remainingMinutes) + " "
						+ LanguageUtility.getLocalizedString(context, R.string.min_after);
			} else {
				// Example: 125 minutes gives hour 2 and 125 - 120 = 5 minutes; the one-character
				// "5" is padded with a localized zero to give "2:05".
				int currentHourRemainedMinutes = remainingMinutes - remainingHour * 60;
				String hourNumber = LanguageUtility.getLocalizedNumber(context, remainingHour);
				String minuteNumber = LanguageUtility.getLocalizedNumber(context,
						currentHourRemainedMinutes);
				if (minuteNumber.length() < 2) {
					minuteNumber = LanguageUtility.getLocalizedNumber(context, 0) + minuteNumber;
				}
				return hourNumber + ":" + minuteNumber + " "
						+ LanguageUtility.getLocalizedString(context, R.string.hr_after);
			}
		} else if (remainedDays < 2) {
			int remainingMinutes = (int) (timeDiffrence / (60 * 1000));
			// Hours beyond the first day: 30 hours gives 1 day and 30 - 24 = 6 hours. Anything
			// from 24 hours up to 24:59 gives 0, so only the single-day text is shown.
			int remainingHour = (remainingMinutes / 60) - 24;
			if (remainingHour == 0) {
				return LanguageUtility.getLocalizedNumber(context, remainedDays) + " "
						+ LanguageUtility.getLocalizedString(context, R.string.days_after_single);
			} else {
				return LanguageUtility.getLocalizedNumber(context, remainedDays) + " "
						+ LanguageUtility.getLocalizedString(context, R.string.day_after) + " "
						+ LanguageUtility.getLocalizedNumber(context, remainingHour) + " "
						+ LanguageUtility.getLocalizedString(context, R.string.hr_after);
			}
		} else {
			// Two days or more shows whole days only, so 50 hours reads as 2 days.
			return LanguageUtility.getLocalizedNumber(context, remainedDays) + " "
					+ LanguageUtility.getLocalizedString(context, R.string.days_after);
		}

	}

	/**
	 * Attaches a screenshot of shareView when it can be saved and otherwise sends text only; the
	 * share text is added in both cases.
	 */
	public static void showShareIntent(Context context, String shareTxt, View shareView) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		Uri screenshotUri = getUriToShare(context, shareView);
		if (screenshotUri != null) {
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			// Lets the chosen app read the FileProvider content Uri while the file itself stays in
			// private storage.
			sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			sharingIntent.setType("text/plain");
		}

		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FootBall-World");
		context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}

	public static Uri getUriToShare(Context context, View scrrenView) {
		String name = "FootBall-World.png";
		FileOutputStream fos = null;
		boolean success = false;
		Bitmap b = null;
		try {
			b = getBitmapOfView(scrrenView);
			// Every share writes the same file name, and MODE_PRIVATE replaces any earlier
			// screenshot rather than appending to it.
			fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			success = Utility.saveBitMap(b, fos);
			if (success) {
				// getFileStreamPath resolves the same file that openFileOutput just wrote, and
				// FILE_PROVIDER is the authority for the Uri.
				Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, context.getFileStreamPath(name));
				return uri;
			} else {

				return null;
			}

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			// The finally block runs even after the returns above, so the bitmap is recycled and
			// the stream closed on both success and failure. Errors from close are ignored.
			if (b != null) {
				b.recycle();
			}

			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
				}
			}
		}

		// Reached only after the file could not be opened.
		return null;
	}

	private static Bitmap getBitmapOfView(View v) {
		int adHeight = 0;
		View adView = v.findViewById(R.id.ad);
		if (adView != null) {
			adHeight = adView.getHeight();
		}
		// The height leaves out the ad view's height, and drawing onto the shorter bitmap clips
		// that many pixels off the bottom. createBitmap throws if the width or the reduced height
		// is zero or less, as with a view that has not been laid out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight() - adHeight, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(b);
		v.draw(c);

		return b;
	}
}
