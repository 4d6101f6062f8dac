/*
 * Serves the fragments of its list by position and counts them by the list's size. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page in view is resumed, and the others stop at
 * started.
 */
package com.welraria.bjfy.customer.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages the given fragments in a ViewPager, one page each. */
class BaseVPAdapter(fm: FragmentManager, private val fragments: MutableList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
