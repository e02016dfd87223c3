/*
 * Gson target that binds the JSON key RequestString to payReqString.
 */
package com.quanonix.ticket.model;

import com.google.gson.annotations.SerializedName;

public class QryTradesResponse {

    @SerializedName("RequestString")
    public String payReqString;
}
