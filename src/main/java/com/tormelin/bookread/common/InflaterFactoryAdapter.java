/*
 * Builds views during layout inflation by resolving tag names to classes itself and passing each
 * created view to ViewInflateHook.onViewCreated; a null result lets LayoutInflater use its own
 * creation.
 */
package com.tormelin.bookread.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.commonlib.utils.LogUtil;

public class InflaterFactoryAdapter implements LayoutInflater.Factory {

	public static final String TAG = "LayoutInflaterFactoryAdapter";

	private final View createViewFromTag(String name, Context context,
			AttributeSet attrs) {
		View view = null;

		// unqualified tag names are looked up in the framework packages
		if (-1 == name.indexOf('.')) {
			// Only a tag named View, in any case, is tried under android.view.; others start at
			// android.widget.
			if ("View".equalsIgnoreCase(name)) {
				view = createNamedView(name, context, attrs, "android.view.");
			}

			if (view == null) {
				view = createNamedView(name, context, attrs, "android.widget.");
			}

			if (view == null) {
				view = createNamedView(name, context, attrs, "android.webkit.");
			}
		} else {
			view = createNamedView(name, context, attrs, null);
		}

		return view;
	}

	private View createNamedView(String name, Context context,
			AttributeSet attrs, String prefix) {
		View view = null;

		try {
			view = LayoutInflater.from(context).createView(name, prefix, attrs);
			LayoutInflater.from(context)
					.createView(name, prefix, attrs);
			ViewInflateHook.onViewCreated(view);
		} catch (Throwable e) {
			LogUtil.logThrowable(e);
		}

		return view;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return createViewFromTag(name, context, attrs);
	}
}
