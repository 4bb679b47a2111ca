/*
 * Holds the live state of one step of a command: its status, a description kept in packed message
 * form, free-text progress lines, begin and end times, and a StepExecutionProgress with a
 * percentage and outcomes. The description is packed through LanguageRepository when written with
 * parameters and unpacked per language on read. Progress text is kept both as a raw string and as
 * a line list. setStepProgressInfo rebuilds the list from the string, while updateStepProgressInfo
 * and updateFailureDetail only append timestamped lines to the list. Setting a numeric end time
 * also drives completion to 100 percent.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.common.utils.ConcurrentDateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Node;

import java.io.Serializable;
import java.util.Arrays;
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

@XmlRootElement(name = "step")
@XmlAccessorType(XmlAccessType.FIELD)
public class Step implements Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(Step.class);

    /**
     * These are the statuses treated as finished; WARNING, ABORTING and HIDE are not among them.
     * Arrays.asList gives a fixed-size list, so adding or removing throws
     * UnsupportedOperationException.
     */
    public static final List<StepStatus> STEP_END_STATUS = Arrays.asList(StepStatus.SUCCESS, StepStatus.FAILURE,
            StepStatus.ABORTED, StepStatus.SKIPPED);

    private static final long serialVersionUID = 1L;

    private int stepID;

    @XmlElement(name = "description")
    private String stepDescription;

    public enum StepStatus {
        /** 处于未完成状态，暂未执行。 */
        PENDING,
        /** 处于执行中状态。 */
        IN_PROGRESS,
        /** 处于执行成功状态。 */
        SUCCESS,
        /** 处于执行失败状态。 */
        FAILURE,
        /** 处于Abort中状态。 */
        ABORTING,
        /** 处于Abort状态。 */
        ABORTED,
        /** 处于跳过状态。 */
        SKIPPED,
        /** 处于警告状态。 */
        WARNING,
        HIDE
    }

    @XmlElement(name = "step-status")
    private StepStatus stepStatus;

    @XmlElement(name = "progressInfo")
    private String stepProgressInfo;

    private List<String> stepProgressInfoList = new CopyOnWriteArrayList<>();

    private Map<String, String> stepProgressInfoMap = new ConcurrentHashMap<>();

    @XmlElement(name = "beginTime")
    private String beginTime;

    @XmlElement(name = "endTime")
    private String endTime;

    @XmlElement(name = "progress")
    private StepExecutionProgress stepProgress = new StepExecutionProgress();

    /**
     * Transient, so the link to the owning command is left out of Java serialization. Under FIELD
     * access it is also left out of the JAXB form.
     */
    private transient CommandProfile commandProfileBelongTo;

    private boolean markAbort = false;

    /**
     * 获取 stepID 属性值
     *
     * @return 返回 stepID 属性值
     */
    public int getStepID() {
        return stepID;
    }

    /**
     * 设置 stepID 属性值
     *
     * @param stepID 待设置的 stepID 属性值
     */
    public void setStepID(int stepID) {
        this.stepID = stepID;
    }

    /**
     * 获取 stepDescription 属性值
     *
     * @return 返回 stepDescription 属性值
     */
    public String getStepDescription() {
        return this.stepDescription;
    }

    /**
     * 国际化
     *
     * @param language 语言
     * @return 返回指定语言的 stepDescription
     */
    public String getStepDescription(String language) {
        // Turns the packed form stored by setStepDescription(resID, paras) into text for the given
        // language.
        return LanguageRepository.getUnpackedMessage(this.stepDescription, language);
    }

    /**
     * 设置 stepDescription 属性值
     *
     * @param resID 待设置的 stepDescription 属性值
     */
    public void setStepDescription(String resID) {
        this.stepDescription = resID;
    }

    /**
     * 设置 stepDescription 属性值
     *
     * @param resID 待设置的 stepDescription 属性值
     * @param paras 消息参数
     */
    public void setStepDescription(String resID, Object... paras) {
        // Stores the packed result rather than the bare resource ID, so getStepDescription()
        // returns the packed form and getStepDescription(language) gives the readable text.
        this.stepDescription = LanguageRepository.packMessage(resID, paras);
    }

    /**
     * 获取 stepStatus 属性值
     *
     * @return 返回 stepStatus 属性值
     */
    public StepStatus getStepStatus() {

        return stepStatus;
    }

    /**
     * 设置 stepStatus 属性值
     *
     * @param stepStatus 待设置的 stepStatus 属性值
     */
    public void setStepStatus(StepStatus stepStatus) {
        LOG.debug("Step {}'s status updated, new status :{} ", this.stepDescription, stepStatus);
        this.stepStatus = stepStatus;
    }

    /**
     * 获取 stepProgress 属性值
     *
     * @return 返回 stepProgress 属性值
     */
    public StepExecutionProgress getStepProgress() {
        return this.stepProgress;
    }

    /**
     * 设置 stepProgress 属性值
     *
     * @param stepProgress 待设置的 stepProgress 属性值
     */
    public void setStepProgress(StepExecutionProgress stepProgress) {
        // The argument is read in the log call before the assignment, so passing null throws
        // NullPointerException and leaves the field unchanged.
        LOG.debug("Step {}'s percentage progress updated, new progress : {}", this.stepDescription,
                stepProgress.getPercentageOfCompletion());
        this.stepProgress = stepProgress;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        return "Step [stepDescription=" + this.stepDescription + ", " + "stepStatus=" + this.stepStatus
                + ", stepProgress=" + this.stepProgress + "]";
    }

    /**
     * 获取 stepProgressInfo 属性值
     *
     * @return 返回 stepProgressInfo 属性值
     */
    public String getStepProgressInfo() {
        return stepProgressInfo;
    }

    /**
     * 设置 stepProgressInfo 属性值
     *
     * @param stepProgressInfo 待设置的 stepProgressInfo 属性值
     */
    public void setStepProgressInfo(String stepProgressInfo) {
        // The list is cleared first and rebuilt from the newline-split text. StringUtils.split
        // drops empty tokens, so "a\n\nb" yields two entries. Any lines appended earlier by
        // updateStepProgressInfo are lost.
        this.stepProgressInfoList.clear();
        this.stepProgressInfoList.addAll(Arrays.asList(StringUtils.split(stepProgressInfo, "\n")));
        this.stepProgressInfo = stepProgressInfo;
    }

    /**
     * 获取 beginTime 属性值
     *
     * @return 返回 beginTime 属性值
     */
    public String getBeginTime() {
        return beginTime;
    }

    /**
     * 设置 beginTime 属性值
     *
     * @param beginTime 待设置的 beginTime 属性值
     */
    public void setBeginTime(long beginTime) {
        // The epoch-millisecond value is turned into text through ConcurrentDateUtil; the String
        // overload below stores its argument unformatted.
        String currentDate = ConcurrentDateUtil.format(new Date(beginTime));
        this.beginTime = currentDate;

    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * 获取 endTime 属性值
     *
     * @return 返回 endTime 属性值
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 设置 endTime 属性值
     *
     * @param endTime 待设置的 endTime 属性值
     */
    public void setEndTime(long endTime) {
        String currentDate = ConcurrentDateUtil.format(new Date(endTime));
        // Ending a step raises completion to 100 through setPercentageOfCompletion, which only
        // lets the value grow. The String overload leaves progress untouched.
        this.stepProgress.setPercentageOfCompletion(100F);
        this.endTime = currentDate;

    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 更新进度描述
     *
     * @param progressInfo 进度描述
     */
    public void updateStepProgressInfo(String progressInfo) {
        // Null or empty text adds nothing.
        if (StringUtils.isEmpty(progressInfo)) {
            return;
        }

        // Each entry is the current time in brackets followed by the text. Only the list grows;
        // stepProgressInfo is not changed.
        String currentDate = ConcurrentDateUtil.format(new Date(System.currentTimeMillis()));
        StringBuffer buff = new StringBuffer();
        buff.append("[").append(currentDate).append("]").append(progressInfo);
        this.stepProgressInfoList.add(buff.toString());
    }

    /**
     * 更新进度描述
     */
    public void updateFailureDetail() {
        // Walks this step's own failure outcomes and appends one timestamped line per node name.
        // Outcomes with a null or empty node list are skipped, and updateStepProgressInfo skips
        // empty names.
        List<Outcome> outcomes = stepProgress.getFailureDetails();

        for (Outcome outcome : outcomes) {
            List<Node> nodes = outcome.getNodeInfos();
            if (nodes != null && !nodes.isEmpty()) {
                for (Node node : nodes) {
                    this.updateStepProgressInfo(node.getName());
                }

            }
        }
    }

    /**
     * 更新进度描述，基于传入的参数
     *
     * @param stepExecProgress 步骤执行进度
     */
    public void updateFailureDetail(StepExecutionProgress stepExecProgress) {
        // Same walk as above, but over the given progress object. The lines still go to this
        // step's list, and the step's own stepProgress is not touched.
        List<Outcome> outcomes = stepExecProgress.getFailureDetails();

        for (Outcome outcome : outcomes) {
            List<Node> nodes = outcome.getNodeInfos();

            if (nodes != null && !nodes.isEmpty()) {
                for (Node node : nodes) {
                    this.updateStepProgressInfo(node.getName());
                }

            }
        }
    }

    /**
     * 获取 stepProgressInfoMap 属性值
     *
     * @return 返回 stepProgressInfoMap 属性值
     */

    public Map<String, String> getStepProgressInfoMap() {
        return stepProgressInfoMap;
    }

    /**
     * 设置 stepProgressInfoMap 属性值
     *
     * @param stepProgressInfoMap 待设置的 stepProgressInfoMap 属性值
     */
    public void setStepProgressInfoMap(Map<String, String> stepProgressInfoMap) {
        // Replaces the map reference, so the step then shares the caller's map and whatever
        // thread-safety it has.
        this.stepProgressInfoMap = stepProgressInfoMap;
    }

    public void updateStepDescription(String description) {
        // Stores the text as given, with no packing, unlike setStepDescription(resID, paras).
        this.stepDescription = description;
    }

    public List<String> getStepProgressInfoList() {
        // Returns the live list, not a copy, so changes by the caller show up in the step.
        return this.stepProgressInfoList;
    }

    public CommandProfile getCommandProfileBelongTo() {
        return commandProfileBelongTo;
    }

    public void setCommandProfileBelongTo(CommandProfile commandProfileBelongTo) {
        this.commandProfileBelongTo = commandProfileBelongTo;
    }

    public boolean isMarkAbort() {
        return markAbort;
    }

    public void setMarkAbort(boolean markAbort) {
        this.markAbort = markAbort;
    }
}
