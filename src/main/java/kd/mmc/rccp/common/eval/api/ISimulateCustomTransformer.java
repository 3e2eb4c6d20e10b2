/*
 * 模拟自定义转换器
 */
package kd.mmc.rccp.common.eval.api;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;

public interface ISimulateCustomTransformer {
    /**
     * Returns the transformed data set; params carries the key-value settings passed in for this
     * one transform.
     */
    DataSetX transform(DataSetX dataSet, EvaluateContext context, Map<String, Object> params);
}
