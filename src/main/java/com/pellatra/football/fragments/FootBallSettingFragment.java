/*
 * A settings screen for choosing the app language, a local or custom time zone, and notification
 * preferences. Each choice is saved through LanguageUtility as soon as it is tapped. onCreateView
 * finds the views and wires the listeners, then calls findCurrentSelection, which reads the saved
 * values back into the widgets. showSelection then marks the chosen language and time-zone rows
 * with a visible icon and bold text. The OK button closes the host activity with RESULT_OK.
 */
package com.pellatra.football.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallDataStoreImpl;
import com.pellatra.football.FootBallUtil;
import com.pellatra.football.R;
import com.pellatra.football.activities.ZoneList;

import java.util.Locale;
import java.util.TimeZone;

public class FootBallSettingFragment extends BaseFragment{
	/**
	 * Position in languages of the active language. Rows, texts and icons at indices 0 to 3 line
	 * up with this array.
	 */
	private  int selected_language_index = 0;
	/**
	 * 0 means the device's local zone and 1 means a custom zone. Views for these sit at indices 4
	 * and 5, so code reads them at this value plus 4.
	 */
	private  int selected_timeZone_index = 0;
	private CheckBox chk_play_shound;
	private CheckBox chk_show_notification;

	private  String[] languages = {"en","es","ne","hi"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View main_view = inflater.inflate(R.layout.football_settings_fragment, container,false);

		// Row order matters: the click listener and showSelection treat indices 0 to 3 as the four
		// languages and 4 to 5 as the local and custom time-zone rows.
		rows = new View[] {main_view.findViewById(R.id.row1),
		main_view.findViewById(R.id.row2),
		main_view.findViewById(R.id.row3),
		main_view.findViewById(R.id.row4),
		main_view.findViewById(R.id.t_row1),
		main_view.findViewById(R.id.t_row2)};
		texts = new View[]{main_view.findViewById(R.id.lang1),
		main_view.findViewById(R.id.lang2),
		main_view.findViewById(R.id.lang3),
		main_view.findViewById(R.id.lang4),
		main_view.findViewById(R.id.timeZone1),
		main_view.findViewById(R.id.timeZone2)};
		 icons = new View[]{
		main_view.findViewById(R.id.icon1),
		main_view.findViewById(R.id.icon2),
		main_view.findViewById(R.id.icon3),
		main_view.findViewById(R.id.icon4),
		main_view.findViewById(R.id.t_icon1),
		main_view.findViewById(R.id.t_icon2),
		main_view.findViewById(R.id.t_icon2)};
	
		// Every row shares one listener, which works out which row was tapped by its position in
		// this array.
		for(View row:rows)
		{
			row.setOnClickListener(mRowClickListener);
		}
		
		chk_show_notification = (CheckBox)main_view.findViewById(R.id.chk_show_notification);
		chk_play_shound = (CheckBox)main_view.findViewById(R.id.chk_play_shound);
		
		// The whole row acts as the checkbox: tapping it flips the box by hand and then saves the
		// new state. Turning it on schedules the match alarm; turning it off only saves false
		// here.
		main_view.findViewById(R.id.n_row1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				chk_show_notification.setChecked(!chk_show_notification.isChecked());
				boolean isChecked = chk_show_notification.isChecked();
				LanguageUtility.setBooleanProperty(getActivity(),LanguageUtility.s_notification,isChecked);
				Log.i("SETTING", "settings = "+ isChecked);
				if(isChecked)
				FootBallUtil.setUpMatchAlarm(getActivity());
			}
		});
		main_view.findViewById(R.id.n_row2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chk_play_shound.setChecked(!chk_play_shound.isChecked());
				LanguageUtility.setBooleanProperty(getActivity(),LanguageUtility.s_notification_sound,chk_play_shound.isChecked());
			}
		});
		
		// By the time this runs, the framework has already toggled the checkbox, so the handler
		// only reads and saves the new state.
		chk_play_shound.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LanguageUtility.setBooleanProperty(getActivity(),LanguageUtility.s_notification_sound,chk_play_shound.isChecked());		
			}
		});
		chk_show_notification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = chk_show_notification.isChecked();
				LanguageUtility.setBooleanProperty(getActivity(),LanguageUtility.s_notification, isChecked);
				Log.i("SETTING", "settings = "+ isChecked);
				if(isChecked)
				FootBallUtil.setUpMatchAlarm(getActivity());
			}
		});
		notificationTitle = (TextView)main_view.findViewById(R.id.title_notification);
		notificationEnable = (TextView)main_view.findViewById(R.id.enable_notification);
		notificationPlaySound = (TextView)main_view.findViewById(R.id.enable_sound);
		
		Utility.setFontWithName(getActivity(), notificationTitle, Utility.OPEN_SANS_BOLD);
		Utility.setFontWithName(getActivity(),notificationEnable, Utility.OPEN_SANS_REGULAR);
		Utility.setFontWithName(getActivity(), notificationPlaySound, Utility.OPEN_SANS_REGULAR);
		
		// Must run after the checkboxes and notification labels above are found, because
		// findCurrentSelection writes into them.
		findCurrentSelection();
		Button btn = (Button)main_view.findViewById(R.id.okBtn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		
		TextView header = (TextView)main_view.findViewById(R.id.listTitle);
		header.setText(LanguageUtility.getLocalizedString(getActivity(),R.string.menu_settings));
		Utility.setFontWithName(getActivity(), header, Utility.OPEN_SANS_BOLD);
		
		return main_view;
	}
	
	private TextView notificationEnable;
	private TextView notificationTitle;
	private TextView notificationPlaySound;
	private View[] icons;
	

	/**
	 * Re-reads the saved language, time zone and notification flags and refreshes every label, so
	 * it also runs again after a language change. If the saved language is not in languages, the
	 * loop leaves the previous index unchanged, which starts at 0.
	 */
	private void findCurrentSelection() {
		String currentLang = LanguageUtility.getCurrentLanguage(getActivity());
		for(int i=0;i<languages.length;i++)
		{
			String lang = languages[i];
			if(lang.equals(currentLang))
			{
				selected_language_index = i;
				break;
			}
		}
		//TimeZone selection
		TimeZone current_tz = LanguageUtility.getCurrentTimeZone(getActivity());
		// A zone counts as local only when its ID equals the device default's ID. With the local
		// zone, text 4 shows the local label plus the zone's display name in the current language,
		// and text 5 shows the custom label. Otherwise text 4 shows just the local label and text
		// 5 shows the custom zone's name.
		if(current_tz.getID().equals(TimeZone.getDefault().getID()))
		{
			selected_timeZone_index = 0;
			((TextView)texts[selected_timeZone_index + 4]).setText(LanguageUtility.getLocalizedString(getActivity(), R.string.local_time_zone_lable)+" - "+current_tz.getDisplayName(new Locale(LanguageUtility.getCurrentLanguage(getActivity()))));
			((TextView)texts[selected_timeZone_index + 4 + 1]).setText(LanguageUtility.getLocalizedString(getActivity(), R.string.custom_time_zone_lable));

		}else
		{
			selected_timeZone_index = 1;
		((TextView)texts[selected_timeZone_index + 4 - 1]).setText(LanguageUtility.getLocalizedString(getActivity(), R.string.local_time_zone_lable));
			((TextView)texts[selected_timeZone_index + 4]).setText(current_tz.getDisplayName(new Locale(LanguageUtility.getCurrentLanguage(getActivity()))));
		}
		notificationTitle.setText( LanguageUtility.getLocalizedString(getActivity(), R.string.notificationTitle));
		notificationEnable.setText( LanguageUtility.getLocalizedString(getActivity(), R.string.notificationEnable));
		notificationPlaySound.setText( LanguageUtility.getLocalizedString(getActivity(), R.string.notificationSound));
		
		// Both flags default to true when nothing has been saved yet.
		chk_play_shound.setChecked(LanguageUtility.getBooleanProperty(getActivity(),LanguageUtility.s_notification_sound, true));
		chk_show_notification.setChecked(LanguageUtility.getBooleanProperty(getActivity(),LanguageUtility.s_notification, true));

		showSelection();
	}
	private View[] rows;
	private View[] texts;
	@Override
	public String getFragmentTrackingName() {
		return "football_setting";
	}

	private OnClickListener mRowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {		
			// Finds the tapped row's index by comparing references. If no row matches, index ends
			// equal to rows.length and the tap is ignored.
			int index = 0;
			for(View r:rows)
			{
				if(r == v)
					break;
				index ++;
			}
			if(index < rows.length)
			{
				if(index < 4)
				{
					// Tapping the language that is already selected does nothing. Otherwise the
					// new language is saved, the data store is told, and all labels are reloaded
					// in that language.
					if(selected_language_index != index)
					{
						selected_language_index = index;
						LanguageUtility.setCurrentLanaguage(getActivity(), languages[selected_language_index]);
						FootBallDataStoreImpl.getInstance().changeLanguage(getActivity());			
						findCurrentSelection();
					}
					}else
					{
						int t_index = index - 4;
						// For example, tapping rows[5] gives index 5 and t_index 1, which opens
						// the zone list. selected_timeZone_index is not changed here, so
						// showSelection keeps the current mark. Tapping rows[4] sets the zone to
						// the device default and notifies the data store.
						if(t_index == 1)
						{
							showCustomTimeZoneSelection();
						}
						else
						{
							selected_timeZone_index = t_index;
							LanguageUtility.setTimeZone(getActivity(), TimeZone.getDefault().getID());
							FootBallDataStoreImpl.getInstance().onTimeZoneChanged(getActivity());
						}
						showSelection();
					}
					
	
			}
		}
	};

	/**
	 * Hides every icon, then shows only the one for the selected language and the one for the
	 * selected time zone. Those same two texts become bold and the rest regular.
	 */
	private void showSelection() {
		for(View view : icons)
		{
			view.setVisibility(View.INVISIBLE);
		}
		icons[selected_language_index].setVisibility(View.VISIBLE);
		icons[selected_timeZone_index+4].setVisibility(View.VISIBLE);
		for(int i=0;i<texts.length;i++)
		{
			TextView tv = (TextView)texts[i];
			if(i == selected_language_index ||  i == (selected_timeZone_index + 4))
				Utility.setFontWithName(getActivity(),  tv,Utility.OPEN_SANS_BOLD);
			else 
				Utility.setFontWithName(getActivity(), tv,Utility.OPEN_SANS_REGULAR);
		}				
	}
	private void showCustomTimeZoneSelection() {
		Intent i = new Intent(getActivity(),ZoneList.class);
		// Starts the zone list with request code 111 for a result.
		startActivityForResult(i, 111);
	}
}
