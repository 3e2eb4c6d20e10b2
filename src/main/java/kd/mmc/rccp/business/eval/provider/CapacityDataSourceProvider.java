/*
 * Sets the column prefix "cap_" for every aliased column loaded by the shared provider logic.
 */
package kd.mmc.rccp.business.eval.provider;

public class CapacityDataSourceProvider extends AbstractDataSourceProvider {

    public CapacityDataSourceProvider() {
        this.prefix = "cap_";
    }
}
