/*
 * A row as the calculation functions read and write it: the values of the function's result
 * layout, looked up by field name. A result layout is the source's fields followed by the
 * function's new ones, which start out null.
 */
package kd.mmc.rccp.function.eval;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;
import kd.mmc.rccp.common.eval.ExceptionConfig;

final class EvalRow {
    private final RowMeta rowMeta;
    private final Object[] values;

    private EvalRow(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    /**
     * 源字段后追加新字段的结果结构
     */
    static RowMeta append(RowMeta source, List<Field> newFields) {
        List<Field> fields = new ArrayList<>(Arrays.asList(source.getFields()));
        fields.addAll(newFields);
        return new RowMeta(fields.toArray(new Field[0]));
    }

    static RowMeta append(RowMeta source, Field newField) {
        return append(source, Collections.singletonList(newField));
    }

    /**
     * 源行的值，新字段为空
     */
    static EvalRow extend(RowMeta resultMeta, RowX row) {
        return new EvalRow(resultMeta, Arrays.copyOf(row.toArray(), resultMeta.getFieldNames().length));
    }

    Object get(String name) {
        return values[rowMeta.getFieldIndex(name)];
    }

    Date getDate(String name) {
        return (Date) get(name);
    }

    BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? null : new BigDecimal(value.toString());
    }

    void set(String name, Object value) {
        values[rowMeta.getFieldIndex(name)] = value;
    }

    boolean canContinue() {
        return Boolean.TRUE.equals(get("rccp_is_continue_cal"));
    }

    void mark(ExceptionConfig exceptionConfig, String code) {
        exceptionConfig.mark(values, rowMeta, code);
    }

    /**
     * 产能行的有效区间（cap_begindate 至 cap_enddate，含两端，结束日期为空表示不限）是否包含该日期
     */
    boolean capacityCovers(Date date) {
        Date begin = getDate("cap_begindate");
        Date end = getDate("cap_enddate");
        return get("cap_capacity") != null && (begin == null || !date.before(begin)) && (end == null || !date.after(end));
    }

    Object[] values() {
        return values;
    }
}
