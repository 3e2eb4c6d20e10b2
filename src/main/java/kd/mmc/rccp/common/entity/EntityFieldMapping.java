/*
 * The field mapping that joins a registration model to its related model.
 */
package kd.mmc.rccp.common.entity;

import java.util.List;

public class EntityFieldMapping {
    /** 映射行 */
    private List<EntityFieldMappingEntry> entityFieldMappingEntries;

    public List<EntityFieldMappingEntry> getEntityFieldMappingEntries() {
        return entityFieldMappingEntries;
    }

    public void setEntityFieldMappingEntries(List<EntityFieldMappingEntry> entityFieldMappingEntries) {
        this.entityFieldMappingEntries = entityFieldMappingEntries;
    }
}
