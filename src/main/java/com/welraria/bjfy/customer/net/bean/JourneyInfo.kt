/*
 * Holds one journey order record: who placed it, where and when the rider got on and off, and its
 * payment, refund and withdrawal figures, plus an optional list of per-trip entries. Only a few
 * exit, settlement and refund fields are var, so they can be filled in after the object is built
 * while the rest stay fixed. Nothing here checks or converts values, and every field except
 * payStatus and preSaleType is nullable.
 */
package com.welraria.bjfy.customer.net.bean

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor parameter,
 * including the var ones, so changing getOutTime or realAmount on an instance already held in a
 * hash-based set or map changes its hash. Callers may leave out preSaleType, which then is 1, and
 * tripInfo, which then is null. Some money fields are String and others Int, so each must be read
 * in its own type.
 */
data class JourneyInfo(
        val orderId: String?,
        val userId: String?,
        val phone: String?,
        val appChannel: String?,
        val orderType: String?,
        val updateTime: String?,
        val refundTime: String?,
        val getInLineInfo: String?,
        val getInStation: String?,
        var getOutStation: String?,
        val getInTime: String?,
        val refundOrderId: String?,
        var getOutTime: String?,
        val payStatus: Int,
        val payChannel: String?,
        val cardNo: String?,
        val amount: String?,
        var realAmount: String?,

        var realRefundAmount: Int?,
        /**
         * The Refund coupon amount.
         */
        var refundCouponAmount:Int?,
        /**
         * The refund service fee.
         */
        var refundServiceFee: Int?,
        var refundTicketCount: Int?,
        val orderAmount: String?,
        val rechargeAmount: Int?,
        val deductionAmt: Int?,
        val discountAmt: Int?,
        val orderTime: String?,
        val paymentChannel: String?,
        val createTime: String?,
        val payTime:String?,
        val payChannelTradeNo: String?,
        val orderStatus: String?,
        val customizeType: String?,
        val userNo: String?,
        val routeNo: String?,
        val classNo: String?,
        val ticketCount: Int?,
        val ticketPrice: Int?,

        val deductionCount:Int?,
        val discountCount:Int?,
        val startStationNo:String?,//起点站编号
        val goalStationNo:String?,//终点站编号
        val onStationNo:String?,//上车站编号
        val offStationNo:String?,//下车站编号
        val tradeTime:String?,
        val preSaleType: Int  = 1,
        val withdrawAmount: Int?,
        val withdrawFee: Int?,
        val withdrawApplyTime: String?,
        val withdrawSuTime: String?,
        val withdrawChannel: String?,
        val withdrawAccount: String?,
        val withdrawId: String?,

        val tripInfo  : List<TripInfo>? = null

)
{

    // Per-trip entry within an order, made Serializable so it can pass through Java serialization.
    // It is not a data class, so two entries compare equal only when they are the same object.
    // isEffective starts false and is the only field that can change after construction.
    class TripInfo(
            val tripNo :String?,
            val orderId :String?,
            val refundOrderId :String?,
            val customizeType :String?,
            val userNo :String?,
            val customizeTripNo :String?,
            val routeNo :String?,
            val classNo :String?,
            val ticketCount :Int?,
            val deductionAmt :Int?,
            val deductionCount:Int?,
            val discountAmt :Int? ,
            val discountCount:Int ?,
            val startStationNo:String?,//起点站编号
            val goalStationNo:String?,//终点站编号
            val onStationNo:String?,//上车站编号
            val getInStation: String?,
            val getInLineInfo: String?,
            val getInTime: String?,
            val offStationNo:String?,//下车站编号
            val getOutStation: String?,
            val getOutTime: String?,
            val rideTime  :String? ,
            val tripStatus:String?,
            var isEffective : Boolean = false
    ): Serializable
}
