package com.welraria.bjfy.customer.net.bean.qr

/**
 * A ride-QR order that failed to pay. No code reads or writes its fields yet.
 */
class QRExceptionOrderBean
