/*
 * The points of an evaluation at which simulate actions run.
 */
package kd.mmc.rccp.common.enums;

public enum SimulatePhase {
    /** 获取需求后 */
    AFTER_DEMAND_OBTAINED,
    /** 需求分配后 */
    AFTER_DEMAND_ALLOCATED,
    /** 获取用量后 */
    AFTER_CONSUMPTION_OBTAINED,
    /** 产能计算后 */
    AFTER_CAPACITY_CAL
}
