/*
 * Persists one evaluation run: a header row, one allocation-detail row per record of the final
 * dataset, and per-resource, per-date capacity rows rebuilt from cached capacity details. process
 * fixes the order: insertHead creates the header id, and both detail writers embed that id in
 * their fid column so the rows join back to the header. Each detail writer streams a DataSetX
 * through DbOutput on the "scm" route and then commits the context's job session within a timeout.
 * The capacity step replaces the job session first and clears the cache for the calculation number
 * on every exit path.
 */
package kd.mmc.rccp.business.eval.processor;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.output.DbOutput;
import kd.bos.algox.DataSetX;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.mmc.rccp.business.eval.factory.DataLinkerFactory;
import kd.mmc.rccp.business.eval.factory.DataProcessorFactory;
import kd.mmc.rccp.business.eval.factory.DataSourceProviderFactory;
import kd.mmc.rccp.common.entity.EvaluationScheme;
import kd.mmc.rccp.common.entity.ResCapDetailData;
import kd.mmc.rccp.common.entity.TempAdjustmentData;
import kd.mmc.rccp.common.enums.ModelType;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IDataLinker;
import kd.mmc.rccp.common.eval.api.IDataProcessor;
import kd.mmc.rccp.common.eval.api.IDataSourceProvider;
import kd.mmc.rccp.common.helper.ResCapDetailCacheHelper;
import kd.mmc.rccp.function.eval.ResCapDetailExpandFunction;

/**
 * Writes results only; process returns null, so nothing downstream receives a dataset from this
 * processor.
 */
public class StoreProcessor extends AbstractDataProcessor {


    // 日志
    private static final Log logger = LogFactory.getLog(StoreProcessor.class);

    // 字段映射
    private static final Map<String, String> DB_COL_DATASET_COL = new LinkedHashMap<>();

    // 资源产能明细字段映射
    private static final Map<String, String> RES_CAP_DETAIL_DB_COL = new LinkedHashMap<>();

    static {
        // Keys are table columns and values are dataset fields; the LinkedHashMap keeps both in
        // the same order, so the select list and the insert's placeholder list line up position by
        // position (43 entries, 43 placeholders).
        DB_COL_DATASET_COL.put("fentryid", "rccp_entry_id");
        DB_COL_DATASET_COL.put("forderbillno", "req_billno");
        DB_COL_DATASET_COL.put("forderbilllineseq", "req_entryentity_srclineseq");
        DB_COL_DATASET_COL.put("fordertype", "req_demandtype");
        DB_COL_DATASET_COL.put("fproducttype", "req_entryentity_producttype");
        DB_COL_DATASET_COL.put("fproductid", "req_entryentity_productid");
        DB_COL_DATASET_COL.put("fproductnumber", "req_entryentity_productnumber");
        DB_COL_DATASET_COL.put("fproductname", "req_entryentity_productname");
        DB_COL_DATASET_COL.put("foriginorderqty", "req_entryentity_baseqty");
        DB_COL_DATASET_COL.put("fproductunit", "req_entryentity_baseunit");
        DB_COL_DATASET_COL.put("fplanstartdate", "req_entryentity_planbegintime");
        DB_COL_DATASET_COL.put("fplanenddate", "req_entryentity_planendtime");
        DB_COL_DATASET_COL.put("fsplitno", "rccp_splitno");
        DB_COL_DATASET_COL.put("forderqty", "rccp_orderqty");
        DB_COL_DATASET_COL.put("forigindemanddate", "rccp_demand_date");
        DB_COL_DATASET_COL.put("fresourcetype", "cos_entryentity_resourcetype");
        DB_COL_DATASET_COL.put("fresnumber", "cos_entryentity_resourcenumber");
        DB_COL_DATASET_COL.put("fresname", "cos_entryentity_resourcename");
        DB_COL_DATASET_COL.put("fevaldate", "rccp_eval_date");
        DB_COL_DATASET_COL.put("fbelongcycle", "rccp_belong_eval_cycle");
        DB_COL_DATASET_COL.put("frescapacity_total", "rccp_resource_total_capacity");
        DB_COL_DATASET_COL.put("frescapacity_useable", "rccp_before_allocate_resource_remain_cap");
        DB_COL_DATASET_COL.put("forderwaitallocateqty", "rccp_order_wait_allocate_qty");
        DB_COL_DATASET_COL.put("forderwaitload", "rccp_order_wait_load");
        DB_COL_DATASET_COL.put("fcurrentalloacateqty", "rccp_resource_act_allocate_qty");
        DB_COL_DATASET_COL.put("fcurrentallocateload", "rccp_resource_act_allocate_load");
        DB_COL_DATASET_COL.put("fcurrentallocatecapacity", "rccp_resource_act_allocate_capacity");
        DB_COL_DATASET_COL.put("faccumulateqty", "rccp_order_accumulate_qty");
        DB_COL_DATASET_COL.put("faccumulateload", "rccp_order_accumulate_load");
        DB_COL_DATASET_COL.put("forderremainqty", "rccp_order_remain_qty");
        DB_COL_DATASET_COL.put("fremaincapacity", "rccp_resource_remain_cap");
        DB_COL_DATASET_COL.put("fcapacitygap", "rccp_capacity_gap");
        DB_COL_DATASET_COL.put("fiscapacitygap", "rccp_iscapacity_gap");
        DB_COL_DATASET_COL.put("fdemandpriority", "rccp_demand_priority");
        DB_COL_DATASET_COL.put("fcalorder", "rccp_cal_seq");
        DB_COL_DATASET_COL.put("fiscontinuecal", "rccp_is_continue_cal");
        DB_COL_DATASET_COL.put("fexception", "rccp_exception");
        DB_COL_DATASET_COL.put("fexception_tag", "rccp_exception_tag");
        DB_COL_DATASET_COL.put("fdemandcosttype", "req_demandcostbilltype");
        DB_COL_DATASET_COL.put("fisreplaceres", "rccp_isreplaceres");
        DB_COL_DATASET_COL.put("frepalaceno", "cos_entryentity_repalaceno");
        DB_COL_DATASET_COL.put("freplacepriority", "cos_entryentity_replacepriority");
        DB_COL_DATASET_COL.put("fresourceid", "cos_entryentity_resourceid");

        // 资源产能明细字段映射
        RES_CAP_DETAIL_DB_COL.put("fentryid", "rescap_entry_id");
        // Same column-to-field convention for the capacity-detail table; every value here must
        // exist as a field of the expanded dataset, or the select in insertResCapDetail fails.
        RES_CAP_DETAIL_DB_COL.put("fsuporg", "cap_supplyorg");
        RES_CAP_DETAIL_DB_COL.put("fresourcetypex", "cap_resourcetype");
        RES_CAP_DETAIL_DB_COL.put("fresnumberx", "cap_resourcenumber");
        RES_CAP_DETAIL_DB_COL.put("fresourceidx", "cap_resourceid");
        RES_CAP_DETAIL_DB_COL.put("fevaldatex", "rescap_eval_date");
        RES_CAP_DETAIL_DB_COL.put("frescapacity_totalx", "rescap_capacity");
    }

    /**
     * This processor applies no business rules; it only stores results.
     */
    @Override
    protected void initializeBusinessRules(EvaluateContext evaluateContext) {
    }

    /**
     * The header must be inserted first because its id feeds both detail inserts, and the
     * allocation commit must finish before insertResCapDetail drops the job session.
     */
    @Override
    public DataSetX process(DataSetX finalDataSet, EvaluateContext evaluateContext) {
        long fid = insertHead(evaluateContext);
        insertAllocateDetail(finalDataSet, evaluateContext, fid);
        insertResCapDetail(evaluateContext,fid);
        return null;
    }

    private void insertAllocateDetail(DataSetX finalDataSet,
                                      EvaluateContext evaluateContext,
                                      long fid) {

        // Selecting in map-value order gives the row metadata the same column order as the
        // generated insert statement.
        String[] selectFields = DB_COL_DATASET_COL.values().toArray(new String[0]);
        DataSetX toDbDataSetX = finalDataSet.select(selectFields);


        StringBuilder columns = new StringBuilder();
        StringBuilder placeholders = new StringBuilder();
        columns.append("fid,");
        // The header id is the same for every row, so it is written as a literal rather than
        // bound; with fid 123 the values clause starts "123,?,?" followed by one placeholder per
        // mapped column.
        placeholders.append(fid).append(",");
        for (String dbCol : DB_COL_DATASET_COL.keySet()) {
            columns.append(dbCol).append(",");
            placeholders.append("?,");
        }
        // Drops the trailing comma left by the loop; the string is never empty because "fid," is
        // always appended first.
        String columnStr = columns.substring(0, columns.length() - 1);
        String placeholderStr = placeholders.substring(0, placeholders.length() - 1);
        String insertDetailSql = String.format("insert into t_rccp_allocation_detail (%s) values(%s)", columnStr, placeholderStr);


        // DbOutput binds each row's fields to the ? markers by position, using the selected
        // dataset's row metadata.
        DbOutput output = new DbOutput("scm", insertDetailSql, toDbDataSetX.getRowMeta());

        toDbDataSetX.output(output);

        try{
            // Timeout defaults to 1800000 ms (30 minutes); a non-numeric property value throws
            // NumberFormatException inside this try, so it is logged and rethrown like a commit
            // failure.
            int timeout = Integer.parseInt(System.getProperty("rccp.analyze.timeout.ms","1800000"));
            evaluateContext.getJobSession().commit(timeout, TimeUnit.MILLISECONDS);
        }catch(Exception e){
            // Logs and rethrows, so the evaluation fails and process never reaches the capacity
            // step.
            logger.error(ResManager.loadKDString("粗能力分析计算异常：", "StoreProcessor_0", "mmc-rccp-business"),e);
            throw e;
        }
    }






    /**
     * 存储资源产能明细到数据库表 t_rccp_rescapdetail
     */
    private void insertResCapDetail(EvaluateContext evaluateContext, long headFid) {
        // Drops the job session that insertAllocateDetail has already committed, before this
        // method builds and commits a second dataset pipeline.
        evaluateContext.setJobSession(null);
        String calculateNumber = evaluateContext.getCalculateNumber();

        // 从缓存批量获取资源产能明细数据
        List<ResCapDetailData> capDetails = ResCapDetailCacheHelper.getAllBatches(calculateNumber);
        // No cached details means no capacity rows are written; the cache is still cleared here
        // because this return is outside the try/finally.
        if (capDetails.isEmpty()) {
            // 计算完成后清理缓存
            ResCapDetailCacheHelper.cleanCache(calculateNumber);
            return;
        }

        try {
            // Distinct resource numbers restrict both the supply and capacity sources to resources
            // that actually appear in the cached details.
            Set<String> uniqueResourceNumbers = new HashSet<>(capDetails.size());
            for (ResCapDetailData data : capDetails) {
                uniqueResourceNumbers.add(data.getResourceNumber());
            }
            // Both filters use the same set but different field names, one per model.
            QFilter supExtFilter = new QFilter("sup_entryentity_resourcenumber", "in", uniqueResourceNumbers);
            QFilter capExtFilter = new QFilter("cap_resourcenumber", "in", uniqueResourceNumbers);


            EvaluationScheme scheme = evaluateContext.getScheme();
            IDataSourceProvider supplyProvider = DataSourceProviderFactory.getProvider(ModelType.SUPPLY);
            // Supply rows are loaded with the scheme's supply-capacity model and then run through
            // the supply processor.
            DataSetX supplyDataSet = supplyProvider.getDataSource(evaluateContext, scheme.getSupplyCapacityModel(), supExtFilter);
            IDataProcessor supplyProcessor = DataProcessorFactory.getProcessor(ModelType.SUPPLY);
            supplyDataSet = supplyProcessor.process(supplyDataSet, evaluateContext);

            IDataSourceProvider capacityProvider = DataSourceProviderFactory.getProvider(ModelType.CAPACITY);
            // Capacity rows come from the model related to the supply-capacity model and pass
            // through the capacity processor before linking.
            DataSetX capacityDataSet = capacityProvider.getDataSource(evaluateContext, scheme.getSupplyCapacityModel().getRelativeModel(), capExtFilter);
            IDataProcessor capacityProcessor = DataProcessorFactory.getProcessor(ModelType.CAPACITY);
            capacityDataSet = capacityProcessor.process(capacityDataSet, evaluateContext);
            
            // 关联供应和产能数据
            IDataLinker supplyCapacityLinker = DataLinkerFactory.getLinker(ModelType.SUPPLY_CAPACITY);
            // The linked dataset carries the cap_ fields that the groupBy and the later select
            // rely on.
            DataSetX supplyCapacityDataSet = supplyCapacityLinker.link(supplyDataSet, capacityDataSet, evaluateContext);

            // 从缓存中构建 Map，供 ResCapDetailExpandFunction 快速查找原始容量
            // Key: resourceNumber_evalDate, Value: original capacity
            Map<String, BigDecimal> redisCapacityMap = buildRedisCapacityMap(capDetails);

            // 使用 groupBy + reduceGroup + ResCapDetailExpandFunction 展开数据
            // groupBy 字段: 联动后的 capacity 字段名 (cap_resourcetype, cap_resourceid, cap_resourcenumber)
            DataSetX expandedDataSet = supplyCapacityDataSet.groupBy(new String[] {"cap_resourcetype", "cap_resourceid", "cap_resourcenumber"})
                    .reduceGroup(new ResCapDetailExpandFunction(
                            scheme.getEvaluationParams(),
                            redisCapacityMap,
                            evaluateContext.getWorkCalendar()
                    ));
            // Sorting by supply org, resource id and evaluation date fixes the order in which rows
            // are fed to the insert.
            expandedDataSet = expandedDataSet.orderBy(new String[] {"cap_supplyorg", "cap_resourceid", "rescap_eval_date"});


            // 输出到数据库
            // 准备字段选择
            String[] selectFields = RES_CAP_DETAIL_DB_COL.values().toArray(new String[0]);
            // Select order follows RES_CAP_DETAIL_DB_COL values, matching the seven placeholders
            // built below.
            DataSetX toDbDataSetX = expandedDataSet.select(selectFields);

            StringBuilder columns = new StringBuilder();
            StringBuilder placeholders = new StringBuilder();
            columns.append("fid").append(",");
            // The header id is embedded as a literal, as in insertAllocateDetail, so each row
            // binds only the seven mapped fields.
            placeholders.append(headFid).append(",");
            for (String dbCol : RES_CAP_DETAIL_DB_COL.keySet()) {
                columns.append(dbCol).append(",");
                placeholders.append("?,");
            }
            String columnStr = columns.substring(0, columns.length() - 1);
            String placeholderStr = placeholders.substring(0, placeholders.length() - 1);
            // The table name is a constant, so only the column list varies with the mapping.
            String insertSql = String.format("insert into %s (%s) values(%s)",
                    "t_rccp_rescapdetail", columnStr, placeholderStr);

            DbOutput output = new DbOutput("scm", insertSql, toDbDataSetX.getRowMeta());
            toDbDataSetX.output(output);
            
            int timeout = Integer.parseInt(System.getProperty("rccp.analyze.timeout.ms", "1800000"));
            // Same property and default as the allocation commit, so both stages share one timeout
            // setting.
            evaluateContext.getJobSession().commit(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            logger.error(ResManager.loadKDString("资源产能明细落库异常：",
                            "StoreProcessor_1", "mmc-rccp-business"), e);
            // Rethrows after logging; the finally block still clears the cache for this
            // calculation number.
            throw e;
        } finally {
            // 无论成功还是异常，计算完成后清理缓存
            ResCapDetailCacheHelper.cleanCache(calculateNumber);
        }
    }

    /**
     * 从缓存批次数据构建容量映射
     *
     * @param capDetails 容量明细数据列表
     * @return Map<key, capacity>
     */
    private Map<String, BigDecimal> buildRedisCapacityMap(List<ResCapDetailData> capDetails) {
        // Builds keys as resourceNumber + "_" + yyyy-MM-dd date, e.g. resource R01 gives "R01_"
        // followed by the formatted date. Entries with a null capacity or null date are skipped, a
        // duplicate key keeps the last entry in list order, and a null resource number yields a
        // key beginning "null_".
        Map<String, BigDecimal> map = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        for (ResCapDetailData data : capDetails) {
            if (data.getCapacity() != null && data.getEvalDate() != null) {
                String key = data.getResourceNumber() + "_" + sdf.format(data.getEvalDate());
                map.put(key, data.getCapacity());
            }
        }
        return map;
    }


    /**
     * Inserts the header row with a newly generated id and returns that id for the detail inserts.
     */
    private long insertHead(EvaluateContext evaluateContext) {
        EvaluationScheme evaluationScheme = evaluateContext.getScheme();

        // 生成head表id
        long fid = ID.genLongId();

        String filterDesc = buildEntityFilterDesc(evaluationScheme.getEvaluationParams().getEntityFilterDesc());
        int MAX_LEN = 25;
        String filterDescShort = filterDesc;
        String filterDescFull = null;
        // Descriptions longer than 25 characters are shortened: a 30-character text stores its
        // first 25 characters plus an ellipsis in the short column and the full text in the tag
        // column. At 25 or fewer, the full text goes in the short column and the tag column gets
        // null.
        if (filterDesc.length() > MAX_LEN) {
            filterDescShort = filterDesc.substring(0, MAX_LEN) + "……";
            filterDescFull = filterDesc;
        }

        TempAdjustmentData tempAdjustmentData = evaluationScheme.getEvaluationParams().getTempAdjustmentData();
        // Without temporary adjustments both columns get empty strings rather than null.
        String tempAdjustmentJson = "";
        String tempAdjustmentJsonShort = "";
        if (tempAdjustmentData != null) {
            tempAdjustmentJson = JSON.toJSONString(tempAdjustmentData);
            // The short column holds only a fixed marker; the full JSON goes into the tag column.
            tempAdjustmentJsonShort = "TempAdjustmentData";
        }

        // 落表头
        Object[] params = {
                fid,
                evaluationScheme.getEvaluationParams().getOrgId(),
                evaluationScheme.getId(),
                evaluateContext.getCalculateNumber(),
                new Date(),
                evaluationScheme.getEvaluationParams().getStartEvalDate(),
                evaluationScheme.getEvaluationParams().getCycleType(),
                evaluationScheme.getEvaluationParams().getCycle(),
                RequestContext.get().getCurrUserId(),
                evaluationScheme.getEvaluationParams().getDemandAllocateStrategy(),
                evaluationScheme.getEvaluationParams().getDemandPriorityStrategy(),
                evaluationScheme.getEvaluationParams().getConsiderDemandOffsetDay(),
                evaluationScheme.getEvaluationParams().getConsiderAlternativeResource(),
                evaluationScheme.getEvaluationParams().getAdjustHistoryLoadToStartDate(),
                filterDescShort,
                filterDescFull,
                tempAdjustmentJsonShort,
                tempAdjustmentJson
        };

        // The 18 columns must stay in the same order as the 18 entries of params, since binding is
        // positional.
        String sql = "insert into t_rccp_allocation(fid,forgid,fevaplan,fbillno,fcreatetime,fevalstartdate,frangetype,fcycle,fcreatorid, freqallocatetype, freqpriority, fconsiderdemandoffsetday, fconsideralter, fadjustdate, fplandatafilter, fplandatafilter_tag, ftempadjustmentdata, ftempadjustmentdata_tag) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The header is written directly with DB.execute rather than through the job-session
        // pipeline used for the detail tables.
        DB.execute(DBRoute.of("scm"), sql, params);
        return fid;
    }

    /**
     * Joins entries as "key：value" separated by "；", in the map's iteration order, e.g. {A=x, B=y}
     * gives "A：x；B：y". A null or empty map returns "", which insertHead stores as an empty short
     * description with a null tag.
     */
    private String buildEntityFilterDesc(Map<String, String> entityFilterDesc) {
        if (entityFilterDesc == null || entityFilterDesc.isEmpty()) {
            return "";
        }

        StringJoiner sj = new StringJoiner("；");
        for (Map.Entry<String, String> entry : entityFilterDesc.entrySet()) {
            sj.add(entry.getKey() + "：" + entry.getValue());
        }

        return sj.toString();
    }

}
