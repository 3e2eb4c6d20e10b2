/*
 * Applies delete and priority adjustments inside consumption groups during a simulation. transform
 * reads two adjustment lists from the params map and builds a group-reduce function from them. It
 * then splits the rows by cos_producttype and cos_productid and passes each group through that
 * function. The function class is loaded by name at run time, so it must be on the classpath and
 * expose a public constructor taking two List arguments.
 */
package kd.mmc.rccp.business.eval.simulate;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.GroupReduceFunction;
import kd.mmc.rccp.common.entity.ConsumptionGroupDeleteAdjustment;
import kd.mmc.rccp.common.entity.ConsumptionGroupPriorityAdjustment;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.ISimulateCustomTransformer;

/**
 * 消耗需求分组内模拟操作转换器
 *
 */
public class ConsumptionGroupCusAdjustTransformer implements ISimulateCustomTransformer {

    /**
     * 模拟调整Function类名
     */
    private static final String FUNCTION_CLASS =
        "kd.mmc.rccp.function.eval.ConsumptionCusAdjustFunction";

    @Override
    public DataSetX transform(DataSetX dataSet, EvaluateContext context,
        Map<String, Object> params) {
        // 1. 从params中取出调整参数列表
        @SuppressWarnings("unchecked")
        List<ConsumptionGroupDeleteAdjustment> deleteAdjustments =
            (List<ConsumptionGroupDeleteAdjustment>)params.get("deleteConditions");
        @SuppressWarnings("unchecked")
        List<ConsumptionGroupPriorityAdjustment> priorityAdjustments =
            (List<ConsumptionGroupPriorityAdjustment>)params.get("priorityChangeConditions");

        // 2. 只要有任一调整不为空，就执行调整
        boolean hasDeletes = deleteAdjustments != null && !deleteAdjustments.isEmpty();
        boolean hasPriorityChanges = priorityAdjustments != null && !priorityAdjustments.isEmpty();

        // When both lists are null or empty, no grouping happens and the caller gets the same data
        // set back. One non-empty list is enough to run the reduce, and the other list is still
        // passed along, possibly null.
        if (!hasDeletes && !hasPriorityChanges) {
            return dataSet;
        }

        GroupReduceFunction function = createFunction(deleteAdjustments, priorityAdjustments);
        return dataSet.groupBy(new String[]{"cos_producttype", "cos_productid"})
            .reduceGroup(function);
    }

    private GroupReduceFunction createFunction(List<ConsumptionGroupDeleteAdjustment> deleteAdjustments,
        List<ConsumptionGroupPriorityAdjustment> priorityAdjustments) {
        try {
            Class<?> clazz = Class.forName(FUNCTION_CLASS);
            // Loading the class or calling its constructor can fail. Any such failure, including a
            // class that is not a GroupReduceFunction, is rethrown unchecked, which stops the
            // transform.
            Constructor<?> constructor = clazz.getConstructor(List.class, List.class);
            return (GroupReduceFunction)constructor.newInstance(deleteAdjustments, priorityAdjustments);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create ConsumptionCusAdjustFunction", e);
        }
    }
}
