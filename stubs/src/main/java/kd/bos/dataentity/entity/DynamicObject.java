/*
 * Stand-in for the host platform's business data object: one row of an entity's table e, whose
 * entry collection x is read from table e_x by parent_id, in seq order.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DynamicObject(String entityName, String[] names, Object[] row) {
        this.entityName = entityName;
        for (int i = 0; i < names.length; i++) {
            values.put(names[i], row[i]);
        }
    }

    public Object get(String name) {
        return values.get(name);
    }

    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String name) {
        Object value = values.get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Date getDate(String name) {
        return (Date) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        String table = entityName + "_" + name;
        // Each call runs the entry query again and builds a new collection, so rows added to a
        // returned collection are not kept on this object. The platform's DynamicObject holds its
        // loaded entries instead.
        DataSet rows = DB.query("SELECT * FROM " + table + " WHERE parent_id = ? ORDER BY seq", new Object[] {get("id")});
        DynamicObjectCollection collection = new DynamicObjectCollection();
        for (Object[] row : rows.getRows()) {
            collection.add(new DynamicObject(table, rows.getRowMeta().getFieldNames(), row));
        }
        return collection;
    }
}
