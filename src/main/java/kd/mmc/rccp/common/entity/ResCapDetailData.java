/*
 * The capacity of a resource on an evaluation date, as the allocation met it.
 */
package kd.mmc.rccp.common.entity;

import java.math.BigDecimal;
import java.util.Date;

public class ResCapDetailData {
    /** 资源编码 */
    private String resourceNumber;
    /** 评估日期 */
    private Date evalDate;
    /** 产能 */
    private BigDecimal capacity;

    public String getResourceNumber() {
        return resourceNumber;
    }

    public void setResourceNumber(String resourceNumber) {
        this.resourceNumber = resourceNumber;
    }

    public Date getEvalDate() {
        return evalDate;
    }

    public void setEvalDate(Date evalDate) {
        this.evalDate = evalDate;
    }

    public BigDecimal getCapacity() {
        return capacity;
    }

    public void setCapacity(BigDecimal capacity) {
        this.capacity = capacity;
    }
}
