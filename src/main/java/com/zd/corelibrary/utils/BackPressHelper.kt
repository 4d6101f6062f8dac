/*
 * Pops at most one fragment back stack entry per back press, innermost first.
 */
package com.zd.corelibrary.utils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** Gives the fragment back stacks a first go at the back key. */
object BackPressHelper {
    /** True when a back stack entry (the activity's, or a visible fragment's own) was popped. */
    fun handleBackPress(activity: FragmentActivity): Boolean = pop(activity.supportFragmentManager)

    /**
     * A visible fragment's child stack is tried first and any stops at the first pop; popBackStack
     * is queued, not run at once.
     */
    private fun pop(manager: FragmentManager): Boolean =
        manager.fragments.any { it.isVisible && pop(it.childFragmentManager) } ||
                (manager.backStackEntryCount > 0).also { if (it) manager.popBackStack() }
}
