/*
 * Stand-in for the planning service's data model query: the entity to read, the select fields in
 * order and the filters.
 */
package kd.mpscmm.msplan.mservice.service.datafetch.model;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class FetchDataQueryModule {
    private final String mt;
    private final List<String> selFields;
    private final QFilter[] qFilters;

    public FetchDataQueryModule(String mt, List<String> selFields, QFilter[] qFilters) {
        this.mt = mt;
        this.selFields = selFields;
        this.qFilters = qFilters;
    }

    public String getMt() {
        return mt;
    }

    public List<String> getSelFields() {
        return selFields;
    }

    public QFilter[] getqFilters() {
        return qFilters;
    }
}
