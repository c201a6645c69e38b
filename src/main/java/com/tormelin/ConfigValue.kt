package com.tormelin

import android.content.Context

/**
 * A setting of the app's manifest (meta-data); "" when it is not set.
 */
fun Context.getConfigValue(key: String): String = MetaDataUtils.getMetaData(this, key, "")
