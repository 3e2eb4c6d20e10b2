/*
 * 数据加工处理器
 */
package kd.mmc.rccp.common.eval.api;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;

public interface IDataProcessor {
    /**
     * Takes the raw data set and returns the processed data set for this evaluation.
     */
    DataSetX process(DataSetX rawDataSet, EvaluateContext evaluateContext);
}
