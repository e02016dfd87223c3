/*
 * Pairs a typeKey with an isAvailable string and defines equality by typeKey alone, so entries
 * with the same key collapse in sets.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

/**
 * 短信确认
 */
public class SmsIdentity implements Serializable {
    private static final long serialVersionUID = 6393731559561928362L;
    private String typeKey;

    private String isAvailable;

    public boolean equals(Object o) {
        // isInstance accepts subclasses and rejects null, so equals(null) returns false.
        // isAvailable plays no part, and the other object's typeKey is the one dereferenced.
        if (SmsIdentity.class.isInstance(o)) {
            SmsIdentity sms = (SmsIdentity) o;
            return sms.getTypeKey().equals(this.getTypeKey());
        }
        return false;
    }

    /**
     * The hash uses typeKey alone, matching equals, so it is consistent in hash-based collections.
     */
    public int hashCode() {
        // Concatenating with the empty string turns a null typeKey into the text null, so hashing
        // never throws here.
        return ("" + typeKey).hashCode();
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }
}
