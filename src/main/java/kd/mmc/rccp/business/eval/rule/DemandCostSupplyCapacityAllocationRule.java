/*
 * Sorts all rows by evaluation date and then by demand priority, both ascending. It then groups
 * with an empty key list, so the whole data set forms one group. The allocation function reduces
 * that group using the evaluation parameters, the exception config and the calculate number.
 */
package kd.mmc.rccp.business.eval.rule;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessRule;
import kd.mmc.rccp.function.eval.DemandCostSupplyCapacityAllocationFunction;

public class DemandCostSupplyCapacityAllocationRule implements IBusinessRule {

    @Override
    public DataSetX apply(DataSetX dataSetx, EvaluateContext context) {

        DataSetX orderByDataSet = dataSetx.orderBy(new String[]{"rccp_eval_date asc", "rccp_demand_priority asc"});
        return orderByDataSet.groupBy(new String[]{})
                .reduceGroup(new DemandCostSupplyCapacityAllocationFunction(context.getScheme().getEvaluationParams(), context.getExceptionConfig(), context.getCalculateNumber()));
    }

}
