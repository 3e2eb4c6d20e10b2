/*
 * Maps each row through ConcentrateDistributionFunction, built from the context's work calendar,
 * exception config and the stored fields, as the completion-time strategy does.
 */
package kd.mmc.rccp.business.eval.strategy;

import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessStrategy;
import kd.mmc.rccp.function.eval.ConcentrateDistributionFunction;

/**
 * 集中分配到开始时间
 */
public class ConcentrateToStartTimeStrategy implements IBusinessStrategy {
    private List<Field> newFields;

    public ConcentrateToStartTimeStrategy(List<Field> newFields) {
        this.newFields = newFields;
    }

    @Override
    public DataSetX execute(DataSetX dataSetx, EvaluateContext context) {
        // Passing true instead of false is what separates this strategy; each input row still
        // yields one output row.
        return dataSetx.map(new ConcentrateDistributionFunction(context.getWorkCalendar(),context.getExceptionConfig(),newFields,true));
    }
}
