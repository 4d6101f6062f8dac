package com.welraria.bjfy.customer.net.bean

/**
 * A user-state change. Nothing in the code observes these events yet, so sendEvent only records
 * the last one sent.
 */
data class UserUpdateEvent(val type: Int = 0) {
    companion object {
        /** The location permission request finished (MainActivity). */
        const val PERMISSION = 1

        @Volatile
        @JvmStatic
        var lastEvent: UserUpdateEvent? = null
            private set

        @JvmStatic
        fun sendEvent(type: Int) {
            lastEvent = UserUpdateEvent(type)
        }
    }
}
