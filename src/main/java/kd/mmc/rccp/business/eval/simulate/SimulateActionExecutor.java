/*
 * Runs the simulate actions registered for one phase against a data set. OVERRIDE items are all
 * applied in a single map step through one matcher. CUSTOM items then run one at a time, each
 * feeding its output to the next. With no action context, or no items for the phase, the input
 * data set comes back untouched.
 */
package kd.mmc.rccp.business.eval.simulate;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algox.DataSetX;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mmc.rccp.common.enums.SimulateActionType;
import kd.mmc.rccp.common.enums.SimulatePhase;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.ISimulateCustomTransformer;
import kd.mmc.rccp.common.eval.simulate.SimulateActionContext;
import kd.mmc.rccp.common.eval.simulate.SimulateActionItem;
import kd.mmc.rccp.common.eval.simulate.SimulateOverrideMatcher;
import kd.mmc.rccp.function.eval.SimulateOverrideMapFunction;

/**
 * 模拟动作执行器
 * 按阶段应用OVERRIDE和CUSTOM动作
 *
 */
public class SimulateActionExecutor {
    private static final Log logger = LogFactory.getLog(SimulateActionExecutor.class);

    /**
     * 按阶段应用模拟动作
     *
     * @param dataSet 数据集
     * @param evalContext 评估上下文
     * @param phase 执行阶段
     * @return 处理后的数据集
     */
    public static DataSetX apply(DataSetX dataSet, EvaluateContext evalContext, SimulatePhase phase) {
        SimulateActionContext simulateActionContext = evalContext.getSimulateActionContext();
        if (simulateActionContext == null) {
            return dataSet;
        }

        // The empty check assumes getItemsByPhase returns a list, never null, for a phase with no
        // actions.
        List<SimulateActionItem> items = simulateActionContext.getItemsByPhase(phase);
        if (items.isEmpty()) {
            return dataSet;
        }

        DataSetX result = dataSet;

        // 先处理OVERRIDE动作
        List<SimulateActionItem> overrideItems = filterByType(items, SimulateActionType.OVERRIDE);
        // Overrides are applied before custom transformers, so every custom transformer sees the
        // overridden field values.
        if (!overrideItems.isEmpty()) {
            SimulateOverrideMatcher matcher = new SimulateOverrideMatcher(overrideItems);
            result = result.map(new SimulateOverrideMapFunction(matcher));
        }

        // 再处理CUSTOM动作
        List<SimulateActionItem> customItems = filterByType(items, SimulateActionType.CUSTOM);
        for (SimulateActionItem item : customItems) {
            // Custom items run in list order. For items A then B, B receives A's output, so
            // reordering the items can change the result.
            result = executeCustomItem(result, evalContext, item);
        }

        return result;
    }

    /**
     * 执行自定义动作项
     *
     * @param dataSet 数据集
     * @param evalContext 评估上下文
     * @param item 动作项
     * @return 处理后的数据集
     */
    private static DataSetX executeCustomItem(DataSetX dataSet, EvaluateContext evalContext,
        SimulateActionItem item) {
        String className = item.getCustomTransformerClass();
        try {
            Class<?> clazz = Class.forName(className);
            // newInstance needs a public no-argument constructor, and the class must implement
            // ISimulateCustomTransformer.
            ISimulateCustomTransformer transformer = (ISimulateCustomTransformer)clazz.newInstance();
            return transformer.transform(dataSet, evalContext, item.getCustomParams());
        } catch (Exception e) {
            // Any failure, whether loading the class, creating it, or running transform itself, is
            // logged and stops the run, so no result is reported as if the item had been applied.
            logger.error(e);
            throw new KDBizException(String.format(ResManager.loadKDString("模拟自定义转换器“%1$s”执行失败。",
                "SimulateActionExecutor_0", "mmc-rccp-business", new Object[0]), className));
        }
    }

    /**
     * 按类型过滤动作项
     *
     * @param items 动作项列表
     * @param type 动作类型
     * @return 过滤后的列表
     */
    private static List<SimulateActionItem> filterByType(List<SimulateActionItem> items,
        SimulateActionType type) {
        // The filter keeps the items' original relative order.
        return items.stream()
            .filter(item -> item.getActionType() == type)
            .collect(Collectors.toList());
    }
}
