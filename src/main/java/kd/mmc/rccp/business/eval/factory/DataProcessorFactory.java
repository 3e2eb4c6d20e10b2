/*
 * Picks the processing stage for a model type. The static table maps eight types to processor
 * classes, and getProcessor builds a fresh instance on every call, so no processor object is
 * shared between calls.
 */
package kd.mmc.rccp.business.eval.factory;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mmc.rccp.business.eval.processor.CapacityDataSourceProcessor;
import kd.mmc.rccp.business.eval.processor.ConsumptionDataProcessor;
import kd.mmc.rccp.business.eval.processor.DemandConsumptionProcessor;
import kd.mmc.rccp.business.eval.processor.DemandCostSupplyCapacityProcessor;
import kd.mmc.rccp.business.eval.processor.DemandDataProcessor;
import kd.mmc.rccp.business.eval.processor.StoreProcessor;
import kd.mmc.rccp.business.eval.processor.SupplyCapacityDataProcessor;
import kd.mmc.rccp.business.eval.processor.SupplyDataSourceProcessor;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.api.IDataProcessor;

public class DataProcessorFactory {
    private static final Log logger = LogFactory.getLog(DataProcessorFactory.class);

    private DataProcessorFactory(){}

    /**
     * Covers every type the engine asks a processor for, plus SUPPLY_CAPACITY; a new type needs an
     * entry here or lookups for it throw.
     */
    private static final Map<ModelType, Class<? extends IDataProcessor>> PROCESSOR_MAP = new HashMap<>();

    static {
        PROCESSOR_MAP.put(ModelType.DEMAND, DemandDataProcessor.class);
        PROCESSOR_MAP.put(ModelType.CONSUMPTION, ConsumptionDataProcessor.class);
        PROCESSOR_MAP.put(ModelType.DEMAND_CONSUMPTION, DemandConsumptionProcessor.class);
        PROCESSOR_MAP.put(ModelType.SUPPLY, SupplyDataSourceProcessor.class);
        PROCESSOR_MAP.put(ModelType.CAPACITY, CapacityDataSourceProcessor.class);
        PROCESSOR_MAP.put(ModelType.SUPPLY_CAPACITY, SupplyCapacityDataProcessor.class);
        PROCESSOR_MAP.put(ModelType.DEMAND_CONSUMPTION_SUPPLY_CAPACITY, DemandCostSupplyCapacityProcessor.class);
        PROCESSOR_MAP.put(ModelType.STORE, StoreProcessor.class);
    }

    /**
     * For example, DEMAND returns a new DemandDataProcessor each time, so separate engine stages
     * never share a processor object.
     */
    public static IDataProcessor getProcessor(ModelType modelType){
        Class<? extends IDataProcessor> clazz = PROCESSOR_MAP.get(modelType);
        if (clazz == null) {
            // The message is loaded by key EvalFactory_0 from the mmc-rccp-business resources,
            // with the model type's name filling %1$s; the same key is used by the other two
            // factories.
            throw new KDBizException(String.format(ResManager.loadKDString("不支持的模型类型：%1$s。", "EvalFactory_0", "mmc-rccp-business", new Object[0]),
                    modelType.getName()));
        }
        try {
            // Any exception from construction is logged and replaced by a KDBizException naming
            // the type, so the original cause appears only in the log.
            return clazz.newInstance();
        } catch (Exception e) {
            logger.error(e);
            throw new KDBizException(String.format(ResManager.loadKDString("模型类型“%1$s”实例化失败。", "EvalFactory_1", "mmc-rccp-business", new Object[0]),
                    modelType.getName()));
        }
    }
}
