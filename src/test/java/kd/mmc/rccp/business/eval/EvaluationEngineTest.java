/*
 * The whole evaluation through EvaluationEngine: what it stores, its scope, its capacity detail,
 * its exceptions, and the factories it looks its stages up in.
 */
package kd.mmc.rccp.business.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.algo.RowMeta;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.mmc.rccp.business.eval.factory.DataLinkerFactory;
import kd.mmc.rccp.business.eval.factory.DataSourceProviderFactory;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.EvaluateContextInitHelper;

class EvaluationEngineTest extends RccpTestSupport {
    @Test
    void evaluateStoresHeaderAllocationAndCapacityDetail() {
        // The returned calculate number is the bill number that the header, the details and the
        // capacity detail are read back by.
        String calculateNumber = EvaluationEngine.evaluate(param());

        Map<String, Object> head = head(calculateNumber);
        // The header values come from the parameters: scheme 1, organisation 100, strategy A and 7
        // cycles; the creator is user 7, set during seeding.
        assertEquals(1L, head.get("fevaplan"));
        assertEquals(100L, head.get("forgid"));
        assertEquals(7L, head.get("fcreatorid"));
        assertEquals("A", head.get("freqallocatetype"));
        assertEquals(7, head.get("fcycle"));

        List<Map<String, Object>> details = details(calculateNumber);
        assertEquals(7, details.size());
        // SO-002 第一行先占用 R1 在 2027-01-05 的 100 中的 60，SO-001 只剩 40
        Map<String, Object> main = detail(details, "SO-001", 1, "R1");
        // Worked numbers: R1 has 40 left, and SO-001 needs 120 for 60 units at 2 each. It
        // allocates 40, which covers 20 units, and the gap is 120 - 40 = 80.
        assertNumber("40", main.get("frescapacity_useable"));
        assertNumber("120", main.get("forderwaitload"));
        assertNumber("40", main.get("fcurrentallocateload"));
        assertNumber("20", main.get("fcurrentalloacateqty"));
        assertNumber("80", main.get("fcapacitygap"));
        assertEquals(Boolean.TRUE, main.get("fiscapacitygap"));
        assertEquals("CAPACITY_GAP", main.get("fexception_tag"));
        // 替代资源 R2 承担替换组还缺的 40 件，每件 4
        Map<String, Object> alternate = detail(details, "SO-001", 1, "R2");
        assertEquals(Boolean.TRUE, alternate.get("fisreplaceres"));
        // R2's wait load is the 40 units still missing times 4, which is 160. Its 50 of capacity
        // covers 12.5 units, bringing the group to 20 + 12.5 = 32.5 and leaving 60 - 32.5 = 27.5,
        // with nothing left on R2.
        assertNumber("160", alternate.get("forderwaitload"));
        assertNumber("50", alternate.get("fcurrentallocateload"));
        assertNumber("12.5", alternate.get("fcurrentalloacateqty"));
        assertNumber("32.5", alternate.get("faccumulateqty"));
        assertNumber("27.5", alternate.get("forderremainqty"));
        assertNumber("0", alternate.get("fremaincapacity"));
        assertEquals(3, capacityDetails(calculateNumber).stream().map(row -> row.get("fresnumberx")).distinct().count());
    }

    @Test
    void entityFiltersNarrowTheScopeAndTheDescriptionIsStoredShortAndFull() {
        EvaluationParam param = param();
        param.setEntityFilters(Collections.singletonMap("demo_demandbill",
            new QFilter("entryentity.productnumber", "=", "P2")));
        Map<String, String> filterDesc = new LinkedHashMap<>();
        filterDesc.put("需求计划", "产品编码等于 P2");
        filterDesc.put("供应组织", "总装车间与机加工车间");
        param.setEntityFilterDesc(filterDesc);

        String calculateNumber = EvaluationEngine.evaluate(param);

        List<Map<String, Object>> details = details(calculateNumber);
        // Only the two P2 rows remain after the demand filter.
        assertEquals(Arrays.asList("P2", "P2"), details.stream().map(row -> row.get("fproductnumber")).collect(Collectors.toList()));
        String full = "需求计划：产品编码等于 P2；供应组织：总装车间与机加工车间";
        Map<String, Object> head = head(calculateNumber);
        // The full text joins each name and description with ：, and the pairs with ；, in map
        // order; the short form keeps its first 25 characters and adds an ellipsis.
        assertEquals(full.substring(0, 25) + "……", head.get("fplandatafilter"));
        assertEquals(full, head.get("fplandatafilter_tag"));
    }

    @Test
    void capacityDetailCoversEveryWorkDayOfTheEvaluatedResourcesOnly() {
        EvaluationParam param = param();
        param.setEntityFilters(Collections.singletonMap("demo_demandbill",
            new QFilter("entryentity.productnumber", "=", "P2")));

        // With the P2 filter, R3 is the only resource evaluated.
        List<Map<String, Object>> capacityDetails = capacityDetails(EvaluationEngine.evaluate(param));

        // 只有 R3 被评估；2027-01-09、01-10 休息；R3 的产能到 01-07 为止
        assertEquals(Arrays.asList("2027-01-04", "2027-01-05", "2027-01-06", "2027-01-07", "2027-01-08"),
            capacityDetails.stream().map(row -> String.format("%tF", row.get("fevaldatex"))).collect(Collectors.toList()));
        assertTrue(capacityDetails.stream().allMatch(row -> "R3".equals(row.get("fresnumberx")) && 100L == (Long) row.get("fsuporg")));
        // Ordered by date, index 3 is 2027-01-07 with 30, and index 4 is 2027-01-08 with 0,
        // because no capacity row covers that day.
        assertNumber("30", capacityDetails.get(3).get("frescapacity_totalx"));
        assertNumber("0", capacityDetails.get(4).get("frescapacity_totalx"));

        // 供应按传入的全部条件取数，连接的条件也生效
        EvaluateContext context = EvaluateContextInitHelper.getEvaluateContext(param);
        // An in-list on R1 and R3 combined with not-R1 must leave only R3, which shows that both
        // conditions reach the supply query.
        QFilter filter = new QFilter("sup_entryentity_resourcenumber", "in", Arrays.asList("R1", "R3"))
            .and(new QFilter("sup_entryentity_resourcenumber", "<>", "R1"));
        List<Object> resources = new ArrayList<>();
        DataSourceProviderFactory.getProvider(ModelType.SUPPLY)
            .getDataSource(context, context.getScheme().getSupplyCapacityModel(), filter).map(new MapFunction() {
                @Override
                public RowMeta getResultRowMeta() {
                    return sourceRowMeta;
                }

                @Override
                public Object[] map(RowX row) {
                    resources.add(row.toArray()[sourceRowMeta.getFieldIndex("sup_entryentity_resourcenumber")]);
                    return row.toArray();
                }
            });
        assertEquals(Collections.singletonList("R3"), resources);
    }

    @Test
    void exceptionsAreMarkedAndOnlyTheSchemesStopCodesStopARow() {
        List<Map<String, Object>> details = details(EvaluationEngine.evaluate(param()));
        // OUT_OF_RANGE 是停止类异常，NO_CONSUMPTION 不是
        Map<String, Object> history = detail(details, "SO-004", 1, "R3");
        // With the default scheme, SO-004's out-of-range date stops the row, so nothing is
        // allocated; SO-003's missing consumption is marked but does not stop it.
        assertEquals("OUT_OF_RANGE", history.get("fexception_tag"));
        assertEquals("评估日期超出评估区间", history.get("fexception"));
        assertEquals(Boolean.FALSE, history.get("fiscontinuecal"));
        assertNull(history.get("fcurrentallocateload"));
        Map<String, Object> noConsumption = detail(details, "SO-003", 1, null);
        assertEquals("NO_CONSUMPTION", noConsumption.get("fexception_tag"));
        assertEquals(Boolean.TRUE, noConsumption.get("fiscontinuecal"));

        // The scheme's stop codes are replaced, so OUT_OF_RANGE no longer stops a row while
        // NO_CONSUMPTION and CAPACITY_GAP now do.
        sql("UPDATE rccp_evalscheme SET stopexceptions = 'NO_CONSUMPTION,CAPACITY_GAP'");
        details = details(EvaluationEngine.evaluate(param()));
        assertEquals(Boolean.FALSE, detail(details, "SO-003", 1, null).get("fiscontinuecal"));
        // 不再停止的超范围行按 2027-01-01 的 R3 产能分摊
        history = detail(details, "SO-004", 1, "R3");
        assertEquals(Boolean.TRUE, history.get("fiscontinuecal"));
        assertNumber("10", history.get("fcurrentallocateload"));
        // 主资源有缺口时停止，替代资源不再计算
        Map<String, Object> main = detail(details, "SO-001", 1, "R1");
        // R1's gap of 80 now stops it, and its alternate R2 is left without an allocated load.
        assertEquals(Boolean.FALSE, main.get("fiscontinuecal"));
        assertEquals("资源产能不足", main.get("fexception"));
        assertNull(detail(details, "SO-001", 1, "R2").get("fcurrentallocateload"));
    }

    @Test
    void factoriesRejectTypesTheyDoNotServe() {
        // Model types a factory does not serve raise KDBizException, and the provider's message
        // names the type.
        KDBizException provider = assertThrows(KDBizException.class, () -> DataSourceProviderFactory.getProvider(ModelType.STORE));
        assertEquals("不支持的模型类型：存储。", provider.getMessage());
        assertThrows(KDBizException.class, () -> DataLinkerFactory.getLinker(ModelType.DEMAND));
    }
}
