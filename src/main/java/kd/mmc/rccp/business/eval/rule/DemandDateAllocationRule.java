/*
 * Picks one date-allocation strategy when the rule is built and delegates every apply call to it.
 * Every strategy receives the same six extra output fields.
 */
package kd.mmc.rccp.business.eval.rule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.eval.strategy.AverageDistributionStrategy;
import kd.mmc.rccp.business.eval.strategy.ConcentrateToCompletionTimeStrategy;
import kd.mmc.rccp.business.eval.strategy.ConcentrateToStartTimeStrategy;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessRule;
import kd.mmc.rccp.common.eval.api.IBusinessStrategy;

/**
 * 需求按期分货规则：根据评估参数中的需求分配策略选择对应的分配策略执行
 */
public class DemandDateAllocationRule implements IBusinessRule {
    /**
     * This is chosen once in the constructor, so a change to the strategy code after construction
     * is not seen by apply.
     */
    private final IBusinessStrategy strategy;

    /**
     * This static list is shared by all instances and by whichever strategy is chosen, so it must
     * only be filled in the static block.
     */
    private static List<Field> newFields = new ArrayList<>();
    static {
        newFields.add(new Field("rccp_is_continue_cal", DataType.BooleanType));
        newFields.add(new Field("rccp_exception", DataType.StringType));
        newFields.add(new Field("rccp_exception_tag", DataType.StringType));
        newFields.add(new Field("rccp_orderqty", DataType.BigDecimalType));
        newFields.add(new Field("rccp_demand_date", DataType.DateType));
        newFields.add(new Field("rccp_splitno", DataType.IntegerType));
    }

    /**
     * The strategy code is read from the context given here, not from the context later passed to
     * apply.
     */
    public DemandDateAllocationRule(EvaluateContext context) {
        String demandAllocateStrategy = context.getScheme().getEvaluationParams().getDemandAllocateStrategy();
        strategy = getStrategy(demandAllocateStrategy);
    }

    @Override
    public DataSetX apply(DataSetX dataSet, EvaluateContext context) {
        return strategy.execute(dataSet, context);
    }

    private IBusinessStrategy getStrategy(String demandAllocateStrategy) {
        IBusinessStrategy strategy;
        // A switch on a String throws NullPointerException when the code is null. "B" selects the
        // start-time strategy and "C" selects average distribution.
        switch (demandAllocateStrategy) {
            case "B":
                strategy = new ConcentrateToStartTimeStrategy(newFields);
                break;
            case "C":
                strategy = new AverageDistributionStrategy(newFields);
                break;
            // 默认按完工时间集中分配
            default:
                strategy = new ConcentrateToCompletionTimeStrategy(newFields);
                break;
        }

        return strategy;
    }
}
