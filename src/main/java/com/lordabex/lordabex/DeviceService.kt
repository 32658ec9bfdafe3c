package com.lordabex.lordabex

import com.lordabex.lordabex.model.ProductType
import org.zdc.common.util.DLog

/**
 * The camera's address starts as the system property lordabex.camera.ip (default the loopback
 * address) until changeIp replaces it; the HTTP port is lordabex.camera.port (default 80).
 */
object DeviceService {
    private val port: Int = System.getProperty("lordabex.camera.port", "80").toInt()

    @Volatile
    private var ip: String = System.getProperty("lordabex.camera.ip", "127.0.0.1")

    @Volatile
    private var talk: DeviceTalk? = null

    fun getCurrentIp(): String = ip

    /** A new address drops the current talk, so the next getTalk() talks to it. */
    fun changeIp(ip: String) {
        if (this.ip == ip) return
        this.ip = ip
        talk = null
    }

    /** Every product type speaks the same API, so this only starts a fresh talk on the current address. */
    fun registerTalk(productType: ProductType) {
        DLog.d("DeviceService", "register talk for $productType at $ip:$port")
        talk = DeviceTalk("http://$ip:$port")
    }

    fun getTalk(): DeviceTalk = talk ?: DeviceTalk("http://$ip:$port").also { talk = it }
}
