/*
 * The parameters of one evaluation, as the caller sets them, and the horizon they span: from the
 * start date for the given count of cycles (days, weeks or months). Dates count by day.
 */
package kd.mmc.rccp.common.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.mmc.rccp.common.eval.WorkCalendar;

/**
 * 评估参数
 */
public class EvaluationParam implements Serializable {
    /**
     * Needed because the parameters are put into the calculation context's serializable params and
     * passed from step to step.
     */
    private static final long serialVersionUID = 1L;

    /** 评估方案 */
    private Long schemeId;
    /** 组织 */
    private Long orgId;
    /** 评估开始日期 */
    private Date startEvalDate;
    /** 周期类型：A 日，B 周，C 月 */
    private String cycleType;
    /** 周期数 */
    private Integer cycle;
    /** 需求分配策略：A 按完工时间，B 按开工时间，C 平均分配 */
    private String demandAllocateStrategy;
    /** 需求优先级策略（优先级模型） */
    private Long demandPriorityStrategy;
    /** 考虑需求偏置天数 */
    private Boolean considerDemandOffsetDay;
    /** 考虑替代资源 */
    private Boolean considerAlternativeResource;
    /** 历史负荷调整到开始日期 */
    private Boolean adjustHistoryLoadToStartDate;
    /** 评估范围：实体 -> 过滤条件 */
    private Map<String, QFilter> entityFilters;
    /** 评估范围描述 */
    private Map<String, String> entityFilterDesc;
    /** 临时调整数据 */
    private TempAdjustmentData tempAdjustmentData;

    /**
     * 评估结束日期（不含）：开始日期加上周期数个周期
     */
    public Date getEndEvalDate() {
        // Adds cycle-count cycles to the start date, truncated to midnight. cycle must be set,
        // because unboxing a null Integer throws. Example: with weekly cycles and 3 cycles from a
        // Monday, the end is midnight of the Monday three weeks later, and the end is exclusive.
        return addCycles(startEvalDate, cycle);
    }

    /**
     * 日期所属的评估周期，从 1 开始；不在评估区间内时为 null
     */
    public Integer getBelongCycle(Date date) {
        // The start date is truncated to the day, so any time on the start day itself counts as
        // inside. Only dates before that midnight fall outside the horizon.
        if (date == null || date.before(WorkCalendar.toDay(startEvalDate))) {
            return null;
        }
        // Tries cycles 1 to cycle in turn and returns the first cycle whose exclusive end is after
        // the date. Example: daily cycles starting on day D, and a date at noon on D+2. That date
        // is not before D+1 or D+2 but is before D+3, so the result is 3. A date at or after the
        // horizon end gets through the loop and returns null.
        for (int i = 1; i <= cycle; i++) {
            if (date.before(addCycles(startEvalDate, i))) {
                return i;
            }
        }
        return null;
    }

    /**
     * Any cycle type other than B or C, including null, counts in days. Monthly steps use
     * Calendar.MONTH, which clamps to the last day of the month. So a start on the 31st plus one
     * month lands on the 30th of a 30-day month, or on the 28th or 29th in February.
     * Calendar.getInstance uses the default time zone.
     */
    private Date addCycles(Date start, int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(WorkCalendar.toDay(start));
        if ("B".equals(cycleType)) {
            calendar.add(Calendar.DAY_OF_MONTH, 7 * count);
        } else if ("C".equals(cycleType)) {
            calendar.add(Calendar.MONTH, count);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, count);
        }
        return calendar.getTime();
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Date getStartEvalDate() {
        return startEvalDate;
    }

    public void setStartEvalDate(Date startEvalDate) {
        this.startEvalDate = startEvalDate;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public Integer getCycle() {
        return cycle;
    }

    public void setCycle(Integer cycle) {
        this.cycle = cycle;
    }

    public String getDemandAllocateStrategy() {
        return demandAllocateStrategy;
    }

    public void setDemandAllocateStrategy(String demandAllocateStrategy) {
        this.demandAllocateStrategy = demandAllocateStrategy;
    }

    public Long getDemandPriorityStrategy() {
        return demandPriorityStrategy;
    }

    public void setDemandPriorityStrategy(Long demandPriorityStrategy) {
        this.demandPriorityStrategy = demandPriorityStrategy;
    }

    public Boolean getConsiderDemandOffsetDay() {
        return considerDemandOffsetDay;
    }

    public void setConsiderDemandOffsetDay(Boolean considerDemandOffsetDay) {
        this.considerDemandOffsetDay = considerDemandOffsetDay;
    }

    public Boolean getConsiderAlternativeResource() {
        return considerAlternativeResource;
    }

    public void setConsiderAlternativeResource(Boolean considerAlternativeResource) {
        this.considerAlternativeResource = considerAlternativeResource;
    }

    public Boolean getAdjustHistoryLoadToStartDate() {
        return adjustHistoryLoadToStartDate;
    }

    public void setAdjustHistoryLoadToStartDate(Boolean adjustHistoryLoadToStartDate) {
        this.adjustHistoryLoadToStartDate = adjustHistoryLoadToStartDate;
    }

    public Map<String, QFilter> getEntityFilters() {
        return entityFilters;
    }

    public void setEntityFilters(Map<String, QFilter> entityFilters) {
        this.entityFilters = entityFilters;
    }

    public Map<String, String> getEntityFilterDesc() {
        return entityFilterDesc;
    }

    public void setEntityFilterDesc(Map<String, String> entityFilterDesc) {
        this.entityFilterDesc = entityFilterDesc;
    }

    public TempAdjustmentData getTempAdjustmentData() {
        return tempAdjustmentData;
    }

    public void setTempAdjustmentData(TempAdjustmentData tempAdjustmentData) {
        this.tempAdjustmentData = tempAdjustmentData;
    }
}
