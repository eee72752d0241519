/*
 * Process-wide holder for the provider currently in use by the player code. It starts with a
 * do-nothing provider that has no items and returns null from every step, so callers never get a
 * null provider before one is set. Reads and writes are synchronized on the single instance.
 */
package com.norvofen.library.media;

import com.norvofen.library.media.model.AudioMediaItem;

public class SharedAudioProvider {
	
	// Must be initialised before sInstance so the singleton starts with it
	private static GenericProvider<AudioMediaItem> emptyProvider = new GenericProvider<AudioMediaItem>() {

		@Override
		public void setPosition(int position) {
		}

		@Override
		public AudioMediaItem getPrevious() {
			return null;
		}

		@Override
		public int getPosition() {
			return 0;
		}

		@Override
		public AudioMediaItem getNext() {
			return null;
		}

		@Override
		public AudioMediaItem getCurrentItem() {
			return null;
		}

		@Override
		public int getCount() {
			return 0;
		}
	};
	private static SharedAudioProvider sInstance = new SharedAudioProvider();
	/**
	 * This instance field is assigned when the constructor runs for sInstance, so it reads
	 * emptyProvider's value at that moment.
	 */
	private GenericProvider<AudioMediaItem> mProvider = emptyProvider;
	
	private SharedAudioProvider() {
		
	}
	
	
	public static SharedAudioProvider getInstance() {
		return sInstance;
	}
	public synchronized GenericProvider<AudioMediaItem> getProvider() {
		return mProvider;
	}
	
	public synchronized void setProvider(GenericProvider<AudioMediaItem> provider) {
		mProvider = provider;
	}

}
