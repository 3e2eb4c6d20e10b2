/*
 * Stand-in for the host platform's database access, over one shared H2 connection. The JDBC URL
 * comes from the system property db.url; the default is an in-memory database that runs the
 * project's own tables script on first use.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;

public class DB {
    public static final String DEFAULT_URL = "jdbc:h2:mem:scm;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;"
        + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;INIT=RUNSCRIPT FROM 'classpath:sql/rccp.sql'";

    private static Connection connection;

    private DB() {
    }

    private static synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(System.getProperty("db.url", DEFAULT_URL));
        }
        return connection;
    }

    public static void execute(DBRoute route, String sql, Object[] params) {
        // The route appears only in the error message, since every statement goes to the one
        // shared connection. The platform's DB chooses the database by route.
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " [" + route + "] " + sql, e);
        }
    }

    /**
     * Runs a query and reads every row; dates come back as plain java.util.Date and each column
     * gets the type its JDBC type maps to.
     */
    public static DataSet query(String sql, Object[] params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int count = metaData.getColumnCount();
            String[] names = new String[count];
            DataType[] types = new DataType[count];
            for (int i = 0; i < count; i++) {
                names[i] = metaData.getColumnLabel(i + 1);
                types[i] = toDataType(metaData.getColumnType(i + 1));
            }
            List<Object[]> rows = new ArrayList<>();
            while (resultSet.next()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    Object value = resultSet.getObject(i + 1);
                    if (value instanceof Date) {
                        value = new Date(((Date) value).getTime());
                    }
                    row[i] = value;
                }
                rows.add(row);
            }
            return new DataSet(new RowMeta(names, types), rows);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + " " + sql, e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement statement = getConnection().prepareStatement(sql);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                Object value = params[i];
                if (value instanceof Date && !(value instanceof Timestamp)) {
                    value = new Timestamp(((Date) value).getTime());
                }
                statement.setObject(i + 1, value);
            }
        }
        return statement;
    }

    private static DataType toDataType(int sqlType) {
        switch (sqlType) {
            case Types.BIGINT:
                return DataType.LongType;
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return DataType.IntegerType;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return DataType.BigDecimalType;
            case Types.DATE:
            case Types.TIMESTAMP:
                return DataType.DateType;
            case Types.BOOLEAN:
                return DataType.BooleanType;
            default:
                return DataType.StringType;
        }
    }
}
