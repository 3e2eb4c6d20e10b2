/*
 * An evaluation scheme: its two registration models and the parameters of the current evaluation.
 */
package kd.mmc.rccp.common.entity;

/**
 * Built by EvaluateContextInitHelper.getEvaluateContext. The id is taken from the parameters, and
 * each model is null when the scheme record names none. evaluationParams holds the very parameter
 * object the caller passed in.
 */
public class EvaluationScheme {
    /** 方案ID */
    private Long id;
    /** 需求用量模型 */
    private RegistrationModel demandCostModel;
    /** 资源供应产能模型 */
    private RegistrationModel supplyCapacityModel;
    /** 评估参数 */
    private EvaluationParam evaluationParams;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public RegistrationModel getDemandCostModel() {
        return demandCostModel;
    }

    public void setDemandCostModel(RegistrationModel demandCostModel) {
        this.demandCostModel = demandCostModel;
    }

    public RegistrationModel getSupplyCapacityModel() {
        return supplyCapacityModel;
    }

    public void setSupplyCapacityModel(RegistrationModel supplyCapacityModel) {
        this.supplyCapacityModel = supplyCapacityModel;
    }

    public EvaluationParam getEvaluationParams() {
        return evaluationParams;
    }

    public void setEvaluationParams(EvaluationParam evaluationParams) {
        this.evaluationParams = evaluationParams;
    }
}
