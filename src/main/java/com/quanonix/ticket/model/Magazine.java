/*
 * Holds one magazine entry: six text fields whose getters return "" instead of null, and an int
 * percent that is 0 until set. Setters store values unchecked, so percent takes any int, including
 * negative values or values over 100.
 */
package com.quanonix.ticket.model;

public class Magazine  {

    private String index;
    private String title;
    private String size;
    private String cover;
    private String url;
    private int percent;
    private String createAt;

    public void setIndex(String i){
        this.index = i;
    }
    public String getIndex(){
        // Gives "" when unset, so callers can use the result without a null check; the other text
        // getters work the same way.
        return this.index != null ? this.index : "";
    }

    public void setTitle(String t){
        this.title = t;
    }
    public String getTitle(){
        return this.title != null ? this.title : "";
    }

    public void setSize(String s){
        this.size = s;
    }
    public String getSize(){
        return this.size != null ? this.size : "";
    }

    public void setCover(String c){
        this.cover = c;
    }
    public String getCover(){
        return this.cover != null ? this.cover : "";
    }

    public void setUrl(String u){
        this.url = u;
    }
    public String getUrl(){
        return this.url != null ? this.url : "";
    }

    public void setCreateAt(String c){
        this.createAt = c;
    }
    public String getCreateAt(){
        return this.createAt != null ? this.createAt : "";
    }

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
