/*
 * Builds verify-service requests: one sends a VerifyRequestType and a caller-supplied property to
 * RequestVerify, the other submits a request id and code to Verify. Both are sent through
 * KsoapWebserviceUtil.callVerifyService with fixed operation names.
 */
package com.quanonix.ticket.webservice.wcf;

import com.quanonix.ticket.model.complex.MarshalEnum;

import java.io.IOException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class VerifyServiceWebservice {

    /**
     * 验证码请求类型
     */
    public enum VerifyRequestType {
        /**
         * 用户手机用SMS验证码
         */
        PHONE,

        /**
         * 用户邮箱用Email验证码
         */
        EMAIL
    }

    /**
     * @param verifyType VerifyRequestType枚举
     * @param pi         PropertyInfo
     * @param argClass   Class
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callRequestVerify(VerifyRequestType verifyType, PropertyInfo pi, Class<?> argClass) throws IOException, XmlPullParserException {

        //使用method方式创建的实例
        SoapObject Request = new SoapObject(KsoapWebserviceUtil.VSW_NAMESPACE, "RequestVerify");
        //SOAP方式提交方式
        Request.addProperty("VerifyType", verifyType);
        // pi is added under the name and type the caller set on it. argClass is mapped in the data
        // namespace under its simple name, so objects of that class can be serialized.
        Request.addProperty(pi);

        //使用soap1.1协议创建envelop
        SoapSerializationEnvelope envelope = KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        // 添加需要序列化的class名称
        envelope.addMapping(KsoapWebserviceUtil.VSW_NAMESPACE_DATA, argClass.getSimpleName(), argClass);
        //序列化后枚举类型也需要增加
        MarshalEnum me = new MarshalEnum(VerifyServiceWebservice.VerifyRequestType.class);
        // This must be registered before the call, since VerifyType carries a VerifyRequestType.
        // The literal "RequestVerify" names both the body element and the SOAP action, so the two
        // must stay equal.
        me.register(envelope);

        //调用并返回值
        return KsoapWebserviceUtil.callVerifyService(envelope, "RequestVerify");
    }

    /**
     * 校验验证码
     *
     * @param requestId  请求ID，由RequestVerify方法提供
     * @param verifyCode 验证码
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callVerify(String requestId, String verifyCode) throws IOException, XmlPullParserException {

        //使用method方式创建的实例
        SoapObject Request = new SoapObject(KsoapWebserviceUtil.VSW_NAMESPACE, "Verify");
        //SOAP方式提交方式
        Request.addProperty("RequestId", requestId);
        // Plain strings need no mapping or marshaler, so the envelope is sent as built.
        Request.addProperty("VerifyCode", verifyCode);

        //使用soap1.1协议创建envelop
        SoapSerializationEnvelope envelope = KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        //调用并返回值
        return KsoapWebserviceUtil.callVerifyService(envelope, "Verify");
    }
}
