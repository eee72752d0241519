package com.pellatra.football.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvofen.library.activities.AdAwareActivity;
import com.norvofen.library.util.LanguageUtility;
import com.pellatra.football.FootBallDataStoreImpl;

import java.util.TimeZone;

/**
 * Picks a custom time zone. A pick is saved and answers RESULT_OK; back answers RESULT_CANCELED.
 */
public class ZoneList extends AdAwareActivity implements AdapterView.OnItemClickListener {
	private String[] mZones = TimeZone.getAvailableIDs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mZones));
		lv.setOnItemClickListener(this);
		setContentView(lv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LanguageUtility.setTimeZone(this, mZones[position]);
		FootBallDataStoreImpl.getInstance().onTimeZoneChanged(this);
		setResult(RESULT_OK);
		finish();
	}
}
