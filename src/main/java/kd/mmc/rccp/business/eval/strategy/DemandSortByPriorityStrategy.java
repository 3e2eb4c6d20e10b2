/*
 * Orders demand rows by the priority model chosen in the scheme's evaluation parameters,
 * delegating the work to PriorityCalculationHelper.
 */
package kd.mmc.rccp.business.eval.strategy;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.helper.PriorityCalculationHelper;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessStrategy;

public class DemandSortByPriorityStrategy implements IBusinessStrategy {
    @Override
    public DataSetX execute(DataSetX dataSetX, EvaluateContext context) {
        Long priorityModelId = context.getScheme().getEvaluationParams().getDemandPriorityStrategy();
        // The req_ prefix is prepended to each model field flag so sort terms match the demand
        // columns.
        return PriorityCalculationHelper.sortByDataSet(priorityModelId,dataSetX,context.getJobSession(),"req_");
    }
}
