/*
 * Sends and receives short UDP text messages on one fixed port through a single shared instance.
 * Broadcasts go out on a throwaway socket. Receiving and the local address getters share one
 * lazily opened listening socket guarded by a lock; close discards it, and the next use opens a
 * fresh one.
 */
package com.lordabex.lordabex.android.util

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketAddress

class Udp private constructor() {
    companion object {
        val current: Udp = Udp()
    }


    private val port: Int = 12345

    private val socketLock = Any()
    private var passiveSocket: DatagramSocket? = null
    private fun passiveSocket(): DatagramSocket {
        synchronized(socketLock) {
            val existing = passiveSocket?.takeUnless { it.isClosed }
            if (existing != null) return existing

            // Binds the listening port, and receive then blocks for up to 10 s before throwing
            // SocketTimeoutException if nothing arrives.
            return DatagramSocket(port).apply {
                reuseAddress = true
                broadcast = true
                soTimeout = 10_000 // 10 s
            }.also {
                this.passiveSocket = it
            }
        }
    }

    val localAddress: InetAddress
        get() = passiveSocket().localAddress

    val localSocketAddress: SocketAddress
        get() = passiveSocket().localSocketAddress

    fun broadcast(message: String, ip: InetAddress? = null) {
        // With no ip given, sends to the limited broadcast address on the same port the listener
        // binds.
        val targetAddr = ip ?: InetAddress.getByName("255.255.255.255")
        val payload = message.toByteArray(Charsets.US_ASCII)
        val packet = DatagramPacket(payload, payload.size, targetAddr, port)

        DatagramSocket().use { sock ->
            sock.broadcast = true
            sock.send(packet)
        }
    }

    fun receive(): Pair<String, InetAddress> {
        // Datagrams longer than 1024 bytes are cut to the buffer size.
        val buf = ByteArray(1024)
        val packet = DatagramPacket(buf, buf.size)

        val sock = passiveSocket()
        sock.receive(packet)

        val text = String(packet.data, 0, packet.length, Charsets.UTF_8)
        return text to packet.address
    }

    fun close() {
        synchronized(socketLock) {
            passiveSocket?.close()
            passiveSocket = null
        }
    }

    fun isValidAddress(ip: String): Boolean = try {
        InetAddress.getByName(ip)
        true
    } catch (_: Exception) {
        false
    }

}
