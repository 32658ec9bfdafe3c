/*
 * Decides whether to check the app version, using AppConfig's flag and a process-wide flag, and
 * compares a given version with the installed one.
 */
package com.lordabex.lordabex.android

import android.app.Activity
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.model.AppVersion
import org.zdc.common.util.getAppVersion

class VersionChecker {
    companion object {

        /**
         * It lives in the companion, so every caller in the process shares it.
         */
        private var isVersionChecked = false
        fun checkVersion(activity: Activity) {
            if (!AppConfig.getNeedCheckVersion()) {
                return
            }
            if (!isVersionChecked) {
            }
        }

        private fun requestVersion(activity: Activity, version: AppVersion) {
            // The sign of compareTo tells which of the two versions is greater.
            val result = version.version.compareTo(getAppVersion(activity))
        }
    }
}
