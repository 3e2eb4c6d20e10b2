/*
 * Stand-in for the host platform's algorithm job. Data sets are computed in memory as soon as they
 * are built; the outputs registered on them run when the job is committed.
 */
package kd.bos.algox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.input.Input;

public class JobSession {
    private final List<Runnable> pendingOutputs = new ArrayList<>();

    public DataSetX fromInput(Input input) {
        return new DataSetX(this, input.getRowMeta(), new ArrayList<>(input.getRows()));
    }

    void addOutput(Runnable output) {
        pendingOutputs.add(output);
    }

    /**
     * Runs the outputs registered since the last commit, in the order they were registered.
     */
    public void commit(long timeout, TimeUnit unit) {
        List<Runnable> outputs = new ArrayList<>(pendingOutputs);
        pendingOutputs.clear();
        for (Runnable output : outputs) {
            output.run();
        }
    }
}
