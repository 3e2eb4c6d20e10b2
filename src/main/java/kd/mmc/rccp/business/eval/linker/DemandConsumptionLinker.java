/*
 * Left-joins the demand dataset (req_ columns) to the consumption dataset (cos_ columns), so each
 * demand row carries its matching consumption rows and demand rows without a match are kept. The
 * join keys come from the scheme's demand-cost field mapping when it has entries. Otherwise a
 * fixed four-key match on supply org, product number, product type and base unit is used. Every
 * field of both inputs is selected into the result.
 */
package kd.mmc.rccp.business.eval.linker;

import java.util.List;

import kd.bos.algox.DataSetX;
import kd.bos.algox.JoinDataSetX;
import kd.mmc.rccp.common.entity.EntityFieldMapping;
import kd.mmc.rccp.common.entity.EntityFieldMappingEntry;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IDataLinker;

/**
 * 需求与用量进行关联
 * 
 */
public class DemandConsumptionLinker implements IDataLinker
{
    public DemandConsumptionLinker()
    {
    }

    @Override
    public DataSetX link(DataSetX dataSet1, DataSetX dataSet2, EvaluateContext evaluateContext)
    {
        // 如果有关联方案，根据关联方案进行关联
        // 否则默认使用 供应组织、物料编码、物料类型、基本单位进行关联
        DataSetX finalDataSet;
        // A null mapping, a null entry list or an empty entry list all fall back to the default
        // keys, so the join always has at least one key.
        EntityFieldMapping fieldMapping = evaluateContext.getScheme().getDemandCostModel().getFieldMapping();
        if (fieldMapping == null || fieldMapping.getEntityFieldMappingEntries() == null
            || fieldMapping.getEntityFieldMappingEntries().isEmpty())
        {
            finalDataSet = dataSet1.leftJoin(dataSet2).on("req_supplyorg", "cos_supplyorg")
                .on("req_entryentity_productnumber", "cos_productnumber")
                .on("req_entryentity_producttype", "cos_producttype")
                .on("req_entryentity_baseunit", "cos_productunit")
                .select(dataSet1.getRowMeta().getFieldNames(), dataSet2.getRowMeta().getFieldNames());
        }
        else
        {
            List<EntityFieldMappingEntry> entityFieldMappingEntries = fieldMapping.getEntityFieldMappingEntries();
            JoinDataSetX joinDataSetX = dataSet1.leftJoin(dataSet2);

            for (EntityFieldMappingEntry entityFieldMappingEntry : entityFieldMappingEntries)
            {
                // Mapping keys are dotted paths, while dataset columns use underscores and a side
                // prefix. For example, a dest key entryentity.productnumber becomes
                // req_entryentity_productnumber, which is joined to cos_ plus the converted source
                // key. Each entry adds one more key, so a row matches only when all mapped pairs
                // are equal.
                String validDestKey = entityFieldMappingEntry.getDestKey().replace(".", "_");
                String validSourceKey = entityFieldMappingEntry.getSourceKey().replace(".", "_");
                joinDataSetX = joinDataSetX.on("req_" + validDestKey, "cos_" + validSourceKey);
            }

            finalDataSet = joinDataSetX.select(dataSet1.getRowMeta().getFieldNames(),
                dataSet2.getRowMeta().getFieldNames());
        }

        return finalDataSet;
    }

}
