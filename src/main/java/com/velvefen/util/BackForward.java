package com.velvefen.util;

/**
 * Permite moverse hacia delante o hacia atrás en listas.
 */
@SuppressWarnings("unused")
public class BackForward {

	/** The array. */
	private Object[] array;

	/** The current index. */
	private int currentIndex;

	/** The begin index. */
	private int beginIndex;

	/** The end index. */
	private int endIndex;

	/**
	 * Instantiates a new back forward.
	 *
	 * @param size
	 *            the size
	 */
	public BackForward(int size) {
		array = new Object[size];
	}

	/**
	 * Inc current index.
	 */
	private void incCurrentIndex() {
		currentIndex = (currentIndex + 1) % array.length;
	}

	/**
	 * Inc begin index.
	 */
	private void incBeginIndex() {
		beginIndex = (beginIndex + 1) % array.length;
	}

	/**
	 * Dec current index.
	 */
	private void decCurrentIndex() {
		if (currentIndex != 0)
			currentIndex = (currentIndex - 1) % array.length;
		else
			currentIndex = array.length - 1;
	}

	/**
	 * Put.
	 *
	 * @param value
	 *            the value
	 */
	public void put(Object value) {
		if (value != null) {
			array[currentIndex] = value;
			incCurrentIndex();
			endIndex = currentIndex;
			if (beginIndex == endIndex) {
				incBeginIndex();
			}
		}
	}

	/**
	 * Can go back.
	 *
	 * @return true, if successful
	 */
	public boolean canGoBack() {
		return (currentIndex != beginIndex);
	}

	/**
	 * Back.
	 *
	 * @return the object
	 */
	public Object back() {
		Object result = null;
		if (canGoBack()) {
			decCurrentIndex();
			result = array[currentIndex];
		}
		return result;
	}

	/**
	 * Can go forward.
	 *
	 * @return true, if successful
	 */
	public boolean canGoForward() {
		return (currentIndex != endIndex);
	}

	/**
	 * Forward.
	 *
	 * @return the object
	 */
	public Object forward() {
		Object result = null;
		if (canGoForward()) {
			result = array[currentIndex];
			incCurrentIndex();
		}
		return result;
	}

}
