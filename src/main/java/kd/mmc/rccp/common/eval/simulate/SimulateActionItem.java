/*
 * One simulate action: the phase it runs in, and either the field values it overrides on the rows
 * that meet its conditions, or the custom transformer it runs with its parameters.
 */
package kd.mmc.rccp.common.eval.simulate;

import java.io.Serializable;
import java.util.Map;

import kd.mmc.rccp.common.enums.SimulateActionType;
import kd.mmc.rccp.common.enums.SimulatePhase;

/**
 * 模拟动作项
 */
public class SimulateActionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 执行阶段 */
    private SimulatePhase phase;
    /** 动作类型 */
    private SimulateActionType actionType;
    /** 匹配条件：字段 -> 值 */
    private Map<String, Object> conditions;
    /** 覆盖值：字段 -> 值 */
    private Map<String, Object> overrides;
    /** 自定义转换器类名 */
    private String customTransformerClass;
    /** 自定义参数 */
    private Map<String, Object> customParams;

    public SimulatePhase getPhase() {
        return phase;
    }

    public void setPhase(SimulatePhase phase) {
        this.phase = phase;
    }

    public SimulateActionType getActionType() {
        return actionType;
    }

    public void setActionType(SimulateActionType actionType) {
        this.actionType = actionType;
    }

    public Map<String, Object> getConditions() {
        return conditions;
    }

    public void setConditions(Map<String, Object> conditions) {
        this.conditions = conditions;
    }

    public Map<String, Object> getOverrides() {
        return overrides;
    }

    public void setOverrides(Map<String, Object> overrides) {
        this.overrides = overrides;
    }

    public String getCustomTransformerClass() {
        return customTransformerClass;
    }

    public void setCustomTransformerClass(String customTransformerClass) {
        this.customTransformerClass = customTransformerClass;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }
}
