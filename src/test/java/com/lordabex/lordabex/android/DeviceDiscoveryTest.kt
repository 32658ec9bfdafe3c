package com.lordabex.lordabex.android

import android.os.Looper
import com.lordabex.camerastub.CameraStandIn
import com.lordabex.lordabex.DeviceService
import com.lordabex.lordabex.android.model.CommonViewModel
import com.lordabex.lordabex.android.model.DeviceModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * NAME_ASCENDING runs a_ before c_, so discovery from a silent address is checked before the
 * stop-and-reset case.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DeviceDiscoveryTest {
    companion object {
        @BeforeClass @JvmStatic
        fun pointAtSilentAddress() {
            // Nothing answers on 127.0.0.2: the stand-in binds 127.0.0.1 only.
            System.setProperty("lordabex.camera.ip", "127.0.0.2")
        }

        @AfterClass @JvmStatic
        fun stopCamera() {
            CameraStandIn.stop()
            System.clearProperty("lordabex.camera.ip")
        }
    }

    private val common get() = CommonViewModel.shared

    /**
     * Allows 30 s and runs the looper without moving its clock, since discovery answers arrive
     * from other threads in real time.
     */
    private fun waitFor(what: String, condition: () -> Boolean) = ComposeTree.waitFor(what, 30_000, condition)

    /**
     * Requires the hardware string as well as the label, so the version reply has been applied
     * too, not only the connection state.
     */
    private fun connected() = common.connectLabel.value == R.string.connected && common.deviceHw.value == CameraStandIn.hardware

    private fun texts(activity: android.app.Activity) = ComposeTree.texts(activity)

    @Test
    fun a_discoveryConnectsAndShowsDescriptionAndVersion() {
        CameraStandIn.stop()
        // The property counts only if this class runs first in the shared sandbox; this covers the rest.
        DeviceService.changeIp("127.0.0.2")
        // Waiting for the disconnected label first means the connection seen later comes from this
        // start, not from state left over by another test.
        waitFor("disconnected") { common.connectLabel.value == R.string.disconnected }

        CameraStandIn.start()
        waitFor("connected with description and version") { connected() }
        assertEquals("127.0.0.1", DeviceService.getCurrentIp())
        assertEquals(CameraStandIn.model, common.deviceModel.value)
        assertEquals(CameraStandIn.sn, common.deviceSn.value)
        assertEquals(CameraStandIn.firmware, common.deviceFw.value)
        // The demo drawable picked for the description CameraStandIn reports.
        assertEquals(R.drawable.tkc, common.deviceDemoDrawable.intValue)

        val activity = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
        // Idles so the composition reflects the values already in the shared view model.
        shadowOf(Looper.getMainLooper()).idle()
        val seen = texts(activity)
        listOf(CameraStandIn.model, CameraStandIn.sn, CameraStandIn.firmware, CameraStandIn.hardware, activity.getString(R.string.connected))
            .forEach { assertTrue("$it in $seen", it in seen) }
    }

    @Test
    fun c_cameraStoppedResetsState() {
        CameraStandIn.start()
        waitFor("connected") { connected() }
        CameraStandIn.stop()
        // "---" is the reset text each field must show after disconnection.
        waitFor("disconnected and reset") {
            common.connectLabel.value == R.string.disconnected &&
                listOf(common.deviceSn.value, common.deviceFw.value, common.deviceHw.value).all { it == "---" }
        }
        // The description must be an empty value rather than null; the !! fails the test if it is
        // null.
        assertTrue(DeviceModel.current.onDeviceDescription.value!!.isEmpty())
    }
}
