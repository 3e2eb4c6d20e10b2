/*
 * 业务策略
 */
package kd.mmc.rccp.common.eval.api;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;

public interface IBusinessStrategy {
    /**
     * Runs on the input data set with the evaluation context and returns the resulting data set.
     */
    DataSetX execute(DataSetX dataSet, EvaluateContext context);
}
