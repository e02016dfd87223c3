/*
 * Builds SOAP requests for the authentication service and hands them to KsoapWebserviceUtil, which
 * sends each one to its matching endpoint. Most methods follow the same steps: create a SoapObject
 * in ASW_NAMESPACE named after the operation and add a UserCredentialType plus a PropertyInfo the
 * caller has already built. They then get an envelope for the request and register the response
 * classes under ASW_NAMESPACE_DATA. Before sending, they also register a MarshalEnum so the
 * credential-type enum can be written into the request. callCreateAlipayAuthRequest skips the
 * mapping and enum steps because it sends only strings.
 */
package com.quanonix.ticket.webservice.wcf;

import android.util.Log;

import com.quanonix.ticket.model.complex.AdditionInfo;
import com.quanonix.ticket.model.complex.MarshalEnum;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class AuthenticationServiceWebservice {
    /**
     * Its constants are sent as the CredentialType-style properties through the MarshalEnum that
     * each method registers on its envelope.
     */
    public enum UserCredentialType implements Serializable {
        AUTH_ID,
        GWACCOUNT,
        PHONE,
        EMAIL,
        OAUTH_SINA,
        OAUTH_TENCENT,
        OAUTH_ALIPAY,
        MEMBERCARD
    }
    
    /**
     * The caller supplies the credential as a ready-made PropertyInfo and the class that the
     * response should be mapped to.
     */
    public static Object callAuthenticate(UserCredentialType userCredentialType,PropertyInfo pi, Class<?> argClass) throws IOException,
            XmlPullParserException {    
        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,"Authenticate");
        // Properties are serialized in the order they are added, so this sequence sets the element
        // order in the request body.
        Request.addProperty("CredentialType",userCredentialType);
        Request.addProperty(pi);
        
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        // Maps the XML type whose name equals the simple class name in the data namespace onto
        // argClass, so the response can be built as that class.
        envelope.addMapping(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, argClass.getSimpleName(), argClass);
        
        // Without this registration the envelope would have no way to serialize the enum value
        // added above.
        MarshalEnum me = new MarshalEnum(UserCredentialType.class);
        me.register(envelope);
        
        return KsoapWebserviceUtil.callAuthenticationService(envelope, "Authenticate");
    }
    
    /**
     * Sends both the existing and the new credential, each as a type plus a PropertyInfo. Every
     * class in listClass gets a response or request mapping.
     */
    public static Object callAssociate(UserCredentialType rawCredentialType,PropertyInfo rawCredentialPi, UserCredentialType newCredentialType,PropertyInfo newCredentialPi, 
            Boolean ignoreCredentialAssociated, PropertyInfo additionInfopi, List<Class> listClass) throws IOException,
            XmlPullParserException {    
        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,"Associate");
        Request.addProperty("RawCredentialType",rawCredentialType);
        Request.addProperty(rawCredentialPi);
        Request.addProperty("NewCredentialType",newCredentialType);
        Request.addProperty(newCredentialPi);
        // A null flag is sent as false, and IgnoreUserAssociated is always sent as false.
        Request.addProperty("IgnoreCredentialAssociated", Boolean.TRUE.equals(ignoreCredentialAssociated));
        Request.addProperty("IgnoreUserAssociated", false);
        Request.addProperty(additionInfopi);
        
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        
        // Adds a single SOAP header element, Version, with the text 2.0 in the data namespace.
        // Only this operation sends it.
        Element[] header = new Element[1];
        header[0] = new Element().createElement(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, "Version");
        header[0].addChild(Element.TEXT, "2.0");
        envelope.headerOut = header;
        
        for(Class singleClass:listClass){
            // AdditionInfo is mapped to the data-contract string dictionary type in the
            // serialization Arrays namespace instead of the service's data namespace. Every other
            // class is mapped under its simple name.
            if (singleClass==AdditionInfo.class){
                envelope.addMapping("http://schemas.microsoft.com/2003/10/Serialization/Arrays","ArrayOfKeyValueOfstringstring", singleClass);
            }
            else{
                envelope.addMapping(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, singleClass.getSimpleName(), singleClass);
            }
            
        }
        
        MarshalEnum me = new MarshalEnum(UserCredentialType.class);
        me.register(envelope);
        
        Log.i("callAssociate ", envelope.toString());
        return KsoapWebserviceUtil.callAuthenticationService(envelope, "Associate");
    }
    
    /**
     * Works like the other methods but takes several response classes. It is sent through
     * callCheckCredentialService instead of the general authentication call.
     */
    public static Object CheckCredentialAvailability(UserCredentialType credentialType,PropertyInfo credential, List<Class> listClass) throws IOException,
    XmlPullParserException {
        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,"CheckCredentialAvailability");
        Request.addProperty("CredentialType",credentialType);
        Request.addProperty(credential);
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        
        MarshalEnum me = new MarshalEnum(UserCredentialType.class);
        me.register(envelope);
        
        for(Class singleClass:listClass){
            envelope.addMapping(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, singleClass.getSimpleName(), singleClass);
        }
        
        return KsoapWebserviceUtil.callCheckCredentialService(envelope, "CheckCredentialAvailability");
    }
    
    /**
     * Same steps as callAuthenticate, for the QueryAssociatedCredentials operation.
     */
    public static Object callQueryAssociatedCredentials(UserCredentialType userCredentialType, PropertyInfo pi, Class<?> argClass) throws IOException,
            XmlPullParserException {
        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,"QueryAssociatedCredentials");
        Request.addProperty("CredentialType",userCredentialType);
        Request.addProperty(pi);
        
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        envelope.addMapping(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, argClass.getSimpleName(), argClass);
        
        MarshalEnum me = new MarshalEnum(UserCredentialType.class);
        me.register(envelope);
        
        return KsoapWebserviceUtil.callAuthenticationService(envelope, "QueryAssociatedCredentials");
    }
    
    /**
     * Same steps as callAuthenticate, but sent through callResetPasswordService.
     */
    public static Object callResetPassword(UserCredentialType userCredentialType,PropertyInfo pi, Class<?> argClass) throws IOException,
            XmlPullParserException {
        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,"ResetPassword");
        Request.addProperty("CredentialType",userCredentialType);
        Request.addProperty(pi);
        
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        envelope.addMapping(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, argClass.getSimpleName(), argClass);
        
        MarshalEnum me = new MarshalEnum(UserCredentialType.class);
        me.register(envelope);
        
        return KsoapWebserviceUtil.callResetPasswordService(envelope, "ResetPassword");
    }
    
    /**
     * Adds the credential-type enum that names which associated credential to remove. Both enum
     * properties are written through the same MarshalEnum.
     */
    public static Object callDissociate(UserCredentialType userCredentialType,PropertyInfo pi, UserCredentialType dissociateType, Class<?> argClass) throws IOException,
            XmlPullParserException {
        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,"Dissociate");
        Request.addProperty("CredentialType",userCredentialType);
        Request.addProperty(pi);
        Request.addProperty("DissociateCredentialType",dissociateType);
        
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        envelope.addMapping(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, argClass.getSimpleName(), argClass);
        
        MarshalEnum me = new MarshalEnum(UserCredentialType.class);
        me.register(envelope);
        
        return KsoapWebserviceUtil.callDissociateService(envelope, "Dissociate");
    }
    
    /**
     * The operation name comes from the caller, and it is used both as the SoapObject name and as
     * the action passed to the call. No enum or response mapping is registered, so the response
     * comes back as ksoap2 produces it by default.
     */
    public static Object callCreateAlipayAuthRequest(String methodName, String appId, String appVersion, String platform, String userId) throws IOException,
    XmlPullParserException {

        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,methodName);
        Request.addProperty("AppId",appId);
        Request.addProperty("AppVersion",appVersion);
        Request.addProperty("Platform",platform);
        Request.addProperty("UserId",userId);
        
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);

        return KsoapWebserviceUtil.callAuthenticationService(envelope, methodName);
    }
    
    /**
     * Same steps as callAuthenticate, but sent through callOAuthTokenExchangeService.
     */
    public static Object callOAuthTokenExchange(UserCredentialType type, PropertyInfo pi, Class<?> argClass) throws IOException,
    XmlPullParserException {
        SoapObject Request=new SoapObject(KsoapWebserviceUtil.ASW_NAMESPACE,"OAuthTokenExchange");
        Request.addProperty("CredentialType",type);
        Request.addProperty(pi);
        
        SoapSerializationEnvelope envelope=KsoapWebserviceUtil.getSoapSerializationEnvelope(Request);
        envelope.addMapping(KsoapWebserviceUtil.ASW_NAMESPACE_DATA, argClass.getSimpleName(), argClass);
        
        MarshalEnum me = new MarshalEnum(UserCredentialType.class);
        me.register(envelope);
        
        return KsoapWebserviceUtil.callOAuthTokenExchangeService(envelope, "OAuthTokenExchange");
    }
}
