/*
 * Stand-in for the host platform's join of two data sets: a left join on pairs of key fields. A
 * left row without a match keeps nulls on the right, and null keys never match.
 */
package kd.bos.algox;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

public class JoinDataSetX {
    private final DataSetX left;
    private final DataSetX right;
    private final List<String> leftKeys = new ArrayList<>();
    private final List<String> rightKeys = new ArrayList<>();

    JoinDataSetX(DataSetX left, DataSetX right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSetX on(String leftField, String rightField) {
        leftKeys.add(leftField);
        rightKeys.add(rightField);
        return this;
    }

    public DataSetX select(String[] leftFields, String[] rightFields) {
        int[] leftKeyIndexes = left.indexesOf(leftKeys.toArray(new String[0]));
        int[] rightKeyIndexes = right.indexesOf(rightKeys.toArray(new String[0]));
        int[] leftIndexes = left.indexesOf(leftFields);
        int[] rightIndexes = right.indexesOf(rightFields);
        List<Field> fields = new ArrayList<>();
        Field[] leftMeta = left.getRowMeta().getFields();
        Field[] rightMeta = right.getRowMeta().getFields();
        for (int index : leftIndexes) {
            fields.add(leftMeta[index]);
        }
        for (int index : rightIndexes) {
            fields.add(rightMeta[index]);
        }
        List<Object[]> result = new ArrayList<>();
        for (Object[] leftRow : left.getRows()) {
            boolean matched = false;
            for (Object[] rightRow : right.getRows()) {
                if (keysMatch(leftRow, leftKeyIndexes, rightRow, rightKeyIndexes)) {
                    result.add(combine(leftRow, leftIndexes, rightRow, rightIndexes));
                    matched = true;
                }
            }
            if (!matched) {
                result.add(combine(leftRow, leftIndexes, null, rightIndexes));
            }
        }
        return new DataSetX(left.getSession(), new RowMeta(fields.toArray(new Field[0])), result);
    }

    private static boolean keysMatch(Object[] leftRow, int[] leftKeyIndexes, Object[] rightRow, int[] rightKeyIndexes) {
        for (int i = 0; i < leftKeyIndexes.length; i++) {
            Object leftValue = leftRow[leftKeyIndexes[i]];
            Object rightValue = rightRow[rightKeyIndexes[i]];
            if (leftValue == null || rightValue == null
                || !DataSetX.keyOf(leftValue).equals(DataSetX.keyOf(rightValue))) {
                return false;
            }
        }
        return true;
    }

    private static Object[] combine(Object[] leftRow, int[] leftIndexes, Object[] rightRow, int[] rightIndexes) {
        Object[] values = new Object[leftIndexes.length + rightIndexes.length];
        for (int i = 0; i < leftIndexes.length; i++) {
            values[i] = leftRow[leftIndexes[i]];
        }
        for (int i = 0; rightRow != null && i < rightIndexes.length; i++) {
            values[leftIndexes.length + i] = rightRow[rightIndexes[i]];
        }
        return values;
    }
}
