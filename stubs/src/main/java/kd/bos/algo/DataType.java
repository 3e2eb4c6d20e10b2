/*
 * Stand-in for the host platform's column type: a named type, equal to any other of the same name.
 */
package kd.bos.algo;

public class DataType {
    public static final DataType IntegerType = new kd.bos.algo.datatype.IntegerType();
    public static final DataType LongType = new kd.bos.algo.datatype.LongType();
    public static final DataType BigDecimalType = new DataType("BigDecimal");
    public static final DataType StringType = new DataType("String");
    public static final DataType DateType = new DataType("Date");
    public static final DataType BooleanType = new DataType("Boolean");

    private final String name;

    protected DataType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataType && ((DataType) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
