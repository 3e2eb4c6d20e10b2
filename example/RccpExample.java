/*
 * Plays the host of the evaluation: signs a user in, seeds the database with the host's tables and
 * sample data, runs one evaluation through EvaluationEngine, then runs the four calculation steps
 * in order the way the planning service would, and prints what each run stored.
 */

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.mmc.rccp.business.ResourceDemandCalculationStep;
import kd.mmc.rccp.business.eval.EvaluationEngine;
import kd.mmc.rccp.business.eval.step.DemandConsumptionObtainStep;
import kd.mmc.rccp.business.eval.step.DemandConsumptionSupplyCapacityCalStep;
import kd.mmc.rccp.business.eval.step.SupplyCapacityObtainStep;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mpscmm.msplan.calculation.service.CalculationContext;

public class RccpExample {
    public static void main(String[] args) throws Exception {
        // Everything after this line runs as user 1 in the current request context. The seed
        // script then loads the host's tables and sample data from the classpath into the scm
        // route, so the evaluation below has data to read.
        RequestContext.get().setCurrUserId(1L);
        DB.execute(DBRoute.of("scm"), "RUNSCRIPT FROM 'classpath:seed.sql'", null);

        EvaluationParam param = new EvaluationParam();
        param.setSchemeId(1L);
        param.setOrgId(100L);
        param.setStartEvalDate(new SimpleDateFormat("yyyy-MM-dd").parse("2027-01-04"));
        // With cycle type A (days) and 7 cycles, the horizon covers seven days from the start
        // date, and getBelongCycle numbers those days 1 to 7.
        param.setCycleType("A");
        param.setCycle(7);
        param.setDemandAllocateStrategy("A");
        param.setDemandPriorityStrategy(1L);
        param.setConsiderDemandOffsetDay(true);
        param.setConsiderAlternativeResource(true);
        param.setAdjustHistoryLoadToStartDate(false);

        System.out.println("== EvaluationEngine.evaluate");
        // evaluate returns a string, and print uses it to find the stored header row whose fbillno
        // equals it.
        print(EvaluationEngine.evaluate(param));

        // The four steps run one after another on this single context, so anything a step leaves
        // in the context is there for the next step. The parameters are stored under the key
        // evaluationParam before the first step runs.
        CalculationContext context = new CalculationContext(String.valueOf(ID.genLongId()));
        context.getSerializableParams().put("evaluationParam", param);
        new ResourceDemandCalculationStep(1L, "ResourceDemandCalculationStep", 1).execute(context);
        new DemandConsumptionObtainStep(2L, "DemandConsumptionObtainStep", 2).execute(context);
        new SupplyCapacityObtainStep(3L, "SupplyCapacityObtainStep", 3).execute(context);
        new DemandConsumptionSupplyCapacityCalStep(4L, "DemandConsumptionSupplyCapacityCalStep", 4).execute(context);
        System.out.println("== calculation steps");
        // The context's log number goes to print, which uses it as the header's fbillno. The
        // steps' output is therefore looked up the same way as the engine's.
        print(context.getLogNumber());
    }

    /**
     * Prints the header rows for the number, then the detail and capacity rows of the first header
     * only. The first column of the first header row is the id that joins the two detail tables,
     * so at least one header row must exist.
     */
    private static void print(String calculateNumber) {
        DataSet head = DB.query("SELECT * FROM t_rccp_allocation WHERE fbillno = ?", new Object[] {calculateNumber});
        Object fid = head.getRows().get(0)[0];
        printTable("t_rccp_allocation", head);
        // Detail rows are sorted by fcalorder, so they print in that order and not in storage
        // order.
        printTable("t_rccp_allocation_detail", DB.query("SELECT fcalorder, forderbillno, fproductnumber, fsplitno, "
            + "fevaldate, fresnumber, fisreplaceres, frescapacity_total, frescapacity_useable, forderwaitload, "
            + "fcurrentallocateload, fcurrentalloacateqty, fremaincapacity, fcapacitygap, fdemandpriority, "
            + "fexception_tag FROM t_rccp_allocation_detail WHERE fid = ? ORDER BY fcalorder", new Object[] {fid}));
        // Capacity rows are sorted by resource and then by date, so the listing comes out the same
        // on every run.
        printTable("t_rccp_rescapdetail", DB.query("SELECT fresnumberx, fevaldatex, frescapacity_totalx "
            + "FROM t_rccp_rescapdetail WHERE fid = ? ORDER BY fresnumberx, fevaldatex", new Object[] {fid}));
    }

    /**
     * Prints one line of field names, then one line per row, with values joined by " | ". Any
     * value that is neither a BigDecimal nor a Date goes through String.valueOf, so a null prints
     * as the word null.
     */
    private static void printTable(String title, DataSet dataSet) {
        System.out.println("-- " + title);
        System.out.println(String.join(" | ", dataSet.getRowMeta().getFieldNames()));
        for (Object[] row : dataSet.getRows()) {
            StringJoiner line = new StringJoiner(" | ");
            for (Object value : row) {
                if (value instanceof BigDecimal) {
                    // Trailing zeros are dropped and exponent notation is avoided: 12.500 prints
                    // as 12.5, and 1E+2 prints as 100.
                    value = ((BigDecimal) value).stripTrailingZeros().toPlainString();
                } else if (value instanceof Date) {
                    // Dates print as year-month-day, so any time of day is dropped.
                    value = new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
                }
                line.add(String.valueOf(value));
            }
            System.out.println(line);
        }
    }
}
