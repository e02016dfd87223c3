/*
 * Wrapper that holds a SeatPlanEx under the name data, with a plain getter and setter.
 */
package com.quanonix.ticket.model;

public class SeatPlanData {

    private SeatPlanEx data;

    public SeatPlanEx getData() {
        return data;
    }

    public void setData(SeatPlanEx data) {
        this.data = data;
    }
}
