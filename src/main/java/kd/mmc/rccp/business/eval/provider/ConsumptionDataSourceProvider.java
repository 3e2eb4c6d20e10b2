/*
 * Sets the column prefix "cos_" for every aliased column loaded by the shared provider logic.
 */
package kd.mmc.rccp.business.eval.provider;

public class ConsumptionDataSourceProvider extends AbstractDataSourceProvider {

    public ConsumptionDataSourceProvider() {
        this.prefix = "cos_";
    }

}
