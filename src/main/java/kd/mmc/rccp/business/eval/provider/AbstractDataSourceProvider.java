/*
 * Loads the rows of every data model set on a registration model and returns them as one
 * distributed data set for the evaluation algorithms. getDataSource builds one query module per
 * configured model and hands the list to doGetDataSource. doGetDataSource runs one ORM query per
 * module, unions the results in list order and wraps the union in the job session kept on the
 * context. Subclasses must set prefix before any call, because every aliased column is renamed
 * with it and convertExtFilter matches the incoming filter against those prefixed names.
 */
package kd.mmc.rccp.business.eval.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.input.DataSetInput;
import kd.bos.algox.AlgoX;
import kd.bos.algox.DataSetX;
import kd.bos.algox.JobSession;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.mmc.rccp.common.entity.DataSourceConfig;
import kd.mmc.rccp.common.entity.RegistrationModel;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IDataSourceProvider;
import kd.mpscmm.msplan.mservice.service.datafetch.model.FetchDataQueryModule;
import kd.mpscmm.msplan.mservice.service.datafetch.util.DataSourceFetchDataUtil;

/**
 * 通用的数据源提供者，抽象类，子类必须赋值类型前缀
 */
public abstract class AbstractDataSourceProvider implements IDataSourceProvider {
    // 字段名称前缀
    protected String prefix;

    @Override
    public DataSetX getDataSource(EvaluateContext context, RegistrationModel registerModel, QFilter extFilter) {
        // 1、读取所有配置的数据模型
        List<DataSourceConfig> dataSourceConfigs = registerModel.getDataSourceConfigs();
        // Sized to the number of configs; the modules keep the config order, which later becomes
        // the union order.
        List<FetchDataQueryModule> queryInfos = new ArrayList<>(dataSourceConfigs.size());
        for (DataSourceConfig dataSourceConfig : dataSourceConfigs) {
            FetchDataQueryModule fetchDataQueryModule =
                    DataSourceFetchDataUtil.getQueryModuleByModel(dataSourceConfig.getDataSourceId(), null, null);
            queryInfos.add(fetchDataQueryModule);
        }
        return doGetDataSource(queryInfos, context, extFilter);
    }

    protected DataSetX doGetDataSource(List<FetchDataQueryModule> queryInfos, EvaluateContext context, QFilter extFilter) {
        DataSet unionDataSet = null;// 结果集
        List<DataSet> modelDataSets = new ArrayList<>(queryInfos.size());// 各数据模型查询出的数据集
        for (FetchDataQueryModule queryInfo : queryInfos) {
            // select字段
            StringJoiner joiner = new StringJoiner(",");

            for (String selectField : queryInfo.getSelFields()) {
                // The split is case-sensitive and needs the trailing space, so a field without "AS
                // " is passed through unchanged.
                String[] splits = selectField.split("AS ");
                String preSelectField = splits[0];
                // 格式为 table.field AS other, 则转换为 table.field AS prefix_other
                if (splits.length > 1) {
                    // Example with prefix "cap_": "t.f AS a.b" becomes "t.f AS cap_a_b". Only the
                    // text after the first "AS " is used as the alias.
                    preSelectField = splits[0] + "AS " + prefix + splits[1].replace(".", "_");
                }
                joiner.add(preSelectField);
            }
            // 过滤条件
            QFilter[] filter = queryInfo.getqFilters();
            // 加入评估范围设置的过滤条件
            Map<String, QFilter> entityFilters = context.getScheme().getEvaluationParams().getEntityFilters();
            // Scope filters are keyed by the module's entity name from getMt, so only the filter
            // for this entity is added.
            if (entityFilters != null && entityFilters.get(queryInfo.getMt()) != null) {
                // The result of and is not reassigned, so this relies on filter[0] itself
                // receiving the condition; getqFilters must return at least one element.
                filter[0].and(entityFilters.get(queryInfo.getMt()));
            }
            // 加入外部传入的过滤条件
            QFilter convertedFilter = convertExtFilter(extFilter, queryInfo.getSelFields());
            if (convertedFilter != null) {
                filter[0].and(convertedFilter);
            }
            // 使用ORM查询
            ORM orm = ORM.create();
            orm.hint().setEnableItemclassQuery(true);
            // The class name is passed as the query's algo key, so each subclass's queries carry a
            // different key.
            DataSet ds = orm.queryDataSet(getClass().getName(), queryInfo.getMt(), joiner.toString(), filter, null);
            modelDataSets.add(ds);
        }
        // The per-model sets are unioned left to right. If there are no configs, unionDataSet
        // stays null.
        for (DataSet dataSet : modelDataSets) {
            if (unionDataSet == null) {
                unionDataSet = dataSet;
            } else {
                unionDataSet = unionDataSet.union(dataSet);
            }
        }
        // 获取当前任务执行session，如果没有，则创建一个
        JobSession session = context.getJobSession();
        // The session is kept on the context, so later calls in the same evaluation reuse it. It
        // is created only once, keyed by the calculate number.
        if (session == null) {
            session = AlgoX.createSession(context.getCalculateNumber());
            context.setJobSession(session);
        }
        // 转换为数据集输入对象
        DataSetInput unionDataSetInput = new DataSetInput(unionDataSet);
        // 输出到算法
        return session.fromInput(unionDataSetInput);
    }

    /**
     * 将extFilter中带前缀的别名转换回原始字段表达式（table.field AS other 中的 table.field）
     */
    private QFilter convertExtFilter(QFilter extFilter, List<String> selFields) {
        // Returning null means no caller condition is added to the query. Each condition is
        // converted on its own; one that matches no aliased field is left out.
        if (extFilter == null || selFields == null || selFields.isEmpty()) {
            return null;
        }
        // 连接在其后的条件逐个转换，能转换的一并加入
        QFilter joined = null;
        for (QFilter joinedFilter : extFilter.getAnds()) {
            QFilter convertedJoined = convertExtFilter(joinedFilter, selFields);
            if (convertedJoined != null) {
                joined = joined == null ? convertedJoined : joined.and(convertedJoined);
            }
        }
        String propName = extFilter.getProperty();
        if (StringUtils.isEmpty(propName)) {
            return joined;
        }
        for (String selField : selFields) {
            String[] splits = selField.split("AS ");
            if (splits.length <= 1) {
                continue;
            }
            // The alias is trimmed here before matching.
            String aliasAfterPrefix = prefix + splits[1].trim().replace(".", "_");
            // Example with prefix "req_": the field "t.qty AS a.qty" gives the alias "req_a_qty".
            // An extFilter on "req_a_qty" then becomes a QFilter on "t.qty" with the same
            // comparison and value.
            if (aliasAfterPrefix.equals(propName)) {
                String originalExpr = splits[0].trim();
                // 如果是括号包裹的表达式，先去掉括号
                if (originalExpr.startsWith("(") && originalExpr.endsWith(")")) {
                    // Only one outer pair of brackets is removed, for example "(x + y)" becomes "x
                    // + y".
                    originalExpr = originalExpr.substring(1, originalExpr.length() - 1).trim();
                }
                // 排除 CASE WHEN 等复杂表达式和字符串常量，它们不能作为 SQL WHERE 条件使用
                if (originalExpr.toUpperCase().contains("CASE") || originalExpr.startsWith("'")) {
                    return joined;
                }
                QFilter converted = new QFilter(originalExpr, extFilter.getCP(), extFilter.getValue());
                return joined == null ? converted : converted.and(joined);
            }
        }
        // No aliased select field matched the filter's property, so only the joined conditions
        // that converted are added.
        return joined;
    }
}
