package com.welraria.bjfy.customer.net.bean.qr

/**
 * The result of retrying a failed ride-QR payment. No code reads or writes its fields yet.
 */
class RetryPayBean
