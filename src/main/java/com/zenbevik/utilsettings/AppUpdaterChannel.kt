package com.zenbevik.utilsettings

import app.core.MetaKeyResolver

/** The APK meta-data key that holds the channel of a build of [packageName]. */
fun appUpdaterChannelMetaKey(packageName: String): String = MetaKeyResolver.metaKeyFor(packageName)
