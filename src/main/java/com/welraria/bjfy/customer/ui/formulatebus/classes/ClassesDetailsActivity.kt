/*
 * Shows one bus class, named by the intent's class number, on a map with a draggable bottom sheet,
 * and lets the user collect it, recentre the map and go on to buy a ticket. initView wires the
 * buttons and puts the bottom view into slBottom. initData sets up the map and loads the class,
 * and a successful load fills the sheet, draws the line and stations, then calls refreshData.
 * refreshData reloads bus info and GPS for the selected station and starts a countdown whose
 * completion calls refreshData again, so reloading repeats until the timer is disposed. Station
 * picks from the map or the sheet both go through selectStation, and the MapView's lifecycle is
 * forwarded from the activity's own callbacks.
 */
package com.welraria.bjfy.customer.ui.formulatebus.classes

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ConvertUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.ui.formulatebus.buyticket.BuyTicketActivity
import com.welraria.bjfy.customer.ui.formulatebus.classes.bottom.ClassesDetailsBottomView
import com.welraria.bjfy.customer.ui.formulatebus.classes.map.ClassesMapController
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.NumberUtils
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.view.good.GoodTipView
import com.uber.autodispose.AutoDispose
import com.zd.corelibrary.ext.DimenUtils
import com.zd.corelibrary.ext.IntentExt
import com.zd.corelibrary.ext.ToastExt
import com.zd.corelibrary.ext.icon
import com.zd.corelibrary.ext.text
import com.zd.traveller.baiyin.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_classes_details.*
import me.jessyan.autosize.internal.CancelAdapt
import java.util.concurrent.TimeUnit

/**
 * 班次详情界面.
 */
class ClassesDetailsActivity : BaseActivity<ClassesDetailsViewModel>(), CancelAdapt {

  /**
   * Read once, on first use in loadClasses; later requests take their route and class numbers from
   * the loaded class instead.
   */
  private val classNo: String by lazy { IntentExt.getString(intent, "bus_class_no") }

  /**
   * Built on first access in initView; a status change in the sheet is routed to selectStation,
   * the same path the map uses.
   */
  private val bottomView: ClassesDetailsBottomView by lazy {
    ClassesDetailsBottomView(this, this).apply {
      setChangeStatusListener { selectStation(it) }
    }
  }

  private val goodTipView: GoodTipView by lazy { GoodTipView(this) }

  /**
   * Created on first use, which is initMap in initData, since the listener set in initView only
   * touches it when it fires; it needs mMapView and slBottom from the inflated layout.
   */
  private val mapPresenter: ClassesMapController by lazy {
    val presenter = ClassesMapController(mMapView.map, this, slBottom)
    presenter.setOnStationSelectListener { selectStation(it) }
    return@lazy presenter
  }

  /**
   * Holds the running countdown so refreshData and onDestroy can dispose it before it fires
   * another refresh.
   */
  private var refreshDisposable: Disposable? = null

  /**
   * Stays null until a load succeeds; every click handler and selectStation do nothing while it is
   * null.
   */
  private var currentClasses: Classes? = null

  override fun getLayoutId(): Int = R.layout.activity_classes_details

  override fun initView(savedInstanceState: Bundle?) {
    // The MapView must get onCreate with the saved state before the map is used; the other
    // lifecycle overrides below forward the remaining calls.
    mMapView.onCreate(savedInstanceState)
    this.setImmersive(true)
    LineUtils.applyStatusBarMargin(
      this,
      imgBack
    )

    this.imgBack.setOnClickListener(this::onBackClick)
    this.classesDetailsCollect.setOnClickListener(this::onCollectClick)
    this.classesDetailsShare.setOnClickListener(this::onShareClick)
    this.classesDetailsBuy.setOnClickListener(this::onBuyClick)
    this.classesMapDw.setOnClickListener(this::onMyLocationClick)
    this.classesMapRefre.setOnClickListener(this::onRefreshClick)

    // Clearing first leaves bottomView as the sheet's only child.
    slBottom.removeAllViews()
    slBottom.addView(bottomView)
    // Every sheet state change recentres the camera on the current station.
    slBottom.onStateChangedListener = {
      mapPresenter.moveToCurrentStation()
    }

    // Reserves 360dp under the map controls and sets the sheet's collapsed height, while the sheet
    // itself is laid out 600dp tall.
    this.updateMapMargin(DimenUtils.dp2px(this, 360f))
    slBottom.layoutParams = slBottom.layoutParams.apply {
      height = DimenUtils.dp2px(this@ClassesDetailsActivity, 600f)
    }
  }

  override fun initData() {
    mapPresenter.initMap()

    this.loadClasses()
  }

  /**
   * The timer is disposed here so a pending completion cannot call refreshData after the map has
   * been destroyed.
   */
  override fun onDestroy() {
    super.onDestroy()
    mapPresenter.reset()
    mMapView.removeAllViews()
    mMapView.onDestroy()
    refreshDisposable?.dispose()
    refreshDisposable = null
  }

  override fun onPause() {
    super.onPause()
    mMapView.onPause()
  }

  override fun onResume() {
    super.onResume()
    mMapView.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    mMapView.onSaveInstanceState(outState)
  }

  private fun loadClasses() {
    this.viewModel.loadClassesDetail(
      classNo = this.classNo,
      onSuccess = { classes ->
        when (classes) {
          // A null result is ignored, so the screen stays empty and currentClasses stays null.
          null -> {
          }

          else -> {
            this.currentClasses = classes
            this.applyClasses(classes)
          }
        }
      },
      onFailed = {
        ToastExt.show(this, it.message.toString())
      }
    )
  }

  /**
   * setCurLine must come before drawing; the camera only animates when pointPosition is set, and
   * refreshData runs last to start the reload loop.
   */
  private fun applyClasses(classes: Classes) {
    this.bottomView.setClasses(classes)
    this.updateCollectState(classes.isCollect)
    this.mapPresenter.also {
      it.setCurLine(classes)
      it.drawLine()
      it.drawStations()
      when (classes.pointPosition) {
        null -> {
        }

        else -> {
          it.animateToStations()
        }
      }
    }
    this.refreshData()
  }

  /**
   * collect is 1 to add and 0 to remove, sent as text; only success changes the icon and shows the
   * tip.
   */
  private fun requestCollect(collect: Int) {
    this.currentClasses?.also {
      this.viewModel
        .collectRoute(
          routeNo = it.routeNo,
          classNo = it.classNo,
          collectType = collect.toString(),
          onSuccess = {
            this.updateCollectState(collect, true)
          },
          onFailed = {
            ToastExt.show(this, it.message.toString())
          }
        )
    }
  }

  /**
   * Disposing the old timer before starting a new one keeps a single countdown, so calls from
   * selectStation restart it rather than adding timers.
   */
  private fun refreshData() {
    this.refreshDisposable?.dispose()
    this.refreshDisposable = this.startRefreshTimer(REFRESH_TIME)
    viewModel
      .loadStationBuses(
        routeNo = currentClasses?.routeNo,
        direction = currentClasses?.direction,
        onSuccess = {
          it?.also { bus ->
            bottomView.showBusInfo(bus.scheduleInfo, from = currentClasses?.getStation(mapPresenter.getStationIndex())?.stationName)
          }
        },
        onFailed = {
          bottomView.showBusInfo()
        }
      )
    // Both requests use the station at the map's current index; if the class or station is missing
    // they receive nulls.
    viewModel
      .loadBusGps(
        routeNo = currentClasses?.routeNo,
        direction = currentClasses?.direction,
        stationNo = currentClasses?.getStation(mapPresenter.getStationIndex())?.stationNo,
        stationSort = currentClasses?.getStation(mapPresenter.getStationIndex())?.stationSort,
        onSuccess = {
          if (it != null) {
            // Markers and sheet arrivals are cleared before redrawing, so an empty list leaves
            // both cleared, while a null body keeps the old ones.
            this.refreshArrival()
            if (it.busGpsArriveInfo?.isNotEmpty() == true) {
              this.mapPresenter.drawBuses(it.busGpsArriveInfo)
              this.bottomView.updateBusArrivals(it.busGpsArriveInfo)
            }
          }
        },
        onFailed = {
          this.refreshArrival()
        }
      )
  }

  /**
   * 倒计时结束后重新刷新班次数据。
   */
  private fun startRefreshTimer(limit: Int): Disposable =
    Flowable.intervalRange(
      0,
      limit.toLong(),
      0,
      1,
      TimeUnit.SECONDS
    )
      .observeOn(AndroidSchedulers.mainThread())
      .`as`(
        AutoDispose.autoDisposable(
          scopeProvider()
        )
      )
      .subscribe(
        {
          this.onTimerTick(it)
        },
        {
          // An error ends the interval with no refresh, so reloading stops until something else
          // calls refreshData.
          this.onTimerError(it)
        },
        {
          // Completion follows the last tick: with limit 15, ticks 0 to 14 arrive at 0s to 14s, so
          // the data reloads about 14 seconds after the timer starts.
          this.onTimerComplete()
        }
      )

  private fun onTimerTick(time: Long) {
  }

  private fun onTimerError(throwable: Throwable) {
  }

  private fun onTimerComplete() {
    this.refreshData()
  }

  /**
   * 选择站点。
   */
  private fun selectStation(index: Int) {
    // Does nothing until a class has loaded.
    this.currentClasses?.also { data ->
      mapPresenter.setStationIndex(index)
      mapPresenter.updateStationIcons()
      data.stationInfo?.also {
        // The map selection above is applied even when no station exists at this index.
        it[index]?.also { station ->
          LineUtils.stationNo = station.stationNo.toString()
          LineUtils.stationName = station.stationName.toString()
          LineUtils.currentIndex = index
          bottomView.showClasses(data)
          // Reloads bus info for the newly chosen station and restarts the countdown.
          this.refreshData()
          this.mapPresenter.also { presenter ->
            presenter.moveCameraTo(station.latitude(), station.longitude())
          }
        }
      }
    }
  }

  /**
   * 清空车辆到站信息.
   */
  private fun refreshArrival() {
    this.mapPresenter.clearBusMarkers()
    this.bottomView.clearBusData()
  }

  private fun onBackClick(view: View) {
    this.finish()
  }

  private fun onCollectClick(view: View) {
    this.currentClasses?.also {
      // The login check only runs once a class has loaded; a signed-out user is sent to the login
      // page and nothing is sent.
      if (UserAuthHelper.isNotLoggedIn()) {
        UserAuthHelper.launchPage(this, LoginActivity::class.java)
        return
      }
      // Toggles: an isCollect of 0 requests 1, and any other value requests 0.
      this.requestCollect(if (it.isCollect == 0) 1 else 0)
    }
  }

  private fun onShareClick(view: View) {
  }

  private fun onBuyClick(view: View) {
    this.currentClasses?.also {

      // A null station list counts as empty here.
      if (it.stationInfo?.isNotEmpty() != true) {
        ToastExt.show(this, "无法购票,暂无站点信息")
        return
      }
      if (UserAuthHelper.isNotLoggedIn()) {
        startActivity(Intent(this, LoginActivity::class.java))
        return
      }
      // The price is divided by 100 before being passed on as text, and "bus_about" is true only
      // when type is exactly "1".
      this.startActivity(
        Intent(this, BuyTicketActivity::class.java)
          .putExtras(
            bundleOf(
              "bus_class_no" to it.classNo,
              "bus_route_no" to it.routeNo,
              "bus_station_info" to it.stationInfo,
              "bus_start_station" to it.startStationName,
              "bus_end_station" to it.endStationName,
              "bus_price" to NumberUtils.divide(it.price, "100").toString(),
              "bus_about" to (it.type == "1"),
              "bus_line_sub_type" to it.lineSubType
            )
          )
      )
    }
  }

  private fun onMyLocationClick(view: View) {
    mapPresenter.moveToMyLocation()
  }

  private fun onRefreshClick(view: View) {
    this.currentClasses?.also {
      // Only re-animates the camera over the stations; it reloads no data.
      if (it.stationInfo.isNullOrEmpty()) {
        ToastExt.show(this, "暂无线路信息，无法刷新。")
      } else {
        this.mapPresenter.animateToStations()
      }
    }
  }

  /**
   * Writing into currentClasses lets the next toggle read the new value; isTip is true only after
   * a collect request succeeds, so the initial load shows no tip.
   */
  private fun updateCollectState(collect: Int, isTip: Boolean = false) {
    this.currentClasses?.also {
      it.isCollect = collect
    }
    this.classesDetailsCollect.let {
      it.visibility = View.VISIBLE
      it.icon(
        when (collect == 0) {
          true -> {
            R.drawable.icon_bus_classes_collect
          }

          else -> {
            R.drawable.icon_bus_classes_collect_select
          }
        }
      )

      if (isTip) {
        goodTipView.setTip(
          when (collect == 0) {
            true -> {
              "取消成功"
            }

            else -> {
              "收藏成功"
            }
          },
          Color.parseColor("#ff941A"),
          ConvertUtils.sp2px(4.5f)
        )
        goodTipView.show(it)
      }
    }
  }

  /**
   * A sold-out class gets a button that ignores taps, a gray background and the sold-out label;
   * otherwise the buy label and gradient return.
   */
  fun updateBuyButton(soldOut: Boolean) {
    this.classesDetailsBuy.let {
      it.isClickable = !soldOut
      it.text(
        when (soldOut) {
          true -> {
            "已售罄"
          }

          else -> {
            "我要购票"
          }
        }
      )
      it.setBackgroundResource(
        when (soldOut) {
          true -> {
            R.drawable.bg_gray_8
          }

          else -> {
            R.drawable.bg_gradient_8
          }
        }
      )
    }
  }

  /**
   * 更新地图控件的边距。
   */
  fun updateMapMargin(bottom: Int) {
    // bottom is in pixels: initView passes 360dp converted, so the controls sit 10dp plus 360dp
    // above the screen's bottom, and the sheet's compressHeight gets the same pixel value.
    this.classesMapLl.layoutParams = (this.classesMapLl.layoutParams as ViewGroup.MarginLayoutParams).apply {
      bottomMargin = ConvertUtils.dp2px(10f) + bottom
    }
    this.slBottom.compressHeight = bottom.toFloat()
  }

  companion object {
    /**
     * Counted in seconds and fed to startRefreshTimer as the number of ticks.
     */
    val REFRESH_TIME = 15

    val DIRECTION_UP = "up"

    val DIRECTION_DOWN = "down"

    val DEFAULT_TYPE = 1

    /** The isUpOff of a station where passengers board (1 boarding, 2 alighting, 3 both). */
    fun boardingType(): Int = 1

    /** Label of a boarding end station's map marker. */
    fun boardingMarkerLabel(): String = "上车"

    /** Label of an end station's map marker where nobody boards. */
    fun plainMarkerLabel(): String = ""
  }
}
