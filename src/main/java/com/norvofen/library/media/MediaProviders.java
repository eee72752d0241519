/*
 * Factory methods that return the list-backed provider through the GenericProvider interface,
 * starting either at the first item or at a given position.
 */
package com.norvofen.library.media;

import com.norvofen.library.media.model.AudioMediaItem;

import java.util.List;

public class MediaProviders {
	
	public static GenericProvider<AudioMediaItem> newAudioItemProvider(List<AudioMediaItem> list) {
		return new ListBasedAudioMediaProvider(list, 0);
	}
	
	/**
	 * The position is checked by the provider's constructor, which throws if it is at or past the
	 * list's end.
	 */
	public static GenericProvider<AudioMediaItem> newAudioItemProvider(List<AudioMediaItem> list, int pos) {
		return new ListBasedAudioMediaProvider(list, pos);
	}
	
}
