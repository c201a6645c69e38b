/*
 * Keeps one lazily created shared record of the open book's id and notifies observers each time
 * openBook replaces it.
 */
package com.tormelin.bookread.common;

import java.util.Observable;

public class CurrentBook extends Observable {

	private static CurrentBook instance;
	private BookInfo bookInfo;

	private CurrentBook() {

	}

	public static CurrentBook getInstance() {
		if (instance == null) {
			instance = new CurrentBook();
		}

		return instance;
	}

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	public void openBook(String bookId) {
		bookInfo = new BookInfo(bookId);
		// Without setChanged, notifyObservers would skip every observer.
		setChanged();
		notifyObservers();
	}

	public static class BookInfo {

		public String bookId;

		public BookInfo(String bookId) {
			this.bookId = bookId;
		}
	}
}
