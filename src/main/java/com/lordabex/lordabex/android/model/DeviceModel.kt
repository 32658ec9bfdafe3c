/*
 * Tracks whether a device answers over the network and publishes its connection state, product
 * type, description and system version through BehaviorSubjects that start at disconnected
 * defaults. A polling coroutine probes the device once per interval. On a non-200 status or any
 * error, it resets the published state and starts a UDP listener. On success, it stops that
 * listener and fetches the description and then the version, each only while still missing. The
 * listener waits for the expected broadcast text and hands the sender's address to DeviceService
 * so the next probe can reach the device.
 */
package com.lordabex.lordabex.android.model

import com.lordabex.lordabex.DeviceService
import com.lordabex.lordabex.GetImageParams
import com.lordabex.lordabex.android.util.Udp
import com.lordabex.lordabex.model.DeviceDescription
import com.lordabex.lordabex.model.DeviceSystemVersion
import com.lordabex.lordabex.model.ProductType
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.net.InetAddress
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog
import org.zdc.common.util.Optional

class DeviceModel private constructor() {
    /**
     * Each subject replays its latest value to new subscribers, and markDisconnected restores
     * these same defaults.
     */
    val onConnection = BehaviorSubject.createDefault(false)
    val onProductType = BehaviorSubject.createDefault(ProductType.CE19)
    val onDeviceDescription = BehaviorSubject.createDefault(Optional.empty<DeviceDescription>())
    val onDeviceVersion = BehaviorSubject.createDefault(Optional.empty<DeviceSystemVersion>())

    /**
     * Both loops share this scope, and the supervisor job keeps a failure in one coroutine from
     * cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var checkConnJob: Job? = null
    private var broadcastJob: Job? = null

    fun startListen() {
        // A repeat call while the loop runs does nothing, so there is at most one probe loop per
        // instance.
        if (checkConnJob?.isActive == true) return
        checkConnJob = scope.launch {
            try {
                while (isActive) {
                    probeConnection()
                    delay(CHECK_INTERVAL_MS)
                }
            } finally {
                // The field is cleared only if it still holds this coroutine, so a job started by
                // a later startListen keeps its reference.
                if (checkConnJob === coroutineContext[Job]) checkConnJob = null
            }
        }
    }

    fun stopListen() {
        checkConnJob?.cancel()
        checkConnJob = null
    }

    fun startBroadcast() {
        if (broadcastJob?.isActive == true) return
        DLog.e(simpleClassName(), "startBroadcast...")
        broadcastJob = scope.launch {
            try {
                listenBroadcast()
            } finally {
                // The same identity check applies here: a newer broadcast job keeps its own
                // reference and the socket stays open.
                if (broadcastJob === coroutineContext[Job]) {
                    Udp.current.close()
                    broadcastJob = null
                }
            }
        }
    }

    fun stopBroadcast() {
        broadcastJob?.cancel()
        Udp.current.close()
        broadcastJob = null
    }

    private suspend fun probeConnection() {
        try {
            val talk = DeviceService.getTalk()
            val response = talk.getImageParam(GetImageParams(0))
            // Any status other than 200 counts as lost, and startBroadcast ignores repeat calls
            // while its job is still active.
            if (response.status.value != 200) {
                if (currentConnected()) markDisconnected()
                startBroadcast()
                return
            }

            // A 200 answer means the device's address already works, so the broadcast listener
            // stops and the socket is closed.
            stopBroadcast()
            val alreadyConnected = currentConnected()
            if (!alreadyConnected) onConnection.onNext(true)

            var deviceDescription: DeviceDescription? = null
            // The description is fetched on a fresh connection or after an earlier fetch returned
            // null; a null result leaves it empty so the next probe retries.
            if (!alreadyConnected || !hasDeviceDescription()) {
                deviceDescription = talk.getDeviceInfo()
                deviceDescription?.let(::markConnected)
            }

            if (deviceDescription != null || hasDeviceDescription()) {
                // The version is queried only once a description exists, and only after a fixed
                // wait.
                if (!hasDeviceVersion()) {
                    delay(VERSION_QUERY_DELAY_MS)
                    DeviceService.getTalk().getDeviceVersion()?.let(::markVersion)
                }
            }
        } catch (cancellation: CancellationException) {
            // Rethrown so that stopListen can end the loop; the generic catch below would
            // otherwise swallow it and reset the published state.
            throw cancellation
        } catch (ex: Exception) {
            DLog.e(simpleClassName(), "on connect failed: ${ex.message}")
            if (currentConnected()) markDisconnected()
            startBroadcast()
        }
    }

    private suspend fun listenBroadcast() {
        val receiver = Udp.current
        // The loop ends once a probe publishes a connection, or when the job is cancelled.
        while (coroutineContext.isActive && !currentConnected()) {
            try {
                val (msg, address) = receiver.receive()
                if (msg == BROADCAST_MESSAGE) {
                    updateDeviceIp(address)
                    // Returning ends the job, and its finally block closes the socket.
                    return
                }
                DLog.e(simpleClassName(), "ignore broadcast message: $msg, address: $address")
            } catch (ex: Exception) {
                if (!currentConnected()) {
                    DLog.e(simpleClassName(), "receive device broadcast timeout: ${ex.message}")
                }
                // After a failed receive, the loop waits one interval before receiving again.
                delay(CHECK_INTERVAL_MS)
            }
        }
    }

    private fun updateDeviceIp(address: InetAddress) {
        val hostAddress = address.hostAddress

        // A null or empty host string leaves the service's address unchanged.
        if (!hostAddress.isNullOrEmpty()) {
            DeviceService.changeIp(hostAddress)
            DLog.e(simpleClassName(), "get device ip: $hostAddress")
        } else {
            DLog.e(simpleClassName(), "ignore empty device ip from address: $address")
        }
    }

    private fun markConnected(description: DeviceDescription) {
        DLog.e(simpleClassName(), "device desc: $description -> ${description.productType}")
        // The talk is registered for the reported product type before that type and the
        // description are published.
        DeviceService.registerTalk(description.productType)
        onProductType.onNext(description.productType)
        onDeviceDescription.onNext(Optional.of(description))
    }

    private fun markDisconnected() {
        onConnection.onNext(false)
        onProductType.onNext(ProductType.CE19)
        onDeviceDescription.onNext(Optional.empty())
        onDeviceVersion.onNext(Optional.empty())
    }

    private fun markVersion(version: DeviceSystemVersion) {
        DLog.e(simpleClassName(), "device version: $version")
        onDeviceVersion.onNext(Optional.of(version))
    }

    private fun currentConnected(): Boolean = onConnection.value == true

    /**
     * A null value and an empty Optional both count as missing.
     */
    private fun hasDeviceDescription(): Boolean =
        onDeviceDescription.value?.isEmpty == false

    private fun hasDeviceVersion(): Boolean =
        onDeviceVersion.value?.isEmpty == false

    companion object {
        private const val CHECK_INTERVAL_MS = 1000L
        private const val VERSION_QUERY_DELAY_MS = 2000L
        private const val BROADCAST_MESSAGE = "lordabex device"

        val current: DeviceModel = DeviceModel()
    }
}
