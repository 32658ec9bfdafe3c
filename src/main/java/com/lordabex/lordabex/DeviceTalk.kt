/*
 * Sends requests to the camera's HTTP API, building each URL from the base address it was
 * constructed with. All instances share one client with fixed timeouts, so a fresh DeviceTalk for
 * a new address adds no new client. The setters and getImageParam hand back the raw response for
 * the caller to read. getDeviceInfo and getDeviceVersion go through getJson, which turns a 200
 * answer into a JSON object and any other status into null.
 */
package com.lordabex.lordabex

import com.lordabex.lordabex.model.DeviceDescription
import com.lordabex.lordabex.model.DeviceSystemVersion
import com.lordabex.lordabex.model.ProductType
import com.lordabex.lordabex.model.PseudoColor
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import org.json.JSONObject

/**
 * The camera's HTTP API: GET api/image-param?channel=, api/device/info and api/device/version answer
 * JSON; POST api/image-param, api/zoom and api/pseudo-color take their values as query parameters.
 * Non-200 answers are returned, not thrown.
 */
class DeviceTalk(private val baseUrl: String) {
    /**
     * One client shared by every instance. Timeouts are in milliseconds: 2000 to connect and 3000
     * for the whole request. In Ktor a timeout is thrown as an exception, not returned as a
     * response.
     */
    companion object {
        private val client = HttpClient(CIO) {
            engine {
                requestTimeout = 3000
                endpoint.connectTimeout = 2000
            }
        }
    }

    suspend fun getImageParam(params: GetImageParams): HttpResponse =
        client.get("$baseUrl/api/image-param") { parameter("channel", params.channel) }

    suspend fun setImageParam(params: GetImageParams, contrast: Int, brightness: Int): HttpResponse =
        client.post("$baseUrl/api/image-param") {
            parameter("channel", params.channel)
            parameter("contrast", contrast)
            parameter("brightness", brightness)
        }

    suspend fun setZoom(zoom: Int): HttpResponse =
        client.post("$baseUrl/api/zoom") { parameter("value", zoom) }

    suspend fun setPseudoColor(color: PseudoColor): HttpResponse =
        client.post("$baseUrl/api/pseudo-color") { parameter("value", color.name) }

    /**
     * Null only for a non-200 status. A missing key makes getString throw, and a productType name
     * with no matching enum constant makes valueOf throw.
     */
    suspend fun getDeviceInfo(): DeviceDescription? = getJson("api/device/info")?.let {
        DeviceDescription(it.getString("sn"), it.getString("model"), ProductType.valueOf(it.getString("productType")))
    }

    suspend fun getDeviceVersion(): DeviceSystemVersion? = getJson("api/device/version")?.let {
        DeviceSystemVersion(it.getString("firmware"), it.getString("hardware"))
    }

    /**
     * Any status but 200 gives null, so a 204 and a 404 look alike to callers. A 200 body that is
     * not a JSON object makes the JSONObject constructor throw.
     */
    private suspend fun getJson(path: String): JSONObject? {
        val response = client.get("$baseUrl/$path")
        return if (response.status.value == 200) JSONObject(response.bodyAsText()) else null
    }
}
