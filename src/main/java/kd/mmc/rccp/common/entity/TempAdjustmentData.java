/*
 * The temporary adjustments of one evaluation: simulate actions, and deletes and priority changes
 * inside consumption groups.
 */
package kd.mmc.rccp.common.entity;

import java.io.Serializable;
import java.util.List;

import kd.mmc.rccp.common.eval.simulate.SimulateActionItem;

/**
 * Read once, by EvaluateContextInitHelper.buildSimulateActionContext. simulateActionItems are
 * added as they are. The delete and priority lists are not applied there; they are wrapped into
 * one extra custom action for the consumption group transformer. Any of the three lists may be
 * null, and null and empty are treated alike. When both adjustment lists are empty, no extra
 * action is added.
 */
public class TempAdjustmentData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 模拟动作 */
    private List<SimulateActionItem> simulateActionItems;
    /** 用量组删除调整 */
    private List<ConsumptionGroupDeleteAdjustment> deleteAdjustments;
    /** 用量组优先级调整 */
    private List<ConsumptionGroupPriorityAdjustment> priorityAdjustments;

    public List<SimulateActionItem> getSimulateActionItems() {
        return simulateActionItems;
    }

    public void setSimulateActionItems(List<SimulateActionItem> simulateActionItems) {
        this.simulateActionItems = simulateActionItems;
    }

    public List<ConsumptionGroupDeleteAdjustment> getDeleteAdjustments() {
        return deleteAdjustments;
    }

    public void setDeleteAdjustments(List<ConsumptionGroupDeleteAdjustment> deleteAdjustments) {
        this.deleteAdjustments = deleteAdjustments;
    }

    public List<ConsumptionGroupPriorityAdjustment> getPriorityAdjustments() {
        return priorityAdjustments;
    }

    public void setPriorityAdjustments(List<ConsumptionGroupPriorityAdjustment> priorityAdjustments) {
        this.priorityAdjustments = priorityAdjustments;
    }
}
