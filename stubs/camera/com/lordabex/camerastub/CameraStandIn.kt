// Stand-in for the camera (a device): its HTTP API with in-memory state, its FTP media store and its UDP announcement, on 127.0.0.1 only.
package com.lordabex.camerastub

import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.repository.FtpFileRepository
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import javax.imageio.ImageIO
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.Authority
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission

/** start() resets the state as a rebooted camera would; tests read it to see what the app sent. */
object CameraStandIn {
    const val sn = "SN20240101001"
    const val model = "TK-256"
    const val productType = "TK"
    const val firmware = "FW 1.2.3"
    const val hardware = "HW 2.0"
    val ftpRoot = File("target/camera-ftp")

    @Volatile var zoom = 0
    @Volatile var contrast = 3
    @Volatile var brightness = 3
    @Volatile var pseudoColor = "WhiteHeat"

    private var http: HttpServer? = null
    private var ftp: FtpServer? = null
    private var announcer: Thread? = null

    @Synchronized
    fun start() {
        if (http != null) return
        zoom = 0; contrast = 3; brightness = 3; pseudoColor = "WhiteHeat"
        val port = System.getProperty("lordabex.camera.port", "80").toInt()
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/api/") { handle(it) }
            start()
        }
        ftp = startFtp()
        announcer = Thread {
            DatagramSocket().use { socket ->
                val payload = "lordabex device".toByteArray(Charsets.US_ASCII)
                while (!Thread.currentThread().isInterrupted) {
                    socket.send(DatagramPacket(payload, payload.size, InetAddress.getByName("127.0.0.1"), 12345))
                    try { Thread.sleep(1000) } catch (_: InterruptedException) { break }
                }
            }
        }.apply { isDaemon = true; start() }
    }

    @Synchronized
    fun stop() {
        announcer?.interrupt()
        announcer?.join()
        http?.stop(0)
        ftp?.stop()
        announcer = null; http = null; ftp = null
    }

    private fun handle(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val key = exchange.requestMethod + " " + exchange.requestURI.path
        val body: String? = when (key) {
            "GET /api/image-param" -> """{"channel":${query["channel"] ?: 0},"contrast":$contrast,"brightness":$brightness,"zoom":$zoom,"pseudoColor":"$pseudoColor"}"""
            "POST /api/image-param" -> query["contrast"]?.toIntOrNull()?.let { c -> query["brightness"]?.toIntOrNull()?.let { b ->
                contrast = c; brightness = b; "{}" } }
            "POST /api/zoom" -> query["value"]?.toIntOrNull()?.let { zoom = it; "{}" }
            "POST /api/pseudo-color" -> query["value"]?.let { pseudoColor = it; "{}" }
            "GET /api/device/info" -> """{"sn":"$sn","model":"$model","productType":"$productType"}"""
            "GET /api/device/version" -> """{"firmware":"$firmware","hardware":"$hardware"}"""
            else -> null
        }
        val bytes = (body ?: """{"error":"bad request"}""").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (body != null) 200 else 400, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun startFtp(): FtpServer {
        ftpRoot.deleteRecursively()
        val names = SimpleDateFormat(AppConfig.nameTimeFormat)
        listOf("20240101_120000", "20240102_093000").forEachIndexed { i, stem ->
            File(ftpRoot, "picture/$stem.jpg").apply { parentFile.mkdirs(); writeBytes(jpeg(i)); setLastModified(names.parse(stem).time) }
        }
        listOf("20240101_120500").forEach { stem ->
            File(ftpRoot, "video/$stem.mp4").apply { parentFile.mkdirs(); writeBytes(mp4()); setLastModified(names.parse(stem).time) }
        }
        val users = PropertiesUserManagerFactory().apply { setPasswordEncryptor(ClearTextPasswordEncryptor()) }.createUserManager()
        // The login the app's FTP repository sends, read from it as written; plus AppConfig's pair.
        val repoLogin = runCatching {
            val repo = FtpFileRepository()
            listOf("ftpUser", "ftpPassword").map { FtpFileRepository::class.java.getDeclaredField(it).apply { isAccessible = true }.get(repo) as String }
        }.getOrNull()
        listOfNotNull(listOf(AppConfig.ftpUser, AppConfig.ftpPassword), repoLogin).forEach { (user, password) ->
            users.save(BaseUser().apply {
                name = user; this.password = password; homeDirectory = ftpRoot.absolutePath
                authorities = listOf<Authority>(WritePermission())
            })
        }
        val factory = FtpServerFactory()
        factory.addListener("default", ListenerFactory().apply { port = 21; serverAddress = "127.0.0.1" }.createListener())
        factory.userManager = users
        return factory.createServer().apply { start() }
    }

    private fun jpeg(shade: Int): ByteArray {
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 48) image.setRGB(x, y, (x * 4 shl 16) or (y * 5 shl 8) or (shade * 120))
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /** An MP4 with its file-type and movie header boxes and no tracks: a real container, nothing to play. */
    private fun mp4(): ByteArray {
        fun box(type: String, payload: ByteArray) = ByteArrayOutputStream().also {
            DataOutputStream(it).apply { writeInt(8 + payload.size); writeBytes(type); write(payload) }
        }.toByteArray()
        val ftyp = box("ftyp", "isom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray())
        val mvhd = ByteArrayOutputStream().also {
            DataOutputStream(it).apply {
                writeInt(0); writeInt(0); writeInt(0); writeInt(1000); writeInt(1000) // version+flags, times, timescale, duration
                writeInt(0x00010000); writeShort(0x0100); write(ByteArray(10))       // rate, volume, reserved
                intArrayOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000).forEach(::writeInt) // unity matrix
                write(ByteArray(24)); writeInt(1)                                     // pre-defined, next track id
            }
        }.toByteArray()
        return ftyp + box("moov", box("mvhd", mvhd))
    }
}

/** Runs the stand-in until the process is stopped. */
fun main() {
    CameraStandIn.start()
    println("camera stand-in on 127.0.0.1 (HTTP port ${System.getProperty("lordabex.camera.port", "80")}, FTP 21, UDP announcement to 12345)")
    Thread.currentThread().join()
}
