/*
 * Adds a no-argument execute action to a Comparator over T.
 */
package com.tormelin.bookread.common;

import java.util.Comparator;

public interface TaskComparator<T> extends Comparator<T> {
	public void execute();
}
