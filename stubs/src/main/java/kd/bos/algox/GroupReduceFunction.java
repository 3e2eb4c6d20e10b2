/*
 * Stand-in for the host platform's function over the rows of one group.
 */
package kd.bos.algox;

public abstract class GroupReduceFunction extends Function {
    public abstract void reduce(Iterable<RowX> rows, Collector collector);
}
