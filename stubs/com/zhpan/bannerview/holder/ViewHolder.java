/* Stand-in for BannerViewPager 2.x's page holder (not served by Maven Central): one page's layout and binding. */
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    /** The layout inflated for one page. */
    int getLayoutId();

    /** Fills the inflated page with the item at position (of size items). */
    void onBind(View itemView, T data, int position, int size);
}
