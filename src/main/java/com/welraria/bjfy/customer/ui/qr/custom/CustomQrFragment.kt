/*
 * Lists custom-bus ride codes. Each row shows the line name, a formatted date, time and seat text,
 * and a QR image drawn from the row's code. Every onResume reloads the list. A signed-out user
 * gets an empty list. Otherwise a server success overwrites the cached JSON and shows the reply,
 * and a failure decodes and shows that cache. Both paths end in show, so the adapter data and the
 * empty view are always set together.
 */
package com.welraria.bjfy.customer.ui.qr.custom

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean
import com.welraria.bjfy.customer.util.QrCodeUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.base.SimpleAdapter

/**
 * The signed-in user's custom-bus ride codes. The last list from the server is kept under
 * "custom_qr_list" (cleared at sign-out), so the codes still show when the server cannot be reached.
 */
class CustomQrFragment : BaseFragment<CustomQrViewModel>() {
    /**
     * A missing date, time or seat becomes an empty string in the formatted text, and a null
     * qrCode is passed on as an empty string.
     */
    private val adapter = object : SimpleAdapter<CustomQrBean>(null, com.zd.traveller.baiyin.R.layout.item_custom_qr) {
        override fun bindItem(holder: BaseViewHolder, data: CustomQrBean, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvCustomQrLine).text = data.lineName
            holder.itemView.findViewById<TextView>(R.id.tvCustomQrTime).text = context.getString(
                com.zd.traveller.baiyin.R.string.qr_custom_ride, data.rideDate ?: "", data.rideTime ?: "", data.seatNo ?: "")
            // A new bitmap is made on every bind; it is not kept per row.
            holder.itemView.findViewById<ImageView>(R.id.imgCustomQr)
                .setImageBitmap(QrCodeUtils.createQrBitmap(context, data.qrCode ?: "", 400, 1, Color.BLACK))
        }
    }

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.fragment_custom_qr

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.id_recycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CustomQrFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a user id the cache is not read at all, so nothing stored is shown.
        if (UserManager.currentUser?.userId.isNullOrEmpty()) {
            show(emptyList())
            return
        }
        viewModel.getCustomQrCodeList({ list ->
            MMKV.defaultMMKV().encode(KEY, Gson().toJson(list ?: emptyList<CustomQrBean>()))
            show(list ?: emptyList())
        }, {
            // An absent or empty cache goes straight to the empty view without parsing. The
            // TypeToken keeps the element type so Gson builds CustomQrBean items.
            val cached = MMKV.defaultMMKV().decodeString(KEY, "")
            show(if (cached.isNullOrEmpty()) emptyList() else Gson().fromJson(cached, object : TypeToken<List<CustomQrBean>>() {}.type))
        })
    }

    private fun show(list: List<CustomQrBean>) {
        adapter.setData(list)
        requireView().findViewById<TextView>(R.id.empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        const val KEY = "custom_qr_list"
    }
}
