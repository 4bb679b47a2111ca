/*
 * Holds one plan step as the XML 'step' element, with its description, status, progress object,
 * begin and end time strings, and a running list of timestamped progress messages.
 * setStepProgressInfo resets that list to a single entry. updateStepProgressInfo and both
 * updateFailureDetail methods append to it, the latter adding one entry per failed node's IP
 * address. Setting the end time also forces completion to 100 percent.
 */
package com.huawei.bigdata.distribution.model;

import com.huawei.bigdata.common.util.ConcurrentDateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A step of a plan, bound to the 'step' XML element, holding its description,
 * status, progress and timing information.
 */

@XmlRootElement(name = "step")
@XmlAccessorType(XmlAccessType.FIELD)
public class Step implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(Step.class);

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "description")
    private String stepDescription;

    /**
     * Holds the per-language descriptions read by getStepDescription(language); it is separate
     * from stepDescription, and nothing in this class adds entries to it.
     */
    private Map<String, String> stepDescriptionMap = new ConcurrentHashMap<>();

    /**
     * Step's status
     */
    @XmlElement(name = "step-status")
    private StepStatus stepStatus;

    /**
     * step的整体进度描述
     */
    @XmlElement(name = "progressInfo")
    private String stepProgressInfo;

    /**
     * A copy-on-write list, so the list returned by getStepProgressInfoList can be iterated while
     * messages are appended; the stepProgressInfo string only tracks the last value given to
     * setStepProgressInfo.
     */
    private List<String> stepProgressInfoList = new CopyOnWriteArrayList<>();

    private Map<String, String> stepProgressInfoMap = new ConcurrentHashMap<>();
    /**
     * step的开始时间
     */
    @XmlElement(name = "beginTime")
    private String beginTime;

    /**
     * step的结束时间
     */
    @XmlElement(name = "endTime")
    private String endTime;

    public static enum StepStatus {
        PENDING, IN_PROGRESS, SUCCESS, FAILURE, ABORTING, ABORTED, SKIPPED, WARNING, HIDE
    }

    /**
     * Starts non-null because setEndTime and updateFailureDetail() call into it without checking.
     */
    @XmlElement(name = "progress")
    private StepExecutionProgress stepProgress = new StepExecutionProgress();

    /**
     * Return the step description.
     *
     * @return the string
     */
    public String getStepDescription() {
        return stepDescription;
    }

    /**
     * Returns null for a language with no entry and does not fall back to stepDescription.
     */
    public String getStepDescription(String language){
        return stepDescriptionMap.get(language);
    }

    /**
     * Sets the step description.
     *
     * @param res
     */
    public void setStepDescription(String res) {
        stepDescription = res;
    }

    /**
     * Return the status of the step.
     *
     * @return the stepStatus
     */
    public StepStatus getStepStatus() {
        return stepStatus;
    }

    /**
     * Logs and sets the step status.
     *
     * @param stepStatus
     *            the stepStatus to set
     */
    public void setStepStatus(StepStatus stepStatus) {
        LOG.debug("Step " + stepDescription + "'s status updated, new status : " + stepStatus);
        this.stepStatus = stepStatus;
    }

    /**
     * Return the step's progress information.
     *
     * @return the stepProgress
     */
    public StepExecutionProgress getStepProgress() {
        return stepProgress;
    }

    /**
     * Logs and sets the step's progress information.
     *
     * @param stepProgress
     *            the stepProgress to set
     */
    public void setStepProgress(StepExecutionProgress stepProgress) {
        // Reads the new object's percentage while logging, so passing null throws
        // NullPointerException before the field is assigned.
        LOG.debug("Step " + stepDescription + "'s percentage progress updated, new progress : "
                + stepProgress.getPercentageOfCompletion());
        this.stepProgress = stepProgress;
    }

    @Override
    public String toString() {
        return "Step [stepDescription=" + stepDescription + ", stepStatus=" + stepStatus + ", stepProgress=" + stepProgress + "]";
    }

    /**
     * 获取整体进度描述内容
     *
     * @return the stepProgressInfo
     */
    public String getStepProgressInfo() {
        return stepProgressInfo;
    }

    /**
     * 设置整体进度描述内容
     *
     * @param stepProgressInfo
     *            the stepProgressInfo to set
     */
    public void setStepProgressInfo(String stepProgressInfo) {
        // 重新设置下，先清空已有的列表
        stepProgressInfoList.clear();
        // Clearing first makes the given text the only entry and drops earlier appended messages;
        // a null argument is stored as a null entry.
        stepProgressInfoList.add(stepProgressInfo);
        this.stepProgressInfo = stepProgressInfo;
    }

    /**
     * 获取step开始时间
     *
     * @return the beginTime
     */
    public String getBeginTime() {
        return beginTime;
    }

    /**
     * 设置step的开始时间
     *
     * @param beginTime
     *            the beginTime to set
     */
    public void setBeginTime(long beginTime) {
        // beginTime is in epoch milliseconds, and only the formatted string is kept.
        String currentDate = ConcurrentDateUtil.format(new Date(beginTime));
        this.beginTime = currentDate;
    }

    /**
     * 获取step结束时间
     *
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 设置step的结束时间
     *
     * @param endTime
     *            the endTime to set
     */
    public void setEndTime(long endTime) {
        String currentDate = ConcurrentDateUtil.format(new Date(endTime));
        // Completion is forced to 100 percent whatever the status, so a failed step that ends also
        // reports 100.
        this.stepProgress.setPercentageOfCompletion(100.00f);
        this.endTime = currentDate;
    }

    /**
     * 更新Step进度描述内容
     *
     * @param progressInfo
     */
    public void updateStepProgressInfo(String progressInfo) {
        // Null or empty messages are ignored and add no timestamped entry.
        if (StringUtils.isEmpty(progressInfo)) {
            return;
        }
        String currentDate = ConcurrentDateUtil.format(new Date(System.currentTimeMillis()));
        StringBuffer buff = new StringBuffer();
        buff.append("[").append(currentDate).append("]").append(progressInfo);
        stepProgressInfoList.add(buff.toString());
    }

    /**
     * 更新Step失败详细信息
     *
     */
    public void updateFailureDetail() {
        List<Outcome> outcomes = this.stepProgress.getFailureDetails();
        for (Outcome outcome : outcomes) {
            List<Node> nodes = outcome.getNodeInfos();
            // getNodeInfos creates an empty list instead of returning null, so outcomes without
            // nodes are skipped here; a node whose IP address is null or empty adds nothing.
            if (nodes == null || nodes.isEmpty()) {
                continue;
            }
            for (Node node : nodes) {
                updateStepProgressInfo(node.getIpAddress());
            }
        }
    }

    /**
     * 根据传递的对象更新Step失败详细信息
     *
     */
    public void updateFailureDetail(StepExecutionProgress stepExecProgress) {
        // Works like updateFailureDetail() but reads the failures from the given progress object;
        // this step's own stepProgress is left unchanged.
        List<Outcome> outcomes = stepExecProgress.getFailureDetails();
        for (Outcome outcome : outcomes) {
            List<Node> nodes = outcome.getNodeInfos();
            if (nodes == null || nodes.isEmpty()) {
                continue;
            }
            for (Node node : nodes) {
                updateStepProgressInfo(node.getIpAddress());
            }
        }
    }

    /**
     * @return the stepProgressInfoMap
     */
    public Map<String, String> getStepProgressInfoMap() {
        return stepProgressInfoMap;
    }

    /**
     * @param stepProgressInfoMap the stepProgressInfoMap to set
     */
    public void setStepProgressInfoMap(Map<String, String> stepProgressInfoMap) {
        // Stores the caller's map itself, so later changes to that map show up here.
        this.stepProgressInfoMap = stepProgressInfoMap;
    }

    /**
     * Sets the same field as setStepDescription; stepDescriptionMap is not touched.
     */
    public void updateStepDescription(String description){
        this.stepDescription = description;
    }

    public List<String> getStepProgressInfoList() {
        // Returns the live list, not a copy, so changes made through it alter this step's
        // messages.
        return stepProgressInfoList;
    }
}
