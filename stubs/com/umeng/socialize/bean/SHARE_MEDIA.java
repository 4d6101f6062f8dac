/* Stand-in for UMeng share's SHARE_MEDIA: the share targets the app offers. */
package com.umeng.socialize.bean;

/**
 * Only five targets exist here, whereas UMeng's SHARE_MEDIA lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE
}
