/*
 * Left-joins resource supply rows (sup_ columns) to capacity rows (cap_ columns), keeping supply
 * rows that have no capacity. The keys come from the scheme's supply-capacity field mapping when
 * it has entries. Otherwise supply org, resource type and resource number are matched. The result
 * selects every field from both sides.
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
 * 资源供应与产能进行关联
 * 
 */
public class SupplyCapacityLinker implements IDataLinker
{
    public SupplyCapacityLinker()
    {
    }

    @Override
    public DataSetX link(DataSetX dataSet1, DataSetX dataSet2, EvaluateContext evaluateContext)
    {
        DataSetX finalDataSet;
        // A null mapping, a null entry list or an empty entry list all select the three default
        // keys instead of the mapped ones.
        EntityFieldMapping fieldMapping = evaluateContext.getScheme().getSupplyCapacityModel().getFieldMapping();
        if (fieldMapping == null || fieldMapping.getEntityFieldMappingEntries() == null
            || fieldMapping.getEntityFieldMappingEntries().isEmpty())
        {
            finalDataSet = dataSet1.leftJoin(dataSet2).on("sup_supplyorg", "cap_supplyorg")
                .on("sup_entryentity_resourcetype", "cap_resourcetype").on("sup_entryentity_resourcenumber", "cap_resourcenumber")
                .select(dataSet1.getRowMeta().getFieldNames(), dataSet2.getRowMeta().getFieldNames());
        }
        else
        {
            List<EntityFieldMappingEntry> entityFieldMappingEntries = fieldMapping.getEntityFieldMappingEntries();
            JoinDataSetX joinDataSetX = dataSet1.leftJoin(dataSet2);

            for (EntityFieldMappingEntry entityFieldMappingEntry : entityFieldMappingEntries)
            {
                // Dots become underscores to fit the column naming. The dest key is used on the
                // sup_ side and the source key on the cap_ side, so a dest key
                // entryentity.resourcetype yields sup_entryentity_resourcetype. Keys accumulate
                // across entries, so rows match only when every mapped pair is equal.
                String validDestKey = entityFieldMappingEntry.getDestKey().replace(".", "_");
                String validSourceKey = entityFieldMappingEntry.getSourceKey().replace(".", "_");
                joinDataSetX = joinDataSetX.on("sup_" + validDestKey, "cap_" + validSourceKey);
            }

            finalDataSet = joinDataSetX.select(dataSet1.getRowMeta().getFieldNames(),
                dataSet2.getRowMeta().getFieldNames());
        }

        return finalDataSet;
    }

}
