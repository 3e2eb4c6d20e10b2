/*
 * Orders demand rows by plan end time ascending, breaking ties by base quantity ascending, both on
 * req_-prefixed columns.
 */
package kd.mmc.rccp.business.eval.strategy;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessStrategy;

public class DemandSortDefaultStrategy implements IBusinessStrategy {
    @Override
    public DataSetX execute(DataSetX dataSet, EvaluateContext context) {
        return dataSet.orderBy(new String[] { "req_entryentity_planendtime asc", "req_entryentity_baseqty asc" });
    }
}
