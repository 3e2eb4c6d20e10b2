/*
 * Stand-in for the host platform's row as a function reads it: its values in layout order.
 */
package kd.bos.algox;

public class RowX {
    private final Object[] values;

    public RowX(Object[] values) {
        this.values = values;
    }

    /**
     * A copy of the values, for a function to change and write.
     */
    public Object[] toArray() {
        return values.clone();
    }
}
