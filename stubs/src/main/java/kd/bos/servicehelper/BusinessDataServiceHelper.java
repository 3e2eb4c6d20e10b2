/*
 * Stand-in for the host platform's business data service: an entity e is table e with an id
 * column, read straight from the database (this stand-in keeps no cache).
 */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;

public class BusinessDataServiceHelper {
    private BusinessDataServiceHelper() {
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        Map<Object, DynamicObject> loaded = load(new Object[] {pk}, entityName);
        return loaded.isEmpty() ? null : loaded.values().iterator().next();
    }

    /**
     * The objects found, keyed by the primary keys as given.
     */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, MainEntityType type) {
        return load(pks, type.getName());
    }

    private static Map<Object, DynamicObject> load(Object[] pks, String entityName) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (Object pk : pks) {
            DataSet rows = DB.query("SELECT * FROM " + entityName + " WHERE id = ?", new Object[] {pk});
            if (!rows.getRows().isEmpty()) {
                result.put(pk, new DynamicObject(entityName, rows.getRowMeta().getFieldNames(), rows.getRows().get(0)));
            }
        }
        return result;
    }
}
