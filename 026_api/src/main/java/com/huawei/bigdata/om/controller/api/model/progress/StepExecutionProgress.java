/*
 * Tracks how far one step has got and what it produced: a completion percentage, success and
 * failure outcomes, AzDiscoverResult entries and a nested result map. Both update paths keep the
 * percentage at or below 100. setPercentageOfCompletion accepts only a larger value up to 100,
 * while process adds an increment and caps the sum. The lists are copy-on-write, so readers
 * iterate a snapshot while other threads add outcomes.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.common.node.AzDiscoverResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "progress")
@XmlAccessorType(XmlAccessType.FIELD)
public class StepExecutionProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "percentage-completion")
    private float percentageOfCompletion;

    @XmlElementWrapper(name = "success-details")
    @XmlElement(name = "success")
    private List<Outcome> successDetails = new CopyOnWriteArrayList<>();

    @XmlElementWrapper(name = "failure-details")
    @XmlElement(name = "failure")
    private List<Outcome> failureDetails = new CopyOnWriteArrayList<>();

    @XmlElementWrapper(name = "az-parse-hosts")
    @XmlElement(name = "az-host")
    private List<AzDiscoverResult> azDiscoverResultList = new CopyOnWriteArrayList<>();

    /**
     * The nested map goes through ResultMapAdapter for its XML form rather than being bound by
     * JAXB directly.
     */
    @XmlJavaTypeAdapter(ResultMapAdapter.class)
    private Map<String, Map<String, String>> resultDetails =
            new ConcurrentHashMap<String, Map<String, String>>();

    /**
     * 获取 resultDetails 属性值
     *
     * @return 返回 resultDetails 属性值
     */

    public Map<String, Map<String, String>> getResultDetails() {
        return resultDetails;
    }

    /**
     * 设置 resultDetails 属性值
     *
     * @param resultDetails 待设置的 resultDetails 属性值
     */
    public void setResultDetails(Map<String, Map<String, String>> resultDetails) {
        // The setters here replace the reference, so the object then holds the caller's map or
        // list, which may not be a concurrent one.
        this.resultDetails = resultDetails;
    }

    /**
     * getPercentageOfCompletion
     *
     * @return float 返回百分比
     */
    public float getPercentageOfCompletion() {
        return percentageOfCompletion;
    }

    /**
     * setPercentageOfCompletion
     *
     * @param percentageOfCompletion 百分比
     */
    public void setPercentageOfCompletion(float percentageOfCompletion) {
        // Only a rise is taken and nothing is clamped. Starting from 40, a call with 30 or with
        // 120 is ignored, while 100 is stored. NaN fails both tests and is ignored too.
        if (this.percentageOfCompletion < percentageOfCompletion && percentageOfCompletion <= 100) {
            this.percentageOfCompletion = percentageOfCompletion;
        }

    }

    /**
     * process
     *
     * @param perPercentageOfCompletion 每块百分比
     */
    public void process(float perPercentageOfCompletion) {
        // Unlike the setter, an overshoot here is clamped, not rejected: 95 plus 10 gives 105,
        // which becomes 100. A negative increment lowers the value, with no lower bound.
        this.percentageOfCompletion += perPercentageOfCompletion;
        if (this.percentageOfCompletion >= 100) {
            this.percentageOfCompletion = 100;
        }
    }

    /**
     * getSuccessDetails
     *
     * @return List⟨Outcome⟩ 返回成功详细信息
     */
    public List<Outcome> getSuccessDetails() {
        return successDetails;
    }

    /**
     * setSuccessDetails
     *
     * @param successDetails 成功详细信息
     */
    public void setSuccessDetails(List<Outcome> successDetails) {
        this.successDetails = successDetails;
    }

    /**
     * getFailureDetails
     *
     * @return List⟨Outcome⟩ 返回失败详细信息
     */
    public List<Outcome> getFailureDetails() {
        return failureDetails;
    }

    /**
     * Counts whatever list setFailureDetails last installed, at the moment of the call.
     */
    public int getFailureDetailsSize() {
        return failureDetails.size();
    }

    /**
     * setFailureDetails
     *
     * @param failureDetails 失败详细信息
     */
    public void setFailureDetails(List<Outcome> failureDetails) {
        this.failureDetails = failureDetails;
    }

    /**
     * getAzDiscoverResultList
     *
     * @return List⟨AzDiscoverResult⟩ 返回AzDiscoverResult结果
     */
    public List<AzDiscoverResult> getAzDiscoverResultList() {
        return azDiscoverResultList;
    }

    /**
     * setAzDiscoverResultList
     *
     * @param azDiscoverResults 分区识别结果
     */
    public void setAzDiscoverResultList(List<AzDiscoverResult> azDiscoverResults) {
        this.azDiscoverResultList = azDiscoverResults;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // resultDetails is left out, so two objects that differ only in their result maps print
        // alike.
        return "StepExecutionProgress [percentageOfCompletion=" + this.percentageOfCompletion + ", successDetails="
                + this.successDetails + ", failureDetails=" + this.failureDetails + ", azDiscoverResultList="
                + this.azDiscoverResultList + "]";
    }

}
