/*
 * Builds the context of one evaluation from its parameters: the scheme with its registration
 * models, field mappings, work calendar and stop exceptions, read from the platform's business
 * data; the simulate actions of the temporary adjustments; and a new calculation number.
 */
package kd.mmc.rccp.common.eval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mmc.rccp.common.entity.DataSourceConfig;
import kd.mmc.rccp.common.entity.EntityFieldMapping;
import kd.mmc.rccp.common.entity.EntityFieldMappingEntry;
import kd.mmc.rccp.common.entity.EvaluationParam;
import kd.mmc.rccp.common.entity.EvaluationScheme;
import kd.mmc.rccp.common.entity.RegistrationModel;
import kd.mmc.rccp.common.entity.TempAdjustmentData;
import kd.mmc.rccp.common.enums.SimulateActionType;
import kd.mmc.rccp.common.enums.SimulatePhase;
import kd.mmc.rccp.common.eval.simulate.SimulateActionContext;
import kd.mmc.rccp.common.eval.simulate.SimulateActionItem;

/**
 * 评估上下文初始化
 */
public class EvaluateContextInitHelper {
    /** 用量组调整转换器 */
    private static final String CONSUMPTION_GROUP_TRANSFORMER =
        "kd.mmc.rccp.business.eval.simulate.ConsumptionGroupCusAdjustTransformer";

    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private EvaluateContextInitHelper() {
    }

    public static EvaluateContext getEvaluateContext(EvaluationParam param) {
        // The scheme record must exist, because its fields are read below without a null check.
        DynamicObject schemeObject = BusinessDataServiceHelper.loadSingleFromCache(param.getSchemeId(), "rccp_evalscheme");

        EvaluationScheme scheme = new EvaluationScheme();
        scheme.setId(param.getSchemeId());
        scheme.setDemandCostModel(loadRegistrationModel(schemeObject.get("demandcostmodel_id")));
        scheme.setSupplyCapacityModel(loadRegistrationModel(schemeObject.get("supplycapacitymodel_id")));
        scheme.setEvaluationParams(param);

        EvaluateContext context = new EvaluateContext();
        context.setScheme(scheme);
        // The calculation number is a newly generated long id written in decimal.
        context.setCalculateNumber(String.valueOf(ID.genLongId()));
        context.setWorkCalendar(loadWorkCalendar(schemeObject.get("workcalendar_id")));
        String stopExceptions = schemeObject.getString("stopexceptions");
        // Stop codes come from one comma-separated field: it is trimmed, then split on commas
        // together with any spaces around them. " NO_DATE , CAPACITY_GAP " gives NO_DATE and
        // CAPACITY_GAP. A null or empty field gives no codes. A field of only spaces is not empty,
        // so it gives a single empty code, which matches none of ExceptionConfig's codes.
        context.setExceptionConfig(new ExceptionConfig(stopExceptions == null || stopExceptions.isEmpty()
            ? Collections.<String>emptyList() : Arrays.asList(stopExceptions.trim().split("\\s*,\\s*"))));
        context.setSimulateActionContext(buildSimulateActionContext(param.getTempAdjustmentData()));
        return context;
    }

    /**
     * Builds a model and then, through the recursive call, its related model. The chain ends at
     * the first record without a related model, and a null id returns null.
     */
    private static RegistrationModel loadRegistrationModel(Object modelId) {
        if (modelId == null) {
            return null;
        }
        DynamicObject modelObject = BusinessDataServiceHelper.loadSingleFromCache(modelId, "rccp_registermodel");
        List<DataSourceConfig> dataSourceConfigs = new ArrayList<>();
        // Data sources keep the order of the model record's entry rows.
        for (DynamicObject entry : modelObject.getDynamicObjectCollection("entryentity")) {
            DataSourceConfig dataSourceConfig = new DataSourceConfig();
            dataSourceConfig.setDataSourceId(entry.getLong("datasource_id"));
            dataSourceConfigs.add(dataSourceConfig);
        }
        RegistrationModel model = new RegistrationModel();
        model.setDataSourceConfigs(dataSourceConfigs);
        model.setRelativeModel(loadRegistrationModel(modelObject.get("relativemodel_id")));
        model.setFieldMapping(loadFieldMapping(modelObject.get("fieldmapping_id")));
        return model;
    }

    /**
     * A null id means the model has no mapping. Otherwise each entry row becomes one source/dest
     * key pair, in row order.
     */
    private static EntityFieldMapping loadFieldMapping(Object mappingId) {
        if (mappingId == null) {
            return null;
        }
        DynamicObject mappingObject = BusinessDataServiceHelper.loadSingleFromCache(mappingId, "rccp_fieldmapping");
        List<EntityFieldMappingEntry> entries = new ArrayList<>();
        for (DynamicObject entry : mappingObject.getDynamicObjectCollection("entryentity")) {
            EntityFieldMappingEntry mappingEntry = new EntityFieldMappingEntry();
            mappingEntry.setSourceKey(entry.getString("sourcekey"));
            mappingEntry.setDestKey(entry.getString("destkey"));
            entries.add(mappingEntry);
        }
        EntityFieldMapping mapping = new EntityFieldMapping();
        mapping.setEntityFieldMappingEntries(entries);
        return mapping;
    }

    /**
     * 没有工作日历时每天都是工作日
     */
    private static WorkCalendar loadWorkCalendar(Object calendarId) {
        // Off days come from the calendar's entry rows. WorkCalendar truncates them to the day, so
        // any time stored on offdate is ignored. With no calendar id, the list stays empty.
        List<Date> offDays = new ArrayList<>();
        if (calendarId != null) {
            DynamicObject calendarObject = BusinessDataServiceHelper.loadSingleFromCache(calendarId, "rccp_workcalendar");
            for (DynamicObject entry : calendarObject.getDynamicObjectCollection("entryentity")) {
                offDays.add(entry.getDate("offdate"));
            }
        }
        return new WorkCalendar(offDays);
    }

    /**
     * 临时调整的模拟动作；有用量组删除或优先级调整时，追加一个获取用量后执行的自定义动作
     */
    private static SimulateActionContext buildSimulateActionContext(TempAdjustmentData tempAdjustmentData) {
        // With no temporary adjustments there is no simulate context at all, not an empty one.
        if (tempAdjustmentData == null) {
            return null;
        }
        // Caller-supplied actions come first, in their own order. The consumption group action is
        // appended after them, so it is last in the list.
        List<SimulateActionItem> items = new ArrayList<>();
        if (tempAdjustmentData.getSimulateActionItems() != null) {
            items.addAll(tempAdjustmentData.getSimulateActionItems());
        }
        boolean hasDeletes = tempAdjustmentData.getDeleteAdjustments() != null
            && !tempAdjustmentData.getDeleteAdjustments().isEmpty();
        boolean hasPriorityChanges = tempAdjustmentData.getPriorityAdjustments() != null
            && !tempAdjustmentData.getPriorityAdjustments().isEmpty();
        if (hasDeletes || hasPriorityChanges) {
            // Both keys are always put in the params, even when one list is null or empty, so the
            // transformer may get a key mapped to null.
            Map<String, Object> params = new HashMap<>();
            params.put("deleteConditions", tempAdjustmentData.getDeleteAdjustments());
            params.put("priorityChangeConditions", tempAdjustmentData.getPriorityAdjustments());
            SimulateActionItem item = new SimulateActionItem();
            // A single action carries both kinds of adjustment. It runs at the
            // after-consumption-obtained phase, and its custom transformer is the class named in
            // CONSUMPTION_GROUP_TRANSFORMER.
            item.setPhase(SimulatePhase.AFTER_CONSUMPTION_OBTAINED);
            item.setActionType(SimulateActionType.CUSTOM);
            item.setCustomTransformerClass(CONSUMPTION_GROUP_TRANSFORMER);
            item.setCustomParams(params);
            items.add(item);
        }
        return new SimulateActionContext(items);
    }
}
