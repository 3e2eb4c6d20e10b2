/*
 * Changes a resource's replace priority in a product's consumption group.
 */
package kd.mmc.rccp.common.entity;

import java.io.Serializable;

/**
 * One priority change for a product's resource. EvaluateContextInitHelper hands a list of these,
 * as priorityChangeConditions, to the custom transformer action it adds. The class is Serializable
 * because it is carried inside the evaluation parameters.
 */
public class ConsumptionGroupPriorityAdjustment implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 产品ID */
    private Long productId;
    /** 资源编码 */
    private String resourceNumber;
    /** 替代优先级 */
    private Integer priority;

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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
