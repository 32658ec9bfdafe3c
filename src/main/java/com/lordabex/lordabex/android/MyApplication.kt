/*
 * Boots the app-wide models, config and player when the process starts, and makes GSY use the
 * Exo-based player manager. It then subscribes to the app event stream and hands each enterPage
 * event to the Router.
 */
package com.lordabex.lordabex.android

import android.app.Application
import com.garlevik.fliveplayer.GarlevikPlayer
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.model.CommonViewModel
import com.lordabex.lordabex.android.model.DeviceModel
import com.lordabex.lordabex.android.util.AppEvent
import com.lordabex.lordabex.android.util.Router
import com.lordabex.lordabex.android.util.RxPublisher
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class MyApplication : Application() {
    /**
     * Owns the event subscription added in onCreate.
     */
    val disposeBag = CompositeDisposable()
    override fun onCreate() {
        super.onCreate()
        CommonViewModel.boot(this)
        AppConfig.initContext(this)
        GarlevikPlayer.boot(this)
        DeviceModel.current.startListen()
        // Set at startup, before any screen exists, so players created later get this manager.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java) //EXO模式
        RxPublisher.onEvent
            .subscribe({
                // All other event types are ignored here.
                if (it.event == AppEvent.enterPage) {
                    Router.enterPage(this, it)
                }
            }, {
                // In Rx, an error ends the subscription, so events after this one are no longer
                // routed.
                DLog.e(simpleClassName(), "on event error: " + it.message)
            }).disposedWith(disposeBag)
    }
}
