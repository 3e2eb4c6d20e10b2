/*
 * 数据源提供者：按注册模型读取数据
 */
package kd.mmc.rccp.common.eval.api;

import kd.bos.algox.DataSetX;
import kd.bos.orm.query.QFilter;
import kd.mmc.rccp.common.entity.RegistrationModel;
import kd.mmc.rccp.common.eval.EvaluateContext;

public interface IDataSourceProvider {
    /**
     * Reads the data set that the registration model describes, narrowed by the extra filter, for
     * the evaluation in the given context.
     */
    DataSetX getDataSource(EvaluateContext context, RegistrationModel registerModel, QFilter extFilter);
}
