/*
 * Applies a matcher's override items to every row; the layout stays the source's.
 */
package kd.mmc.rccp.function.eval;

import kd.bos.algo.RowMeta;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.eval.simulate.SimulateOverrideMatcher;

/**
 * 模拟覆盖
 */
public class SimulateOverrideMapFunction extends MapFunction {
    private final SimulateOverrideMatcher matcher;

    public SimulateOverrideMapFunction(SimulateOverrideMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return sourceRowMeta;
    }

    @Override
    public Object[] map(RowX row) {
        // The matcher edits the array returned by toArray, and that same array is returned;
        // overrides change values only, so the result meta stays the source meta.
        Object[] values = row.toArray();
        matcher.apply(values, sourceRowMeta);
        return values;
    }
}
