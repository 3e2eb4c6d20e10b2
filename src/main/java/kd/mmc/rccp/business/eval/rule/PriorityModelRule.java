/*
 * Collapses all rows into one group with an empty key list and reduces that group with
 * PriorityModelReduceFunction. The function therefore sees the complete demand set at once.
 */
package kd.mmc.rccp.business.eval.rule;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessRule;
import kd.mmc.rccp.function.eval.PriorityModelReduceFunction;

/**
 * 需求评估的规则：根据是否选择优先级评估模式，对需求数据进行过滤
 */
public class PriorityModelRule implements IBusinessRule {
    @Override
    public DataSetX apply(DataSetX dataSet, EvaluateContext context) {
        // 根据是否开启优先级评估模式，对需求数据进行过滤
        return dataSet.groupBy(new String[]{})
                .reduceGroup(new PriorityModelReduceFunction());
    }
}
