/*
 * Walks a list of audio items as a circular playlist, with one cursor shared by getNext,
 * getPrevious and getCurrentItem. Stepping past either end wraps to the other end, and both step
 * methods return null when the list is empty.
 */
package com.norvofen.library.media;

import com.norvofen.library.media.model.AudioMediaItem;

import java.util.List;

class ListBasedAudioMediaProvider implements GenericProvider<AudioMediaItem> {

	public List<AudioMediaItem> mList;
	int 						mPostion = 0;

	/**
	 * Rejects a start position at or past the end of the list, so an empty list is rejected even
	 * at position 0.
	 */
	public ListBasedAudioMediaProvider(List<AudioMediaItem> list, int currentPosition) {
		if (currentPosition >= list.size())
			throw new IllegalArgumentException(
					"Current Position shouldn't be >= size of the list");
		mList = list;
		mPostion = currentPosition;

	}

	@Override
	public AudioMediaItem getNext() {
		if (getCount() == 0) {
			return null;
		}
		mPostion++;
		// With 3 items at position 2, the cursor moves to 3 and wraps to 0.
		if (mPostion >= mList.size()) {
			mPostion = 0;
		}
		return getCurrentItem();
	}

	@Override
	public AudioMediaItem getPrevious() {
		if (getCount() == 0) {
			return null;
		}
		mPostion--;
		if (mPostion < 0) {
			// Stepping back from position 0 lands on the last item.
			mPostion = mList.size() - 1;
		}
		return getCurrentItem();
	}

	@Override
	public AudioMediaItem getCurrentItem() {
		return mList.get(mPostion);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getPosition() {
		return mPostion;
	}

	@Override
	public void setPosition(int position) {
		if (position >= mList.size())
			throw new IllegalArgumentException(
					"Current Position shouldn't be >= size of the list");
		mPostion = position;
	}

}
