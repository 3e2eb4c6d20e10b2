/*
 * Stand-in for the host platform's database output: runs its statement once a row, binding the
 * row's values to the statement's markers in order. The row layout is not needed for that.
 */
package kd.bos.algo.output;

import java.util.List;

import kd.bos.algo.RowMeta;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class DbOutput {
    private final String route;
    private final String sql;

    public DbOutput(String route, String sql, RowMeta rowMeta) {
        this.route = route;
        this.sql = sql;
    }

    public void write(List<Object[]> rows) {
        for (Object[] row : rows) {
            DB.execute(DBRoute.of(route), sql, row);
        }
    }
}
