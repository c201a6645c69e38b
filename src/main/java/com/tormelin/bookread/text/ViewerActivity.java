package com.tormelin.bookread.text;

import com.tormelin.commonlib.common.BaseActivity;

/**
 * A screen that shows a book's content; the pay panels know the reader by this type.
 */
public abstract class ViewerActivity extends BaseActivity {
}
