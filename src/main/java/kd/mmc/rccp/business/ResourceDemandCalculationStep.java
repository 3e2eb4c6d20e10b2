/*
 * Calculation step whose id, name and order go unchanged to the base step class; executing it only
 * reads the context's parameters.
 */
package kd.mmc.rccp.business;

import kd.mpscmm.msplan.calculation.service.CalculationContext;
import kd.mpscmm.msplan.calculation.service.step.AbstractCalculationStep;

public class ResourceDemandCalculationStep  extends AbstractCalculationStep {
    public ResourceDemandCalculationStep(long id, String name, int order) {
        super(id, name, order);
    }

    @Override
    protected void doExecute(CalculationContext calculationContext) {
        calculationContext.getParams();
    }
}
