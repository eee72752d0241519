/*
 * Turns rows of a station table cursor into AudioMediaItem objects for the media player, reading
 * each column by name.
 */
package com.norvofen.library.util;

import android.database.Cursor;

import com.norvofen.library.db.StationTable;
import com.norvofen.library.media.model.AudioMediaItem;

import java.util.ArrayList;
import java.util.List;

public class StationUtils {
	public static List<AudioMediaItem> convertStationAudioItemList(Cursor cursor) {
		List<AudioMediaItem> mList = new ArrayList<AudioMediaItem>();
		// A null cursor gives an empty list; otherwise every row is visited by position.
		if(cursor!=null){
		cursor.moveToFirst();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			mList.add(converStationToAudioMediaItem(cursor));
		}
		}
		return mList;
	}

	/**
	 * Reads the row the cursor is currently on; the caller positions it.
	 */
	public static AudioMediaItem converStationToAudioMediaItem(Cursor cursor) {
		AudioMediaItem item = new AudioMediaItem();
		int c_index = cursor.getColumnIndex(StationTable.COLUMN_NAME);
		String stationName = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_FREQUENCY);
		String frequency = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_SLOGAN);
		String slogan = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_LOCATION);
		String location = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_ARTWORKURL);
		String artwork = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_STREAMING_URL);
		String stream_url = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_KEY);
		String key = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_ARTWORKURL_BIG);
		String big_url = cursor.getString(c_index);
		c_index = cursor.getColumnIndex(StationTable.COLUMN_IS_FAVORITE);
		String fav = cursor.getString(c_index);
		// Builds the description middle part: for frequency "98.4", slogan "Best" and location
		// "City" the result is "98.4 | Best| City"; with a null slogan it is "98.4 | City".
		if(slogan==null)
		slogan = "";
		else slogan+="| ";
		// Stays -1 when the key is null or not a whole number.
		long id = -1;
		try{
			id = Long.parseLong(key);
		}catch(NumberFormatException ex){
			
		}
		item.setId(id);
		item.setTitle(stationName);
		item.setDescription(frequency + " | " +slogan  + location);
		item.setThumbnailImagePath(artwork);
		item.setCoverImagePath(big_url);
		item.setContentURI(stream_url);
		// Only the exact text "TRUE" marks a favourite; "true" does not.
		if("TRUE".equals(fav)){
			item.addTag("FAV");
		}
		return item;
	}
}
