/*
 * Demand processor that wraps the base rule pipeline between two simulate steps. Actions for
 * AFTER_DEMAND_OBTAINED run on the raw demand first. Then the sorting, priority model and date
 * allocation rules run. Last, actions for AFTER_DEMAND_ALLOCATED run on the allocated result.
 */
package kd.mmc.rccp.business.eval.processor;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.eval.rule.DemandDateAllocationRule;
import kd.mmc.rccp.business.eval.rule.DemandSortRule;
import kd.mmc.rccp.business.eval.rule.PriorityModelRule;
import kd.mmc.rccp.business.eval.simulate.SimulateActionExecutor;
import kd.mmc.rccp.common.enums.SimulatePhase;
import kd.mmc.rccp.common.eval.EvaluateContext;

/**
 * 需求
 * 
 */
public class DemandDataProcessor extends AbstractDataProcessor
{

    public DemandDataProcessor()
    {
    }

    @Override
    protected void initializeBusinessRules(EvaluateContext evaluateContext)
    {
        // The list keeps this order: sort, then priority model, then date allocation. The sort and
        // allocation rules receive the context when they are constructed.
        this.businessRules.add(new DemandSortRule(evaluateContext));
        this.businessRules.add(new PriorityModelRule());
        this.businessRules.add(new DemandDateAllocationRule(evaluateContext));
    }

    @Override
    public DataSetX process(DataSetX rawDataSet, EvaluateContext evaluateContext)
    {
        // 获取到需求后模拟动作
        DataSetX dataSet = SimulateActionExecutor.apply(rawDataSet, evaluateContext,
            SimulatePhase.AFTER_DEMAND_OBTAINED);
        // The base call initializes and applies the three rules above, between the two simulate
        // phases.
        dataSet = super.process(dataSet, evaluateContext);
        // 需求分配后模拟动作
        dataSet = SimulateActionExecutor.apply(dataSet, evaluateContext, SimulatePhase.AFTER_DEMAND_ALLOCATED);

        return dataSet;
    }

}
