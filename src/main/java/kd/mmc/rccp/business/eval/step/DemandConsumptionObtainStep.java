/*
 * First step of the evaluation: it builds the evaluate context from the serialized
 * evaluationParam. It loads and processes demand rows from the scheme's demand cost model and
 * consumption rows from that model's relative model. It then links demand and consumption and runs
 * the linked set through its own processor. It stores the context and the linked data set in the
 * calculation params. Later steps read both values from there, so this step must run before them.
 */
package kd.mmc.rccp.business.eval.step;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.eval.factory.DataLinkerFactory;
import kd.mmc.rccp.business.eval.factory.DataProcessorFactory;
import kd.mmc.rccp.business.eval.factory.DataSourceProviderFactory;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.common.entity.EvaluationScheme;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.EvaluateContextInitHelper;
import kd.mmc.rccp.common.eval.api.IDataLinker;
import kd.mmc.rccp.common.eval.api.IDataProcessor;
import kd.mmc.rccp.common.eval.api.IDataSourceProvider;
import kd.mpscmm.msplan.calculation.service.CalculationContext;
import kd.mpscmm.msplan.calculation.service.step.AbstractCalculationStep;

/**
 * 需求消耗Obtain步骤
 *
 */
public class DemandConsumptionObtainStep extends AbstractCalculationStep {

        public DemandConsumptionObtainStep(long id, String name, int order) {
        super(id, name, order);
    }

    @Override
    protected void doExecute(CalculationContext calculationContext) {
        EvaluationParam evaluationParam =
                (EvaluationParam) calculationContext.getSerializableParams().get("evaluationParam");
        EvaluateContext evaluateContext = EvaluateContextInitHelper.getEvaluateContext(evaluationParam);


        // A non-empty log number from the calculation context replaces the context's calculate
        // number. A null or empty log number leaves the context's own value in place.
        String presetCalculateNumber = calculationContext.getLogNumber();
        if (presetCalculateNumber != null && !presetCalculateNumber.isEmpty()) {
            evaluateContext.setCalculateNumber(presetCalculateNumber);
        }

        // 获取方案数据       当前获取的是demand model

        EvaluationScheme scheme = evaluateContext.getScheme();
        IDataSourceProvider demandDataSourceProvider = DataSourceProviderFactory.getProvider(ModelType.DEMAND);
        // Each model type is fetched from its provider and then passed through the processor of
        // the same type. This happens before linking, so the linker only ever sees processed
        // demand and processed consumption.
        DataSetX demandDataSet = demandDataSourceProvider.getDataSource(evaluateContext,
                scheme.getDemandCostModel(), null);
        
        IDataProcessor demandDataProcessor = DataProcessorFactory.getProcessor(ModelType.DEMAND);
        demandDataSet = demandDataProcessor.process(demandDataSet, evaluateContext);
        
        // 获取方案数据       获取消耗的数据
        IDataSourceProvider consumptionDataSourceProvider =
                DataSourceProviderFactory.getProvider(ModelType.CONSUMPTION);
        // Consumption comes from the relative model of the demand cost model. That relative model
        // must be set, or this call fails.
        DataSetX consumptionDataSet = consumptionDataSourceProvider.getDataSource(evaluateContext,
            scheme.getDemandCostModel().getRelativeModel(), null);
        IDataProcessor consumptionDataProcessor = DataProcessorFactory.getProcessor(ModelType.CONSUMPTION);
        consumptionDataSet = consumptionDataProcessor.process(consumptionDataSet, evaluateContext);
        
        // 串联需求和消耗
        IDataLinker demandConsumptionLinker =
                DataLinkerFactory.getLinker(ModelType.DEMAND_CONSUMPTION);
        DataSetX demandConsumptionDataSet = demandConsumptionLinker.link(demandDataSet,
            consumptionDataSet, evaluateContext);

        // 串联需求消耗处理
        IDataProcessor demandConsumptionDataProcessor =
                DataProcessorFactory.getProcessor(ModelType.DEMAND_CONSUMPTION);
        // The linked set is processed again, under the DEMAND_CONSUMPTION type, after linking.
        demandConsumptionDataSet = demandConsumptionDataProcessor.process(demandConsumptionDataSet, evaluateContext);

        // These two keys are what the supply and matching steps read back. Renaming either key
        // breaks those steps.
        calculationContext.getParams().put("evaluateContext", evaluateContext);
        calculationContext.getParams().put("demandConsumptionDataSet", demandConsumptionDataSet);
    }
}
