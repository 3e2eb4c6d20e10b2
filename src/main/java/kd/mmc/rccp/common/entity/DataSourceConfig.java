/*
 * One data model that a registration model reads.
 */
package kd.mmc.rccp.common.entity;

public class DataSourceConfig {
    /** 数据模型ID */
    private Long dataSourceId;

    public Long getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Long dataSourceId) {
        this.dataSourceId = dataSourceId;
    }
}
