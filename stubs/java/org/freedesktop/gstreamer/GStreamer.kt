// Stand-in for the GStreamer Android bootstrap: the native renderer here is a plain stand-in that needs no setup.
package org.freedesktop.gstreamer

import android.content.Context

object GStreamer {
    @JvmStatic
    fun init(context: Context) {
    }
}
