/*
 * Process-wide view model that mirrors the connected device's identity, versions and connection
 * status into Compose state for the UI. boot creates the single shared instance, first disposing
 * the previous instance's subscriptions so that only one set of observers stays live. Construction
 * subscribes to three DeviceModel.current streams on the main thread and adds every subscription
 * to disposeBag. The property initializers run before init, so the state holders already exist
 * when the callbacks first fire.
 */
package com.lordabex.lordabex.android.model

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.disposedWith
import com.lordabex.lordabex.model.ProductType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog

public class CommonViewModel private constructor(context: Context) : ViewModel() {
    companion object {
        lateinit var shared: CommonViewModel

        /**
         * Must run before shared is read, since reading an uninitialized lateinit throws.
         */
        public fun boot(context: Context) {
            if (this::shared.isInitialized) shared.disposeBag.dispose()
            shared = CommonViewModel(context)
        }
    }

    /**
     * CE210 shares the CE19 image, and any type not listed falls back to unknown_dev.
     */
    public fun drawableForProduct(product: ProductType): Int {
        val res = when (product) {
            ProductType.ZS -> R.drawable.zs
            ProductType.CE650 -> R.drawable.ce650
            ProductType.CE210 -> R.drawable.ce19
            ProductType.CE19 -> R.drawable.ce19
            ProductType.TK -> R.drawable.tkc
            ProductType.XJ -> R.drawable.xj
            ProductType.XK -> R.drawable.xk
            ProductType.SV -> R.drawable.sv
            ProductType.HJ -> R.drawable.hj
            else -> R.drawable.unknown_dev
        }

        DLog.e(simpleClassName(this@CommonViewModel), "$product -> drawableForProduct: $res, R.drawable.tkc = ${R.drawable.tkc}")
        return res
    }

    public val disposeBag = CompositeDisposable()
    public val connectLabel = mutableStateOf(R.string.disconnected)
    /**
     * These start at two dashes, and the callbacks below write three dashes when data is absent or
     * the device disconnects.
     */
    public val deviceSn = mutableStateOf("--")
    public val deviceFw = mutableStateOf("--")
    public val deviceHw = mutableStateOf("--")
    /**
     * Starts from the build's configured product and is replaced once a device describes itself.
     */
    public val deviceDemoDrawable = mutableIntStateOf(drawableForProduct(AppConfig.currentProduct))
    public val deviceModel = mutableStateOf(context.resources.getString(R.string.product_name))

    init {
        val device = DeviceModel.current
        device.onDeviceDescription
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    val isEmpty = info.isEmpty()
                    // An empty description resets only the serial number; the picture and model
                    // keep their last values.
                    deviceSn.value = if (isEmpty) "---" else info.get().sn
                    if (!isEmpty) {
                        deviceDemoDrawable.intValue = drawableForProduct(info.get().productType)
                        DLog.e(simpleClassName(this), "deviceDemoDrawable: ${deviceDemoDrawable.intValue}")
                        deviceModel.value = info.get().model
                    }
                }).disposedWith(disposeBag)

        device.onDeviceVersion
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    val isEmpty = info.isEmpty()
                    // Firmware and hardware are always updated together from the same version
                    // record.
                    deviceFw.value = if (isEmpty) "---" else info.get().firmware
                    deviceHw.value = if (isEmpty) "---" else info.get().hardware
                }).disposedWith(disposeBag)

        DeviceModel.current.onConnection
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ connected ->
                    connectLabel.value = if (connected) R.string.connected else R.string.disconnected
                    // A disconnect clears the serial number and versions but leaves deviceModel
                    // and the picture unchanged, so the last device stays on screen.
                    if (!connected) {
                        deviceFw.value = "---"
                        deviceHw.value = "---"
                        deviceSn.value = "---"
                    }
                }).disposedWith(disposeBag)
    }
}
