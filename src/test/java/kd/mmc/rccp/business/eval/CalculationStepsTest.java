/*
 * The calculation steps run in order on one calculation context, as the planning service runs them.
 */
package kd.mmc.rccp.business.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.mmc.rccp.business.ResourceDemandCalculationStep;
import kd.mmc.rccp.business.eval.step.DemandConsumptionObtainStep;
import kd.mmc.rccp.business.eval.step.DemandConsumptionSupplyCapacityCalStep;
import kd.mmc.rccp.business.eval.step.SupplyCapacityObtainStep;
import kd.mpscmm.msplan.calculation.service.CalculationContext;

class CalculationStepsTest extends RccpTestSupport {
    @Test
    void stepsInOrderStoreTheEvaluationUnderTheLogNumber() {
        CalculationContext context = new CalculationContext("LOG-0001");
        // The parameters go into the context's serializable params under the key evaluationParam;
        // LOG-0001 is the number the header and details are then read back by.
        context.getSerializableParams().put("evaluationParam", param());

        // The steps run one after another on the same context, numbered 1 to 4 in the order they
        // run.
        new ResourceDemandCalculationStep(1L, "demand", 1).execute(context);
        new DemandConsumptionObtainStep(2L, "demandConsumption", 2).execute(context);
        new SupplyCapacityObtainStep(3L, "supplyCapacity", 3).execute(context);
        new DemandConsumptionSupplyCapacityCalStep(4L, "match", 4).execute(context);

        assertEquals(1L, head("LOG-0001").get("fevaplan"));
        List<Map<String, Object>> details = details("LOG-0001");
        assertEquals(7, details.size());
        assertNumber("80", detail(details, "SO-001", 1, "R1").get("fcapacitygap"));
        // Fifteen capacity rows are three resources times the five work days from 2027-01-04 to
        // 2027-01-08.
        assertEquals(15, capacityDetails("LOG-0001").size());
    }
}
