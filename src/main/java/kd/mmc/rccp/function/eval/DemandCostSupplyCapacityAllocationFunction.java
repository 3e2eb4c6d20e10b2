/*
 * Allocates the load of every row, in the order received (evaluation date, then demand priority),
 * to the remaining capacity of its resource on its evaluation date. A row takes what it waits for
 * or what remains, whichever is less; what it cannot take is its capacity gap. Quantities and loads
 * accumulate per demand line's split and replace group (or resource). Alternate resources are calculated
 * only when the parameters consider them, for what their group still lacks, and only while the
 * rows before them in the group go on. The capacities met are cached under the calculation number.
 */
package kd.mmc.rccp.function.eval;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.id.ID;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.common.entity.ResCapDetailData;
import kd.mmc.rccp.common.eval.ExceptionConfig;
import kd.mmc.rccp.common.helper.ResCapDetailCacheHelper;

/**
 * 需求、用量、资源供给分摊计算
 */
public class DemandCostSupplyCapacityAllocationFunction extends GroupReduceFunction {
    /**
     * Fields appended after the source fields; reduce and allocate fill them, and a row that is
     * not calculated gets only its entry ID and sequence.
     */
    private static final List<Field> NEW_FIELDS = Arrays.asList(
        new Field("rccp_entry_id", DataType.LongType),
        new Field("rccp_cal_seq", DataType.IntegerType),
        new Field("rccp_before_allocate_resource_remain_cap", DataType.BigDecimalType),
        new Field("rccp_resource_act_allocate_qty", DataType.BigDecimalType),
        new Field("rccp_resource_act_allocate_load", DataType.BigDecimalType),
        new Field("rccp_resource_act_allocate_capacity", DataType.BigDecimalType),
        new Field("rccp_order_accumulate_qty", DataType.BigDecimalType),
        new Field("rccp_order_accumulate_load", DataType.BigDecimalType),
        new Field("rccp_order_remain_qty", DataType.BigDecimalType),
        new Field("rccp_resource_remain_cap", DataType.BigDecimalType),
        new Field("rccp_capacity_gap", DataType.BigDecimalType),
        new Field("rccp_iscapacity_gap", DataType.BooleanType));

    /** 需求分单的分组字段，与替换组处理规则一致 */
    private static final String[] SPLIT_FIELDS = {"req_supplyorg", "req_billno", "req_entryentity_srclineseq",
        "rccp_splitno", "req_entryentity_producttype", "req_entryentity_productnumber"};

    private final EvaluationParam evaluationParam;
    private final ExceptionConfig exceptionConfig;
    /**
     * Key under which this reduce's capacity details are cached, so every group of one calculation
     * adds to the same entry.
     */
    private final String calculateNumber;

    public DemandCostSupplyCapacityAllocationFunction(EvaluationParam evaluationParam, ExceptionConfig exceptionConfig,
        String calculateNumber) {
        this.evaluationParam = evaluationParam;
        this.exceptionConfig = exceptionConfig;
        this.calculateNumber = calculateNumber;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return EvalRow.append(sourceRowMeta, NEW_FIELDS);
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        RowMeta resultMeta = getResultRowMeta();
        // One formatter per reduce call; keying capacity by day means rows with different times on
        // the same date share one remaining capacity.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 资源编码_评估日期 -> 剩余产能
        Map<String, BigDecimal> remainCapacities = new HashMap<>();
        // 需求分单+替换组（或资源） -> 累计数量
        Map<String, BigDecimal> accumulateQties = new HashMap<>();
        // Accumulated allocated load, keyed the same way as the accumulated quantities.
        Map<String, BigDecimal> accumulateLoads = new HashMap<>();
        // 已有行不再继续计算的替换组
        Set<String> stoppedGroups = new HashSet<>();
        // One detail for each resource and day whose capacity this group met first, collected for
        // the cache.
        List<ResCapDetailData> capDetails = new ArrayList<>();
        int calSeq = 0;
        for (RowX row : rows) {
            EvalRow evalRow = EvalRow.extend(resultMeta, row);
            // Every output row gets a new long ID and a 1-based sequence number in received order
            // within this group.
            evalRow.set("rccp_entry_id", ID.genLongId());
            evalRow.set("rccp_cal_seq", ++calSeq);
            String groupKey = groupKey(evalRow);
            boolean alternate = Boolean.TRUE.equals(evalRow.get("rccp_isreplaceres"));
            // A row is calculated only if it continues and has a wait load, an evaluation date and
            // a total capacity; an alternate row also needs the alternative-resource parameter set
            // to true and no earlier row of its group to have stopped.
            boolean calculable = evalRow.canContinue() && evalRow.get("rccp_order_wait_load") != null
                && evalRow.get("rccp_eval_date") != null && evalRow.get("rccp_resource_total_capacity") != null
                && (!alternate || (Boolean.TRUE.equals(evaluationParam.getConsiderAlternativeResource())
                    && !stoppedGroups.contains(groupKey)));
            if (calculable) {
                // Remaining capacity is shared by resource and day across all rows of the group,
                // whichever demand split they belong to.
                String capacityKey = evalRow.get("cos_entryentity_resourcenumber") + "_"
                    + dateFormat.format(evalRow.getDate("rccp_eval_date"));
                BigDecimal remainCapacity = remainCapacities.get(capacityKey);
                // The first row to reach a resource and day starts from its own total capacity and
                // records that capacity as a detail; later rows start from what remains.
                if (remainCapacity == null) {
                    remainCapacity = evalRow.getBigDecimal("rccp_resource_total_capacity");
                    ResCapDetailData capDetail = new ResCapDetailData();
                    capDetail.setResourceNumber((String) evalRow.get("cos_entryentity_resourcenumber"));
                    capDetail.setEvalDate(evalRow.getDate("rccp_eval_date"));
                    capDetail.setCapacity(remainCapacity);
                    capDetails.add(capDetail);
                }
                BigDecimal orderQty = evalRow.getBigDecimal("rccp_orderqty");
                BigDecimal accumulateQty = accumulateQties.getOrDefault(groupKey, BigDecimal.ZERO);
                // Example: split quantity 10, earlier rows of the group took 6, consumption 2: the
                // alternate row waits for quantity 4 and load 8, replacing its incoming wait
                // values.
                if (alternate) {
                    // 替代资源只承担替换组尚缺的数量
                    BigDecimal lackQty = orderQty.subtract(accumulateQty);
                    evalRow.set("rccp_order_wait_allocate_qty", lackQty);
                    evalRow.set("rccp_order_wait_load", lackQty.multiply(evalRow.getBigDecimal("cos_entryentity_consumption")));
                }
                // allocate writes the row's allocation fields and returns the capacity left after
                // this row, which the next row on the same resource and day starts from.
                remainCapacities.put(capacityKey, allocate(evalRow, remainCapacity));
                // Accumulation is per group key, so the primary and alternate resources of one
                // replace group add to the same total.
                accumulateQty = accumulateQty.add(evalRow.getBigDecimal("rccp_resource_act_allocate_qty"));
                BigDecimal accumulateLoad = accumulateLoads.getOrDefault(groupKey, BigDecimal.ZERO)
                    .add(evalRow.getBigDecimal("rccp_resource_act_allocate_load"));
                accumulateQties.put(groupKey, accumulateQty);
                accumulateLoads.put(groupKey, accumulateLoad);
                evalRow.set("rccp_order_accumulate_qty", accumulateQty);
                evalRow.set("rccp_order_accumulate_load", accumulateLoad);
                // What the split still lacks after this row; zero when the group has fully covered
                // it.
                evalRow.set("rccp_order_remain_qty", orderQty.subtract(accumulateQty));
            }
            // A row that does not continue, whether it was calculated or not, stops the alternate
            // rows that follow it in the same group.
            if (!evalRow.canContinue()) {
                stoppedGroups.add(groupKey);
            }
            collector.collect(evalRow.values());
        }
        // Nothing is cached for a group that calculated no row; otherwise its details go in as one
        // batch.
        if (!capDetails.isEmpty()) {
            ResCapDetailCacheHelper.addBatch(calculateNumber, capDetails);
        }
    }

    /**
     * 按剩余产能分摊一行的负荷，返回分摊后的剩余产能
     */
    private BigDecimal allocate(EvalRow evalRow, BigDecimal remainCapacity) {
        BigDecimal waitQty = evalRow.getBigDecimal("rccp_order_wait_allocate_qty");
        BigDecimal waitLoad = evalRow.getBigDecimal("rccp_order_wait_load");
        // The load taken is the lesser of the wait load and the remaining capacity, with a
        // negative remaining capacity taken as zero. Example: wait load 8, remaining 5,
        // consumption 2: load 5, quantity 2.5, gap 3, remaining after 0.
        BigDecimal allocateLoad = waitLoad.min(remainCapacity.max(BigDecimal.ZERO));
        // Full coverage keeps the exact wait quantity; a partial load is turned back into quantity
        // at 10 decimal places, rounded half up.
        BigDecimal allocateQty = allocateLoad.compareTo(waitLoad) == 0 ? waitQty
            : allocateLoad.divide(evalRow.getBigDecimal("cos_entryentity_consumption"), 10, RoundingMode.HALF_UP);
        BigDecimal gap = waitLoad.subtract(allocateLoad);
        BigDecimal remainAfter = remainCapacity.subtract(allocateLoad);
        evalRow.set("rccp_before_allocate_resource_remain_cap", remainCapacity);
        evalRow.set("rccp_resource_act_allocate_qty", allocateQty);
        evalRow.set("rccp_resource_act_allocate_load", allocateLoad);
        evalRow.set("rccp_resource_act_allocate_capacity", allocateLoad);
        evalRow.set("rccp_resource_remain_cap", remainAfter);
        evalRow.set("rccp_capacity_gap", gap);
        // The gap flag and the CAPACITY_GAP exception are set only when some load is left
        // unallocated.
        evalRow.set("rccp_iscapacity_gap", gap.signum() > 0);
        if (gap.signum() > 0) {
            evalRow.mark(exceptionConfig, ExceptionConfig.CAPACITY_GAP);
        }
        return remainAfter;
    }

    /**
     * 需求分单加替换组；没有替换编号时加资源编码
     */
    private static String groupKey(EvalRow evalRow) {
        StringBuilder key = new StringBuilder();
        for (String field : SPLIT_FIELDS) {
            // A null field value appends as the text null, so rows that lack the same fields still
            // share a key.
            key.append(evalRow.get(field)).append('|');
        }
        Object replaceNo = evalRow.get("cos_entryentity_repalaceno");
        // A null or empty replace number groups by resource under the R: prefix, otherwise by
        // replace number under G:, so a resource number and a replace number with the same text
        // give different keys.
        return replaceNo == null || replaceNo.toString().isEmpty()
            ? key.append("R:").append(evalRow.get("cos_entryentity_resourcenumber")).toString()
            : key.append("G:").append(replaceNo).toString();
    }
}
