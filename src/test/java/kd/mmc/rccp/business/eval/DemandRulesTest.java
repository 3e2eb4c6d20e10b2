/*
 * The demand side of an evaluation: date allocation strategies, demand order, and the evaluation
 * date and cycle of each demand's consumption.
 */
package kd.mmc.rccp.business.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.mmc.rccp.common.entity.EvaluationParam;

class DemandRulesTest extends RccpTestSupport {
    /**
     * Runs the whole evaluation and reads back its detail rows in calculation order.
     */
    private static List<Map<String, Object>> evaluate(EvaluationParam param) {
        return details(EvaluationEngine.evaluate(param));
    }

    private static String date(Object value) {
        // %tF formats a date as yyyy-MM-dd, so stored dates compare with plain strings.
        return String.format("%tF", value);
    }

    @Test
    void concentrateToCompletionOrStartTakesTheNearestWorkDay() {
        // A：完工于周六 2027-01-09 的需求落在周五
        List<Map<String, Object>> details = evaluate(param());
        Map<String, Object> row = detail(details, "SO-002", 1, "R3");
        // Strategy A uses the completion date; 2027-01-09 is a Saturday, so the demand date moves
        // back to Friday 2027-01-08.
        assertEquals("2027-01-08", date(row.get("forigindemanddate")));
        assertNumber("20", row.get("forderqty"));

        // B：开工于周六的需求落在下周一
        sql("UPDATE demo_demandbill_entryentity SET planbegintime = TIMESTAMP '2027-01-09 08:00:00' WHERE parent_id = 3");
        EvaluationParam param = param();
        param.setDemandAllocateStrategy("B");
        details = evaluate(param);
        assertEquals("2027-01-11", date(detail(details, "SO-003", 1, null).get("forigindemanddate")));
        assertEquals("2027-01-06", date(detail(details, "SO-002", 1, "R3").get("forigindemanddate")));
    }

    @Test
    void averageSplitsOverWorkDaysAndAddsUpToTheBaseQuantity() {
        // SO-003 is moved entirely onto the weekend so it has no work day, and SO-005 is added
        // with a NULL quantity.
        sql("UPDATE demo_demandbill_entryentity SET planbegintime = TIMESTAMP '2027-01-09 08:00:00', "
            + "planendtime = TIMESTAMP '2027-01-10 17:00:00' WHERE parent_id = 3");
        sql("INSERT INTO demo_demandbill VALUES (5, 'SO-005', 100, 'SALES', 'ORDER')");
        sql("INSERT INTO demo_demandbill_entryentity VALUES (5, 1, 1, 'MAT', 1002, 'P2', 'Valve', NULL, 'PCS', "
            + "TIMESTAMP '2027-01-05 08:00:00', TIMESTAMP '2027-01-05 17:00:00')");
        EvaluationParam param = param();
        param.setDemandAllocateStrategy("C");
        List<Map<String, Object>> details = evaluate(param);

        String[] days = {"2027-01-06", "2027-01-07", "2027-01-08"};
        // Strategy C spreads SO-002's 20 over its three work days: 20 / 3 gives 6.6666666666 for
        // the first two splits, and the last split takes the remainder, 6.6666666668, so the three
        // add up to exactly 20.
        String[] quantities = {"6.6666666666", "6.6666666666", "6.6666666668"};
        for (int split = 1; split <= 3; split++) {
            Map<String, Object> row = detail(details, "SO-002", split, "R3");
            assertEquals(days[split - 1], date(row.get("forigindemanddate")));
            assertNumber(quantities[split - 1], row.get("forderqty"));
        }
        // 计划区间全是休息日：一个分单落在完工日
        Map<String, Object> offDays = detail(details, "SO-003", 1, null);
        assertEquals("2027-01-10", date(offDays.get("forigindemanddate")));
        // Both codes are kept, in the same order as their messages, which are joined with ；.
        assertEquals("NO_WORKDAY,NO_CONSUMPTION", offDays.get("fexception_tag"));
        assertEquals("计划区间内没有工作日；缺少资源用量", offDays.get("fexception"));
        // 没有数量的需求照常分单，只是不分摊
        Map<String, Object> noQuantity = detail(details, "SO-005", 1, "R3");
        // Its planned date 2027-01-05 becomes evaluation date 2027-01-04 through the offset days,
        // but with no quantity the wait load and the allocated load stay null.
        assertEquals("2027-01-04", date(noQuantity.get("fevaldate")));
        assertNull(noQuantity.get("forderwaitload"));
        assertNull(noQuantity.get("fcurrentallocateload"));
    }

    @Test
    void missingPlanDateIsMarkedAndStops() {
        sql("UPDATE demo_demandbill_entryentity SET planendtime = NULL WHERE parent_id = 3");
        Map<String, Object> row = detail(evaluate(param()), "SO-003", 1, null);
        // Under strategy A a missing completion time leaves no demand date, so the row is marked
        // NO_DATE, stops, and keeps both dates null.
        assertEquals("NO_DATE", row.get("fexception_tag"));
        assertEquals(Boolean.FALSE, row.get("fiscontinuecal"));
        assertNull(row.get("forigindemanddate"));
        assertNull(row.get("fevaldate"));
    }

    @Test
    void demandOrderIsDefaultOrByThePriorityModel() {
        // 默认：完工时间、数量从小到大
        List<Map<String, Object>> details = evaluate(param());
        // Priorities count the sorted rows from 1, one number per split and resource row, so the
        // two SO-002 lines get different numbers.
        assertEquals(1, detail(details, "SO-004", 1, "R3").get("fdemandpriority"));
        assertEquals(2, detail(details, "SO-002", 1, "R1").get("fdemandpriority"));
        assertEquals(3, detail(details, "SO-001", 1, "R1").get("fdemandpriority"));
        assertEquals(4, detail(details, "SO-003", 1, null).get("fdemandpriority"));
        assertEquals(5, detail(details, "SO-002", 1, "R3").get("fdemandpriority"));

        // 优先级模型：产品 P2 高于 P1，没有等级的 P3 最后；同等级数量从大到小
        EvaluationParam param = param();
        // Priority model 1 replaces the default order.
        param.setDemandPriorityStrategy(1L);
        details = evaluate(param);
        assertEquals(1, detail(details, "SO-002", 1, "R3").get("fdemandpriority"));
        assertEquals(2, detail(details, "SO-004", 1, "R3").get("fdemandpriority"));
        assertEquals(3, detail(details, "SO-001", 1, "R1").get("fdemandpriority"));
        assertEquals(4, detail(details, "SO-002", 1, "R1").get("fdemandpriority"));
        assertEquals(5, detail(details, "SO-003", 1, null).get("fdemandpriority"));
        // 优先的 SO-001 先占用 R1
        Map<String, Object> first = detail(details, "SO-001", 1, "R1");
        // Ranked first, SO-001 finds all 100 of R1's capacity; its load of 120 leaves a gap of 20,
        // and its alternate R2 covers the rest with no gap.
        assertNumber("100", first.get("frescapacity_useable"));
        assertNumber("20", first.get("fcapacitygap"));
        assertNumber("0", detail(details, "SO-001", 1, "R2").get("fcapacitygap"));
    }

    @Test
    void evaluationDateTakesOffsetDaysAndHistoryAdjustment() {
        Map<String, Object> offset = detail(evaluate(param()), "SO-002", 1, "R3");
        // With offset days, origin 2027-01-08 gives evaluation date 2027-01-07, the fourth daily
        // cycle counted from 2027-01-04.
        assertEquals("2027-01-07", date(offset.get("fevaldate")));
        assertEquals(4, offset.get("fbelongcycle"));

        EvaluationParam param = param();
        param.setConsiderDemandOffsetDay(false);
        param.setAdjustHistoryLoadToStartDate(true);
        List<Map<String, Object>> details = evaluate(param);
        // 不考虑偏置：2027-01-08 时 R3 已无产能
        Map<String, Object> noOffset = detail(details, "SO-002", 1, "R3");
        assertEquals("2027-01-08", date(noOffset.get("fevaldate")));
        assertEquals("NO_CAPACITY,CAPACITY_GAP", noOffset.get("fexception_tag"));
        assertNumber("20", noOffset.get("fcapacitygap"));
        // 历史需求调整到开始日期
        Map<String, Object> history = detail(details, "SO-004", 1, "R3");
        // The historical demand's evaluation date is moved to the start date, so it falls in cycle
        // 1 and allocates its load of 10 against R3.
        assertEquals("2027-01-04", date(history.get("fevaldate")));
        assertEquals(1, history.get("fbelongcycle"));
        assertNumber("10", history.get("fcurrentallocateload"));
    }

    @Test
    void weekAndMonthCyclesGroupEvaluationDates() {
        EvaluationParam weeks = param();
        // Two weekly cycles starting 2026-12-28: SO-004 falls in the first and SO-001 in the
        // second.
        weeks.setStartEvalDate(day("2026-12-28"));
        weeks.setCycleType("B");
        weeks.setCycle(2);
        List<Map<String, Object>> details = evaluate(weeks);
        assertEquals(1, detail(details, "SO-004", 1, "R3").get("fbelongcycle"));
        assertEquals(2, detail(details, "SO-001", 1, "R1").get("fbelongcycle"));

        EvaluationParam months = param();
        // Two monthly cycles starting 2026-12-05 place the same two demands in cycles 1 and 2.
        months.setStartEvalDate(day("2026-12-05"));
        months.setCycleType("C");
        months.setCycle(2);
        details = evaluate(months);
        assertEquals(1, detail(details, "SO-004", 1, "R3").get("fbelongcycle"));
        assertEquals(2, detail(details, "SO-001", 1, "R1").get("fbelongcycle"));
    }
}
