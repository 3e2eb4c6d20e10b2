/*
 * How the data models are joined (default keys or the scheme's field mapping), each line of a bill
 * kept apart, and alternates left out of the allocation when the parameters do not consider them.
 */
package kd.mmc.rccp.business.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.mmc.rccp.common.entity.EvaluationParam;

class LinkAndAllocationTest extends RccpTestSupport {
    @Test
    void demandJoinsConsumptionByTheFieldMappingOrElseByDefaultKeys() {
        // 用量单位与需求不同：映射按组织和产品ID关联仍能匹配，默认按编码、类型、单位则不能
        sql("UPDATE demo_resconsumption SET productunit = 'KG' WHERE productid = 1001");
        // The seeded scheme's demand link, register model 21, maps by organisation and product ID,
        // so R1, resource ID 2001, still matches despite the unit change.
        List<Map<String, Object>> mapped = details(EvaluationEngine.evaluate(param()));
        assertEquals(2001L, detail(mapped, "SO-001", 1, "R1").get("fresourceid"));

        // Clearing model 21's mapping falls back to the default keys, which include the unit, so
        // SO-001 gets a row with no resource, marked NO_CONSUMPTION.
        sql("UPDATE rccp_registermodel SET fieldmapping_id = NULL WHERE id = 21");
        Map<String, Object> unmatched = detail(details(EvaluationEngine.evaluate(param())), "SO-001", 1, null);
        assertEquals("NO_CONSUMPTION", unmatched.get("fexception_tag"));
    }

    @Test
    void supplyJoinsCapacityByDefaultKeysOrElseByTheFieldMapping() {
        // 供应上 R1 的资源类型与产能不同：默认键关联不上产能，按资源ID映射可以
        sql("UPDATE demo_ressupply_entryentity SET resourcetype = 'MACHINE' WHERE resourceid = 2001");
        String calculateNumber = EvaluationEngine.evaluate(param());
        Map<String, Object> unmatched = detail(details(calculateNumber), "SO-001", 1, "R1");
        // Without a joined capacity, R1 has no capacity and its whole load becomes a gap.
        assertEquals("NO_CAPACITY,CAPACITY_GAP", unmatched.get("fexception_tag"));
        // 没有产能的供应行不展开产能明细
        assertEquals(Arrays.asList("R2", "R3"), capacityDetails(calculateNumber).stream()
            .map(row -> row.get("fresnumberx")).distinct().collect(Collectors.toList()));

        // Mapping 42 joins supply to capacity by supply organisation and resource ID. Once it is
        // assigned to register model 23, R1 finds its 100 of capacity and the gap returns to 80.
        sql("INSERT INTO rccp_fieldmapping VALUES (42)");
        sql("INSERT INTO rccp_fieldmapping_entryentity VALUES (42, 1, 'supplyorg', 'supplyorg'), "
            + "(42, 2, 'resourceid', 'entryentity.resourceid')");
        sql("UPDATE rccp_registermodel SET fieldmapping_id = 42 WHERE id = 23");
        Map<String, Object> mapped = detail(details(EvaluationEngine.evaluate(param())), "SO-001", 1, "R1");
        assertNumber("100", mapped.get("frescapacity_total"));
        assertNumber("80", mapped.get("fcapacitygap"));
    }

    @Test
    void eachLineOfABillIsLinkedAndAllocatedOnItsOwn() {
        // SO-001 第二行同为 P1；SO-003 第二行 P4 没有用量，与 P3 行源行号相同
        sql("INSERT INTO demo_demandbill_entryentity VALUES (1, 2, 2, 'MAT', 1001, 'P1', 'Pump', 10, 'PCS', "
            + "TIMESTAMP '2027-01-06 08:00:00', TIMESTAMP '2027-01-06 17:00:00'), (3, 2, 1, 'MAT', 1004, 'P4', "
            + "'Gasket', 8, 'PCS', TIMESTAMP '2027-01-06 08:00:00', TIMESTAMP '2027-01-06 17:00:00')");
        List<Map<String, Object>> details = details(EvaluationEngine.evaluate(param()));

        assertEquals(Arrays.asList("P3", "P4"), details.stream().filter(row -> "SO-003".equals(row.get("forderbillno")))
            .map(row -> (String) row.get("fproductnumber")).sorted().collect(Collectors.toList()));
        Map<String, Object> secondLine = details.stream().filter(row -> "SO-001".equals(row.get("forderbillno"))
            && Integer.valueOf(2).equals(row.get("forderbilllineseq")) && "R1".equals(row.get("fresnumber")))
            .findFirst().orElseThrow(AssertionError::new);
        assertEquals("2027-01-06", String.format("%tF", secondLine.get("fevaldate")));
        assertEquals(Boolean.FALSE, secondLine.get("fisreplaceres"));
        assertNumber("20", secondLine.get("forderwaitload"));
        assertNumber("20", secondLine.get("fcurrentallocateload"));
        assertNumber("0", secondLine.get("fcapacitygap"));
        assertNumber("10", secondLine.get("faccumulateqty"));
        assertNumber("80", detail(details, "SO-001", 1, "R1").get("fcapacitygap"));
    }

    @Test
    void alternatesAreNotCalculatedWhenNotConsidered() {
        EvaluationParam param = param();
        // Alternates are still flagged, but they are left out of the allocation.
        param.setConsiderAlternativeResource(false);
        String calculateNumber = EvaluationEngine.evaluate(param);
        List<Map<String, Object>> details = details(calculateNumber);

        Map<String, Object> alternate = detail(details, "SO-001", 1, "R2");
        assertEquals(Boolean.TRUE, alternate.get("fisreplaceres"));
        // R2 waits for all 60 units times 4, which is 240; when alternates are considered, it
        // waits only for the 40 units R1 could not cover.
        assertNumber("240", alternate.get("forderwaitload"));
        assertNull(alternate.get("fcurrentallocateload"));
        assertNull(alternate.get("fexception_tag"));
        // R1 has 60 - 20 = 40 units left. The 10 capacity rows below are two resources, R1 and R3,
        // times five work days.
        assertNumber("40", detail(details, "SO-001", 1, "R1").get("forderremainqty"));
        // 未计算的替代资源不进入产能明细
        assertEquals(10, capacityDetails(calculateNumber).size());
    }
}
