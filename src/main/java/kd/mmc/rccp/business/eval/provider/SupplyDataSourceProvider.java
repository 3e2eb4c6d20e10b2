/*
 * Sets the column prefix "sup_" for every aliased column loaded by the shared provider logic.
 */
package kd.mmc.rccp.business.eval.provider;

public class SupplyDataSourceProvider  extends AbstractDataSourceProvider {

    public SupplyDataSourceProvider() {
        this.prefix = "sup_";
    }
}
