package com.lordabex.lordabex.android

import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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

    private fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(100)
        }
    }

    private fun connected() = common.connectLabel.value == R.string.connected && common.deviceHw.value == CameraStandIn.hardware

    private fun texts(activity: android.app.Activity): List<String> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val root = (content.getChildAt(0) as ComposeView).getChildAt(0) as ViewRootForTest
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    @Test
    fun a_discoveryConnectsAndShowsDescriptionAndVersion() {
        CameraStandIn.stop()
        // The property counts only if this class runs first in the shared sandbox; this covers the rest.
        DeviceService.changeIp("127.0.0.2")
        waitFor("disconnected") { common.connectLabel.value == R.string.disconnected }

        CameraStandIn.start()
        waitFor("connected with description and version") { connected() }
        assertEquals("127.0.0.1", DeviceService.getCurrentIp())
        assertEquals(CameraStandIn.model, common.deviceModal.value)
        assertEquals(CameraStandIn.sn, common.deviceSn.value)
        assertEquals(CameraStandIn.firmware, common.deviceFw.value)
        assertEquals(R.drawable.tkc, common.deviceDemoDrawable.intValue)

        val activity = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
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
        waitFor("disconnected and reset") {
            common.connectLabel.value == R.string.disconnected &&
                listOf(common.deviceSn.value, common.deviceFw.value, common.deviceHw.value).all { it == "---" }
        }
        assertTrue(DeviceModel.current.onDeviceDescription.value!!.isEmpty())
    }
}
