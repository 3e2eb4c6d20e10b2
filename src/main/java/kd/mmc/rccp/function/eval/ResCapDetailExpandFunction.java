/*
 * Expands one resource's supply-capacity rows to one row per work day of the evaluation horizon.
 * The day's capacity is the one cached during allocation for the resource and day, else that of
 * the row whose period covers the day, else 0.
 */
package kd.mmc.rccp.function.eval;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.id.ID;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.common.eval.WorkCalendar;

/**
 * 资源产能明细展开
 */
public class ResCapDetailExpandFunction extends GroupReduceFunction {
    private static final List<Field> NEW_FIELDS = Arrays.asList(
        new Field("rescap_entry_id", DataType.LongType),
        new Field("rescap_eval_date", DataType.DateType),
        new Field("rescap_capacity", DataType.BigDecimalType));

    private final EvaluationParam evaluationParam;
    private final Map<String, BigDecimal> capacityMap;
    private final WorkCalendar workCalendar;

    public ResCapDetailExpandFunction(EvaluationParam evaluationParam, Map<String, BigDecimal> capacityMap,
        WorkCalendar workCalendar) {
        this.evaluationParam = evaluationParam;
        this.capacityMap = capacityMap;
        this.workCalendar = workCalendar;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, NEW_FIELDS);
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        List<RowX> resourceRows = new ArrayList<>();
        rows.forEach(resourceRows::add);
        RowMeta resultMeta = getResultRowMeta();
        Object resourceNumber = EvalRow.extend(resultMeta, resourceRows.get(0)).get("cap_resourcenumber");
        // 没有产能的资源供应行不是一个资源
        if (resourceNumber == null) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date lastDay = WorkCalendar.addDays(evaluationParam.getEndEvalDate(), -1);
        for (Date day : workCalendar.getWorkDays(evaluationParam.getStartEvalDate(), lastDay)) {
            EvalRow dayRow = null;
            for (RowX row : resourceRows) {
                EvalRow evalRow = EvalRow.extend(resultMeta, row);
                if (evalRow.capacityCovers(day)) {
                    dayRow = evalRow;
                    break;
                }
            }
            BigDecimal capacity = capacityMap.get(resourceNumber + "_" + dateFormat.format(day));
            if (capacity == null) {
                capacity = dayRow == null ? BigDecimal.ZERO : dayRow.getBigDecimal("cap_capacity");
            }
            if (dayRow == null) {
                dayRow = EvalRow.extend(resultMeta, resourceRows.get(0));
            }
            dayRow.set("rescap_entry_id", ID.genLongId());
            dayRow.set("rescap_eval_date", day);
            dayRow.set("rescap_capacity", capacity);
            collector.collect(dayRow.values());
        }
    }
}
