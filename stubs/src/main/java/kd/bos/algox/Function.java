/*
 * Stand-in for the host platform's algorithm function base: each function is told the layout of
 * the rows it reads before it is asked for the layout of the rows it writes.
 */
package kd.bos.algox;

import kd.bos.algo.RowMeta;

public abstract class Function {
    protected RowMeta sourceRowMeta;

    public void setSourceRowMeta(RowMeta sourceRowMeta) {
        this.sourceRowMeta = sourceRowMeta;
    }

    public abstract RowMeta getResultRowMeta();
}
