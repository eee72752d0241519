/*
 * Adds artist, track title and album name to MediaItem as typed accessors over its metadata, each
 * stored under its own fixed key. Each getter reads the key that its matching setter writes.
 */
package com.norvofen.library.media.model;

public class AudioMediaItem extends MediaItem {
	
	/**
	 * artistName in the metadata
	 */
	public static final String METADATA_ARTIST		= "0_0";
	
	/**
	 * trackName in the metadata
	 */
	public static final String METADATA_TRACK_TITLE = "0_1";
	
	/**
	 * AlbumName in the metadata
	 */
	public static final String METADATA_ALBUM_NAME  = "0_2";
	
	
	public String getArtistName() {
		return getMetadata(METADATA_ARTIST);
	}
	
	public String getTrackTitle() {
		return getMetadata(METADATA_TRACK_TITLE);
	}
	
	public String getAlbumName() {
		return getMetadata(METADATA_ALBUM_NAME);
	}
	
	public void setArtistName(String value) {
		addMetadata(METADATA_ARTIST, value);
	}
	
	public void setTrackTitle(String value) {
		addMetadata(METADATA_TRACK_TITLE,value);
	}
	
	public void setAlbumName(String value) {
		addMetadata(METADATA_ALBUM_NAME, value);
	}
	
}
