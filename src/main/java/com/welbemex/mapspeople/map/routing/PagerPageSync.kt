/*
 * Jumps the pager to the given page without the smooth-scroll animation.
 */
package com.welbemex.mapspeople.map.routing

import androidx.viewpager2.widget.ViewPager2

class PagerPageSync(
    private val pager: ViewPager2,
) {
    operator fun invoke(pageIndex: Int) = pager.setCurrentItem(pageIndex, false)
}
