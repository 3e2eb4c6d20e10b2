/*
 * Stand-in for the planning service's priority model entry bean.
 */
package kd.mpscmm.msplan.business.helper.model;

import java.util.Date;

public class PriorityModelData {
    private int seq;
    private String elementName;
    private String elementtype;
    private String elementobject;
    private String sort;
    private long prioritydefine;
    private String fieldflag;
    private String fruncondition;
    private Date validFrom;
    private Date validEnd;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementtype() {
        return elementtype;
    }

    public void setElementtype(String elementtype) {
        this.elementtype = elementtype;
    }

    public void setElementobject(String elementobject) {
        this.elementobject = elementobject;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public long getPrioritydefine() {
        return prioritydefine;
    }

    public void setPrioritydefine(long prioritydefine) {
        this.prioritydefine = prioritydefine;
    }

    public String getFieldflag() {
        return fieldflag;
    }

    public void setFieldflag(String fieldflag) {
        this.fieldflag = fieldflag;
    }

    public void setFruncondition(String fruncondition) {
        this.fruncondition = fruncondition;
    }

    public void setValidRange(Date validFrom, Date validEnd) {
        this.validFrom = validFrom;
        this.validEnd = validEnd;
    }
}
