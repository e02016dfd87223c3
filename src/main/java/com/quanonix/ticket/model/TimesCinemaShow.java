/*
 * Groups a date with a list of cinema keys; initCinemas resolves those keys into CinemaEx objects,
 * and it must run before getCinemas returns that list unless setCinemas was called.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.util.AndroidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimesCinemaShow implements Serializable {

    private static final long serialVersionUID = 1086214678333835329L;

    public String getDate() {
        return date;
    }

    public List<String> getCinemaKeys() {
        return cinemaKeys;
    }

    private String date;
    private List<String> cinemaKeys;

    public List<CinemaEx> getCinemas() {
        return cinemas;
    }

    public void setCinemas(List<CinemaEx> cinemas) {
        this.cinemas = cinemas;
    }

    private List<CinemaEx> cinemas;

    /**
     * Rebuilds cinemas in key order from the map, while an empty key list returns early and leaves
     * cinemas untouched. For keys [a, b] with a map holding only a, the list becomes [cinema a,
     * null], and repeated keys give repeated entries.
     */
    public void initCinemas(Map<String, CinemaEx> cinemaMap) {
        if (AndroidUtil.isEmpty(cinemaKeys)) {
            return;
        }
        cinemas = new ArrayList<CinemaEx>();
        for (String cKey : cinemaKeys) {
            cinemas.add(cinemaMap.get(cKey));
        }
    }

}
