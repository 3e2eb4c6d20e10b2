/*
 * Stand-in for the planning service's calculation step: an id, a name and an order, and execute
 * runs the step's own work.
 */
package kd.mpscmm.msplan.calculation.service.step;

import kd.mpscmm.msplan.calculation.service.CalculationContext;

public abstract class AbstractCalculationStep {
    private final long id;
    private final String name;
    private final int order;

    protected AbstractCalculationStep(long id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    public void execute(CalculationContext context) {
        doExecute(context);
    }

    protected abstract void doExecute(CalculationContext context);
}
