/*
 * Carries a member-card login: the identifier and password from the parent credential plus a user
 * id, user password and cinema link id, laid out as five indexed ksoap2 properties under the ASW
 * data namespace. getProperty, getPropertyInfo and setProperty share one index order, which is
 * also the element order on the wire. A field that is added or moved must therefore change all
 * three switches and getPropertyCount together.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MemberCardCredential extends PasswordCredential implements KvmSerializable{

    private String userId;

    private String userPass;

    private String CinemaLinkId;

    /**
     * The identifier and password go to the parent constructor; the other three values are stored
     * as given, with no null checks.
     */
    public MemberCardCredential (String userId, String userPass, String identifier, String password,String cinemaLinkId) {
        super(identifier, password);
        this.userId = userId;
        this.userPass = userPass;
        this.CinemaLinkId = cinemaLinkId;
    }

	@Override
	public Object getProperty(int i) {
        // Index 2 is CinemaLinkId even though it is the constructor's last argument, so the wire
        // order is Identifier, Password, CinemaLinkId, UserId, UserPass; any other index returns
        // null.
        Object result = null;
        switch (i) {
            case 0:
                result = this.Identifier;
                break;
            case 1:
                result = this.Password;
                break;
            case 2:
                result = this.CinemaLinkId;
                break;
            case 3:
                result = this.userId;
                break;
            case 4:
                result = this.userPass;
                break;
            default:
                break;
        }
        return result;
	}

	@Override
	public int getPropertyCount() {
		// Matches the cases 0..4 in the three switches.
		return 5;
	}

	@Override
	public void getPropertyInfo(int i, Hashtable arg1, PropertyInfo propertyInfo) {
        // Set before the switch, so an index with no case still gets the namespace but no name or
        // type from this method.
        propertyInfo.namespace = KsoapWebserviceUtil.ASW_NAMESPACE_DATA;
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Identifier";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Password";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "CinemaLinkId";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "UserId";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "UserPass";
                break;
            default:
                break;
        }

	}

	@Override
	public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                // Every case calls toString on the decoded value, so a null value throws
                // NullPointerException; indices outside 0..4 are ignored.
                this.Identifier = o.toString();
                break;
            case 1:
                this.Password = o.toString();
                break;
            case 2:
                this.CinemaLinkId = o.toString();
                break;
            case 3:
                this.userId = o.toString();
                break;
            case 4:
                this.userPass = o.toString();
                break;
            default:
                break;
        }
	}

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getCinemaLinkId() {
        return CinemaLinkId;
    }

    public void setCinemaLinkId(String cinemaLinkId) {
        CinemaLinkId = cinemaLinkId;
    }
}
