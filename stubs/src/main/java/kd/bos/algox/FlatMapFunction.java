/*
 * Stand-in for the host platform's one-row-in, any-rows-out function.
 */
package kd.bos.algox;

public abstract class FlatMapFunction extends Function {
    public abstract void flatMap(RowX row, Collector collector);
}
