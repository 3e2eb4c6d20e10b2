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
    /**
     * One output row per work day, carrying a fresh id, the day and that day's capacity.
     */
    private static final List<Field> NEW_FIELDS = Arrays.asList(
        new Field("rescap_entry_id", DataType.LongType),
        new Field("rescap_eval_date", DataType.DateType),
        new Field("rescap_capacity", DataType.BigDecimalType));

    private final EvaluationParam evaluationParam;
    /**
     * Keyed by resource number, an underscore and the day as yyyy-MM-dd, such as R3_2027-01-07; a
     * value found here wins over the rows' own capacity, even when it is zero.
     */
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
        RowMeta resultMeta = getResultRowMeta();
        // The rows are kept in lists because each day scans them again; the RowX list supplies the
        // source row for each day's copy.
        List<RowX> resourceRows = new ArrayList<>();
        List<EvalRow> evalRows = new ArrayList<>();
        for (RowX row : rows) {
            resourceRows.add(row);
            evalRows.add(EvalRow.extend(resultMeta, row));
        }
        // The resource number is taken from the first row only.
        Object resourceNumber = evalRows.get(0).get("cap_resourcenumber");
        // 没有产能的资源供应行不是一个资源
        if (resourceNumber == null) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The day before the end date is the last day handed to the work calendar.
        Date lastDay = WorkCalendar.addDays(evaluationParam.getEndEvalDate(), -1);
        for (Date day : workCalendar.getWorkDays(evaluationParam.getStartEvalDate(), lastDay)) {
            int covering = 0;
            // The first row in arrival order whose period covers the day is used; covering ends
            // equal to the size when no row does.
            while (covering < evalRows.size() && !evalRows.get(covering).capacityCovers(day)) {
                covering++;
            }
            boolean covered = covering < evalRows.size();
            BigDecimal capacity = capacityMap.get(resourceNumber + "_" + dateFormat.format(day));
            if (capacity == null) {
                // With no cached value and no covering row the capacity is 0, so a day after the
                // resource's last capacity period still gets a row, with capacity 0.
                capacity = covered ? evalRows.get(covering).getBigDecimal("cap_capacity") : BigDecimal.ZERO;
            }
            // 每天一行新的副本：有覆盖当天的产能行时取该行，否则取第一行
            EvalRow dayRow = EvalRow.extend(resultMeta, resourceRows.get(covered ? covering : 0));
            // A new id per day keeps rows copied from the same source row distinct.
            dayRow.set("rescap_entry_id", ID.genLongId());
            dayRow.set("rescap_eval_date", day);
            dayRow.set("rescap_capacity", capacity);
            collector.collect(dayRow.values());
        }
    }
}
