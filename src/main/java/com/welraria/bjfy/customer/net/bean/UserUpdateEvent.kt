/*
 * Runs a small in-process event channel. sendEvent builds the event and calls every registered
 * observer on the caller's thread, and only then stores the event in lastEvent. observe adds an
 * observer and removes it when its owner is destroyed.
 */
package com.welraria.bjfy.customer.net.bean

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/** A user-state change: sendEvent hands it to the observers (HomeFragment) and records it as the last one. */
data class UserUpdateEvent(val type: Int = 0) {
    companion object {
        /** The location permission request finished (MainActivity). */
        const val PERMISSION = 1

        /**
         * Copy-on-write lets sendEvent iterate while observers are added or removed, even from
         * inside a callback, without a ConcurrentModificationException.
         */
        private val observers = CopyOnWriteArrayList<(UserUpdateEvent) -> Unit>()

        /**
         * Volatile makes other threads see the newest event. It is assigned after the observers
         * run, so inside a callback it still holds the previous event.
         */
        @Volatile
        @JvmStatic
        var lastEvent: UserUpdateEvent? = null
            private set

        @JvmStatic
        fun sendEvent(type: Int) {
            lastEvent = UserUpdateEvent(type).also { event -> observers.forEach { it(event) } }
        }

        /** Hands [observer] each event sent until [owner] is destroyed. */
        @JvmStatic
        fun observe(owner: LifecycleOwner, observer: (UserUpdateEvent) -> Unit) {
            observers += observer
            // Only removal depends on the lifecycle. Events are delivered while the owner is
            // stopped, lastEvent is not replayed, and adding the same lambda twice makes it run
            // twice.
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) observers -= observer
            })
        }
    }
}
