/*
 * Holds a page of magazines with a result code, a message and total and current counts; each text
 * getter turns null into "", while the list getter can return null. Counts are kept as strings,
 * and no parsing is done here.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Magazines {
    private String result;
    private String message;
    private String totalCount; 
    private String currentCount;
    private List<Magazine> magazineList;

    public void setResult(String r){
        this.result = r;
    }
    public String getResult(){
        return this.result != null ? this.result : "";
    }

    public void setMessage(String m){
        this.message = m;
    }
    public String getMessge(){
        return this.message != null ? this.message : "";
    }

    public void setTotalCount(String tc){
        this.totalCount = tc;
    }
    public String getTotalCount(){
        return this.totalCount != null ? this.totalCount : "";
    }

    public void setCurrentCount(String cc){
        this.currentCount = cc;
    }
    public String getCurrentCount(){
        return this.currentCount != null ? this.currentCount : "";
    }


    public void setMagazineList(List<Magazine> list){
        this.magazineList = list;
    }
    /**
     * Returns the list stored by setMagazineList, unchanged.
     */
    public List<Magazine> getManazineList(){
        return this.magazineList;
    }
}
