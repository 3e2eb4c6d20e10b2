/*
 * Stand-in for the host platform's algorithm input: a layout and its rows.
 */
package kd.bos.algo.input;

import java.util.Collection;

import kd.bos.algo.RowMeta;

public interface Input {
    RowMeta getRowMeta();

    Collection<Object[]> getRows();
}
