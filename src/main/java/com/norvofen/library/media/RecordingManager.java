/*
 * Singleton that keeps recorded audio items in memory and stores each one as a JSON sidecar file
 * whose name is the recording's path plus ".hpr". The list is loaded lazily by scanning the
 * recording directory under external storage for sidecars, and it is rescanned after
 * setRecordingPath clears the loaded flag. insertRecordedMedia and onRecordingStarted both build a
 * new item from a source item, titled with the saved file's name and described by the source
 * title. Only insertRecordedMedia also adds the new item to the in-memory list.
 */
package com.norvofen.library.media;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norvofen.library.media.model.AudioMediaItem;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class RecordingManager {

	private static final String TAG = "RecordingManager";
	private boolean isInit = false;
	private String mRecordingPath = "hamroradio";

	private List<AudioMediaItem> mRecordedItems = new ArrayList<AudioMediaItem>();

	private static RecordingManager sRecordingManager = new RecordingManager();

	private RecordingManager() {

	}

	public static RecordingManager getInstance() {
		return sRecordingManager;
	}

	public void setRecordingPath(String path) {
		this.mRecordingPath = path;
		// Clearing the flag makes the next read or insert rescan the new directory.
		isInit = false;
	}

	private void loadItems() {
		if (!isInit) {
			loadFromDirectory();
			isInit = true;
		}
	}

	public String getRecordingPath() {
		return mRecordingPath;
	}

	public void insertRecordedMedia(AudioMediaItem item, File savedFile) {
		AudioMediaItem newItem = new AudioMediaItem();

		newItem.setContentURI(savedFile.getAbsolutePath());
		newItem.setCoverImagePath(item.getCoverImagePath());
		newItem.setThumbnailImagePath(item.getThumbnailImagePath());
		newItem.setId(item.getId());
		// The title becomes the file name, and the source item's title is kept as the description.
		newItem.setTitle(savedFile.getName());
		newItem.setDescription(item.getTitle());
		newItem.setAlbumName(item.getAlbumName());
		newItem.setArtistName(item.getArtistName());

		newItem.setTimeStamp(new Date().getTime());
		// This must come before the save, because a first load scans the folder and would list
		// the new item's file before the add lists it again.
		loadItems();
		saveToDisk(newItem);
		mRecordedItems.add(newItem);

	}

	/**
	 * Writes the sidecar without touching the in-memory list, so the item appears in
	 * getRecordedItems only when the folder is next scanned.
	 */
	public void onRecordingStarted(AudioMediaItem item, File savedFile) {
		AudioMediaItem newItem = new AudioMediaItem();

		newItem.setContentURI(savedFile.getAbsolutePath());
		newItem.setCoverImagePath(item.getCoverImagePath());
		newItem.setThumbnailImagePath(item.getThumbnailImagePath());
		newItem.setId(item.getId());
		newItem.setTitle(savedFile.getName());
		newItem.setDescription(item.getTitle());
		newItem.setAlbumName(item.getAlbumName());
		newItem.setArtistName(item.getArtistName());
		newItem.setTimeStamp(new Date().getTime());
		saveToDisk(newItem);

	}

	public void delete(AudioMediaItem item) {
		File f = new File(item.getContentURI());
		if (f.canWrite()) {
			if (f.exists())
				f.delete();
		}
		// The sidecar is found by the same path-plus-".hpr" rule that saveToDisk uses. Each file
		// is removed only if it exists and is writable.
		File record_f = new File(item.getContentURI() + ".hpr");
		if (record_f.canWrite()) {
			if (record_f.exists())
				record_f.delete();
		}
		mRecordedItems.remove(item);
	}

	/**
	 * Only the stored title changes; the media file keeps its name on disk.
	 */
	public void rename(AudioMediaItem item, String newName) {
		item.setTitle(newName);
		saveToDisk(item);
	}

	private void loadFromDirectory() {
		// Clearing first means a rescan replaces the list rather than appending duplicates.
		mRecordedItems.clear();
		File direc = getDirectory(getRecordingPath());
		if (direc == null)
			return;
		File[] allFiles = direc.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Only regular files ending in ".hpr" are read, so the media files themselves are
				// skipped.
				return pathname.getAbsoluteFile().isFile() && pathname.getAbsolutePath().endsWith(".hpr");
			}
		});

		// listFiles returns null on an I/O error, which leaves the list empty.
		if (allFiles == null)
			return;
		for (File f : allFiles) {
			try {
				String json = readFile(f);
				Log.v(TAG, json);
				AudioMediaItem item = fromJSON(json);
				mRecordedItems.add(item);
			} catch (IOException | JsonParseException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Overwrites any existing sidecar. A failure to open the file is only logged, so callers carry
	 * on as if it had been saved.
	 */
	private void saveToDisk(AudioMediaItem item) {
		String json = toJSON(item);
		File f = new File(item.getContentURI() + ".hpr");
		try {
			PrintWriter p = new PrintWriter(f);
			p.println(json);
			p.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	private String toJSON(AudioMediaItem item) {
		Gson gson = new Gson();
		String json = gson.toJson(item);
		Log.v(TAG, " To JSON : " + json);
		return json;
	}

	private AudioMediaItem fromJSON(String json) {
		Gson gson = new Gson();
		AudioMediaItem item = gson.fromJson(json, AudioMediaItem.class);
		return item;
	}

	public List<AudioMediaItem> getRecordedItems() {
		loadItems();
		return mRecordedItems;
	}

	/**
	 * Creates the directory if it is missing, and returns null when it neither exists nor can be
	 * created.
	 */
	public static File getDirectory(String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists() && !file.mkdirs()) {
			file = null;
		}
		return file;
	}

	/**
	 * Every line, including the last, gets a trailing newline.
	 */
	static String readFile(File file) throws IOException {
		Scanner s = new Scanner(file);
		StringBuffer sb = new StringBuffer();
		while (s.hasNextLine()) {
			sb.append(s.nextLine() + "\n");
		}
		s.close();

		return sb.toString();
	}
}
