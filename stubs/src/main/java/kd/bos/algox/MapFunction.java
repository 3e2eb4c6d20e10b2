/*
 * Stand-in for the host platform's one-row-in, one-row-out function.
 */
package kd.bos.algox;

public abstract class MapFunction extends Function {
    public abstract Object[] map(RowX row);
}
