/*
 * Declares the passenger app's HTTP endpoints as a Retrofit service interface whose methods are
 * Kotlin suspend functions seen from Java: each takes its request data and a trailing
 * Continuation, and returns either the finished result or the coroutine suspension marker. Every
 * method except uploadFile POSTs one RequestBaseBean as the body to a path relative to the
 * Retrofit base URL, and the first path segment groups the calls by backend service (user,
 * account, news, public bus, custom bus, QR code, QR payment, top-up, third-party). Retrofit takes
 * the expected response type from the Continuation's lower bound, so the BaseBean type argument
 * decides what the converter builds: a single bean, a list of beans, or a plain Object where no
 * typed payload is read. A non-2xx status is thrown from the suspended call as an HttpException,
 * and a transport failure as an IOException. The interface keeps no state and enforces no order
 * between calls.
 */
package com.welraria.bjfy.customer.net.api;

import com.welraria.bjfy.customer.net.bean.Address;
import com.welraria.bjfy.customer.net.bean.Agreement;
import com.welraria.bjfy.customer.net.bean.AutoInfo;
import com.welraria.bjfy.customer.net.bean.AutoMsg;
import com.welraria.bjfy.customer.net.bean.BalanceBean;
import com.welraria.bjfy.customer.net.bean.BankBean;
import com.welraria.bjfy.customer.net.bean.Banner;
import com.welraria.bjfy.customer.net.bean.Branch;
import com.welraria.bjfy.customer.net.bean.Bus;
import com.welraria.bjfy.customer.net.bean.BusGps;
import com.welraria.bjfy.customer.net.bean.BusLocationInfoBean;
import com.welraria.bjfy.customer.net.bean.CardBean;
import com.welraria.bjfy.customer.net.bean.ChargeBean;
import com.welraria.bjfy.customer.net.bean.Classes;
import com.welraria.bjfy.customer.net.bean.Collect;
import com.welraria.bjfy.customer.net.bean.CouponBean;
import com.welraria.bjfy.customer.net.bean.CouponsExchangeBean;
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation;
import com.welraria.bjfy.customer.net.bean.CustomRefundReason;
import com.welraria.bjfy.customer.net.bean.CustomizeMyBought;
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect;
import com.welraria.bjfy.customer.net.bean.FeedBackBusinessType;
import com.welraria.bjfy.customer.net.bean.Information;
import com.welraria.bjfy.customer.net.bean.InvoiceHistory;
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail;
import com.welraria.bjfy.customer.net.bean.InvoiceTitle;
import com.welraria.bjfy.customer.net.bean.Journey;
import com.welraria.bjfy.customer.net.bean.JourneyInfo;
import com.welraria.bjfy.customer.net.bean.Line;
import com.welraria.bjfy.customer.net.bean.LineIndex;
import com.welraria.bjfy.customer.net.bean.LostAndFoundDetailBean;
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean;
import com.welraria.bjfy.customer.net.bean.MessageBean;
import com.welraria.bjfy.customer.net.bean.MessageInfoBean;
import com.welraria.bjfy.customer.net.bean.MineAgreement;
import com.welraria.bjfy.customer.net.bean.MyLineCustomize;
import com.welraria.bjfy.customer.net.bean.Nearby;
import com.welraria.bjfy.customer.net.bean.News;
import com.welraria.bjfy.customer.net.bean.OrderPriceInquiryBean;
import com.welraria.bjfy.customer.net.bean.OrderStatusBean;
import com.welraria.bjfy.customer.net.bean.PayChannelBean;
import com.welraria.bjfy.customer.net.bean.PayChannelDetail;
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList;
import com.welraria.bjfy.customer.net.bean.QueryLineBean;
import com.welraria.bjfy.customer.net.bean.ReUnsubscribeBean;
import com.welraria.bjfy.customer.net.bean.RefundCustomizeOrderBean;
import com.welraria.bjfy.customer.net.bean.RemainingTicketBean;
import com.welraria.bjfy.customer.net.bean.SearchListBean;
import com.welraria.bjfy.customer.net.bean.SelfOnlineQrCodeBean;
import com.welraria.bjfy.customer.net.bean.SignParamBean;
import com.welraria.bjfy.customer.net.bean.SignResultBean;
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean;
import com.welraria.bjfy.customer.net.bean.StationBean;
import com.welraria.bjfy.customer.net.bean.StationLineBean;
import com.welraria.bjfy.customer.net.bean.TicketPriceBean;
import com.welraria.bjfy.customer.net.bean.TripListBean;
import com.welraria.bjfy.customer.net.bean.TripTypeBean;
import com.welraria.bjfy.customer.net.bean.Update;
import com.welraria.bjfy.customer.net.bean.Url;
import com.welraria.bjfy.customer.net.bean.UserBean;
import com.welraria.bjfy.customer.net.bean.UserLogoutBean;
import com.welraria.bjfy.customer.net.bean.WithdrawInfoBean;
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean;
import com.welraria.bjfy.customer.net.bean.nfc.BaiduAccessToken;
import com.welraria.bjfy.customer.net.bean.nfc.CodeBean;
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean;
import com.welraria.bjfy.customer.net.bean.nfc.FaceTimeBean;
import com.welraria.bjfy.customer.net.bean.nfc.MifareApplyBean;
import com.welraria.bjfy.customer.net.bean.nfc.OldManInfoBean;
import com.welraria.bjfy.customer.net.bean.nfc.PayHtmlBean;
import com.welraria.bjfy.customer.net.bean.nfc.TopUPBean;
import com.welraria.bjfy.customer.net.bean.qr.CustomQrBean;
import com.welraria.bjfy.customer.net.bean.qr.DefaultContractBean;
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean;
import com.welraria.bjfy.customer.net.bean.qr.RetryPayBean;
import com.welraria.bjfy.customer.net.bean.qr.WithdrawUserInfo;
import com.zd.corelibrary.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * @Describe 乘客端api接口
 * **/

public interface CustomerApi {

    /**
     * 更新app版本
     **/
    @POST("user-service/userInfo/updateAppVersion")
    Object updateAppVersion(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<Update>> continuation);

    /**
     * Posts to the bus-line route-station query and expects a single Line payload rather than a
     * list. Because Retrofit reads this type from the Continuation, changing Line here changes how
     * the response body is parsed for every caller. The neighbouring busLine endpoints
     * (queryRouteAndStation, queryRouteListByPosition, queryRouteListByStation) each return a
     * different bean for the same service prefix.
     */
    @POST("public-bus-service/busLine/queryRouteStation")
    Object queryRouteStation(@Body RequestBaseBean requestBaseBean,
                             Continuation<? super BaseBean<Line>> continuation);

    /**
     * 查询行程列表
     **/
    @POST("qrcode-pay-service/payOrderInfo/queryOrderList")
    Object queryOrderList(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends ArrayList<Journey>>> continuation);

    /**
     * 查询默认签约
     **/
    @POST("qrcode-service/cardBr/getDefaultContract")
    Object getDefaultContract(@Body RequestBaseBean requestBaseBean,
                              Continuation<? super BaseBean<DefaultContractBean>> continuation);

    /**
     * 支付定制订单
     **/
    @POST("custom-bus-service/customOrder/payCustomizeOrderV1")
    Object payCustomizeOrder(@Body RequestBaseBean requestBaseBean,
                             Continuation<? super BaseBean<? extends ChargeBean>> continuation);

    /**
     * 银行卡提现界面  获取账号一些数据
     **/
    @POST("account-service/accountInfo/getWithdrawByUser")
    Object getWithdrawByUser(@Body RequestBaseBean requestBaseBean,
                             Continuation<? super BaseBean<WithdrawUserInfo>> continuation);

    /**
     * 分享活动
     **/
    @POST("custom-bus-service/ticketHandler/shareActivity")
    Object shareActivity(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 地点搜索--------包含公交线路
     **/
    @POST("public-bus-service/busLine/queryRouteAndStation")
    Object queryRouteAndStation(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<SearchListBean>> continuation);

    /**
     * 获取挂失／招领
     **/
    @POST("news-service/lostAndFound/getLostAndFoundDetail")
    Object getLostAndFoundDetail(@Body RequestBaseBean requestBaseBean,
                                 Continuation<? super BaseBean<LostAndFoundDetailBean>> continuation);

    /**
     * 乘客意见反馈
     **/
    @POST("user-service/userInfo/feedBackUpload")
    Object uploadFeedBack(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 线路目录列表
     **/
    @POST("public-bus-service/busLine/getLineList")
    Object getLineList(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<? extends List<LineIndex>>> continuation);

    /**
     * 获取定制班次信息
     **/
    @POST("custom-bus-service/lineCustom/queryCustomizeClassInfo")
    Object queryCustomizeClassInfo(@Body RequestBaseBean requestBaseBean,
                                   Continuation<? super BaseBean<Classes>> continuation);

    /**
     * 获取站内信消息通知
     **/
    @POST("user-service/message/getMessageList")
    Object getMessageList(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends ArrayList<MessageInfoBean>>> continuation);

    /**
     * 获取行程详情
     **/
    @POST("qrcode-pay-service/payOrderInfo/queryOrderDetail")
    Object queryOrderDetail(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<JourneyInfo>> continuation);

    /**
     * 查询车票剩余数量
     **/
    @POST("custom-bus-service/ticketHandler/queryRemainingTicket")
    Object queryRemainingTicket(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<RemainingTicketBean>> continuation);

    /**
     * 恢复注销账号
     **/
    @POST("user-service/accountOperate/recoverUnsubscribe")
    Object recoverUnsubscribe(@Body RequestBaseBean requestBaseBean,
                              Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * 获取新闻列表
     **/
    @POST("news-service/news/getAppNewsList")
    Object getAppNewsList(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends ArrayList<News>>> continuation);

    /**
     * 提交个性定制线路
     **/
    @POST("custom-bus-service/lineCustom/submitLineCustomize")
    Object submitLineCustomize(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 申请乘车码支付订单
     **/
    @POST("qrcode-pay-service/payOrderInfo/applyOrderV1")
    Object applyOrder(@Body RequestBaseBean requestBaseBean,
                      Continuation<? super BaseBean<? extends ChargeBean>> continuation);

    /**
     * 查询线路有哪些车票可买
     **/
    @POST("custom-bus-service/ticketHandler/queryLineTicketType")
    Object queryLineTicketType(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<TripTypeBean>> continuation);

    /**
     * 个性定制车票查询
     **/
    @POST("custom-bus-service/lineCustom/queryByRoute")
    Object queryByRoute(@Body RequestBaseBean requestBaseBean,
                        Continuation<? super BaseBean<? extends ArrayList<QueryLineBean>>> continuation);

    /**
     * Requests a verification code from user-service; the payload type is left as Object, so
     * callers get nothing typed beyond the BaseBean wrapper itself. The separate
     * verificationCodeCheck endpoint under the same userInfo prefix is the call that submits a
     * code back, and it also carries no typed payload.
     */
    @POST("user-service/userInfo/getVerificationCode")
    Object getVerificationCode(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * Reads the saved invoice headers as an ArrayList of InvoiceTitle. It shares the
     * third-part-service/invoiceHeader prefix with setInvoiceHeader, queryInvoiceList,
     * makeInvoice, invoiceHistoryList and getInvoiceHistoryDetail, so a change of that service
     * path has to be applied to all six methods; only this one and the two history calls return
     * typed data.
     */
    @POST("third-part-service/invoiceHeader/queryInvoiceHeader")
    Object queryInvoiceHeader(@Body RequestBaseBean requestBaseBean,
                              Continuation<? super BaseBean<? extends ArrayList<InvoiceTitle>>> continuation);

    /**
     * 查询优惠券列表
     **/
    @POST("custom-bus-service/ticketHandler/queryDiscountList")
    Object queryDiscountList(@Body RequestBaseBean requestBaseBean,
                             Continuation<? super BaseBean<? extends List<CouponBean>>> continuation);

    /**
     * 读取协议
     **/
    @POST("user-service/agreement/getAgreement")
    Object getAgreement(@Body RequestBaseBean requestBaseBean,
                        Continuation<? super BaseBean<Agreement>> continuation);

    /**
     * 获取文件地址
     **/
    @POST("news-service/minio/getUrl")
    Object getMinioUrl(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<? extends ArrayList<Url>>> continuation);

    /**
     * Posts the refund request for a customised-line order and parses a RefundCustomizeOrderBean.
     * The inquiry variant refundCustomizeOrderInquiry uses the same path with an Inquiry suffix
     * but returns an OrderPriceInquiryBean, so the two responses must not be parsed into each
     * other's type. Both live under lineCustom, whereas paying for such an order goes through
     * customOrder/payCustomizeOrderV1.
     */
    @POST("custom-bus-service/lineCustom/refundCustomizeOrder")
    Object refundCustomizeOrder(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<RefundCustomizeOrderBean>> continuation);

    /**
     * 写卡申请接口
     **/
    @POST("topup-service/cardTopup/mifareApply")
    Object mifareApply(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<MifareApplyBean>> continuation);

    /**
     * 判断是否投保
     **/
    @POST("topup-service/cardTopup/hasPaidInsurance")
    Object hasPaidInsurance(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<CodeBean>> continuation);

    /**
     * 确认消息已读
     **/
    @POST("user-service/message/messageReadConfirm")
    Object messageReadConfirm(@Body RequestBaseBean requestBaseBean,
                              Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * Queries failed QR-payment orders under qrcode-pay-service/exeOrderInfo and parses a List of
     * the qr-package QRExceptionOrderBean. It is distinct from queryExceptionOrder, which hits
     * topup-service and returns the nfc-package ExceptionOrderBean; the two bean types share a
     * simple name pattern but are not interchangeable. retryPay shares this exeOrderInfo prefix
     * and returns a RetryPayBean.
     */
    @POST("qrcode-pay-service/exeOrderInfo/queryErrorOrder")
    Object queryErrorOrder(@Body RequestBaseBean requestBaseBean,
                           Continuation<? super BaseBean<? extends List<QRExceptionOrderBean>>> continuation);

    /**
     * The path has no service segment, unlike every other endpoint here, so Retrofit resolves it
     * directly beneath the base URL's path. For example, with a base URL ending in /api/ the
     * request goes to /api/payTypeVote, while the other calls go to
     * /api/<service>/<controller>/<action>. No typed payload is read from the response.
     */
    @POST("payTypeVote")
    Object payTypeVote(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * Loads the popular customised routes. It declares the same ArrayList of QueryLineBean payload
     * as queryByRoute and queryLineByInput, so one bean class parses all three responses and a
     * field change in QueryLineBean affects each of them.
     */
    @POST("custom-bus-service/lineCustom/queryCustomizeHotRoute")
    Object queryCustomizeHotRoute(@Body RequestBaseBean requestBaseBean,
                                  Continuation<? super BaseBean<? extends ArrayList<QueryLineBean>>> continuation);

    /**
     * 获取APP端banner
     **/
    @POST("news-service/clientBanner/getAppbanner")
    Object getAppBanner(@Body RequestBaseBean requestBaseBean,
                        Continuation<? super BaseBean<? extends ArrayList<Banner>>> continuation);

    /**
     * 忘记密码
     **/
    @POST("account-service/accountInfo/forgetPassword")
    Object forgetPassword(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 退款询价
     **/
    @POST("custom-bus-service/lineCustom/refundCustomizeOrderInquiry")
    Object refundCustomizeOrderInquiry(@Body RequestBaseBean requestBaseBean,
                                       Continuation<? super BaseBean<OrderPriceInquiryBean>> continuation);

    /**
     * 获取数字人民币解绑签名
     **/
    @POST("qrcode-pay-service/dcep/getAntiBindSign")
    Object getAntiBindSign(@Body RequestBaseBean requestBaseBean,
                           Continuation<? super BaseBean<SignParamBean>> continuation);

    /**
     * Sets the default payment channel under qrcode-service/cardBr. The path carries a V1 suffix
     * that the method name does not; Retrofit sends only the annotation string, so renaming the
     * method leaves the request unchanged, and moving to another version means editing the path.
     * getDefaultContract reads from the same cardBr prefix and returns a DefaultContractBean,
     * whereas this call reads no typed payload.
     */
    @POST("qrcode-service/cardBr/setDefaultChannelV1")
    Object setDefaultChannel(@Body RequestBaseBean requestBaseBean,
                             Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 申请注销账号
     **/
    @POST("user-service/accountOperate/unsubscribe")
    Object unsubscribe(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<UserLogoutBean>> continuation);

    /**
     * 老年卡自助服务：获取制卡信息接口
     **/
    @POST("topup-service/cardTopup/getSeniorInformation")
    Object getSeniorInformation(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<OldManInfoBean>> continuation);

    /**
     * 请求个性定制线路候车点站点信息
     **/
    @POST("custom-bus-service/lineCustom/getStaticList")
    Object getStaticList(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<? extends ArrayList<CustomBusNearbyStation>>> continuation);

    /**
     * 查询票面值
     **/
    @POST("custom-bus-service/ticketHandler/queryByPrice")
    Object queryByPrice(@Body RequestBaseBean requestBaseBean,
                        Continuation<? super BaseBean<TicketPriceBean>> continuation);

    /**
     * Cancels a withdrawal through the accountWithDraw/cancellation path of qrcode-pay-service,
     * reading no typed payload. The same accountWithDraw prefix serves withdrawForApp, which
     * returns a WithdrawInfoBean, and withdrawalList, which returns an ArrayList of
     * SimpleOrderInfoBean. Fetching the account data for the withdrawal screen goes through
     * account-service instead, via getWithdrawByUser.
     */
    @POST("qrcode-pay-service/accountWithDraw/cancellation")
    Object cancelWithdrawal(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 查询个性定制我的收藏列表
     **/
    @POST("custom-bus-service/lineCustom/queryCustomizeMyCollect")
    Object queryCustomizeMyCollect(@Body RequestBaseBean requestBaseBean,
                                   Continuation<? super BaseBean<? extends ArrayList<CustomizeMyCollect>>> continuation);

    /**
     * 校验验证码是否正确
     **/
    @POST("user-service/userInfo/verificationCodeCheck")
    Object verificationCodeCheck(@Body RequestBaseBean requestBaseBean,
                                 Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * Posts to user-service/accountOperate/reUnsubscribe and parses a ReUnsubscribeBean. The three
     * accountOperate calls each declare their own payload: unsubscribe returns a UserLogoutBean,
     * recoverUnsubscribe returns a UserBean, and this one its own bean. A caller that reuses one
     * result type for another would fail to parse fields the server sends.
     */
    @POST("user-service/accountOperate/reUnsubscribe")
    Object reUnsubscribe(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<ReUnsubscribeBean>> continuation);

    /**
     * The method name says notice but the path is clientNotice/getMessageDetail in news-service;
     * the payload is an ArrayList of AutoInfo, so even a single detail arrives as a list and
     * callers must handle an empty list. It pairs with getNoticeList on the same clientNotice
     * prefix, which returns AutoMsg items.
     */
    @POST("news-service/clientNotice/getMessageDetail")
    Object getNoticeDetail(@Body RequestBaseBean requestBaseBean,
                           Continuation<? super BaseBean<? extends ArrayList<AutoInfo>>> continuation);

    /**
     * 获取新闻详情
     **/
    @POST("news-service/news/getNewsDetail")
    Object getNewsDetail(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<Information>> continuation);

    /**
     * 查询行程列表
     **/
    @POST("qrcode-pay-service/payOrderInfo/queryTripList")
    Object queryTripList(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<? extends ArrayList<TripListBean>>> continuation);

    /**
     * 获取投保码
     **/
    @POST("topup-service/cardTopup/getInsuranceCode")
    Object getInsuranceCode(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<CodeBean>> continuation);

    /**
     * Searches customised lines from typed input, returning an ArrayList of QueryLineBean, the
     * same payload type as queryByRoute and queryCustomizeHotRoute. The search keys travel inside
     * the RequestBaseBean body, not in the URL, so the path stays fixed for every query.
     */
    @POST("custom-bus-service/lineCustom/queryLineByInput")
    Object queryLineByInput(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<? extends ArrayList<QueryLineBean>>> continuation);

    /**
     * 查询异常订单
     **/
    @POST("topup-service/cardTopup/queryExceptionOrder")
    Object queryExceptionOrder(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<? extends ArrayList<ExceptionOrderBean>>> continuation);

    /**
     * The method name and path differ: it is sent to custom-bus-service/ticketHandler/eBankName
     * and parses an ArrayList of BankBean. Because Retrofit uses only the annotation path,
     * searching the code by the endpoint name will not find this method under a matching name.
     */
    @POST("custom-bus-service/ticketHandler/eBankName")
    Object queryBankList(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<? extends ArrayList<BankBean>>> continuation);

    @PUT
    Object uploadFile(@retrofit2.http.Url String url,
                      @Body RequestBody requestBody,
                      Continuation<Object> continuation);

    /**
     * 查询个人定制
     **/
    @POST("custom-bus-service/lineCustom/queryMyLineCustomize")
    Object queryMyLineCustomize(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<? extends List<MyLineCustomize>>> continuation);

    /**
     * 重新支付
     **/
    @POST("qrcode-pay-service/exeOrderInfo/retryPay")
    Object retryPay(@Body RequestBaseBean requestBaseBean,
                    Continuation<? super BaseBean<RetryPayBean>> continuation);

    /**
     * 获取协议列表
     **/
    @POST("user-service/agreement/getAppAgreementList")
    Object getAppAgreementList(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<? extends ArrayList<MineAgreement>>> continuation);

    /**
     * Requests a refund for a QR-payment order under qrcode-pay-service/refundOrderInfo and parses
     * an OrderStatusBean. This is separate from the customised-line refund pair under
     * custom-bus-service, which use different request and response beans, so the two refund flows
     * cannot share a result type.
     */
    @POST("qrcode-pay-service/refundOrderInfo/orderRefund")
    Object orderRefund(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<OrderStatusBean>> continuation);

    /**
     * Fetches network configuration from public-bus-service/networkCfg and parses an ArrayList of
     * Branch. Like the other list endpoints, an empty list is a valid payload and is different
     * from a failed call, which is thrown from the suspended call instead.
     */
    @POST("public-bus-service/networkCfg/getNetworkInfo")
    Object getNetworkInfo(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends ArrayList<Branch>>> continuation);

    /**
     * 获取百度token
     **/
    @POST("topup-service/cardTopup/getAccessToken")
    Object getAccessToken(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<BaiduAccessToken>> continuation);

    /**
     * 查询车的实时位置（ETA）
     **/
    @POST("public-bus-service/busLine/queryBusLocationEta")
    Object queryBusLocationEta(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<BusGps>> continuation);

    /**
     * 验证登录
     **/
    @POST("user-service/userInfo/verifyLogin")
    Object verifyLogin(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * Posts to qrcode-service/cardBr/openQrCode and parses a CardBean. It shares the cardBr prefix
     * with getDefaultContract and setDefaultChannel. The QR code content itself is fetched by
     * separate endpoints: getOnlineQrCode under qrCodeModule, and getCustomQrCodeList under
     * custom-bus-service.
     */
    @POST("qrcode-service/cardBr/openQrCode")
    Object openQrCode(@Body RequestBaseBean requestBaseBean,
                      Continuation<? super BaseBean<CardBean>> continuation);

    /**
     * 获取个性定制已购路线数据
     **/
    @POST("custom-bus-service/lineCustom/getCustomizeBuyRoute")
    Object getCustomizeBuyRoute(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<? extends ArrayList<CustomizeMyBought>>> continuation);

    /**
     * Lists items from news-service/clientNotice/getMessageList as AutoMsg beans. A second
     * getMessageList path exists under user-service/message and is bound to the getMessageList
     * method with MessageInfoBean items; the two share an action name but belong to different
     * services and payload types, so the method name is what tells them apart.
     */
    @POST("news-service/clientNotice/getMessageList")
    Object getNoticeList(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<? extends ArrayList<AutoMsg>>> continuation);

    /**
     * 查询最新消息
     **/
    @POST("user-service/message/getLatestNews")
    Object getLatestNews(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<? extends ArrayList<MessageBean>>> continuation);

    /**
     * 获取站点列表
     **/
    @POST("public-bus-service/stationInfo/queryStationPosition")
    Object queryStationPosition(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<? extends ArrayList<StationBean>>> continuation);

    /**
     * 查询已签约支付方式详情
     **/
    @POST("qrcode-pay-service/payChannel/signDetail")
    Object getSignDetail(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<PayChannelDetail>> continuation);

    /**
     * 删除app文件
     **/
    @POST("news-service/minio/removeAppFile")
    Object removeAppFile(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 设置密码
     **/
    @POST("account-service/accountInfo/setPassword")
    Object setPassword(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 发票历史详情
     **/
    @POST("third-part-service/invoiceHeader/invoiceHistoryDetail")
    Object getInvoiceHistoryDetail(@Body RequestBaseBean requestBaseBean,
                                   Continuation<? super BaseBean<InvoiceHistoryDetail>> continuation);

    /**
     * 获取刷脸次数信息
     **/
    @POST("topup-service/cardTopup/getcardFaceRecognitionTimes")
    Object getFaceRecognitionTimes(@Body RequestBaseBean requestBaseBean,
                                   Continuation<? super BaseBean<FaceTimeBean>> continuation);

    /**
     * 获取挂失／招领列表
     **/
    @POST("news-service/lostAndFound/getLostAndFoundList")
    Object getLostAndFoundList(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<? extends ArrayList<LostAndFoundListBean>>> continuation);

    /**
     * Sends to the busLine routeStick action of public-bus-service and reads no typed payload. It
     * sits with routeCollect and queryMyCollect under the same busLine prefix; only queryMyCollect
     * returns data (an ArrayList of Collect), so a caller wanting the updated list has to fetch it
     * separately.
     */
    @POST("public-bus-service/busLine/routeStick")
    Object routeStick(@Body RequestBaseBean requestBaseBean,
                      Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 获取定制乘车码列表
     **/
    @POST("custom-bus-service/customOrder/getCustomQrCodeList")
    Object getCustomQrCodeList(@Body RequestBaseBean requestBaseBean,
                               Continuation<? super BaseBean<? extends ArrayList<CustomQrBean>>> continuation);

    /**
     * 设置到站提醒开关
     **/
    @POST("public-bus-service/busLine/arriveNoticeSwitch")
    Object arriveNoticeSwitch(@Body RequestBaseBean requestBaseBean,
                              Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 获取附近路线站点信息
     **/
    @POST("public-bus-service/busLine/queryRouteListByPosition")
    Object queryRouteListByPosition(@Body RequestBaseBean requestBaseBean,
                                    Continuation<? super BaseBean<? extends ArrayList<Nearby>>> continuation);

    /**
     * 获取可开发票列表
     **/
    @POST("third-part-service/invoiceHeader/queryInvoiceList")
    Object queryInvoiceList(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<? extends ArrayList<QueryInvoiceList>>> continuation);

    /**
     * Fetches payment channels from the V1 path of qrcode-pay-service/payChannel and parses a
     * PayChannelBean. getSignDetail, under the same payChannel prefix, returns a PayChannelDetail
     * instead, so the list and detail responses are modelled by different beans.
     */
    @POST("qrcode-pay-service/payChannel/getPayChannelV1")
    Object getPayChannel(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<PayChannelBean>> continuation);

    /**
     * 删除个人定制
     **/
    @POST("custom-bus-service/lineCustom/deleteMyLineCustomize")
    Object deleteMyLineCustomize(@Body RequestBaseBean requestBaseBean,
                                 Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * Fetches an online QR code from qrcode-service/qrCodeModule as a SelfOnlineQrCodeBean. It
     * differs from getCustomQrCodeList, which calls custom-bus-service and returns a list of
     * CustomQrBean, so the two code sources are parsed into different types.
     */
    @POST("qrcode-service/qrCodeModule/getOnlineQrCode")
    Object getOnlineQrCode(@Body RequestBaseBean requestBaseBean,
                           Continuation<? super BaseBean<SelfOnlineQrCodeBean>> continuation);

    /**
     * 查定制公交车的实时位置
     **/
    @POST("public-bus-service/customizedBus/vehiclePosition")
    Object vehiclePosition(@Body RequestBaseBean requestBaseBean,
                           Continuation<? super BaseBean<BusLocationInfoBean>> continuation);

    /**
     * 获取余额
     **/
    @POST("account-service/accountInfo/getBalance")
    Object getBalance(@Body RequestBaseBean requestBaseBean,
                      Continuation<? super BaseBean<BalanceBean>> continuation);

    /**
     * Reads refund reasons from the news-service dictionary as a List of CustomRefundReason. The
     * dict prefix is also used by feedBackBusinessType, which returns an ArrayList of
     * FeedBackBusinessType; both declare list payloads, so an empty dictionary arrives as an empty
     * list rather than an error.
     */
    @POST("news-service/dict/appRefundCategory")
    Object appRefundCategory(@Body RequestBaseBean requestBaseBean,
                             Continuation<? super BaseBean<? extends List<CustomRefundReason>>> continuation);

    /**
     * 查询我的收藏
     **/
    @POST("public-bus-service/busLine/queryMyCollect")
    Object queryMyCollect(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends ArrayList<Collect>>> continuation);

    /**
     * Checks the account password through qrcode-pay-service/payOrderInfo, not account-service
     * where setPassword and forgetPassword live. No typed payload is read, so the result can be
     * seen only through the BaseBean wrapper or through an exception thrown from the call.
     */
    @POST("qrcode-pay-service/payOrderInfo/checkAccountPassword")
    Object checkAccountPassword(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 开具发票
     **/
    @POST("third-part-service/invoiceHeader/makeInvoice")
    Object makeInvoice(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 发票历史列表
     **/
    @POST("third-part-service/invoiceHeader/invoiceHistoryList")
    Object invoiceHistoryList(@Body RequestBaseBean requestBaseBean,
                              Continuation<? super BaseBean<? extends ArrayList<InvoiceHistory>>> continuation);

    /**
     * 取消定制订单
     **/
    @POST("custom-bus-service/customOrder/cancelOrder")
    Object cancelOrder(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 实名认证
     **/
    @POST("user-service/userInfo/authenticate")
    Object authenticate(@Body RequestBaseBean requestBaseBean,
                        Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 获取投保H5页面
     **/
    @POST("topup-service/cardTopup/getInsuranceH5")
    Object getInsuranceH5(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<PayHtmlBean>> continuation);

    /**
     * Lists routes at a station as a List of StationLineBean. The similar queryRouteListByPosition
     * returns an ArrayList of Nearby, so station-based and position-based lookups are parsed into
     * different beans even though both sit under busLine.
     */
    @POST("public-bus-service/busLine/queryRouteListByStation")
    Object queryRouteListByStation(@Body RequestBaseBean requestBaseBean,
                                   Continuation<? super BaseBean<? extends List<StationLineBean>>> continuation);

    /**
     * 查询地址
     **/
    @POST("public-bus-service/busLine/queryAddress")
    Object queryAddress(@Body RequestBaseBean requestBaseBean,
                        Continuation<? super BaseBean<? extends ArrayList<Address>>> continuation);

    /**
     * 兑换优惠券
     **/
    @POST("custom-bus-service/ticketHandler/couponsExchange")
    Object couponsExchange(@Body RequestBaseBean requestBaseBean,
                           Continuation<? super BaseBean<CouponsExchangeBean>> continuation);

    /**
     * 个性定制路线收藏
     **/
    @POST("custom-bus-service/lineCustom/customizeCollect")
    Object customizeCollect(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 申请提现
     **/
    @POST("qrcode-pay-service/accountWithDraw/withdrawForApp")
    Object withdrawForApp(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<WithdrawInfoBean>> continuation);

    /**
     * 查询签约协议
     **/
    @POST("qrcode-service/sign/queryProtocol")
    Object queryProtocol(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<SignResultBean>> continuation);

    /**
     * 编辑常用地址
     **/
    @POST("public-bus-service/busLine/editUsualAddress")
    Object editUsualAddress(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 获取公交车到站信息（ETA）
     **/
    @POST("public-bus-service/realTimeBus/queryBusArriveInfoFromETA")
    Object queryBusArriveInfo(@Body RequestBaseBean requestBaseBean,
                              Continuation<? super BaseBean<Bus>> continuation);

    /**
     * 获取用户信息
     **/
    @POST("user-service/userInfo/getUserInfo")
    Object getUserInfo(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * 登录注册
     **/
    @POST("user-service/userInfo/loginRegister")
    Object loginRegister(@Body RequestBaseBean requestBaseBean,
                         Continuation<? super BaseBean<UserBean>> continuation);

    /**
     * 充值申请
     **/
    @POST("topup-service/cardTopup/topupApply")
    Object topupApply(@Body RequestBaseBean requestBaseBean,
                      Continuation<? super BaseBean<TopUPBean>> continuation);

    /**
     * 收藏线路
     **/
    @POST("public-bus-service/busLine/routeCollect")
    Object routeCollect(@Body RequestBaseBean requestBaseBean,
                        Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 提现记录查询
     **/
    @POST("qrcode-pay-service/accountWithDraw/withdrawalList")
    Object withdrawalList(@Body RequestBaseBean requestBaseBean,
                          Continuation<? super BaseBean<? extends ArrayList<SimpleOrderInfoBean>>> continuation);

    /**
     * 修改手机号码
     **/
    @POST("user-service/userInfo/updatePhone")
    Object updatePhone(@Body RequestBaseBean requestBaseBean,
                       Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * 设置发票抬头
     **/
    @POST("third-part-service/invoiceHeader/setInvoiceHeader")
    Object setInvoiceHeader(@Body RequestBaseBean requestBaseBean,
                            Continuation<? super BaseBean<? extends Object>> continuation);

    /**
     * Reads the feedback business types from the news-service dictionary as an ArrayList of
     * FeedBackBusinessType. The feedback itself is sent through uploadFeedBack under user-service,
     * which reads no typed payload.
     */
    @POST("news-service/dict/feedBackBusinessType")
    Object feedBackBusinessType(@Body RequestBaseBean requestBaseBean,
                                Continuation<? super BaseBean<? extends ArrayList<FeedBackBusinessType>>> continuation);
}
