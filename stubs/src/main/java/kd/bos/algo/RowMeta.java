/*
 * Stand-in for the host platform's row layout: the columns of a data set in order. It copies the
 * arrays it is given, and looks names up regardless of case.
 */
package kd.bos.algo;

public class RowMeta {
    private final Field[] fields;

    public RowMeta(String[] names, DataType[] types) {
        fields = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = new Field(names[i], types[i]);
        }
    }

    public RowMeta(Field[] fields) {
        this.fields = fields.clone();
    }

    public Field[] getFields() {
        return fields.clone();
    }

    public String[] getFieldNames() {
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    /**
     * The position of a column, or -1 when there is none of that name.
     */
    public int getFieldIndex(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public Field getField(String name) {
        int index = getFieldIndex(name);
        if (index < 0) {
            throw new IllegalArgumentException("No field " + name);
        }
        return fields[index];
    }
}
