/*
 * Builds the supply-capacity data set for the evaluation. It reads the evaluate context stored by
 * the demand-consumption step. It loads and processes supply rows from the scheme's supply
 * capacity model and capacity rows from that model's relative model. It then links the two and
 * saves the result under supplyCapacityDataSet for the matching step.
 */
package kd.mmc.rccp.business.eval.step;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.business.eval.factory.DataLinkerFactory;
import kd.mmc.rccp.business.eval.factory.DataProcessorFactory;
import kd.mmc.rccp.business.eval.factory.DataSourceProviderFactory;
import kd.mmc.rccp.common.entity.EvaluationScheme;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IDataLinker;
import kd.mmc.rccp.common.eval.api.IDataProcessor;
import kd.mmc.rccp.common.eval.api.IDataSourceProvider;
import kd.mpscmm.msplan.calculation.service.CalculationContext;
import kd.mpscmm.msplan.calculation.service.step.AbstractCalculationStep;

/**
 * 供应产能Obtain步骤
 *
 */
public class SupplyCapacityObtainStep extends AbstractCalculationStep {
    public SupplyCapacityObtainStep(long id, String name, int order) {
        super(id, name, order);
    }

    @Override
    protected void doExecute(CalculationContext calculationContext) {
        // If the demand-consumption step has not stored the context yet, this is null and the
        // getScheme call below throws.
        EvaluateContext evaluateContext =
                (EvaluateContext) calculationContext.getParams().get("evaluateContext");

        // 获取方案数据       当前获取的是supply model
        EvaluationScheme scheme = evaluateContext.getScheme();
        IDataSourceProvider supplyDataSourceProvider =
                DataSourceProviderFactory.getProvider(ModelType.SUPPLY);
        // Supply is processed before linking, the same way as capacity further down, so the linker
        // receives two already-processed sets.
        DataSetX supplyDataSet = supplyDataSourceProvider.getDataSource(evaluateContext,
            scheme.getSupplyCapacityModel(), null);
        
        IDataProcessor supplyDataProcessor = DataProcessorFactory.getProcessor(ModelType.SUPPLY);
        supplyDataSet = supplyDataProcessor.process(supplyDataSet, evaluateContext);
        
        // 获取方案数据-获取产能的数据
        IDataSourceProvider capacityDataSourceProvider =
                DataSourceProviderFactory.getProvider(ModelType.CAPACITY);
        // Capacity is read from the relative model of the supply capacity model. That relative
        // model must be set for this call to work.
        DataSetX capacityDataSet = capacityDataSourceProvider.getDataSource(evaluateContext,
            scheme.getSupplyCapacityModel().getRelativeModel(), null);
        // 产能处理
        IDataProcessor capacityDataProcessor = DataProcessorFactory.getProcessor(ModelType.CAPACITY);
        capacityDataSet = capacityDataProcessor.process(capacityDataSet, evaluateContext);
        
        // 串联供应和产能
        IDataLinker supplyCapacityLinker = DataLinkerFactory.getLinker(ModelType.SUPPLY_CAPACITY);
        DataSetX supplyCapacityDataSet = supplyCapacityLinker.link(supplyDataSet, capacityDataSet, evaluateContext);
        
        // The matching step reads this key. Without it, that step gets a null supply-capacity set.
        calculationContext.getParams().put("supplyCapacityDataSet", supplyCapacityDataSet);
    }
}
