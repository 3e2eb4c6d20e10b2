/*
 * Consumption processor that registers no rules of its own. Its process first applies the simulate
 * actions for the AFTER_CONSUMPTION_OBTAINED phase. It then runs the base rule pipeline on the
 * result.
 */
package kd.mmc.rccp.business.eval.processor;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.eval.simulate.SimulateActionExecutor;
import kd.mmc.rccp.common.enums.SimulatePhase;
import kd.mmc.rccp.common.eval.EvaluateContext;

/**
 * 物料用量
 * 
 */
public class ConsumptionDataProcessor extends AbstractDataProcessor
{
    public ConsumptionDataProcessor()
    {
    }

    @Override
    protected void initializeBusinessRules(EvaluateContext evaluateContext)
    {
    }

    @Override
    public DataSetX process(DataSetX rawDataSet, EvaluateContext evaluateContext)
    {
        // 获取到用量后模拟动作
        DataSetX dataSet = SimulateActionExecutor.apply(rawDataSet, evaluateContext,
            SimulatePhase.AFTER_CONSUMPTION_OBTAINED);
        // With no rules registered, this call returns the simulated dataset as it is.
        dataSet = super.process(dataSet, evaluateContext);
        return dataSet;
    }

}
