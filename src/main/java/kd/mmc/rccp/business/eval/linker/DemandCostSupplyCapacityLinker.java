/*
 * Left-joins demand-consumption rows to supply-capacity rows on supply org and the three resource
 * fields. The result is then grouped per demand bill, line, split number, product and resource. Each
 * group is passed to CapacityMatchFunction, built with the context's exception config, and its
 * output is returned.
 */
package kd.mmc.rccp.business.eval.linker;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IDataLinker;
import kd.mmc.rccp.function.eval.CapacityMatchFunction;

/**
 * 需求、用量、资源供给关联
 * 
 */
public class DemandCostSupplyCapacityLinker implements IDataLinker
{
    private static List<Field> newFields = new ArrayList<>();
    static
    {
        newFields.add(new Field("rccp_eval_date", DataType.DateType));
    }

    public DemandCostSupplyCapacityLinker()
    {
    }

    @Override
    public DataSetX link(DataSetX demandConsumptionDataSet, DataSetX supplyCapacityDataSet,
        EvaluateContext evaluateContext)
    {
        // 需求、用量与资源供应进行关联
        DataSetX capacityDataSet = demandConsumptionDataSet.leftJoin(supplyCapacityDataSet)
            .on("req_supplyorg", "sup_supplyorg").on("cos_entryentity_resourcetype", "cap_resourcetype")
            .on("cos_entryentity_resourceid", "cap_resourceid").on("cos_entryentity_resourcenumber", "cap_resourcenumber")
            .select(demandConsumptionDataSet.getRowMeta().getFieldNames(),
                supplyCapacityDataSet.getRowMeta().getFieldNames());

        // 分组后进行产能匹配
        DataSetX finalDataSet = capacityDataSet.groupBy(new String[] {"req_billno", "req_entryentity_srclineseq", "rccp_splitno", "cos_supplyorg",
            "cos_productnumber", "cos_producttype", "cos_productunit", "cos_entryentity_resourcetype",
            "cos_entryentity_resourceid", "cos_entryentity_resourcenumber"})
            .reduceGroup(new CapacityMatchFunction(evaluateContext.getExceptionConfig()));

        return finalDataSet;
    }

}
