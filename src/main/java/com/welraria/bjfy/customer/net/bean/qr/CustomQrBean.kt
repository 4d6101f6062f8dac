package com.welraria.bjfy.customer.net.bean.qr

/**
 * A custom QR code entry. No code reads or writes its fields yet.
 */
class CustomQrBean
