package com.welraria.bjfy.customer.net.bean.nfc

/**
 * A face-service access token. No code reads or writes its fields yet.
 */
class BaiduAccessToken
