/*
 * Stand-in for the host platform's collector of the rows a function writes.
 */
package kd.bos.algox;

public interface Collector {
    void collect(Object[] values);
}
