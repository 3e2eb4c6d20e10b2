/*
 * Stand-in for the planning service's calculation context: the parameters the steps share, the
 * serializable parameters the caller hands in, and the run's log number.
 */
package kd.mpscmm.msplan.calculation.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CalculationContext {
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, Serializable> serializableParams = new HashMap<>();
    private final String logNumber;

    public CalculationContext(String logNumber) {
        this.logNumber = logNumber;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Serializable> getSerializableParams() {
        return serializableParams;
    }

    public String getLogNumber() {
        return logNumber;
    }
}
