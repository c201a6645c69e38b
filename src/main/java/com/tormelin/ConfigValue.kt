package com.tormelin

import android.content.Context
import android.content.pm.PackageManager

/**
 * A setting of the app's manifest (meta-data); "" when it is not set.
 */
fun Context.getConfigValue(key: String): String {
    val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    return info.metaData?.get(key)?.toString() ?: ""
}
