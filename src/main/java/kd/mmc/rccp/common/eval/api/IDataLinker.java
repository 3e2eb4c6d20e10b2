/*
 * 数据关联器：把两个数据集连成一个
 */
package kd.mmc.rccp.common.eval.api;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;

/**
 * Combines the two data sets into one result data set, with the evaluation context available to
 * the implementation.
 */
public interface IDataLinker {
    DataSetX link(DataSetX dataSet1, DataSetX dataSet2, EvaluateContext evaluateContext);
}
