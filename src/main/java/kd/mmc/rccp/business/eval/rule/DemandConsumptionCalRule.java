/*
 * Maps every row through DemandConsumptionCalFunction. The function receives the work calendar,
 * the evaluation parameters, the exception config and two extra fields: a date field and an
 * integer field.
 */
package kd.mmc.rccp.business.eval.rule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessRule;
import kd.mmc.rccp.function.eval.DemandConsumptionCalFunction;

/**
 * 需求耗用计算规则：计算需求对供应资源的耗用数量，并增加评估日期和所属评估周期字段
 */
public class DemandConsumptionCalRule implements IBusinessRule {
    /**
     * This is a static, mutable list shared by every instance and every call, so it is filled only
     * in the static block below.
     */
    private static List<Field> newFields = new ArrayList<>();
    static {
        newFields.add(new Field("rccp_eval_date", DataType.DateType));
        newFields.add(new Field("rccp_belong_eval_cycle", DataType.IntegerType));
    }

    @Override
    public DataSetX apply(DataSetX dataSet, EvaluateContext context) {

        return dataSet.map(new DemandConsumptionCalFunction(context.getWorkCalendar(), context.getScheme().getEvaluationParams(), context.getExceptionConfig(), newFields));

    }

}
