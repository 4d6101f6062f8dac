/*
 * Exposes each CustomerApi endpoint as a suspend function that takes a RequestBaseBean and returns
 * that endpoint's BaseBean, ready to serve as the block of BaseViewModel.request. Every function
 * is one pass through call, so its suspension, result and exceptions are the endpoint's own, with
 * no retry or mapping added. There is one instance: the constructor is private, and the companion
 * builds it from ApiClient on first use. Several functions have other names than their endpoints,
 * and a few endpoints back two functions.
 */
package com.welraria.bjfy.customer.net

import com.welraria.bjfy.customer.net.api.CustomerApi
import com.welraria.bjfy.customer.net.bean.Agreement
import com.welraria.bjfy.customer.net.bean.nfc.BaiduAccessToken
import com.welraria.bjfy.customer.net.bean.Branch
import com.welraria.bjfy.customer.net.bean.Bus
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.net.bean.nfc.CodeBean
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.net.bean.CustomizeMyBought
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect
import com.welraria.bjfy.customer.net.bean.nfc.FaceTimeBean
import com.welraria.bjfy.customer.net.bean.InvoiceHistory
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail
import com.welraria.bjfy.customer.net.bean.JourneyInfo
import com.welraria.bjfy.customer.net.bean.LostAndFoundDetailBean
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean
import com.welraria.bjfy.customer.net.bean.nfc.MifareApplyBean
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.nfc.OldManInfoBean
import com.welraria.bjfy.customer.net.bean.OrderPriceInquiryBean
import com.welraria.bjfy.customer.net.bean.nfc.PayHtmlBean
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.net.bean.RefundCustomizeOrderBean
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.WithdrawInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.CouponsExchangeBean
import com.welraria.bjfy.customer.net.bean.FeedBackBusinessType
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.net.bean.MineAgreement
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean
import com.welraria.bjfy.customer.net.bean.UserLogoutBean
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo
import com.welraria.bjfy.customer.net.bean.Update
import com.welraria.bjfy.customer.net.bean.News
import com.welraria.bjfy.customer.net.bean.Information
import com.welraria.bjfy.customer.net.bean.AutoMsg
import com.welraria.bjfy.customer.net.bean.AutoInfo
import com.welraria.bjfy.customer.net.bean.MessageInfoBean
import com.welraria.bjfy.customer.net.bean.BalanceBean
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.ChargeBean
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.MyLineCustomize
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.RemainingTicketBean
import com.welraria.bjfy.customer.net.bean.SignParamBean
import com.welraria.bjfy.customer.net.bean.TicketPriceBean
import com.welraria.bjfy.customer.net.bean.TripTypeBean
import com.zd.corelibrary.base.BaseBean
import com.welraria.bjfy.customer.net.bean.CardBean
import com.welraria.bjfy.customer.net.bean.OrderStatusBean
import com.welraria.bjfy.customer.net.bean.SelfOnlineQrCodeBean
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.nfc.TopUPBean
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean
import com.welraria.bjfy.customer.net.bean.qr.DefaultContractBean
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.qr.RetryPayBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The app's server calls under the names the ViewModels use, each on its CustomerApi endpoint. */
class ApiService private constructor(private val api: CustomerApi) {
    /**
     * Returns one InvoiceHistoryDetail from getInvoiceHistoryDetail; the name here is shorter, so
     * search for both names when tracing a call.
     */
    suspend fun getInvoiceDetail(bean: RequestBaseBean) = call<BaseBean<InvoiceHistoryDetail>> { api.getInvoiceHistoryDetail(bean, it) }
    /**
     * The out projection lets the data be read as an ArrayList of InvoiceHistory but not assigned.
     * request takes BaseBean<out T>, so both this form and the plain one fit its block.
     */
    suspend fun queryInvoiceHistory(bean: RequestBaseBean) = call<BaseBean<out ArrayList<InvoiceHistory>>> { api.invoiceHistoryList(bean, it) }
    suspend fun getAgreement(bean: RequestBaseBean) = call<BaseBean<Agreement>> { api.getAgreement(bean, it) }
    /**
     * Saves through setInvoiceHeader. The data is typed Any, so callers get no fields back and
     * learn the outcome only from the code.
     */
    suspend fun saveInvoiceTitle(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.setInvoiceHeader(bean, it) }
    suspend fun queryInvoiceList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<QueryInvoiceList>>> { api.queryInvoiceList(bean, it) }
    /**
     * Real-name submission goes to the authenticate endpoint, and as with the other Any results
     * only the code tells success.
     */
    suspend fun submitRealName(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.authenticate(bean, it) }
    suspend fun requestTripList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<TripListBean>>> { api.queryTripList(bean, it) }
    /**
     * A withdrawal goes to withdrawForApp and is answered with a WithdrawInfoBean.
     */
    suspend fun postWithdraw(bean: RequestBaseBean) = call<BaseBean<WithdrawInfoBean>> { api.withdrawForApp(bean, it) }
    suspend fun submitRoute(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.submitLineCustomize(bean, it) }
    /**
     * The name search goes to getStaticList and returns CustomBusNearbyStation rows.
     */
    suspend fun queryStationsByName(bean: RequestBaseBean) = call<BaseBean<out ArrayList<CustomBusNearbyStation>>> { api.getStaticList(bean, it) }
    /**
     * Bought lines come from getCustomizeBuyRoute as CustomizeMyBought rows.
     */
    suspend fun queryBoughtLines(bean: RequestBaseBean) = call<BaseBean<out ArrayList<CustomizeMyBought>>> { api.getCustomizeBuyRoute(bean, it) }
    /**
     * Returns the same QueryLineBean rows as searchLinesByType below, but from queryByRoute
     * instead of queryCustomizeHotRoute.
     */
    suspend fun searchLinesByCoordinates(bean: RequestBaseBean) = call<BaseBean<out ArrayList<QueryLineBean>>> { api.queryByRoute(bean, it) }
    suspend fun searchLinesByType(bean: RequestBaseBean) = call<BaseBean<out ArrayList<QueryLineBean>>> { api.queryCustomizeHotRoute(bean, it) }
    /**
     * Collected custom lines come from queryCustomizeMyCollect; getCollectList below uses a
     * different endpoint and row type.
     */
    suspend fun getCollects(bean: RequestBaseBean) = call<BaseBean<out ArrayList<CustomizeMyCollect>>> { api.queryCustomizeMyCollect(bean, it) }
    /**
     * Calls customizeCollect; nothing here picks cancel over collect, so only the bean's data
     * tells the two apart.
     */
    suspend fun cancelCollectRequest(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.customizeCollect(bean, it) }
    suspend fun getClassesDetail(bean: RequestBaseBean) = call<BaseBean<Classes>> { api.queryCustomizeClassInfo(bean, it) }
    /**
     * Buses for a station come from queryBusArriveInfo as one Bus object, not a list.
     */
    suspend fun getStationBuses(bean: RequestBaseBean) = call<BaseBean<Bus>> { api.queryBusArriveInfo(bean, it) }
    /**
     * Position and arrival estimate come from queryBusLocationEta as one BusGps.
     */
    suspend fun getBusGps(bean: RequestBaseBean) = call<BaseBean<BusGps>> { api.queryBusLocationEta(bean, it) }
    suspend fun mifareApply(bean: RequestBaseBean) = call<BaseBean<MifareApplyBean>> { api.mifareApply(bean, it) }
    /**
     * Calls getInsuranceH5 and answers with a PayHtmlBean.
     */
    suspend fun payHtml(bean: RequestBaseBean) = call<BaseBean<PayHtmlBean>> { api.getInsuranceH5(bean, it) }
    /**
     * Reads a BaiduAccessToken from getAccessToken; it is a different class from the face
     * example's AccessToken model.
     */
    suspend fun baiduToken(bean: RequestBaseBean) = call<BaseBean<BaiduAccessToken>> { api.getAccessToken(bean, it) }
    /**
     * This and code below both answer with CodeBean, from getInsuranceCode and hasPaidInsurance
     * respectively.
     */
    suspend fun identityCode(bean: RequestBaseBean) = call<BaseBean<CodeBean>> { api.getInsuranceCode(bean, it) }
    /**
     * Reads getSeniorInformation into an OldManInfoBean.
     */
    suspend fun oldManInfo(bean: RequestBaseBean) = call<BaseBean<OldManInfoBean>> { api.getSeniorInformation(bean, it) }
    /**
     * Reads getFaceRecognitionTimes into a FaceTimeBean.
     */
    suspend fun faceTime(bean: RequestBaseBean) = call<BaseBean<FaceTimeBean>> { api.getFaceRecognitionTimes(bean, it) }
    suspend fun code(bean: RequestBaseBean) = call<BaseBean<CodeBean>> { api.hasPaidInsurance(bean, it) }
    /**
     * Identical to getNearby below: the same endpoint and the same Nearby rows, so either name
     * reaches queryRouteListByPosition.
     */
    suspend fun queryNearbyStations(bean: RequestBaseBean) = call<BaseBean<out ArrayList<Nearby>>> { api.queryRouteListByPosition(bean, it) }
    /**
     * Answers with a JourneyInfo from queryOrderDetail.
     */
    suspend fun orderDetail(bean: RequestBaseBean) = call<BaseBean<JourneyInfo>> { api.queryOrderDetail(bean, it) }
    /**
     * Refund reasons arrive from appRefundCategory as a List rather than an ArrayList.
     */
    suspend fun refundReasons(bean: RequestBaseBean) = call<BaseBean<out List<CustomRefundReason>>> { api.appRefundCategory(bean, it) }
    /**
     * The refund price inquiry goes to refundCustomizeOrderInquiry and is answered by an
     * OrderPriceInquiryBean.
     */
    suspend fun priceInquiry(bean: RequestBaseBean) = call<BaseBean<OrderPriceInquiryBean>> { api.refundCustomizeOrderInquiry(bean, it) }
    /**
     * Posts to refundCustomizeOrder and returns a RefundCustomizeOrderBean.
     */
    suspend fun applyRefundCustomizeOrder(bean: RequestBaseBean) = call<BaseBean<RefundCustomizeOrderBean>> { api.refundCustomizeOrder(bean, it) }
    suspend fun getCollectList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<Collect>>> { api.queryMyCollect(bean, it) }
    suspend fun getNearby(bean: RequestBaseBean) = call<BaseBean<out ArrayList<Nearby>>> { api.queryRouteListByPosition(bean, it) }
    /**
     * Branch rows come from getNetworkInfo.
     */
    suspend fun getBranchList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<Branch>>> { api.getNetworkInfo(bean, it) }
    suspend fun getLostAndFoundList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<LostAndFoundListBean>>> { api.getLostAndFoundList(bean, it) }
    suspend fun getLostAndFoundDetail(bean: RequestBaseBean) = call<BaseBean<LostAndFoundDetailBean>> { api.getLostAndFoundDetail(bean, it) }

    suspend fun getVerificationCode(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.getVerificationCode(bean, it) }
    /**
     * Answers with the same UserBean type as getUserInfo below, which is what
     * ActViewModel.getUserInfo calls.
     */
    suspend fun loginRegister(bean: RequestBaseBean) = call<BaseBean<UserBean>> { api.loginRegister(bean, it) }
    suspend fun getUserInfo(bean: RequestBaseBean) = call<BaseBean<UserBean>> { api.getUserInfo(bean, it) }

    // mine, orders, account, withdrawal
    suspend fun queryOrderList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<Journey>>> { api.queryOrderList(bean, it) }
    suspend fun cancelOrder(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.cancelOrder(bean, it) }
    suspend fun forgetPassword(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.forgetPassword(bean, it) }
    suspend fun getWithdrawByUser(bean: RequestBaseBean) = call<BaseBean<WithdrawUserInfo>> { api.getWithdrawByUser(bean, it) }
    suspend fun withdrawalList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<SimpleOrderInfoBean>>> { api.withdrawalList(bean, it) }
    suspend fun cancelWithdrawal(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.cancelWithdrawal(bean, it) }
    /**
     * Answers with a UserLogoutBean rather than untyped data.
     */
    suspend fun unsubscribe(bean: RequestBaseBean) = call<BaseBean<UserLogoutBean>> { api.unsubscribe(bean, it) }
    suspend fun feedBackBusinessType(bean: RequestBaseBean) = call<BaseBean<out ArrayList<FeedBackBusinessType>>> { api.feedBackBusinessType(bean, it) }
    suspend fun uploadFeedBack(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.uploadFeedBack(bean, it) }
    suspend fun queryAddress(bean: RequestBaseBean) = call<BaseBean<out ArrayList<Address>>> { api.queryAddress(bean, it) }
    suspend fun editUsualAddress(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.editUsualAddress(bean, it) }
    /**
     * This and getAvailableCoupons below both call queryDiscountList and get the same List of
     * CouponBean.
     */
    suspend fun queryDiscountList(bean: RequestBaseBean) = call<BaseBean<out List<CouponBean>>> { api.queryDiscountList(bean, it) }
    suspend fun couponsExchange(bean: RequestBaseBean) = call<BaseBean<CouponsExchangeBean>> { api.couponsExchange(bean, it) }
    suspend fun getAppAgreementList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<MineAgreement>>> { api.getAppAgreementList(bean, it) }
    // start path and information
    suspend fun updateAppVersion(bean: RequestBaseBean) = call<BaseBean<Update>> { api.updateAppVersion(bean, it) }
    suspend fun getAppNewsList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<News>>> { api.getAppNewsList(bean, it) }
    suspend fun getNewsDetail(bean: RequestBaseBean) = call<BaseBean<Information>> { api.getNewsDetail(bean, it) }
    suspend fun getNoticeList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<AutoMsg>>> { api.getNoticeList(bean, it) }
    /**
     * The notice detail arrives as an ArrayList of AutoInfo, not as a single item.
     */
    suspend fun getNoticeDetail(bean: RequestBaseBean) = call<BaseBean<out ArrayList<AutoInfo>>> { api.getNoticeDetail(bean, it) }
    suspend fun getMessageList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<MessageInfoBean>>> { api.getMessageList(bean, it) }
    suspend fun messageReadConfirm(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.messageReadConfirm(bean, it) }
    // map, home, lines, stations, branches, plan
    suspend fun queryRouteStation(bean: RequestBaseBean) = call<BaseBean<com.welraria.bjfy.customer.net.bean.Line>> { api.queryRouteStation(bean, it) }
    suspend fun arriveNoticeSwitch(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.arriveNoticeSwitch(bean, it) }
    suspend fun routeCollect(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.routeCollect(bean, it) }
    suspend fun queryStationPosition(bean: RequestBaseBean) = call<BaseBean<out ArrayList<com.welraria.bjfy.customer.net.bean.StationBean>>> { api.queryStationPosition(bean, it) }
    /**
     * Lines at a station come as a List of StationLineBean.
     */
    suspend fun queryRouteListByStation(bean: RequestBaseBean) = call<BaseBean<out List<com.welraria.bjfy.customer.net.bean.StationLineBean>>> { api.queryRouteListByStation(bean, it) }
    suspend fun getLineList(bean: RequestBaseBean) = call<BaseBean<out List<com.welraria.bjfy.customer.net.bean.LineIndex>>> { api.getLineList(bean, it) }
    // invoices, pay channels, top-up
    suspend fun queryInvoiceHeader(bean: RequestBaseBean) = call<BaseBean<out ArrayList<com.welraria.bjfy.customer.net.bean.InvoiceTitle>>> { api.queryInvoiceHeader(bean, it) }
    suspend fun makeInvoice(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.makeInvoice(bean, it) }
    suspend fun getPayChannel(bean: RequestBaseBean) = call<BaseBean<com.welraria.bjfy.customer.net.bean.PayChannelBean>> { api.getPayChannel(bean, it) }
    suspend fun setDefaultChannel(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.setDefaultChannel(bean, it) }
    /**
     * Answers with a SignParamBean from getAntiBindSign.
     */
    suspend fun getAntiBindSign(bean: RequestBaseBean) = call<BaseBean<com.welraria.bjfy.customer.net.bean.SignParamBean>> { api.getAntiBindSign(bean, it) }
    suspend fun getSignDetail(bean: RequestBaseBean) = call<BaseBean<com.welraria.bjfy.customer.net.bean.PayChannelDetail>> { api.getSignDetail(bean, it) }
    /**
     * This and payCustomizeOrder below both answer with ChargeBean under an out projection.
     */
    suspend fun applyOrder(bean: RequestBaseBean) = call<BaseBean<out com.welraria.bjfy.customer.net.bean.ChargeBean>> { api.applyOrder(bean, it) }
    suspend fun getBalance(bean: RequestBaseBean) = call<BaseBean<com.welraria.bjfy.customer.net.bean.BalanceBean>> { api.getBalance(bean, it) }
    // custom bus and trips
    suspend fun getBanners(bean: RequestBaseBean) = call<BaseBean<out ArrayList<Banner>>> { api.getAppBanner(bean, it) }
    /**
     * Remaining tickets come from queryRemainingTicket.
     */
    suspend fun getRemainingTickets(bean: RequestBaseBean) = call<BaseBean<RemainingTicketBean>> { api.queryRemainingTicket(bean, it) }
    /**
     * The trip type comes from queryLineTicketType.
     */
    suspend fun getTripType(bean: RequestBaseBean) = call<BaseBean<TripTypeBean>> { api.queryLineTicketType(bean, it) }
    /**
     * The ticket price comes from queryByPrice.
     */
    suspend fun getTicketPrice(bean: RequestBaseBean) = call<BaseBean<TicketPriceBean>> { api.queryByPrice(bean, it) }
    suspend fun getAvailableCoupons(bean: RequestBaseBean) = call<BaseBean<out List<CouponBean>>> { api.queryDiscountList(bean, it) }
    suspend fun payCustomizeOrder(bean: RequestBaseBean) = call<BaseBean<out ChargeBean>> { api.payCustomizeOrder(bean, it) }
    suspend fun checkAccountPassword(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.checkAccountPassword(bean, it) }
    suspend fun queryMyLineCustomize(bean: RequestBaseBean) = call<BaseBean<out List<MyLineCustomize>>> { api.queryMyLineCustomize(bean, it) }
    suspend fun deleteMyLineCustomize(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.deleteMyLineCustomize(bean, it) }
    // ride QR code, pay password, custom-bus ride codes, NFC top-up
    suspend fun getOnlineQrCode(bean: RequestBaseBean) = call<BaseBean<SelfOnlineQrCodeBean>> { api.getOnlineQrCode(bean, it) }
    suspend fun getDefaultContract(bean: RequestBaseBean) = call<BaseBean<DefaultContractBean>> { api.getDefaultContract(bean, it) }
    /**
     * QR error orders come as QRExceptionOrderBean, while queryExceptionOrder below returns the
     * nfc ExceptionOrderBean.
     */
    suspend fun queryErrorOrder(bean: RequestBaseBean) = call<BaseBean<out List<QRExceptionOrderBean>>> { api.queryErrorOrder(bean, it) }
    suspend fun retryPay(bean: RequestBaseBean) = call<BaseBean<RetryPayBean>> { api.retryPay(bean, it) }
    /**
     * Answers with a CardBean.
     */
    suspend fun openQrCode(bean: RequestBaseBean) = call<BaseBean<CardBean>> { api.openQrCode(bean, it) }
    suspend fun setPassword(bean: RequestBaseBean) = call<BaseBean<out Any>> { api.setPassword(bean, it) }
    suspend fun getCustomQrCodeList(bean: RequestBaseBean) = call<BaseBean<out ArrayList<CustomQrBean>>> { api.getCustomQrCodeList(bean, it) }
    suspend fun queryExceptionOrder(bean: RequestBaseBean) = call<BaseBean<out ArrayList<ExceptionOrderBean>>> { api.queryExceptionOrder(bean, it) }
    suspend fun topupApply(bean: RequestBaseBean) = call<BaseBean<TopUPBean>> { api.topupApply(bean, it) }
    /**
     * Answers with an OrderStatusBean.
     */
    suspend fun orderRefund(bean: RequestBaseBean) = call<BaseBean<OrderStatusBean>> { api.orderRefund(bean, it) }

    /** Calls a CustomerApi endpoint, a Java method that takes the coroutine's Continuation last. */
    private suspend inline fun <T> call(crossinline endpoint: (Continuation<T>) -> Any?): T =
        suspendCoroutineUninterceptedOrReturn { endpoint(it) }

    companion object {
        /**
         * lazy is synchronized by default, so the first getInstance from any thread builds the one
         * ApiService and every later call gets that same instance.
         */
        private val service by lazy { ApiService(ApiClient.instance.createService(CustomerApi::class.java)) }

        @JvmStatic
        fun getInstance(): ApiService = service
    }
}
