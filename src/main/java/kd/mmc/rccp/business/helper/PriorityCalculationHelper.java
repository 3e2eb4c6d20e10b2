/*
 * Sorts a DataSetX by a cached priority model whose entries, taken in seq order, become order-by
 * terms. Quantitative elements sort on a prefixed field directly; qualitative ones sort on a level
 * looked up from a priority definition. getSortFiledSeq builds the order string while filling two
 * maps, which joinNewData then needs in order to left-join a level column per qualitative field,
 * so it must run first.
 */
package kd.mmc.rccp.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.datatype.IntegerType;
import kd.bos.algo.datatype.LongType;
import kd.bos.algo.input.CollectionInput;
import kd.bos.algox.DataSetX;
import kd.bos.algox.JobSession;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.msplan.business.helper.model.PriorityModelData;

public class PriorityCalculationHelper {

    // 根据优先级模型对相应的数据集进行排序
    public static DataSetX sortByDataSet(Long prioritymodelId, DataSetX dataSet, JobSession jobSession, String prefix) {

        // 获取优先级模型
        DynamicObject priorityModel = BusinessDataServiceHelper.loadSingleFromCache(prioritymodelId,
            "msplan_priority_model");

        // 从模型获取实体数据并处理
        DynamicObjectCollection entrys = priorityModel.getDynamicObjectCollection("entryentity");
        // Only non-null, non-zero define ids are collected, so the bulk definition load below
        // skips blank references, while every entry still becomes a PriorityModelData.
        List<Long> idList = new ArrayList<>(entrys.size());
        List<PriorityModelData> modelDataList = new ArrayList<>(entrys.size());
        for (DynamicObject entry : entrys) {
            if (entry.get("prioritydefine_id") != null && entry.getLong("prioritydefine_id") != 0L) {
                idList.add(entry.getLong("prioritydefine_id"));
            }
            PriorityModelData priorityModelData = genPriorityModelData(entry);
            modelDataList.add(priorityModelData);
        }

        // 按序号进行排序
        Collections.sort(modelDataList, (x, y) -> x.getSeq() - y.getSeq());

        // Keys are the define ids; getSortFiledSeq looks qualitative entries up here by their
        // prioritydefine id.
        Map<Object, DynamicObject> defineMap = BusinessDataServiceHelper.loadFromCache(idList.toArray(new Long[0]),
            MetadataServiceHelper.getDataEntityType("msplan_priority_define"));

        // Both maps start empty and are filled by getSortFiledSeq: filedToData maps a prefixed
        // field to dataid→level, newDataFiled maps it to its level column name.
        Map<String, Map<Long, Integer>> filedToData = new HashMap<>(16);
        Map<String, String> newDataFiled = new HashMap<>(16);

        // 获取排序字段
        String orderBy = getSortFiledSeq(modelDataList, defineMap, filedToData, newDataFiled, prefix);

        // 关联优先级序号数据
        DataSetX dataSet_new = joinNewData(newDataFiled, filedToData, dataSet, jobSession);

        // Example: prefix req_, entry seq 1 type 0 fieldflag qty sort 0, and entry seq 2 type 2
        // fieldflag material give req_QTY asc,req_MATERIALseq desc; the split yields one term per
        // entry.
        // An empty order string, from a model without usable entries, leaves the order unchanged.
        return orderBy.isEmpty() ? dataSet_new : dataSet_new.orderBy(orderBy.split(","));
    }

    /**
     * @param newDataFiled 需要为优先级字段排序的dataSet,第一个参数为原始字段，第二个为新构建字段（被join字段）
     * @param filedToData 被join的dataSet数组个数和newDataField的个数相同且有对应关系
     * @param dataSetX 原始数据集
     * @param jobSession
     * @return join后的结果
     */
    private static DataSetX joinNewData(Map<String, String> newDataFiled,
        Map<String, Map<Long, Integer>> filedToData, DataSetX dataSetX, JobSession jobSession) {
        // Refilled on every pass to name the lookup set's two columns: the join key, then the
        // level column.
        String[] field = new String[2];
        DataType[] dataType = new DataType[] {new LongType(), new IntegerType()};
        DataSetX finish = dataSetX;
        for (Map.Entry<String, String> mapEntry : newDataFiled.entrySet()) {
            // 原始数据字段
            String filed = mapEntry.getKey();
            // 新构造字段
            String filedSeq = mapEntry.getValue();

            // 构造join字段
            String newFiled = filed + 1;
            // filed + 1 appends the digit, e.g. req_MATERIAL becomes key column req_MATERIAL1,
            // giving the key a name distinct from the original column.
            field[0] = newFiled;
            field[1] = filedSeq;

            List<String> filedList = Arrays.asList(finish.getRowMeta().getFieldNames());

            Map<Long, Integer> idToSeq = filedToData.get(filed);
            List<Object[]> valueList = new ArrayList<>(16);
            // Rows are built only when the current dataset has the original field; otherwise the
            // lookup set is empty.
            if (filedList.contains(filed)) {
                // 构造joinnewDataSet
                for (Map.Entry<Long, Integer> mapEntry_seq : idToSeq.entrySet()) {
                    Object[] objects = new Object[2];
                    objects[0] = mapEntry_seq.getKey();
                    objects[1] = mapEntry_seq.getValue();
                    valueList.add(objects);
                }
            }

            RowMeta rowMeta = new RowMeta(field, dataType);

            CollectionInput inputSession = new CollectionInput(rowMeta, valueList);

            // The left join keeps every original row, and rows whose id has no level get null in
            // the seq column. The select keeps all current columns plus both lookup columns, so
            // each pass adds two. Example: levels {1001→3, 1002→1} give a 1001 row seq 3, sorted
            // before a 1002 row by the desc term.
            DataSetX dataSet_new = jobSession.fromInput(inputSession);

            // join
            finish = finish.leftJoin(dataSet_new).on(filed, filed + 1).select(finish.getRowMeta().getFieldNames(),
                dataSet_new.getRowMeta().getFieldNames());
        }
        return finish;
    }

    // 获取不同类型的字段，类型为定性数据时需要另外为其分别排序
    private static String getSortFiledSeq(List<PriorityModelData> modelDataList,
        Map<Object, DynamicObject> defineMap, Map<String, Map<Long, Integer>> filedToData,
        Map<String, String> newDataFiled, String prefix) {

        // Each model entry appends one term plus a comma; an entry whose type is not 0, 1 or 2
        // appends nothing.
        StringBuilder sb = new StringBuilder();
        for (PriorityModelData priorityModelData : modelDataList) {
            // 要排序字段的类型（定性 or 定量）
            String elementtype = priorityModelData.getElementtype();
            String fieldFlag = prefix + priorityModelData.getFieldflag();
            // 排序方式（顺序 or 逆序）
            String sort = priorityModelData.getSort();

            // Types 0 and 1 sort on the field itself; sort 0 means asc, and any other value means
            // desc.
            if (("0".equals(elementtype)) || ("1".equals(elementtype))) {
                // 定量
                sb.append(fieldFlag).append(" ");
                if ("0".equals(sort)) {
                    sb.append("asc");
                } else {
                    sb.append("desc");
                }
            } else if ("2".equals(elementtype)) {
                // 定性
                long priorityDefineId = priorityModelData.getPrioritydefine();
                DynamicObject priorityDefine = defineMap.get(priorityDefineId);
                DynamicObjectCollection priorityDefineColl =
                    priorityDefine.getDynamicObjectCollection("entryentity");

                // Lines without dataid_id are skipped; a repeated dataid keeps the last line's
                // level.
                Map<Long, Integer> idMaps = new HashMap<>(priorityDefineColl.size());
                for (DynamicObject priorityObj : priorityDefineColl) {
                    int priorityLevel = priorityObj.getInt("prioritylevel");
                    if (priorityObj.get("dataid_id") != null) {
                        long priorityDefineEntryId = priorityObj.getLong("dataid_id");
                        idMaps.put(priorityDefineEntryId, priorityLevel);
                    }
                }

                filedToData.put(fieldFlag, idMaps);
                String sortFiled = fieldFlag + "seq";
                newDataFiled.put(fieldFlag, sortFiled);
                // Qualitative terms always sort desc, so higher prioritylevel values come first.
                sb.append(sortFiled).append(" ").append("desc");
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ',') {
                sb.append(",");
            }
        }

        // Without any term the string is empty; otherwise the trailing comma is trimmed.
        if (sb.length() > 1) {
            return sb.substring(0, sb.length() - 1);
        }

        return "";
    }


    private static PriorityModelData genPriorityModelData(DynamicObject entry) {
        // 获取单据内容，封装成对象
        PriorityModelData priorityModelData = new PriorityModelData();
        priorityModelData.setSeq(entry.getInt("seq"));
        priorityModelData.setElementName(entry.getString("elementname"));
        priorityModelData.setElementtype(entry.getString("elementtype"));
        if (entry.get("elementobject_id") != null) {
            priorityModelData.setElementobject(entry.getString("elementobject_id"));
        }
        priorityModelData.setSort(entry.getString("sort"));
        if (entry.get("prioritydefine_id") != null) {
            priorityModelData.setPrioritydefine(entry.getLong("prioritydefine_id"));
        }
        // 字段名标识
        String field = entry.getString("fieldflag");
        // Upper-casing here means sort terms are prefix plus upper-cased flag, e.g. req_ and qty
        // give req_QTY.
        priorityModelData.setFieldflag(field == null ? null : field.toUpperCase());
        priorityModelData.setFruncondition(entry.getString("pentryfruncondition_tag"));
        Date from = entry.getDate("validfrom");
        Date end = entry.getDate("validend");
        if (from != null && end != null) {
            priorityModelData.setValidRange(from, end);
        }
        return priorityModelData;
    }

}
