/*
 * One pair of a field mapping: the related model's key and the model's own key.
 */
package kd.mmc.rccp.common.entity;

public class EntityFieldMappingEntry {
    /** 源字段 */
    private String sourceKey;
    /** 目标字段 */
    private String destKey;

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getDestKey() {
        return destKey;
    }

    public void setDestKey(String destKey) {
        this.destKey = destKey;
    }
}
