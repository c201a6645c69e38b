package com.tormelin.commonlib.common;

import androidx.lifecycle.ViewModel;

/**
 * The app's view models' base.
 */
public class BaseViewModel extends ViewModel {
}
