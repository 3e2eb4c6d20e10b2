/*
 * Supplies the raw-data readers for the four base model types DEMAND, CONSUMPTION, SUPPLY and
 * CAPACITY. It creates a new provider on every call, the same way the linker and processor
 * factories do.
 */
package kd.mmc.rccp.business.eval.factory;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mmc.rccp.business.eval.provider.CapacityDataSourceProvider;
import kd.mmc.rccp.business.eval.provider.ConsumptionDataSourceProvider;
import kd.mmc.rccp.business.eval.provider.DemandDataSourceProvider;
import kd.mmc.rccp.business.eval.provider.SupplyDataSourceProvider;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.api.IDataSourceProvider;

public class DataSourceProviderFactory {
    private DataSourceProviderFactory(){}

    private static final Log logger = LogFactory.getLog(DataSourceProviderFactory.class);

    /**
     * Combined types have no provider, so asking for DEMAND_CONSUMPTION or STORE throws; combined
     * data comes only from linkers.
     */
    private static final Map<ModelType, Class<? extends IDataSourceProvider>> PROVIDER_MAP = new HashMap<>();

    static {
        PROVIDER_MAP.put(ModelType.DEMAND, DemandDataSourceProvider.class);
        PROVIDER_MAP.put(ModelType.CONSUMPTION, ConsumptionDataSourceProvider.class);
        PROVIDER_MAP.put(ModelType.SUPPLY, SupplyDataSourceProvider.class);
        PROVIDER_MAP.put(ModelType.CAPACITY, CapacityDataSourceProvider.class);
    }
    /**
     * A missing type and a failed construction both end in a KDBizException carrying the type's
     * name, and no provider is returned in either case.
     */
    public static IDataSourceProvider getProvider(ModelType modelType){
        final Class<? extends IDataSourceProvider> clazz = PROVIDER_MAP.get(modelType);
        if (clazz == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("不支持的模型类型：%1$s。", "EvalFactory_0", "mmc-rccp-business", new Object[0]),
                    modelType.getName()));
        }
        try {
            // Because the class is created by reflection, a provider class without an accessible
            // no-argument constructor compiles fine but fails here at run time.
            return clazz.newInstance();

        } catch (Exception e) {
            logger.error(e);
            throw new KDBizException(String.format(ResManager.loadKDString("模型类型“%1$s”实例化失败。", "EvalFactory_1", "mmc-rccp-business", new Object[0]),
                    modelType.getName()));
        }
    }
}
