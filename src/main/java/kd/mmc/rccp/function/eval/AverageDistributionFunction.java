/*
 * Spreads each demand line evenly over the work days from its plan begin to its plan end, one split
 * a work day. Each split takes the base quantity divided by the count, rounded down at the
 * quantity's scale, and the last split takes the rest, so the splits add up to the base quantity.
 * A line without a base quantity is split all the same, with a null quantity on each split.
 */
package kd.mmc.rccp.function.eval;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.FlatMapFunction;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.eval.ExceptionConfig;
import kd.mmc.rccp.common.eval.WorkCalendar;

/**
 * 平均分配
 */
public class AverageDistributionFunction extends FlatMapFunction {
    private final WorkCalendar workCalendar;
    private final ExceptionConfig exceptionConfig;
    private final List<Field> newFields;

    public AverageDistributionFunction(WorkCalendar workCalendar, ExceptionConfig exceptionConfig, List<Field> newFields) {
        this.workCalendar = workCalendar;
        this.exceptionConfig = exceptionConfig;
        this.newFields = newFields;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, newFields);
    }

    @Override
    public void flatMap(RowX row, Collector collector) {
        RowMeta resultMeta = getResultRowMeta();
        EvalRow first = EvalRow.extend(resultMeta, row);
        BigDecimal baseQty = first.getBigDecimal("req_entryentity_baseqty");
        Date begin = first.getDate("req_entryentity_planbegintime");
        Date end = first.getDate("req_entryentity_planendtime");
        // 日期缺失或区间内没有工作日时，整行作为一个分单
        String exceptionCode = null;
        List<Date> workDays;
        if (begin == null || end == null) {
            exceptionCode = ExceptionConfig.NO_DATE;
            workDays = Collections.singletonList(null);
        } else {
            workDays = workCalendar.getWorkDays(begin, end);
            if (workDays.isEmpty()) {
                exceptionCode = ExceptionConfig.NO_WORKDAY;
                workDays = Collections.singletonList(WorkCalendar.toDay(end));
            }
        }
        int count = workDays.size();
        // 数量缺失时分单数量为空
        BigDecimal splitQty = baseQty == null ? null
            : baseQty.divide(BigDecimal.valueOf(count), baseQty.scale(), RoundingMode.DOWN);
        for (int i = 0; i < count; i++) {
            EvalRow split = EvalRow.extend(resultMeta, row);
            split.set("rccp_is_continue_cal", Boolean.TRUE);
            split.set("rccp_splitno", i + 1);
            split.set("rccp_demand_date", workDays.get(i));
            boolean last = i == count - 1;
            split.set("rccp_orderqty", last && splitQty != null
                ? baseQty.subtract(splitQty.multiply(BigDecimal.valueOf(count - 1))) : splitQty);
            if (exceptionCode != null) {
                split.mark(exceptionConfig, exceptionCode);
            }
            collector.collect(split.values());
        }
    }
}
