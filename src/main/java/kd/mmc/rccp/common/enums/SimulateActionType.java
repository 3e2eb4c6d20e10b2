/*
 * The kinds of simulate action: an override of field values, or a custom transformer.
 */
package kd.mmc.rccp.common.enums;

public enum SimulateActionType {
    OVERRIDE,
    CUSTOM
}
