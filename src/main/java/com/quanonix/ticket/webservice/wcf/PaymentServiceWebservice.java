/*
 * Builds payment-service SOAP requests and sends them through
 * KsoapWebserviceUtil.callPaymentService, returning the raw response object. Each builder creates
 * a body element in the payment namespace named after methodName and adds its parameters. It then
 * wraps the body in an envelope from getSoapSerializationEnvelope; for payment creation it also
 * registers class mappings and decimal and enum marshalers before the call. The nested enums
 * supply request values and status codes; several status enums pair each constant with display
 * text and offer a static lookup from a constant's name to that text.
 */
package com.quanonix.ticket.webservice.wcf;

import com.quanonix.ticket.model.complex.MarshalDecimal;
import com.quanonix.ticket.model.complex.MarshalEnum;

import java.io.IOException;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentServiceWebservice {

    /**
     * Sent as the TradeType parameter of callCreatePaymentEx, where a MarshalEnum is registered
     * for it before sending.
     */
    public enum PaymentType {

        /**
         * 支付宝
         */
        ALIPAY,

        /**
         * 微信
         */
        WEIXIN,

        /**
         * 银联
         */
        UNIONPAY,

        /**
         * other
         */
        OTHER
    }

    /**
     * 支付宝类型
     */
    public enum AlipayType {

        /**
         * 安全支付
         */
        SECURE_APP,

        /**
         * 网页支付
         */
        WAP,

        INTERGRATION
    }

    /**
     * 银联类型
     */
    public enum UnionPayType {

        Upmp
    }

    /**
     * 操作集合类型枚举
     */
    public enum OperationType {
        /**
         * 创建会员卡
         */
        MEMBERCARD_CREATE_V2,

        /**
         * 会员卡充值
         */
        MEMBERCARD_CHARGE,

        FIX_CASH_ORDER,

        FIX_POS_CASH_HOLD,

        FIX_MIX_CASH_HOLD,

        /**
         * 操作未知
         */
        OTHER
    }

    public enum OperationsStatus {

        /**
         * 准备
         */
        OPERATIONS_PENDING("就绪"),

        /**
         * 成功
         */
        OPERATIONS_SUCCESS("成功"),

        /**
         * 失败
         */
        OPERATIONS_FAILED("失败");

        /**
         * Holds the display text for the constant; the static lookup below matches on the
         * constant's name, not on this text.
         */
        private final String value;

        public String getValue() {
            return value;
        }

        public static String getValue(String status) {

            String message = null;

            // Scans every constant and compares its name to status, so "OPERATIONS_SUCCESS" yields
            // that constant's text. An unknown name or null yields null, since equals(null) is
            // false.
            for (OperationsStatus os : OperationsStatus.values()) {

                if (os.toString().equals(status)) {
                    message = os.getValue();
                    break;
                }
            }

            return message;
        }

        OperationsStatus(String value) {
            this.value = value;
        }
    }


    public enum OperationStatus {


        /**
         * 准备
         */
        OPERATION_READY("就绪"),

        /**
         * 成功
         */
        OPERATION_SUCCESS("成功"),

        /**
         * 失败
         */
        OPERATION_FAILED("失败"),

        /**
         * 未知
         */
        OPERATION_UNKNOWN("未知");

        private final String value;

        public String getValue() {
            return value;
        }

        public static String getValue(String status) {

            String message = null;

            // Uses the same name-to-text lookup as OperationsStatus; OPERATION_UNKNOWN is itself a
            // constant, so only a string matching no constant name returns null.
            for (OperationStatus os : OperationStatus.values()) {

                if (os.toString().equals(status)) {
                    message = os.getValue();
                    break;
                }
            }

            return message;
        }

        OperationStatus(String value) {
            this.value = value;
        }
    }

    public enum ExternalOrderStatus {

        /**
         * 订单已创建，尚未付款或付款后尚未收到通知
         */
        ORDER_STARTED("订单已创建，尚未付款或付款后尚未收到通知"),

        /**
         * 订单付款成功
         */
        ORDER_SUCCESS("订单付款成功"),

        /**
         * 订单付款超时
         */
        ORDER_TIMEOUT("订单付款超时"),

        /**
         * 订单正在申请关闭
         */
        ORDER_CLOSING("订单正在申请关闭"),

        /**
         * 订单已经关闭
         */
        ORDER_CLOSED("订单已经关闭");

        private final String value;

        public String getValue() {
            return value;
        }

        public static String getValue(String status) {

            String message = null;

            // Matching is exact and case-sensitive: "order_success" returns null, while
            // "ORDER_SUCCESS" returns its description.
            for (ExternalOrderStatus eos : ExternalOrderStatus.values()) {

                if (eos.toString().equals(status)) {
                    message = eos.getValue();
                    break;
                }
            }

            return message;
        }

        ExternalOrderStatus(String value) {
            this.value = value;
        }
    }


    //region 自定义状态枚举

    /**
     * 自定义退款状态
     */
    public enum RefundStatus {

        /**
         * 不存在的退款请求
         */
        REFUND_NOT_EXIST(""),

        /**
         * 退款请求处理中
         */
        REFUND_PENDING(""),

        /**
         * 退款成功
         */
        REFUND_SUCCESS(""),

        /**
         * 退款失败
         */
        REFUND_FAILED("");

        /**
         * RefundStatus, TradeStatus and PayMethod have no static lookup; callers read getValue
         * from a constant they already hold.
         */
        private final String value;

        public String getValue() {
            return value;
        }

        RefundStatus(String value) {
            this.value = value;
        }
    }

    /**
     * 自定义交易状态
     */
    public enum TradeStatus {

        /**
         * 交易失败
         */
        TRADE_CLOSED_OR_INVALID(""),

        /**
         * 等待用户付款，或用户已支付但未通知
         */
        TRADE_PENDING(""),

        /**
         * 交易成功
         */
        TRADE_SUCCESS_OR_FINISHED("");

        private final String value;

        public String getValue() {
            return value;
        }

        TradeStatus(String value) {
            this.value = value;
        }
    }

    /**
     * 支付通道
     */
    public enum PayMethod {
        /**
         * 支付宝安全支付
         */
        AlipaySecurity("支付宝安全支付"),

        /**
         * 支付宝网页支付
         */
        AlipayWAP("支付宝网页支付");

        /**
         * Stored as svalue but exposed through getValue like the other enums.
         */
        private final String svalue;

        public String getValue() {
            return svalue;
        }

        PayMethod(String value) {
            svalue = value;
        }
    }

    //endregion

    /**
     * 服务支付订单方法
     *
     * @param methodName          方法名
     * @param paymentType         类型枚举
     * @param parameterOperations PropertyInfo 操作集合
     * @param parameterTradeInfo  PropertyInfo 交易信息
     * @param listClass           需要映射的 Class 列表
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callCreatePaymentEx(String methodName, PaymentType paymentType, PropertyInfo parameterOperations, PropertyInfo parameterTradeInfo, List<Class> listClass) throws IOException, XmlPullParserException {

        //使用method方式创建的实例
        SoapObject Request = new SoapObject(KsoapWebserviceUtil.PSW_NAMESPACE, methodName);
        //SOAP方式提交方式
        Request.addProperty("TradeType", paymentType);
        // Properties are written in the order added: TradeType, then the trade-info PropertyInfo,
        // then the operations PropertyInfo. The two PropertyInfo arguments carry whatever name and
        // type the caller set on them.
        Request.addProperty(parameterTradeInfo);
        Request.addProperty(parameterOperations);

        //使用soap1.1协议创建envelop
        SoapSerializationEnvelope envelope = KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);


        // Each class is mapped in the data namespace under its simple name, so that name must
        // equal the XML type name the service uses. An empty list adds no mappings, and a null
        // list throws NullPointerException.
        for (Class singleClass : listClass) {
            envelope.addMapping(KsoapWebserviceUtil.PSW_NAMESPACE_DATA, singleClass.getSimpleName(), singleClass);
        }

        // 序列化Decimal
        MarshalDecimal md = new MarshalDecimal();
        // Marshalers are attached to the envelope and must be registered before
        // callPaymentService, because serialization happens inside the transport call.
        md.register(envelope);

        //序列化后枚举类型也需要增加
        MarshalEnum me = new MarshalEnum(PaymentType.class);
        // TradeType holds a PaymentType, which needs its own MarshalEnum on the envelope; the
        // three enums registered next are handled the same way.
        me.register(envelope);

        MarshalEnum me2 = new MarshalEnum(PaymentServiceWebservice.AlipayType.class);
        me2.register(envelope);

        MarshalEnum me3 = new MarshalEnum(PaymentServiceWebservice.UnionPayType.class);
        me3.register(envelope);

        MarshalEnum me4 = new MarshalEnum(PaymentServiceWebservice.OperationType.class);
        me4.register(envelope);

        //调用并返回值
        return KsoapWebserviceUtil.callPaymentService(envelope, methodName);
    }

    /**
     * 服务支付查询方法
     *
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callQueryPayment(String methodName, int paymentId) throws IOException, XmlPullParserException {

        //使用method方式创建的实例
        SoapObject Request = new SoapObject(KsoapWebserviceUtil.PSW_NAMESPACE, methodName);
        //SOAP方式提交方式
        Request.addProperty("PaymentId", paymentId);

        //使用soap1.1协议创建envelop
        SoapSerializationEnvelope envelope = KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);

        //调用并返回值
        return KsoapWebserviceUtil.callPaymentService(envelope, methodName);
    }

    /**
     * 服务支付查询方法
     *
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callQueryPaymentForAll(String methodName, int paymentId, boolean requestResult) throws IOException, XmlPullParserException {

        //使用method方式创建的实例
        SoapObject Request = new SoapObject(KsoapWebserviceUtil.PSW_NAMESPACE, methodName);
        //SOAP方式提交方式
        Request.addProperty("PaymentId", paymentId);
        // paymentId and requestResult are autoboxed and sent as PaymentId and RequestResult. No
        // mapping or marshaler is registered, because ksoap2 serializes Integer and Boolean
        // itself.
        Request.addProperty("RequestResult", requestResult);

        //使用soap1.1协议创建envelop
        SoapSerializationEnvelope envelope = KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);

        //调用并返回值
        return KsoapWebserviceUtil.callPaymentService(envelope, methodName);
    }

    /**
     * 服务支付查询方法
     *
     * @param methodName    方法名称
     * @param paymentId     付款ID
     * @param requestResult RequestResult 参数
     * @return {object} result or null
     */
    public static Object callQueryPayment(String methodName, int paymentId, boolean requestResult) throws IOException, XmlPullParserException {

        //使用method方式创建的实例
        SoapObject Request = new SoapObject(KsoapWebserviceUtil.PSW_NAMESPACE, methodName);
        //SOAP方式提交方式
        Request.addProperty("PaymentId", paymentId);
        // Builds the same PaymentId/RequestResult request as callQueryPaymentForAll. The response
        // is returned unconverted, so the caller must inspect or cast it.
        Request.addProperty("RequestResult", requestResult);

        //使用soap1.1协议创建envelop
        SoapSerializationEnvelope envelope = KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);

        //调用并返回值
        return KsoapWebserviceUtil.callPaymentService(envelope, methodName);
    }


}
