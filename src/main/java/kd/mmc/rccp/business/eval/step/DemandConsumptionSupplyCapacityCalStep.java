/*
 * Final step of the evaluation: it links the demand-consumption set with the supply-capacity set
 * and matches them. It then runs the matched result through the STORE processor, which stores it.
 * It reads evaluateContext, demandConsumptionDataSet and supplyCapacityDataSet from the params, so
 * both obtain steps must have run first. It stores nothing back into the params.
 */
package kd.mmc.rccp.business.eval.step;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.eval.factory.DataLinkerFactory;
import kd.mmc.rccp.business.eval.factory.DataProcessorFactory;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IDataLinker;
import kd.mmc.rccp.common.eval.api.IDataProcessor;
import kd.mpscmm.msplan.calculation.service.CalculationContext;
import kd.mpscmm.msplan.calculation.service.step.AbstractCalculationStep;

/**
 * 此步骤的作用是 消耗和供应匹配，并存储匹配结果
 *
 */
public class DemandConsumptionSupplyCapacityCalStep extends AbstractCalculationStep {

    public DemandConsumptionSupplyCapacityCalStep(long id, String name, int order) {
        super(id, name, order);
    }

    @Override
    protected void doExecute(CalculationContext calculationContext) {

        // A missing key yields null here rather than an error. A null only surfaces later, inside
        // the linker or processor.
        EvaluateContext evaluateContext =
                (EvaluateContext) calculationContext.getParams().get("evaluateContext");
        DataSetX demandConsumptionDataSet =
                (DataSetX) calculationContext.getParams().get("demandConsumptionDataSet");
        DataSetX supplyCapacityDataSet =
                (DataSetX) calculationContext.getParams().get("supplyCapacityDataSet");
        // 连接数据集
        IDataLinker demandConsumptionSupplyCapacityLinker =
                DataLinkerFactory.getLinker(ModelType.DEMAND_CONSUMPTION_SUPPLY_CAPACITY);
        DataSetX demandConsumptionSupplyCapacityDataSet =
                demandConsumptionSupplyCapacityLinker.link(demandConsumptionDataSet,
                    supplyCapacityDataSet, evaluateContext);
        IDataProcessor demandConsumptionSupplyCapacityMatchProcessor =
                DataProcessorFactory.getProcessor(ModelType.DEMAND_CONSUMPTION_SUPPLY_CAPACITY);
        // 匹配处理，返回匹配结果
        DataSetX finalDataSet =
                demandConsumptionSupplyCapacityMatchProcessor.process(demandConsumptionSupplyCapacityDataSet, evaluateContext);
        // 存储匹配结果
        IDataProcessor storeProcess = DataProcessorFactory.getProcessor(ModelType.STORE);
        // The STORE processor's return value is not kept. Whatever this step produces comes from
        // what that processor does with the data set and the context.
        storeProcess.process(finalDataSet, evaluateContext);
    }
}
