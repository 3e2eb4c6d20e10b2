/*
 * 业务规则
 */
package kd.mmc.rccp.common.eval.api;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;

public interface IBusinessRule {
    /**
     * Returns the data set produced from the input under the shared evaluation context.
     */
    DataSetX apply(DataSetX dataSet, EvaluateContext context);
}
