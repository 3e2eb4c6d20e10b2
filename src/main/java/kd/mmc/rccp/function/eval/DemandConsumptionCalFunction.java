/*
 * Gives each demand-consumption row its evaluation date and the evaluation cycle that date belongs
 * to. The date is the demand date, moved back by the consumption's offset in work days when the
 * parameters consider offsets. A date before the start moves to the start when the parameters
 * adjust history load, and is otherwise out of range, as is a date at or past the end.
 */
package kd.mmc.rccp.function.eval;

import java.util.Date;
import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.common.eval.ExceptionConfig;
import kd.mmc.rccp.common.eval.WorkCalendar;

/**
 * 需求耗用计算：评估日期和所属评估周期
 */
public class DemandConsumptionCalFunction extends MapFunction {
    private final WorkCalendar workCalendar;
    private final EvaluationParam evaluationParam;
    private final ExceptionConfig exceptionConfig;
    private final List<Field> newFields;

    public DemandConsumptionCalFunction(WorkCalendar workCalendar, EvaluationParam evaluationParam,
        ExceptionConfig exceptionConfig, List<Field> newFields) {
        this.workCalendar = workCalendar;
        this.evaluationParam = evaluationParam;
        this.exceptionConfig = exceptionConfig;
        this.newFields = newFields;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, newFields);
    }

    @Override
    public Object[] map(RowX row) {
        EvalRow evalRow = EvalRow.extend(getResultRowMeta(), row);
        Date evalDate = evalRow.getDate("rccp_demand_date");
        if (!evalRow.canContinue() || evalDate == null) {
            return evalRow.values();
        }
        Object offsetDay = evalRow.get("cos_entryentity_offsetday");
        if (Boolean.TRUE.equals(evaluationParam.getConsiderDemandOffsetDay()) && offsetDay != null) {
            for (int i = 0; i < ((Number) offsetDay).intValue(); i++) {
                evalDate = workCalendar.findWorkDay(WorkCalendar.addDays(evalDate, -1), -1);
            }
        }
        Date start = WorkCalendar.toDay(evaluationParam.getStartEvalDate());
        if (evalDate.before(start) && Boolean.TRUE.equals(evaluationParam.getAdjustHistoryLoadToStartDate())) {
            evalDate = start;
        }
        if (evalDate.before(start) || !evalDate.before(evaluationParam.getEndEvalDate())) {
            evalRow.mark(exceptionConfig, ExceptionConfig.OUT_OF_RANGE);
        }
        evalRow.set("rccp_eval_date", evalDate);
        evalRow.set("rccp_belong_eval_cycle", evaluationParam.getBelongCycle(evalDate));
        return evalRow.values();
    }
}
