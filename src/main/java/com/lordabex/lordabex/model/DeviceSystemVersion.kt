/*
 * Immutable pair of firmware and hardware version strings for a device.
 */
package com.lordabex.lordabex.model

data class DeviceSystemVersion(val firmware: String, val hardware: String)
