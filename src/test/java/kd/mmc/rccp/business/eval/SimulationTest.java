/*
 * Temporary adjustments: override items in each phase, consumption group deletes and priority
 * changes, and the adjustments stored with the header.
 */
package kd.mmc.rccp.business.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.mmc.rccp.common.entity.ConsumptionGroupDeleteAdjustment;
import kd.mmc.rccp.common.entity.ConsumptionGroupPriorityAdjustment;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.common.entity.TempAdjustmentData;
import kd.mmc.rccp.common.enums.SimulateActionType;
import kd.mmc.rccp.common.enums.SimulatePhase;
import kd.mmc.rccp.common.eval.simulate.SimulateActionItem;

class SimulationTest extends RccpTestSupport {
    /**
     * Builds one OVERRIDE item from its phase, its row conditions and a single field-to-value
     * pair. The overrides map is a singleton, so each item made here changes exactly one field and
     * cannot be given more.
     */
    private static SimulateActionItem override(SimulatePhase phase, Map<String, Object> conditions, String field, Object value) {
        SimulateActionItem item = new SimulateActionItem();
        item.setPhase(phase);
        item.setActionType(SimulateActionType.OVERRIDE);
        item.setConditions(conditions);
        item.setOverrides(Collections.singletonMap(field, value));
        return item;
    }

    /**
     * Starts from the support class's param() and replaces only the temporary adjustments. It
     * returns the calculation number that details, capacityDetails and head use to read the stored
     * results back.
     */
    private static String evaluate(TempAdjustmentData adjustments) {
        EvaluationParam param = param();
        param.setTempAdjustmentData(adjustments);
        return EvaluationEngine.evaluate(param);
    }

    @Test
    void overrideItemsChangeWhatTheirPhaseNames() {
        // One item goes to each of four phases, so each assertion below checks the effect of a
        // different phase.
        List<SimulateActionItem> items = new ArrayList<>();
        items.add(override(SimulatePhase.AFTER_DEMAND_OBTAINED, Collections.singletonMap("req_billno", "SO-001"),
            "req_entryentity_baseqty", "10"));
        items.add(override(SimulatePhase.AFTER_DEMAND_ALLOCATED, Collections.singletonMap("req_billno", "SO-003"),
            "rccp_demand_date", "2027-01-06"));
        items.add(override(SimulatePhase.AFTER_CONSUMPTION_OBTAINED,
            Collections.singletonMap("cos_entryentity_resourcenumber", "R3"), "cos_entryentity_consumption", 2));
        // The capacity override has two conditions, resource R1 and date 2027-01-05, so it needs a
        // HashMap where the other items use a one-entry singletonMap.
        Map<String, Object> capacityConditions = new HashMap<>();
        capacityConditions.put("cos_entryentity_resourcenumber", "R1");
        capacityConditions.put("rccp_eval_date", "2027-01-05");
        items.add(override(SimulatePhase.AFTER_CAPACITY_CAL, capacityConditions, "rccp_resource_total_capacity", 150));
        TempAdjustmentData adjustments = new TempAdjustmentData();
        adjustments.setSimulateActionItems(items);

        String calculateNumber = evaluate(adjustments);

        List<Map<String, Object>> details = details(calculateNumber);
        // SO-001 改为 10 件后排在 SO-002 之前，先在模拟的 150 产能中占用 20
        Map<String, Object> capacity = detail(details, "SO-001", 1, "R1");
        // Worked numbers: the phase-one override gives an order quantity of 10. Taking 20 from the
        // simulated total of 150 leaves 150 − 20 = 130.
        assertNumber("10", capacity.get("forderqty"));
        assertNumber("150", capacity.get("frescapacity_total"));
        assertNumber("130", capacity.get("fremaincapacity"));
        // %tF formats the date as yyyy-MM-dd, so this compares SO-003's origin demand date with
        // the text the AFTER_DEMAND_ALLOCATED item wrote.
        assertEquals("2027-01-06", String.format("%tF", detail(details, "SO-003", 1, null).get("forigindemanddate")));
        // The test expects SO-002's waiting load on R3 to be 40 once R3's consumption is
        // overridden to 2.
        assertNumber("40", detail(details, "SO-002", 1, "R3").get("forderwaitload"));
        // 产能明细取分摊时的模拟产能
        List<Map<String, Object>> capacityDetails = capacityDetails(calculateNumber);
        // The two capacity rows are read by position: the test expects the first to keep 100 and
        // the second to carry the overridden 150, which only the R1 row on 2027-01-05 matches.
        assertNumber("100", capacityDetails.get(0).get("frescapacity_totalx"));
        assertNumber("150", capacityDetails.get(1).get("frescapacity_totalx"));
        Map<String, Object> head = head(calculateNumber);
        // The header keeps the adjustments. Its data column is expected to hold the text
        // TempAdjustmentData, and its tag column must name at least the AFTER_CAPACITY_CAL phase
        // used above.
        assertEquals("TempAdjustmentData", head.get("ftempadjustmentdata"));
        assertTrue(((String) head.get("ftempadjustmentdata_tag")).contains("AFTER_CAPACITY_CAL"));
    }

    @Test
    void consumptionGroupAdjustmentsDeleteAndReprioritiseResources() {
        ConsumptionGroupDeleteAdjustment delete = new ConsumptionGroupDeleteAdjustment();
        delete.setProductId(1001L);
        delete.setResourceNumber("R2");
        TempAdjustmentData deletes = new TempAdjustmentData();
        deletes.setDeleteAdjustments(Collections.singletonList(delete));
        List<Map<String, Object>> details = details(evaluate(deletes));
        // Five rows remain and none names R2, so deleting product 1001's R2 entry drops those rows
        // entirely rather than leaving rows that still name R2.
        assertEquals(5, details.size());
        assertTrue(details.stream().noneMatch(row -> "R2".equals(row.get("fresnumber"))));

        // R2 优先于 R1，成为主资源
        ConsumptionGroupPriorityAdjustment priority = new ConsumptionGroupPriorityAdjustment();
        priority.setProductId(1001L);
        priority.setResourceNumber("R2");
        // Priority 0 is given to R2 for product 1001. The assertions below show the effect through
        // fisreplaceres, which is false on R2 and true on R1.
        priority.setPriority(0);
        TempAdjustmentData priorities = new TempAdjustmentData();
        priorities.setPriorityAdjustments(Arrays.asList(priority));
        details = details(evaluate(priorities));
        Map<String, Object> main = detail(details, "SO-002", 1, "R2");
        assertEquals(Boolean.FALSE, main.get("fisreplaceres"));
        // Worked numbers: a load of 50 for a quantity of 12.5 is 50 / 12.5 = 4 load per unit on
        // the main resource.
        assertNumber("50", main.get("fcurrentallocateload"));
        assertNumber("12.5", main.get("fcurrentalloacateqty"));
        Map<String, Object> alternate = detail(details, "SO-002", 1, "R1");
        assertEquals(Boolean.TRUE, alternate.get("fisreplaceres"));
        // The alternate R1 row is expected to wait with a load of 35 and a capacity gap of 0.
        assertNumber("35", alternate.get("forderwaitload"));
        assertNumber("0", alternate.get("fcapacitygap"));

        // 找不到的自定义转换器使评估报错，不当作已经调整
        SimulateActionItem custom = new SimulateActionItem();
        custom.setPhase(SimulatePhase.AFTER_CONSUMPTION_OBTAINED);
        custom.setActionType(SimulateActionType.CUSTOM);
        custom.setCustomTransformerClass("kd.mmc.rccp.business.eval.simulate.MissingTransformer");
        TempAdjustmentData missing = new TempAdjustmentData();
        missing.setSimulateActionItems(Collections.singletonList(custom));
        // The call is made inside the lambda so that assertThrows can catch the KDBizException.
        // The message must match exactly and names the transformer class within the quotes.
        KDBizException error = assertThrows(KDBizException.class, () -> evaluate(missing));
        assertEquals("模拟自定义转换器“kd.mmc.rccp.business.eval.simulate.MissingTransformer”执行失败。", error.getMessage());
    }
}
