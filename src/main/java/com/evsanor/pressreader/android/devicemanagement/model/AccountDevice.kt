package com.evsanor.pressreader.android.devicemanagement.model

/**
 * One device activated on the user's account, as the service lists it: its activation number,
 * client number and name, and when it was last active and created (seconds as the service sends
 * them).
 */
data class AccountDevice(
    val activationNumber: String?,
    val clientNumber: String?,
    val clientName: String?,
    val lastActiveAt: Int,
    val createdAt: Int,
)
