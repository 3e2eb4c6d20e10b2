/*
 * The model types of an evaluation: the four base data models, the three joined ones and the store
 * stage. Each factory maps its types to a class.
 */
package kd.mmc.rccp.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum ModelType {
    DEMAND("需求", "ModelType_0"),
    CONSUMPTION("用量", "ModelType_1"),
    SUPPLY("资源供应", "ModelType_2"),
    CAPACITY("产能", "ModelType_3"),
    DEMAND_CONSUMPTION("需求用量", "ModelType_4"),
    SUPPLY_CAPACITY("资源供应产能", "ModelType_5"),
    DEMAND_CONSUMPTION_SUPPLY_CAPACITY("需求用量资源供应产能", "ModelType_6"),
    STORE("存储", "ModelType_7");

    private final String name;
    private final String resourceKey;

    ModelType(String name, String resourceKey) {
        this.name = name;
        this.resourceKey = resourceKey;
    }

    /**
     * 显示名称
     */
    public String getName() {
        return ResManager.loadKDString(name, resourceKey, "mmc-rccp-common");
    }
}
