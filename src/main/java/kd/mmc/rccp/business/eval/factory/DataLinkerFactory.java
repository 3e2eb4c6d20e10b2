/*
 * Maps a combined model type to a linker class and returns a new instance on each request. An
 * unknown type or a failed construction becomes a KDBizException.
 */
package kd.mmc.rccp.business.eval.factory;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mmc.rccp.business.eval.linker.DemandConsumptionLinker;
import kd.mmc.rccp.business.eval.linker.DemandCostSupplyCapacityLinker;
import kd.mmc.rccp.business.eval.linker.SupplyCapacityLinker;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.api.IDataLinker;

public class DataLinkerFactory {
    private static final Log logger = LogFactory.getLog(DataLinkerFactory.class);

    private DataLinkerFactory(){}

    /**
     * Filled once in the static block and only read afterwards. Only the three combined types
     * DEMAND_CONSUMPTION, SUPPLY_CAPACITY and DEMAND_CONSUMPTION_SUPPLY_CAPACITY have linkers.
     */
    private static final Map<ModelType, Class<? extends IDataLinker>> LINKER_MAP = new HashMap<>();

    static {
        LINKER_MAP.put(ModelType.DEMAND_CONSUMPTION, DemandConsumptionLinker.class);
        LINKER_MAP.put(ModelType.SUPPLY_CAPACITY, SupplyCapacityLinker.class);
        LINKER_MAP.put(ModelType.DEMAND_CONSUMPTION_SUPPLY_CAPACITY, DemandCostSupplyCapacityLinker.class);
    }

    public static IDataLinker getLinker(ModelType modelType){
        Class<? extends IDataLinker> clazz = LINKER_MAP.get(modelType);
        // Any type not in the map, such as DEMAND, ends here. A null type also misses the map and
        // then fails on getName with a NullPointerException.
        if (clazz == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("不支持的模型类型：%1$s。", "EvalFactory_0", "mmc-rccp-business", new Object[0]),
                    modelType.getName()));
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            logger.error(e);
            throw new KDBizException(String.format(ResManager.loadKDString("模型类型“%1$s”实例化失败。", "EvalFactory_1", "mmc-rccp-business", new Object[0]),
                    modelType.getName()));
        }
    }
}
