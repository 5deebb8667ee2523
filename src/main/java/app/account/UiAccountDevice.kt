/*
 * Immutable value describing one device entry, flagged when it is the current device.
 */
package app.account

import java.util.Date

data class UiAccountDevice(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Date,
    val isCurrentDevice: Boolean)
