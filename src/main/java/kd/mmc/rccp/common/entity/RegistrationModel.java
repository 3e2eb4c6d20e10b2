/*
 * A registration model: the data models it reads, the model related to it and the field mapping
 * that joins the two.
 */
package kd.mmc.rccp.common.entity;

import java.util.List;

public class RegistrationModel {
    /** 数据模型 */
    private List<DataSourceConfig> dataSourceConfigs;
    /** 关联模型 */
    private RegistrationModel relativeModel;
    /** 字段映射 */
    private EntityFieldMapping fieldMapping;

    public List<DataSourceConfig> getDataSourceConfigs() {
        return dataSourceConfigs;
    }

    public void setDataSourceConfigs(List<DataSourceConfig> dataSourceConfigs) {
        this.dataSourceConfigs = dataSourceConfigs;
    }

    public RegistrationModel getRelativeModel() {
        return relativeModel;
    }

    public void setRelativeModel(RegistrationModel relativeModel) {
        this.relativeModel = relativeModel;
    }

    public EntityFieldMapping getFieldMapping() {
        return fieldMapping;
    }

    public void setFieldMapping(EntityFieldMapping fieldMapping) {
        this.fieldMapping = fieldMapping;
    }
}
