/*
 * Applies ConcentrateDistributionFunction to every row, built from the context's work calendar and
 * exception config plus the fields held since construction.
 */
package kd.mmc.rccp.business.eval.strategy;

import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessStrategy;
import kd.mmc.rccp.function.eval.ConcentrateDistributionFunction;

/**
 * 集中分配到完成时间
 */
public class ConcentrateToCompletionTimeStrategy implements IBusinessStrategy {
    private List<Field> newFields;

    public ConcentrateToCompletionTimeStrategy(List<Field> newFields) {
        this.newFields = newFields;
    }

    @Override
    public DataSetX execute(DataSetX dataSetx, EvaluateContext context) {
        // map keeps exactly one output row per input row; the false flag is the only difference
        // from the start-time strategy.
        return dataSetx.map(new ConcentrateDistributionFunction(context.getWorkCalendar(),context.getExceptionConfig(),newFields,false));
    }
}
