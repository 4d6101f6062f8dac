package com.welraria.bjfy.customer.util

import com.amap.api.services.core.LatLonPoint

/** Where the map opens before a location is known: Baiyin city centre (map coordinates). */
object MapDefaults {
    val default_latLng = LatLonPoint(36.5457, 104.1738)
}
