/*
 * Spreads each demand row over the work calendar by handing AverageDistributionFunction the
 * context's work calendar, exception config and the extra output fields supplied at construction.
 */
package kd.mmc.rccp.business.eval.strategy;

import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessStrategy;
import kd.mmc.rccp.function.eval.AverageDistributionFunction;

/**
 * 平均分配
 */
public class AverageDistributionStrategy implements IBusinessStrategy {
    private List<Field> newFields;

    public AverageDistributionStrategy(List<Field> newFields) {
        this.newFields = newFields;
    }

    @Override
    public DataSetX execute(DataSetX dataSetx, EvaluateContext context) {
        // flatMap lets one input row become zero or more output rows, unlike the concentrate
        // strategies' map.
        return dataSetx.flatMap(new AverageDistributionFunction(context.getWorkCalendar(),context.getExceptionConfig(),newFields));
    }
}
