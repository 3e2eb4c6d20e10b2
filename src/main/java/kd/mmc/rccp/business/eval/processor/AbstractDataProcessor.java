/*
 * Runs a dataset through an ordered list of business rules, where each rule receives the previous
 * rule's output. Subclasses fill the list in initializeBusinessRules, and process calls that
 * method before applying the rules.
 */
package kd.mmc.rccp.business.eval.processor;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algox.DataSetX;
import kd.mmc.rccp.common.eval.EvaluateContext;
import kd.mmc.rccp.common.eval.api.IBusinessRule;
import kd.mmc.rccp.common.eval.api.IDataProcessor;

/**
 * 抽象侧数据加工处理器
 * 
 */
public abstract class AbstractDataProcessor implements IDataProcessor
{
    /** 业务规则 */
    protected List<IBusinessRule> businessRules;

    /**
     * 初始化业务规则
     */
    protected abstract void initializeBusinessRules(EvaluateContext evaluateContext);

    public AbstractDataProcessor()
    {
        // The list starts empty here, so subclasses only add to it.
        this.businessRules = new ArrayList<>();
    }

    @Override
    public DataSetX process(DataSetX rawDataSet, EvaluateContext evaluateContext)
    {
        // 初始化规则
        this.initializeBusinessRules(evaluateContext);

        DataSetX processedData = rawDataSet;

        // Rules see the output of the rules before them, so list order decides the result. With no
        // rules, the raw dataset is returned unchanged.
        for (IBusinessRule rule : this.businessRules)
        {
            processedData = rule.apply(processedData, evaluateContext);
        }

        return processedData;
    }

}
