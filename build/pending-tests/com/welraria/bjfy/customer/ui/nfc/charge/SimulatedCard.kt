package com.welraria.bjfy.customer.ui.nfc.charge

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * A transit card in the phone's field: IsoDep answers come from [answer] (APDU hex in, answer hex out),
 * and every APDU the card got is kept in [received].
 */
object SimulatedCard {
    val received = ArrayList<String>()
    var answer: (String) -> String = { "6A82" }

    /** A card of the city's system: no transport-union application, the city application, [balanceFen], card number and type. */
    fun cityCard(balanceFen: Int, cardNo: String, cardType: String, onLoad: (String) -> String = { "9000" }) {
        received.clear()
        answer = { apdu ->
            when {
                apdu.startsWith("00A40400") && apdu.contains("A000000632010105") -> "6A82"
                apdu.startsWith("00A40400") -> "6F108408315041592E5359532E44444630319000"
                apdu == "00A40000021001" -> "9000"
                apdu == "805C000204" -> "%08X".format(balanceFen) + "9000"
                apdu.startsWith("00B09500") -> "6200000100000000" + "01" + "01" + cardNo + "20200101" + "20351231" + cardType + "00" + "9000"
                else -> onLoad(apdu)
            }
        }
    }

    fun tag(): Tag = ReflectionHelpers.callStaticMethod(Tag::class.java, "createMockTag",
        ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
        ClassParameter.from(IntArray::class.java, intArrayOf(TagTechnology.ISO_DEP)),
        ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
        ClassParameter.from(Long::class.javaPrimitiveType, 0L))

    @Implements(IsoDep::class)
    class Shadow : ShadowIsoDep() {
        @Implementation
        override fun transceive(data: ByteArray): ByteArray {
            val apdu = data.joinToString("") { "%02X".format(it) }
            received += apdu
            return answer(apdu).chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        }
    }
}
