/*
 * Processor for supply data sources that adds no business rules of its own; it relies entirely on
 * AbstractDataProcessor.
 */
package kd.mmc.rccp.business.eval.processor;

import kd.mmc.rccp.common.eval.EvaluateContext;

public class SupplyDataSourceProcessor extends AbstractDataProcessor {


    @Override
    protected void initializeBusinessRules(EvaluateContext evaluateContext) {

    }
}
