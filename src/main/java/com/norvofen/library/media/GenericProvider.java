package com.norvofen.library.media;

/**
 * A playlist: a current position over a list of items.
 */
public interface GenericProvider<T> {
	public T getNext();

	public T getPrevious();

	public T getCurrentItem();

	public int getCount();

	public int getPosition();

	public void setPosition(int position);
}
