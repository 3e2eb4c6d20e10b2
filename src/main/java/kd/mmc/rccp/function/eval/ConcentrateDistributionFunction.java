/*
 * Puts each demand line's whole quantity on one date: the first work day on or after the plan
 * begin time (to start), or the last work day on or before the plan end time (to completion).
 */
package kd.mmc.rccp.function.eval;

import java.util.Date;
import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.eval.ExceptionConfig;
import kd.mmc.rccp.common.eval.WorkCalendar;

/**
 * 集中分配：按开工时间或完工时间
 */
public class ConcentrateDistributionFunction extends MapFunction {
    private final WorkCalendar workCalendar;
    private final ExceptionConfig exceptionConfig;
    private final List<Field> newFields;
    private final boolean toStart;

    public ConcentrateDistributionFunction(WorkCalendar workCalendar, ExceptionConfig exceptionConfig,
        List<Field> newFields, boolean toStart) {
        this.workCalendar = workCalendar;
        this.exceptionConfig = exceptionConfig;
        this.newFields = newFields;
        this.toStart = toStart;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, newFields);
    }

    @Override
    public Object[] map(RowX row) {
        EvalRow evalRow = EvalRow.extend(getResultRowMeta(), row);
        evalRow.set("rccp_is_continue_cal", Boolean.TRUE);
        evalRow.set("rccp_splitno", 1);
        evalRow.set("rccp_orderqty", evalRow.getBigDecimal("req_entryentity_baseqty"));
        Date planDate = evalRow.getDate(toStart ? "req_entryentity_planbegintime" : "req_entryentity_planendtime");
        if (planDate == null) {
            evalRow.mark(exceptionConfig, ExceptionConfig.NO_DATE);
        } else {
            evalRow.set("rccp_demand_date", workCalendar.findWorkDay(planDate, toStart ? 1 : -1));
        }
        return evalRow.values();
    }
}
