/* Stand-in for BannerViewPager 2.x's IndicatorStyle values (not served by Maven Central), for setIndicatorStyle. */
package com.zhpan.bannerview.constants;

public final class IndicatorStyle {
    public static final int CIRCLE = 0;
    public static final int DASH = 2;
    public static final int ROUND_RECT = 4;

    private IndicatorStyle() {
    }
}
