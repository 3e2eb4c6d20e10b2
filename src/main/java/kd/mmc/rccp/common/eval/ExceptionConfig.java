/*
 * The exceptions an evaluation marks on its rows, and those after which a row stops. Marking a row
 * appends the exception's message and code to the row's exception fields, and clears the row's
 * continue flag when the scheme lists the code among its stop exceptions.
 */
package kd.mmc.rccp.common.eval;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.RowMeta;
import kd.bos.dataentity.resource.ResManager;

/**
 * 异常配置
 */
public class ExceptionConfig {
    /** 需求缺少计划日期 */
    public static final String NO_DATE = "NO_DATE";
    /** 计划区间内没有工作日 */
    public static final String NO_WORKDAY = "NO_WORKDAY";
    /** 评估日期超出评估区间 */
    public static final String OUT_OF_RANGE = "OUT_OF_RANGE";
    /** 评估日期没有资源产能 */
    public static final String NO_CAPACITY = "NO_CAPACITY";
    /** 缺少资源用量 */
    public static final String NO_CONSUMPTION = "NO_CONSUMPTION";
    /** 资源产能不足 */
    public static final String CAPACITY_GAP = "CAPACITY_GAP";

    private final Set<String> stopCodes;

    public ExceptionConfig(Collection<String> stopCodes) {
        this.stopCodes = new HashSet<>(stopCodes);
    }

    /**
     * 标记异常：追加异常信息和异常编码，停止类异常使该行不再继续计算
     */
    public void mark(Object[] values, RowMeta rowMeta, String code) {
        int messageIndex = rowMeta.getFieldIndex("rccp_exception");
        int tagIndex = rowMeta.getFieldIndex("rccp_exception_tag");
        values[messageIndex] = append((String) values[messageIndex], getMessage(code), "；");
        values[tagIndex] = append((String) values[tagIndex], code, ",");
        if (stopCodes.contains(code)) {
            values[rowMeta.getFieldIndex("rccp_is_continue_cal")] = Boolean.FALSE;
        }
    }

    private static String append(String text, String addition, String separator) {
        return text == null || text.isEmpty() ? addition : text + separator + addition;
    }

    private static String getMessage(String code) {
        switch (code) {
            case NO_DATE:
                return ResManager.loadKDString("需求缺少计划日期", "ExceptionConfig_0", "mmc-rccp-common");
            case NO_WORKDAY:
                return ResManager.loadKDString("计划区间内没有工作日", "ExceptionConfig_1", "mmc-rccp-common");
            case OUT_OF_RANGE:
                return ResManager.loadKDString("评估日期超出评估区间", "ExceptionConfig_2", "mmc-rccp-common");
            case NO_CAPACITY:
                return ResManager.loadKDString("评估日期没有资源产能", "ExceptionConfig_3", "mmc-rccp-common");
            case NO_CONSUMPTION:
                return ResManager.loadKDString("缺少资源用量", "ExceptionConfig_4", "mmc-rccp-common");
            case CAPACITY_GAP:
                return ResManager.loadKDString("资源产能不足", "ExceptionConfig_5", "mmc-rccp-common");
            default:
                return code;
        }
    }
}
