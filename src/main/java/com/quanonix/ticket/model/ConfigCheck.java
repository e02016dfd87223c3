/*
 * Builds a check object. The constructor takes User from Configure.getUserId and sets VerKey to an
 * Md5Creater hash of a fixed prefix joined with TimeUtil.getDateFormat(0). setVerValue stores only
 * the hash of its argument, never the raw value.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.util.Md5Creater;
import com.quanonix.ticket.util.TimeUtil;

public class ConfigCheck {

    /**
     * 注意：下面的字段为json解析器的固定命名法则产生，不建议更改。
     */

    private String User;
    private String VerKey;
    private String VerValue;

    public ConfigCheck() {
        super();
        User = Configure.getUserId();
        VerKey = Md5Creater.md5Hash("destiny|&" + TimeUtil.getDateFormat(0));
    }

    public void setVerValue(String verValue) {
        VerValue = Md5Creater.md5Hash(verValue);
    }
}
