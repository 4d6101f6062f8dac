/*
 * Shows a bus route in a bottom panel: a header with the route name, end stations, fare range and
 * service times, and below it a horizontal strip of the route's stations. bindLine fills the
 * header, then passes to bindLineAndScroll. That method gives the stations to InfoRVAdapter, marks
 * which ones come before the current station, and scrolls the strip. The adapter calls back into
 * isCurrentStation and isNearStation, which read the stored line, so a line must be bound before
 * items are drawn to get the markers right. Tapping the QR area closes the host activity and opens
 * MainActivity.
 */
package com.welraria.bjfy.customer.ui.line.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R.id
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.TextViewExt
import com.zd.traveller.baiyin.R

/**
 * The activity is passed apart from the context because the QR tap finishes it and the adapter
 * resolves colours with it.
 */
class LineView @JvmOverloads constructor(
  activity: Activity,
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  var activity: Activity
  /**
   * The last non-null route given to bindLine or bindLineAndScroll; the current and near station
   * checks compare against it, and it stays null until then.
   */
  private var line: Line? = null

  private val routeNameText: TextView
  private val startStationText: TextView
  private val endStationText: TextView
  private val priceText: TextView
  private val timeText: TextView
  private val changeLineLayout: LinearLayout
  private val stationJuText: TextView
  private val stationText: TextView
  private val stationNumText: TextView
  private val firstRouteLayout: RelativeLayout
  private val firstTimeText: TextView
  private val firstWifiImage: ImageView
  private val firstStationText: TextView
  private val secondRouteLayout: RelativeLayout
  private val secondTimeText: TextView
  private val secondWifiImage: ImageView
  private val secondStationText: TextView

  private val stationRecycler: RecyclerView

  private val qrLayout: LinearLayout


  /**
   * A horizontal manager, kept so bindLineAndScroll can scroll the strip by position.
   */
  private val linearLayoutManager: LinearLayoutManager by lazy {
    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
  }

  private val infoRVAdapter: InfoRVAdapter by lazy { InfoRVAdapter() }

  /**
   * The start, end and current-station icons are loaded on first use and shared by every row the
   * adapter binds.
   */
  private val startImg: Drawable by lazy { resources.getDrawable(R.drawable.icon_line_bottom_start) }

  private val endImg: Drawable by lazy { resources.getDrawable(R.drawable.icon_line_bottom_end) }

  private val statusImg: Drawable by lazy { resources.getDrawable(R.drawable.icon_line_status) }

  private val upImg: Drawable by lazy { resources.getDrawable(R.drawable.icon_line_up) }
  init {
    LayoutInflater.from(context)
      .inflate(R.layout.line_bottom_view, this, true)

    this.activity = activity
    this.routeNameText = findViewById(R.id.tv_line)
    this.startStationText = findViewById(R.id.tv_station_start)
    this.endStationText = findViewById(R.id.tv_station_end)
    this.priceText = findViewById(R.id.tv_money)
    this.timeText = findViewById(R.id.tv_time)
    this.changeLineLayout = findViewById(R.id.ll_change_line)
    this.stationJuText = findViewById(R.id.tv_station_ju)
    this.stationText = findViewById(R.id.tv_station)
    this.stationNumText = findViewById(R.id.tv_station_num)
    this.firstRouteLayout = findViewById(R.id.rl_one)
    this.firstTimeText = findViewById(R.id.tv_time_one)
    this.firstWifiImage = findViewById(R.id.iv_wifi_one)
    this.firstStationText = findViewById(R.id.tv_station_one)
    this.secondRouteLayout = findViewById(R.id.rl_two)
    this.secondTimeText = findViewById(R.id.tv_time_two)
    this.secondWifiImage = findViewById(R.id.iv_wifi_two)
    this.secondStationText = findViewById(R.id.tv_station_two)

    this.stationRecycler = findViewById(R.id.rv_station)

    // Attaching the manager and adapter here forces both lazy values during construction.
    this.stationRecycler.layoutManager = linearLayoutManager
    this.stationRecycler.adapter = infoRVAdapter
    this.qrLayout = findViewById(R.id.ll_qr)
    // The tap closes the host activity and starts MainActivity with the extra "index" set to 2.
    this.qrLayout.setOnClickListener {
      activity.finish()
      context.startActivity(
        Intent(context, MainActivity::class.java)
          .putExtra("index", 2)
      )
    }
  }

  /**
   * Each call replaces the previous handler on the change-line layout.
   */
  fun setOnReloadListener(onReload: () -> Unit) {
    changeLineLayout.setOnClickListener { onReload() }
  }

  /**
   * The position passed on is the adapter index, which is also the index into line.stationInfo.
   */
  fun setStationClickListener(onClick: (station: Int) -> Unit) {
    infoRVAdapter.setOnItemClickListener { position, _ -> onClick(position) }
  }

  fun bindLine(line: Line?) {
    // A null line is ignored, so the panel keeps whatever it showed before.
    if (line != null) {
      this.line = line
      TextViewExt.setText(routeNameText, line.routeName)
      TextViewExt.setText(startStationText, line.startRouteName)
      TextViewExt.setText(endStationText, line.endRouteName)
      TextViewExt.setText(
        priceText,
        "票价${LineUtils.formatStationRange(line.minPrice, line.maxPrice)}元"
      )
      val formatLineTitle = LineUtils.formatLineTitle(line.firstTime, line.lastTime)
      TextViewExt.setText(timeText, formatLineTitle)
      // Missing values are stored on LineUtils as "0" for direction and "" for routeNo.
      LineUtils.direction = line.direction ?: "0"
      LineUtils.routeNo = line.routeNo ?: ""

      bindLineAndScroll(line)
    }
  }

  /**
   * Can be called alone, with scroll set to false, to refresh the station strip without moving it.
   */
  fun bindLineAndScroll(line: Line?, scroll: Boolean = true) {
    if (line != null) {
      this.line = line
      infoRVAdapter.setData(line.stationInfo)
      // Recomputes isSelect on every station from the current-station position before the strip is
      // drawn.
      refreshSelection()
      if (scroll) {
        // A station counts as current only when its name, number and sort all match. The strip
        // scrolls so that two stations stay visible before it. For example, a match at index 5
        // scrolls to position 3 with offset 0, and index 0 or 1 scrolls to 0. Each match scrolls
        // again, so a later match wins, and with no match the strip does not move.
        line.stationInfo?.forEachIndexed { index: Int, station: Line.Station ->
          if (line?.currentStation == station.stationName && line?.currentStationNo == station.stationNo && line?.currentStationSort == station.stationSort) {
            linearLayoutManager.scrollToPositionWithOffset(
              when (index) {
                0, 1 -> 0
                else -> index - 2
              }, 0
            )
          }
        }
      }
    }
  }

  /**
   * Marks as selected every station before the first current match; that station and all after it
   * are unselected. For example, with A, B, C and B current, only A is selected. If nothing
   * matches, all stations stay selected.
   */
  fun refreshSelection() {
    line?.run {
      // Only the stations before the current one stay selected
      var unFind = true
      stationInfo?.forEach { station: Line.Station ->
        if (isCurrentStation(station)) {
          unFind = false
        }
        station.isSelect = unFind
      }
      infoRVAdapter.setData(this.stationInfo)
    }
  }

  /**
   * With no bound line, this is true only for a station whose name, number and sort are all null.
   */
  fun isCurrentStation(data: Line.Station): Boolean {
    return line?.currentStation == data.stationName && line?.currentStationNo == data.stationNo && line?.currentStationSort == data.stationSort
  }

  /**
   * Uses the same three-field match as isCurrentStation, against the near-station fields; the
   * result decides whether the item_bottom_lwzj marker shows.
   */
  fun isNearStation(data: Line.Station): Boolean {
    return line?.nearStationName == data.stationName && line?.nearStationNo == data.stationNo && line?.nearStationSort == data.stationSort
  }

  inner class InfoRVAdapter : SimpleAdapter<Line.Station>(ArrayList(), R.layout.item_bottom) {
    /**
     * Rows are recycled, so every bind first hides the line and both markers and resets the row to
     * 80dp wide. The branches below then show only what this position needs.
     */
    override fun bindItem(helper: SimpleAdapter.BaseViewHolder, item: Line.Station, position: Int) {
      helper.containerView?.findViewById<ImageView>(R.id.item_bottom_line)!!.visibility = View.GONE
      helper.containerView?.findViewById<RelativeLayout>(R.id.item_bottom_two)!!.visibility = View.GONE
      helper.containerView?.findViewById<ImageView>(R.id.item_bottom_one)!!.visibility = View.GONE
      helper.containerView?.findViewById<LinearLayout>(R.id.item_bottom)!!.layoutParams =
        FrameLayout.LayoutParams(ConvertUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT)

      val textView = helper.containerView?.findViewById<TextView>(R.id.item_bottom_name)!!
      TextViewExt.setText(
        textView,
        LineUtils.replaceParentheses(item.stationName)
      )
      // Sets the default colour and a zero stroke width, because a recycled row may still carry
      // the bold current-station style.
      textView.setTextColor(Color.parseColor("#A6000000"))
      // Normal text weight
      textView.paint?.run {
        strokeWidth = 0f
        style = Paint.Style.FILL_AND_STROKE
      }

      // The connecting segment is green for stations before the current one and light grey for the
      // rest.
      helper.containerView?.findViewById<ImageView>(R.id.item_bottom_line)!!.setBackgroundColor(
        ContextCompat.getColor(activity, if (item.isSelect) R.color.base_green else R.color.color_E6E6E6)
      )

      val lwzj = helper.containerView?.findViewById<View>(R.id.item_bottom_lwzj)!!
      lwzj.visibility = when (this@LineView.isNearStation(item)) {
        true -> View.VISIBLE
        else -> View.GONE
      }

      // The first row shows the line and the start icon, and a single-station list takes this
      // branch too. The last row shows the end icon and wraps its width. Middle rows show the line
      // and the item_bottom_two marker.
      if (position == 0) {
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_line)!!.visibility = View.VISIBLE
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_one)!!.visibility = View.VISIBLE
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_one)!!.setImageDrawable(startImg)
      } else if (position == itemCount - 1) {
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_one)!!.visibility = View.VISIBLE
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_one)!!.setImageDrawable(endImg)
        helper.containerView?.findViewById<LinearLayout>(R.id.item_bottom)!!.layoutParams =
          FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      } else {
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_line)!!.visibility = View.VISIBLE
        helper.containerView?.findViewById<RelativeLayout>(R.id.item_bottom_two)!!.visibility = View.VISIBLE
      }

      // The current station overrides the position styling. It gets the highlight colour, a 1px
      // stroke to look bold, and the status icon in place of the start, end or middle marker.
      if (this@LineView.isCurrentStation(item)) {
        val nameView = helper.containerView?.findViewById<TextView>(R.id.item_bottom_name)!!
        nameView.setTextColor(Color.parseColor("#FF08C7AB"))
        nameView.paint?.run {
          strokeWidth = 1f
          style = Paint.Style.FILL_AND_STROKE
        }
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_one)!!.visibility = View.VISIBLE
        helper.containerView?.findViewById<RelativeLayout>(R.id.item_bottom_two)!!.visibility = View.GONE
        helper.containerView?.findViewById<ImageView>(R.id.item_bottom_one)!!.setImageDrawable(statusImg)
      }
    }
  }
}
