// Replacement for the org.zdc.common utility library (not served by any registry here): the members the app calls.
package org.zdc.common.util

import android.app.Activity
import android.content.Context
import android.util.Log
import java.io.File
import java.util.Locale

object DLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

fun makeSureDirs(path: String) {
    File(path).mkdirs()
}

fun sizeStr(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    val units = arrayOf("KB", "MB", "GB", "TB")
    var value = bytes / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.ROOT, "%.1f %s", value, units[unit])
}

fun getAppVersion(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

fun Activity.getScreenSizeInDp(): Pair<Int, Int> {
    val metrics = resources.displayMetrics
    return (metrics.widthPixels / metrics.density).toInt() to (metrics.heightPixels / metrics.density).toInt()
}

fun String.fileName(): String = substringAfterLast('/')

fun String.fileBasename(): String = fileName().substringBeforeLast('.')

fun fileExt(path: String): String = path.fileName().substringAfterLast('.', "")
