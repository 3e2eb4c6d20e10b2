/*
 * The simulate actions of one evaluation, looked up by phase.
 */
package kd.mmc.rccp.common.eval.simulate;

import java.util.List;
import java.util.stream.Collectors;

import kd.mmc.rccp.common.enums.SimulatePhase;

/**
 * 模拟动作上下文
 */
public class SimulateActionContext {
    /**
     * Actions in the order given; the list is held as passed, so later changes to it show through
     * here.
     */
    private final List<SimulateActionItem> items;

    public SimulateActionContext(List<SimulateActionItem> items) {
        this.items = items;
    }

    /**
     * True only when there are no items at all, whatever their phases.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * 该阶段的动作项，保持原有顺序；没有时返回空列表
     */
    public List<SimulateActionItem> getItemsByPhase(SimulatePhase phase) {
        // Matches by reference equality on the phase, so a null phase argument returns only the
        // items whose phase is null.
        return items.stream().filter(item -> item.getPhase() == phase).collect(Collectors.toList());
    }
}
