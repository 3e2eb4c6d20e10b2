/*
 * Runs one evaluation end to end from the given parameters. Demand and consumption data are each
 * fetched and processed, then joined and processed again; supply and capacity data are fetched,
 * processed and joined the same way. The two combined sets are then joined, matched and handed to
 * the store processor. Every provider, processor and linker is a fresh factory instance chosen by
 * model type, and all of them share one context, whose calculation number is returned.
 */
package kd.mmc.rccp.business.eval;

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

/**
 * Holds no state; the private constructor leaves evaluate as the only entry point.
 */
public class EvaluationEngine {

    private EvaluationEngine(){}

    /**
     * Each processor's output overwrites the variable it came from, so later stages always receive
     * processed data rather than raw data. A failed factory lookup throws KDBizException and stops
     * the run before any later stage starts.
     */
    public static String evaluate(EvaluationParam param){
        final EvaluateContext evaluateContext = EvaluateContextInitHelper.getEvaluateContext(param);
        final EvaluationScheme scheme = evaluateContext.getScheme();

        // 需求计划
        final IDataSourceProvider demandDataSourceProvider = DataSourceProviderFactory.getProvider(ModelType.DEMAND);
        DataSetX demandDataSet = demandDataSourceProvider.getDataSource(evaluateContext, scheme.getDemandCostModel(), null);
        final IDataProcessor demandDataProcessor = DataProcessorFactory.getProcessor(ModelType.DEMAND);
        demandDataSet = demandDataProcessor.process(demandDataSet, evaluateContext);

        final IDataSourceProvider consumptionDataSourceProvider = DataSourceProviderFactory.getProvider(ModelType.CONSUMPTION);
        // Consumption data is read from the model related to the demand cost model, so
        // getDemandCostModel must not return null. The supply side repeats this pattern with the
        // supply capacity model.
        DataSetX consumptionDataSet = consumptionDataSourceProvider.getDataSource(evaluateContext, scheme.getDemandCostModel().getRelativeModel(), null);
        final IDataProcessor consumptionDataProcessor = DataProcessorFactory.getProcessor(ModelType.CONSUMPTION);
        consumptionDataSet = consumptionDataProcessor.process(consumptionDataSet, evaluateContext);

        final IDataLinker demandConsumptionLinker = DataLinkerFactory.getLinker(ModelType.DEMAND_CONSUMPTION);
        // Demand goes in as the first set and consumption as the second; the combined set is then
        // processed under DEMAND_CONSUMPTION.
        DataSetX demandConsumptionDataSet = demandConsumptionLinker.link(demandDataSet, consumptionDataSet, evaluateContext);
        IDataProcessor demandConsumptionDataProcessor = DataProcessorFactory.getProcessor(ModelType.DEMAND_CONSUMPTION);
        demandConsumptionDataSet = demandConsumptionDataProcessor.process(demandConsumptionDataSet, evaluateContext);

        final IDataSourceProvider supplyDataSourceProvider = DataSourceProviderFactory.getProvider(ModelType.SUPPLY);
        DataSetX supplyDataSet = supplyDataSourceProvider.getDataSource(evaluateContext, scheme.getSupplyCapacityModel(), null);
        final IDataProcessor supplyDataProcessor = DataProcessorFactory.getProcessor(ModelType.SUPPLY);
        supplyDataSet = supplyDataProcessor.process(supplyDataSet, evaluateContext);

        final IDataSourceProvider capacityDataSourceProvider = DataSourceProviderFactory.getProvider(ModelType.CAPACITY);
        DataSetX capacityDataSet = capacityDataSourceProvider.getDataSource(evaluateContext, scheme.getSupplyCapacityModel().getRelativeModel(), null);
        final IDataProcessor capacityProcessor = DataProcessorFactory.getProcessor(ModelType.CAPACITY);
        capacityDataSet = capacityProcessor.process(capacityDataSet, evaluateContext);

        final IDataLinker supplyCapacityLinker = DataLinkerFactory.getLinker(ModelType.SUPPLY_CAPACITY);
        DataSetX supplyCapacityDataSet = supplyCapacityLinker.link(supplyDataSet, capacityDataSet, evaluateContext);

        final IDataLinker demandConsumptionSupplyCapacityLinker = DataLinkerFactory.getLinker(ModelType.DEMAND_CONSUMPTION_SUPPLY_CAPACITY);
        // Joins the two combined halves, demand-consumption first and supply-capacity second, into
        // one set for matching.
        DataSetX demandConsumptionSupplyCapacityDataSet = demandConsumptionSupplyCapacityLinker.link(demandConsumptionDataSet, supplyCapacityDataSet, evaluateContext);

        final IDataProcessor demandConsumptionSupplyCapacityMatchProcessor = DataProcessorFactory.getProcessor(ModelType.DEMAND_CONSUMPTION_SUPPLY_CAPACITY);
        DataSetX finalDataSet = demandConsumptionSupplyCapacityMatchProcessor.process(demandConsumptionSupplyCapacityDataSet, evaluateContext);

        final IDataProcessor storeProcess = DataProcessorFactory.getProcessor(ModelType.STORE);
        // Storing runs only after matching and works on the final set.
        storeProcess.process(finalDataSet, evaluateContext);

        // The caller gets the calculation number held in the context, not any data set.
        return evaluateContext.getCalculateNumber();

    }

}
