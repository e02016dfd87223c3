/*
 * Groups a list of Cinema objects under one classification name, which can be set by the
 * constructor or the setter.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class ClassificationCinema {

    /*
    * 注意：下面的字段为json解析器的固定命名法则产生，不建议更改。
    */
    private String ClassificationName;
    private List<Cinema> listCinema;

    public ClassificationCinema() {
    }
    /**
     * @param classificationName
     */
    public ClassificationCinema(String classificationName) {
        super();
        // Only the name is set here; under both constructors listCinema stays null until
        // setListCinema is called.
        this.ClassificationName = classificationName;
    }
    public String getClassificationName() {
        return ClassificationName;
    }
    public void setClassificationName(String classificationName) {
        this.ClassificationName = classificationName;
    }
    /**
     * Returns the stored list reference, not a copy.
     */
    public List<Cinema> getListCinema() {
        return listCinema;
    }
    public void setListCinema(List<Cinema> listCinema) {
        this.listCinema = listCinema;
    }

}
