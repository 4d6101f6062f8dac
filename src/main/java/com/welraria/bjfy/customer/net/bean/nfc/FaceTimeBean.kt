package com.welraria.bjfy.customer.net.bean.nfc

/**
 * Face-recognition count of a card. No code reads or writes its fields yet.
 */
class FaceTimeBean
