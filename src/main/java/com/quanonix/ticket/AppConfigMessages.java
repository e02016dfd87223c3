/*
 * Fills a static map once, at class initialization, from package-style keys to objects carrying an
 * X-Api app id. Both entries get the same literal id, and callers look one up by key.
 */
package com.quanonix.ticket;

import java.util.HashMap;

public class AppConfigMessages {

    static public HashMap<String, AppConfigMessage> appConfigMessagesHM = new HashMap<String, AppConfigMessage>();

    public class AppConfigMessage{
        /**
         * Starts as an empty string, so the getter returns null only if null was passed to the
         * setter.
         */
        private String XApiAppId="";

        public String getXApiAppId() {
            return XApiAppId;
        }

        public void setXApiAppId(String XApiAppId) {
            this.XApiAppId = XApiAppId;
        }
    }


    static {

        // AppConfigMessage is a non-static inner class, so each instance needs an enclosing
        // AppConfigMessages created first.
        AppConfigMessage temp = (new AppConfigMessages()).new AppConfigMessage();
        temp.setXApiAppId("YOUR_X_API_APP_ID");
        appConfigMessagesHM.put("com.quanonix.ticket.ume",temp);

        temp = (new AppConfigMessages()).new AppConfigMessage();
        temp.setXApiAppId("YOUR_X_API_APP_ID");
        appConfigMessagesHM.put("com.quanonix.ticket.generic",temp);

    }

}
