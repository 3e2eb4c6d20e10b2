/*
 * Removes a resource from a product's consumption group.
 */
package kd.mmc.rccp.common.entity;

import java.io.Serializable;

/**
 * One delete condition, matched by product and resource. EvaluateContextInitHelper passes a list
 * of these, as deleteConditions, to the custom action it adds for the after-consumption-obtained
 * phase.
 */
public class ConsumptionGroupDeleteAdjustment implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 产品ID */
    private Long productId;
    /** 资源编码 */
    private String resourceNumber;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getResourceNumber() {
        return resourceNumber;
    }

    public void setResourceNumber(String resourceNumber) {
        this.resourceNumber = resourceNumber;
    }
}
