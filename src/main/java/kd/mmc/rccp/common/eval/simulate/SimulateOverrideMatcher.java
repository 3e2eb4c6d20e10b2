/*
 * Applies override items to rows: every item whose conditions all equal the row's values sets its
 * overrides, each converted to the type of the field it sets. Dates are compared as yyyy-MM-dd and
 * numbers by value.
 */
package kd.mmc.rccp.common.eval.simulate;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

/**
 * 模拟覆盖匹配器
 */
public class SimulateOverrideMatcher {
    /** 没有覆盖项的匹配器 */
    public static final SimulateOverrideMatcher EMPTY = new SimulateOverrideMatcher(Collections.emptyList());

    /**
     * Override items in the order given; apply runs them in this order, so when two matching items
     * set the same field, the later item's value wins.
     */
    private final List<SimulateActionItem> items;

    public SimulateOverrideMatcher(List<SimulateActionItem> items) {
        this.items = items;
    }

    /**
     * 对一行应用所有条件匹配的覆盖项
     */
    public void apply(Object[] values, RowMeta rowMeta) {
        for (SimulateActionItem item : items) {
            // An item with null conditions matches every row; an item with null overrides changes
            // nothing even when it matches.
            if (matches(item.getConditions(), values, rowMeta) && item.getOverrides() != null) {
                for (Map.Entry<String, Object> override : item.getOverrides().entrySet()) {
                    Field field = rowMeta.getField(override.getKey());
                    // Each override value is converted to the field's declared type before it is
                    // written: an override "5" on an IntegerType field stores the Integer 5.
                    values[rowMeta.getFieldIndex(override.getKey())] = convert(override.getValue(), field.getDataType());
                }
            }
        }
    }

    private static boolean matches(Map<String, Object> conditions, Object[] values, RowMeta rowMeta) {
        if (conditions == null) {
            return true;
        }
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            int index = rowMeta.getFieldIndex(condition.getKey());
            // A condition on a field that is not in the row layout (index below zero) fails, as
            // does any unequal value; every condition must hold, so an empty map matches every
            // row.
            if (index < 0 || !valueEquals(values[index], condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 行值与给定值是否相等：日期按 yyyy-MM-dd，数字按数值
     */
    public static boolean valueEquals(Object rowValue, Object expected) {
        if (rowValue == null || expected == null) {
            // Two nulls are equal; a null against a non-null value never is.
            return rowValue == expected;
        }
        if (rowValue instanceof Date) {
            // A Date row value is compared as yyyy-MM-dd text, so the time of day is ignored and
            // the expected value may be a Date or text in that pattern.
            String expectedText = expected instanceof Date ? format((Date) expected) : expected.toString();
            return format((Date) rowValue).equals(expectedText);
        }
        if (rowValue instanceof Number) {
            try {
                // Numbers compare by value through BigDecimal, so 5, 5.0 and "5.00" are equal; an
                // expected value that does not parse as a number gives false instead of throwing.
                return new BigDecimal(rowValue.toString()).compareTo(new BigDecimal(expected.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // Any other type compares by its toString text, so Boolean true equals the text "true".
        return rowValue.toString().equals(expected.toString());
    }

    private static Object convert(Object value, DataType type) {
        if (value == null) {
            return null;
        }
        // A Date value becomes yyyy-MM-dd text first, so its time of day is lost on every target
        // type.
        String text = value instanceof Date ? format((Date) value) : value.toString();
        if (DataType.IntegerType.equals(type)) {
            // Integer and long values go through BigDecimal, so "2.9" becomes 2 with the fraction
            // dropped; non-numeric text throws NumberFormatException.
            return new BigDecimal(text).intValue();
        }
        if (DataType.LongType.equals(type)) {
            return new BigDecimal(text).longValue();
        }
        if (DataType.BigDecimalType.equals(type)) {
            return new BigDecimal(text);
        }
        if (DataType.BooleanType.equals(type)) {
            // Boolean.valueOf gives true only for the text true in any letter case; any other text
            // becomes false.
            return Boolean.valueOf(text);
        }
        if (DataType.DateType.equals(type)) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                // Text that does not parse as a date is rethrown as IllegalArgumentException
                // carrying that text.
                throw new IllegalArgumentException(text, e);
            }
        }
        // Any other field type, strings included, receives the text form of the value.
        return text;
    }

    private static String format(Date date) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and these
        // static methods can run on several threads at once.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
