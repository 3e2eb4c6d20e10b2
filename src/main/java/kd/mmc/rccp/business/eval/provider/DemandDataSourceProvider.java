/*
 * Sets the column prefix "req_" for every aliased column loaded by the shared provider logic.
 */
package kd.mmc.rccp.business.eval.provider;

/**
 * 需求数据提供者
 */
public class DemandDataSourceProvider extends AbstractDataSourceProvider {
    public DemandDataSourceProvider() {
        this.prefix = "req_";
    }
}
