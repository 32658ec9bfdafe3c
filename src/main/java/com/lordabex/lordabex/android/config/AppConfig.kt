/*
 * Central static configuration for the app's media files and product flags. It sorts files by
 * extension and builds or parses timestamp-based file names. It also resolves per-type storage
 * directories under the app's external files directory. initContext must be called before any
 * directory, URI or appContext member is used, because they all read the lateinit context. Remote
 * names go through parseNameTime, which tries each pattern strictly, and remoteToLocalName then
 * rewrites the stem into a local pattern inside the videos or photos directory. All names use
 * SimpleDateFormat with the default locale and time zone.
 */
package com.lordabex.lordabex.android.config

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.lordabex.lordabex.android.BuildConfig
import com.lordabex.lordabex.model.ProductType
import java.io.File
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import org.zdc.common.util.fileExt
import org.zdc.common.util.makeSureDirs

class AppConfig {
    companion object {

        /**
         * Set by initContext; reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var context: Context
        fun initContext(context: Context) {
            this.context = context
        }

        val ftpUser = "ce"
        val ftpPassword = "<FTP_PASSWORD>"

        val videoExt = "mp4"
        val photoExt = "jpg"

        /**
         * This pattern is 15 characters long, and the length check in parseNameTime depends on
         * that.
         */
        val nameTimeFormat = "yyyyMMdd_HHmmss"

        val displayTimeFormat = "MM-dd"

        // File name rules are kept strict:
        // - File stem length must match the format length.
        // - Formatting parsed date back must produce the same stem.
        private const val millisecondNameTimeFormat = "yyyyMMdd_HHmmss_SSS"
        // Supported remote formats.
        val remoteNameTimeFormats = arrayOf(
            millisecondNameTimeFormat,
            "yyyyMMdd-HHmmss",
            nameTimeFormat
        )

        /**
         * The comparison ignores case on both sides, so an upper-case extension still counts.
         */
        fun isVideo(file: String): Boolean {
            return videoExt.lowercase() == fileExt(file).lowercase()
        }

        fun isPhoto(file: String): Boolean {
            return photoExt.lowercase() == fileExt(file).lowercase()
        }

        fun isDownloadTempFile(file: String): Boolean {
            return file.endsWith(".downloading", ignoreCase = true)
        }

        /**
         * The temp-suffix check comes first so that a download still in progress is never reported
         * as media.
         */
        fun isSupportedMediaFile(file: String): Boolean {
            if (isDownloadTempFile(file)) {
                return false
            }
            return isPhoto(file) || isVideo(file)
        }

        fun nameFromDateTime(date: Date): String {
            val format = SimpleDateFormat(nameTimeFormat)
            return format.format(date)
        }

        fun nameTimePrefix(): String {
            return nameFromDateTime(Date(System.currentTimeMillis()))
        }

        /**
         * Only the millisecond and underscore patterns are accepted here, not the dash pattern,
         * and failure throws ParseException with offset 0 instead of returning null.
         */
        fun dateFromName(name: String): Date {
            val parsed = parseNameTime(name, arrayOf(millisecondNameTimeFormat, nameTimeFormat))
            return parsed?.date ?: throw ParseException("Unsupported media file name: $name", 0)
        }

        fun remoteToLocalName(name: String): String {
            val isVideo = isVideo(name)
            val parsed = parseNameTime(name, remoteNameTimeFormats)
                ?: return "error_format"
            // Millisecond stems keep their precision, while stems in either second-resolution
            // pattern are reformatted with nameTimeFormat, so the dash form becomes the underscore
            // form.
            val pattern = if (parsed.format == millisecondNameTimeFormat) {
                millisecondNameTimeFormat
            } else {
                nameTimeFormat
            }
            val format = SimpleDateFormat(pattern)
            val stem = format.format(parsed.date)
            // Any name that is not a video is stored in the photo directory with photoExt, even if
            // its own extension differs.
            val dir = if (isVideo) videoRecordDir else photoRecordDir
            return dir + "/" + stem + "." + if (isVideo) videoExt else photoExt
        }

        private data class ParsedNameTime(
            val date: Date,
            val format: String
        )

        /**
         * Patterns are tried in array order, and only those whose length equals the stem's are
         * attempted. A 19-character stem can only match the millisecond pattern, while a
         * 15-character stem tries both the dash and underscore patterns, and the literal separator
         * decides which one matches.
         */
        private fun parseNameTime(name: String, formats: Array<String>): ParsedNameTime? {
            /**
             * The directory and extension are stripped, so only the stem is matched.
             */
            val stem = File(name).nameWithoutExtension
            for (format in formats) {
                if (stem.length != format.length) {
                    continue
                }
                val formatter = SimpleDateFormat(format)
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                formatter.isLenient = false
                val position = ParsePosition(0)
                val date = formatter.parse(stem, position) ?: continue
                // The parse must consume the whole stem and format back to exactly the same text;
                // otherwise the next pattern is tried.
                if (position.index == stem.length && formatter.format(date) == stem) {
                    return ParsedNameTime(date, format)
                }
            }
            return null
        }

        val recordDir: String
            get() {
                // The !! throws if getExternalFilesDir returns null, for example when external
                // storage is unavailable.
                return context.getExternalFilesDir(null)!!.absolutePath
            }

        val videoRecordDir: String
            get() {
                val dir = recordDir + "/videos"
                // The directory is created on every access, so callers always receive a path that
                // exists.
                makeSureDirs(dir)
                return dir
            }

        fun videoRecordName(date: Date): String {
            return videoRecordDir + "/" + nameFromDateTime(date) + "." + videoExt
        }

        fun newVideoRecordName(): String {
            makeSureDirs(videoRecordDir)
            return videoRecordDir + "/" + nameTimePrefix() + "." + videoExt
        }

        val photoRecordDir: String
            get() {
                val dir = recordDir + "/photos"
                makeSureDirs(dir)
                return dir
            }

        fun photoRecordName(date: Date): String {
            return photoRecordDir + "/" + nameFromDateTime(date) + "." + photoExt
        }

        fun newPhotoRecordName(): String {
            makeSureDirs(photoRecordDir)
            return photoRecordDir + "/" + nameTimePrefix() + "." + photoExt
        }

        fun fileUri(context: Context, path: String): Uri {
            val file = File(path)
            // The authority must match a FileProvider declared for this app, and the file must lie
            // under its configured roots, or getUriForFile throws IllegalArgumentException.
            val authority = context.packageName + ".fileprovider"
            return FileProvider.getUriForFile(context, authority, file)
        }

        fun fileUri(path: String): Uri {
            return fileUri(context, path)
        }

        fun appContext(): Context {
            return context
        }

        fun playbackUri(path: String): String {
            return fileUri(path).toString()
        }

        /**
         * Evaluated once when the companion is initialized; because isNeutral returns false, this
         * always takes BuildConfig.CURRENT_PRODUCT.
         */
        val currentProduct: ProductType = if (isNeutral()) ProductType.CE19_NEUTRAL else BuildConfig.CURRENT_PRODUCT

        fun isBresser(): Boolean {
            return false
        }

        fun isDamiba(): Boolean {
            return false
        }

        fun isTetrao(): Boolean {
            return false
        }

        fun isNeutral(): Boolean {
            return false
        }

        fun isGooglePlay(): Boolean {
            return BuildConfig.IS_GOOGLE_PLAY
        }

        fun isNormal(): Boolean {
            return false
        }

        /**
         * Because isNormal returns false, this result equals isGooglePlay.
         */
        fun isOurs(): Boolean {
            return isNormal() || isGooglePlay()
        }

        fun getNeedCheckVersion(): Boolean {
            return isNormal() || isNeutral()
        }

        fun getHasContact(): Boolean {
            return false
        }

        fun getHasPrivacy(): Boolean {
            return true
        }

        fun getLiveEnabled(): Boolean {
            return false
        }
    }
}
