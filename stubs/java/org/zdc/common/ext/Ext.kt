// Replacement for the org.zdc.common extension library (not served by any registry here): the members the app calls.
package org.zdc.common.ext

import android.app.Activity
import android.view.WindowManager

fun Any.simpleClassName(): String = javaClass.simpleName

@JvmName("simpleClassNameOf")
fun simpleClassName(obj: Any): String = obj.simpleClassName()

fun Activity.keepScreenOn(on: Boolean) {
    if (on) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
