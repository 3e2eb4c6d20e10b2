/*
 * Seeds the database with example/seed.sql before each test, builds the parameters the tests vary,
 * and reads back what an evaluation stored.
 */
package kd.mmc.rccp.business.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.mmc.rccp.common.entity.EvaluationParam;

abstract class RccpTestSupport {
    @BeforeEach
    void seed() {
        // User 7 becomes the creator that the header stores.
        RequestContext.get().setCurrUserId(7L);
        // H2's RUNSCRIPT runs seed.sql from the classpath before each test.
        sql("RUNSCRIPT FROM 'classpath:seed.sql'");
    }

    /**
     * Statements go to the scm route, and params fill the ? placeholders in order.
     */
    static void sql(String sql, Object... params) {
        DB.execute(DBRoute.of("scm"), sql, params);
    }

    /**
     * Column names are lowercased as map keys, so tests look up names such as fexception_tag
     * whatever case the database reports.
     */
    static List<Map<String, Object>> query(String sql, Object... params) {
        DataSet dataSet = DB.query(sql, params);
        String[] names = dataSet.getRowMeta().getFieldNames();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] values : dataSet.getRows()) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i].toLowerCase(), values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * 示例方案：按日评估 2027-01-04 起 7 天，按完工时间分配，默认排序，考虑偏置天数和替代资源
     */
    static EvaluationParam param() {
        // Cycle type A with 7 cycles gives the seven days from 2027-01-04; tests start from this
        // and change only what they vary.
        EvaluationParam param = new EvaluationParam();
        param.setSchemeId(1L);
        param.setOrgId(100L);
        param.setStartEvalDate(day("2027-01-04"));
        param.setCycleType("A");
        param.setCycle(7);
        param.setDemandAllocateStrategy("A");
        param.setConsiderDemandOffsetDay(true);
        param.setConsiderAlternativeResource(true);
        param.setAdjustHistoryLoadToStartDate(false);
        return param;
    }

    static Date day(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            // Malformed text becomes an IllegalArgumentException that carries the text.
            throw new IllegalArgumentException(text, e);
        }
    }

    static Map<String, Object> head(String calculateNumber) {
        // Returns the first header row; when no header has this number, get(0) fails with an index
        // error.
        return query("SELECT * FROM t_rccp_allocation WHERE fbillno = ?", calculateNumber).get(0);
    }

    static List<Map<String, Object>> details(String calculateNumber) {
        // Details come in fcalorder, so the list order is the calculation order.
        return query("SELECT d.* FROM t_rccp_allocation_detail d JOIN t_rccp_allocation h ON h.fid = d.fid "
            + "WHERE h.fbillno = ? ORDER BY d.fcalorder", calculateNumber);
    }

    static List<Map<String, Object>> capacityDetails(String calculateNumber) {
        // Sorted by resource and then by date, so within one resource the indexes count work days.
        return query("SELECT c.* FROM t_rccp_rescapdetail c JOIN t_rccp_allocation h ON h.fid = c.fid "
            + "WHERE h.fbillno = ? ORDER BY c.fresnumberx, c.fevaldatex", calculateNumber);
    }

    /**
     * 单号、分单号和资源编码确定的一行明细
     */
    static Map<String, Object> detail(List<Map<String, Object>> details, String billNo, int splitNo, String resourceNumber) {
        for (Map<String, Object> row : details) {
            // A null resource number matches only rows whose resource is null, and the first match
            // wins.
            if (billNo.equals(row.get("forderbillno")) && Integer.valueOf(splitNo).equals(row.get("fsplitno"))
                && (resourceNumber == null ? row.get("fresnumber") == null : resourceNumber.equals(row.get("fresnumber")))) {
                return row;
            }
        }
        // Failing here keeps a missing row from passing as a null value.
        throw new AssertionError("no detail " + billNo + "/" + splitNo + "/" + resourceNumber);
    }

    static void assertNumber(String expected, Object actual) {
        // compareTo ignores scale, so "20" matches 20.0000000000; the actual value must be a
        // BigDecimal.
        assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) actual), expected + " <> " + actual);
    }
}
