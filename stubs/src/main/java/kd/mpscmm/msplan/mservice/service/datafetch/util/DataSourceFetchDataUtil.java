/*
 * Stand-in for the planning service's data model reader: a data model is business data
 * msplan_datamodel (entitynumber) with entry rows entryentity (selfield), one select field each.
 */
package kd.mpscmm.msplan.mservice.service.datafetch.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msplan.mservice.service.datafetch.model.FetchDataQueryModule;

public class DataSourceFetchDataUtil {
    private DataSourceFetchDataUtil() {
    }

    /**
     * The two further arguments, which the callers pass as null, are not used by this stand-in.
     * The filters hold one always-true filter for callers to and their conditions to.
     */
    public static FetchDataQueryModule getQueryModuleByModel(Long dataModelId, Object extFilter, Object extParams) {
        DynamicObject dataModel = BusinessDataServiceHelper.loadSingleFromCache(dataModelId, "msplan_datamodel");
        List<String> selFields = new ArrayList<>();
        for (DynamicObject entry : dataModel.getDynamicObjectCollection("entryentity")) {
            selFields.add(entry.getString("selfield"));
        }
        return new FetchDataQueryModule(dataModel.getString("entitynumber"), selFields,
            new QFilter[] {new QFilter("1", "=", 1)});
    }
}
