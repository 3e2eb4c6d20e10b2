/*
 * Loads one demand split's resources: after the capacity-phase overrides, rows sharing a non-empty
 * replace number form a replace group ordered by replace priority, whose first row is the main
 * resource and the rest alternates. Each resource waits for the split's order quantity, and its
 * wait load is that quantity times its consumption; without a quantity, both stay null.
 */
package kd.mmc.rccp.function.eval;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.eval.ExceptionConfig;
import kd.mmc.rccp.common.eval.simulate.SimulateOverrideMatcher;

/**
 * 替换组负荷计算
 */
public class ReplaceGroupDataLoadCapacityCalFunction extends GroupReduceFunction {
    /**
     * Appended after the source columns: whether the row is an alternate, the quantity it waits to
     * allocate, and the load that quantity needs.
     */
    private static final List<Field> NEW_FIELDS = Arrays.asList(
        new Field("rccp_isreplaceres", DataType.BooleanType),
        new Field("rccp_order_wait_allocate_qty", DataType.BigDecimalType),
        new Field("rccp_order_wait_load", DataType.BigDecimalType));

    private final ExceptionConfig exceptionConfig;
    private final SimulateOverrideMatcher matcher;

    /**
     * Both collaborators are shared by every group this function reduces; the matcher changes row
     * values before any grouping.
     */
    public ReplaceGroupDataLoadCapacityCalFunction(ExceptionConfig exceptionConfig, SimulateOverrideMatcher matcher) {
        this.exceptionConfig = exceptionConfig;
        this.matcher = matcher;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, NEW_FIELDS);
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        RowMeta resultMeta = getResultRowMeta();
        // 替换组按替换编号归集，没有替换编号的资源各自成组
        Map<Object, List<EvalRow>> replaceGroups = new LinkedHashMap<>();
        for (RowX row : rows) {
            EvalRow evalRow = EvalRow.extend(resultMeta, row);
            // Overrides run before the replace number and priority are read, so the grouping and
            // the sort below see the overridden values.
            matcher.apply(evalRow.values(), resultMeta);
            Object replaceNo = evalRow.get("cos_entryentity_repalaceno");
            // A null or empty replace number makes the row object itself the key, giving that row
            // a group of its own; the LinkedHashMap keeps groups in the order their first row
            // arrived.
            Object groupKey = replaceNo == null || replaceNo.toString().isEmpty() ? evalRow : replaceNo;
            replaceGroups.computeIfAbsent(groupKey, key -> new ArrayList<>()).add(evalRow);
        }
        for (List<EvalRow> group : replaceGroups.values()) {
            // Ascending replace priority with nulls last; List.sort is stable, so equal priorities
            // keep arrival order. Priorities 2, null, 1 sort to 1, 2, null, and the row with 1
            // becomes the main resource.
            group.sort(Comparator.comparing(evalRow -> evalRow.getBigDecimal("cos_entryentity_replacepriority"),
                Comparator.nullsLast(Comparator.naturalOrder())));
            for (int i = 0; i < group.size(); i++) {
                EvalRow evalRow = group.get(i);
                // Rows already stopped are still collected, only without a load.
                if (evalRow.canContinue()) {
                    load(evalRow, i > 0);
                }
                collector.collect(evalRow.values());
            }
        }
    }

    /**
     * A row without a resource number or consumption is only marked, and its three new fields stay
     * null. Otherwise an order quantity of 60 with consumption 2 gives a wait quantity of 60 and a
     * wait load of 120.
     */
    private void load(EvalRow evalRow, boolean alternate) {
        BigDecimal consumption = evalRow.getBigDecimal("cos_entryentity_consumption");
        if (evalRow.get("cos_entryentity_resourcenumber") == null || consumption == null) {
            evalRow.mark(exceptionConfig, ExceptionConfig.NO_CONSUMPTION);
            return;
        }
        BigDecimal orderQty = evalRow.getBigDecimal("rccp_orderqty");
        evalRow.set("rccp_isreplaceres", alternate);
        evalRow.set("rccp_order_wait_allocate_qty", orderQty);
        evalRow.set("rccp_order_wait_load", orderQty == null ? null : orderQty.multiply(consumption));
    }
}
