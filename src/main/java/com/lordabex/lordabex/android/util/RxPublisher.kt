package com.lordabex.lordabex.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * An app event; for enterPage, page is the screen to open.
 */
data class AppEvent(val event: String, val page: Class<out Activity>) {
    companion object {
        const val enterPage = "enterPage"
    }
}

object RxPublisher {
    val onEvent: PublishSubject<AppEvent> = PublishSubject.create()
}

object Router {
    /**
     * Brings the named screen to the front of the app's task: screens above it are closed, and an
     * open one is reused.
     */
    fun enterPage(context: Context, event: AppEvent) {
        val intent = Intent(context, event.page)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }
}
