/*
 * What every stage of one evaluation shares: the scheme, the calculation number, the job session,
 * the work calendar, the exception settings and the simulate actions.
 */
package kd.mmc.rccp.common.eval;

import kd.bos.algox.JobSession;
import kd.mmc.rccp.common.entity.EvaluationScheme;
import kd.mmc.rccp.common.eval.simulate.SimulateActionContext;

/**
 * 评估上下文
 */
public class EvaluateContext {
    /** 评估方案 */
    private EvaluationScheme scheme;
    /** 计算编号 */
    private String calculateNumber;
    /** 任务执行会话 */
    private JobSession jobSession;
    /** 工作日历 */
    private WorkCalendar workCalendar;
    /** 异常配置 */
    private ExceptionConfig exceptionConfig;
    /** 模拟动作上下文 */
    private SimulateActionContext simulateActionContext;

    /**
     * Set by the init helper. The evaluation parameters can be reached here as
     * getScheme().getEvaluationParams().
     */
    public EvaluationScheme getScheme() {
        return scheme;
    }

    public void setScheme(EvaluationScheme scheme) {
        this.scheme = scheme;
    }

    /**
     * The init helper sets a freshly generated id for each context, so two contexts built from the
     * same parameters get different numbers.
     */
    public String getCalculateNumber() {
        return calculateNumber;
    }

    public void setCalculateNumber(String calculateNumber) {
        this.calculateNumber = calculateNumber;
    }

    /**
     * The init helper never sets this, so it stays null until some caller sets it.
     */
    public JobSession getJobSession() {
        return jobSession;
    }

    public void setJobSession(JobSession jobSession) {
        this.jobSession = jobSession;
    }

    /**
     * Not null after the init helper: with no calendar id on the scheme, this calendar treats
     * every day as a work day.
     */
    public WorkCalendar getWorkCalendar() {
        return workCalendar;
    }

    public void setWorkCalendar(WorkCalendar workCalendar) {
        this.workCalendar = workCalendar;
    }

    /**
     * Not null after the init helper: with no stop exceptions on the scheme, it holds an empty set
     * of stop codes.
     */
    public ExceptionConfig getExceptionConfig() {
        return exceptionConfig;
    }

    public void setExceptionConfig(ExceptionConfig exceptionConfig) {
        this.exceptionConfig = exceptionConfig;
    }

    /**
     * Null when the parameters carry no temporary adjustments, because the init helper returns
     * null in that case. Check for null before use.
     */
    public SimulateActionContext getSimulateActionContext() {
        return simulateActionContext;
    }

    public void setSimulateActionContext(SimulateActionContext simulateActionContext) {
        this.simulateActionContext = simulateActionContext;
    }
}
