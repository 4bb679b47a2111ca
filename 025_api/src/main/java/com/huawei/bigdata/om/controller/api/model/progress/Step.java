/*
 * Records one step of a command: its status, description, begin and end times, a growing log of
 * progress lines and a StepExecutionProgress with percentage and outcomes. Log lines are appended
 * with a timestamp by updateStepProgressInfo, which both updateFailureDetail overloads call once
 * per failed node name; setStepProgressInfo instead wipes the log and leaves one untimed line.
 * setEndTime(long) also raises the percentage to 100. JAXB reads the fields directly, and the
 * owning CommandProfile is transient, so both Java and XML serialization leave it out.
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

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "step")
@XmlAccessorType(XmlAccessType.FIELD)
public class Step implements Serializable
{
    private static final Logger LOG = LoggerFactory.getLogger(Step.class);

    private static final long serialVersionUID = 1L;

    private int stepID;

    @XmlElement(name = "description")
    private String stepDescription;

    @XmlElement(name = "step-status")
    private STEP_STATUS stepStatus;

    @XmlElement(name = "progressInfo")
    private String stepProgressInfo;

    /**
     * Copy-on-write, so appends from one thread do not break another thread iterating the log. It
     * has no annotation, so JAXB writes it under the field name.
     */
    private List<String> stepProgressInfoList = new CopyOnWriteArrayList<>();

    /**
     * Nothing in this class fills it; it changes only through the setter or the returned live map.
     */
    private Map<String, String> stepProgressInfoMap = new ConcurrentHashMap<>();

    @XmlElement(name = "beginTime")
    private String beginTime;

    @XmlElement(name = "endTime")
    private String endTime;

    public enum STEP_STATUS
    {
        PENDING, IN_PROGRESS, SUCCESS, FAILURE, ABORTING, ABORTED, SKIPPED, WARNING, HIDE
    }
    
    /**
     * Terminal statuses: PENDING, IN_PROGRESS, ABORTING, WARNING and HIDE are absent, so a check
     * against this list treats them as not finished. Arrays.asList gives a fixed-size list, so add
     * or remove on it throws.
     */
    public static final List<STEP_STATUS> STEP_END_STATUS = Arrays.asList(new STEP_STATUS[]{STEP_STATUS.SUCCESS,STEP_STATUS.FAILURE,
            STEP_STATUS.ABORTED,STEP_STATUS.SKIPPED});

    /**
     * Starts non-null, so setEndTime(long) and updateFailureDetail() can use it before any setter
     * is called.
     */
    @XmlElement(name = "progress")
    private StepExecutionProgress stepProgress = new StepExecutionProgress();

    private transient CommandProfile commandProfileBelongTo;

    public int getStepID()
    {
        return stepID;
    }

    public void setStepID(int stepID)
    {
        this.stepID = stepID;
    }

    public String getStepDescription()
    {
        return stepDescription;
    }

    /**
     * Passes the stored text to LanguageRepository.getUnpackedMessage, so it pairs with the packed
     * form that setStepDescription(resID, paras) stores.
     */
    public String getStepDescription(String language)
    {
        return LanguageRepository.getUnpackedMessage(stepDescription, language);
    }

    public void setStepDescription(String resID)
    {
        this.stepDescription = resID;
    }

    /**
     * Stores what packMessage returns for the resource id and parameters, not display text; read
     * it back with getStepDescription(language).
     */
    public void setStepDescription(String resID, Object... paras)
    {
        this.stepDescription = LanguageRepository.packMessage(resID, paras);
    }

    public STEP_STATUS getStepStatus()
    {
        return stepStatus;
    }

    public void setStepStatus(STEP_STATUS stepStatus)
    {
        LOG.debug("Step " + this.stepDescription + "'s status updated, new status : " + stepStatus);
        this.stepStatus = stepStatus;
    }

    public StepExecutionProgress getStepProgress()
    {
        return stepProgress;
    }

    public void setStepProgress(StepExecutionProgress stepProgress)
    {
        // Reads the argument's percentage before storing it, so a null argument throws here and
        // leaves the old progress in place.
        LOG.debug("Step " + this.stepDescription + "'s percentage progress updated, new progress : "
                + stepProgress.getPercentageOfCompletion());
        this.stepProgress = stepProgress;
    }

    @Override
    public String toString()
    {
        return "Step [stepDescription=" + stepDescription + ", stepStatus=" + stepStatus + ", stepProgress="
                + stepProgress + "]";
    }

    public String getStepProgressInfo()
    {
        return stepProgressInfo;
    }

    public void setStepProgressInfo(String stepProgressInfo)
    {
        // Replaces the whole log with this single line, stored without a timestamp. Clear and add
        // are two separate calls, so a concurrent reader can briefly see an empty list.
        this.stepProgressInfoList.clear();
        this.stepProgressInfoList.add(stepProgressInfo);
        this.stepProgressInfo = stepProgressInfo;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    public void setBeginTime(long beginTime)
    {
        // The argument is epoch milliseconds, stored as the string ConcurrentDateUtil.format
        // returns.
        String currentDate = ConcurrentDateUtil.format(new Date(beginTime));
        this.beginTime = currentDate;
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        String currentDate = ConcurrentDateUtil.format(new Date(endTime));
        // Completion goes through setPercentageOfCompletion, which only raises it, so ending a
        // step at 60 leaves it at 100. The String overload below does not touch progress.
        this.stepProgress.setPercentageOfCompletion(100f);
        this.endTime = currentDate;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void updateStepProgressInfo(String progressInfo)
    {
        // Null or empty input adds nothing, not even a timestamp line.
        if (StringUtils.isEmpty(progressInfo)) return;
        String currentDate = ConcurrentDateUtil.format(new Date(System.currentTimeMillis()));
        StringBuffer buff = new StringBuffer();
        // The line has no space after the bracket, e.g. node name node1 becomes "[" + date +
        // "]node1".
        buff.append("[").append(currentDate).append("]").append(progressInfo);
        stepProgressInfoList.add(buff.toString());
    }

    /**
     * Appends one timestamped line per node of each failure outcome in this step's own progress;
     * outcomes with a null or empty node list are skipped. Calling it twice logs every node twice.
     */
    public void updateFailureDetail()
    {
        List<Outcome> outcomes = this.stepProgress.getFailureDetails();
        for (Outcome outcome : outcomes)
        {
            List<Node> nodes = outcome.getNodeInfos();
            if (nodes == null || nodes.isEmpty()) continue;
            for (Node node : nodes)
            {
                updateStepProgressInfo(node.getName());
            }
        }
    }

    /**
     * Same as the overload above, but reads failures from the given progress object instead of
     * this step's stepProgress, which is left unchanged.
     */
    public void updateFailureDetail(StepExecutionProgress stepExecProgress)
    {
        List<Outcome> outcomes = stepExecProgress.getFailureDetails();
        for (Outcome outcome : outcomes)
        {
            List<Node> nodes = outcome.getNodeInfos();
            if (nodes == null || nodes.isEmpty()) continue;
            for (Node node : nodes)
            {
                updateStepProgressInfo(node.getName());
            }
        }
    }

    public Map<String, String> getStepProgressInfoMap()
    {
        return stepProgressInfoMap;
    }

    public void setStepProgressInfoMap(Map<String, String> stepProgressInfoMap)
    {
        this.stepProgressInfoMap = stepProgressInfoMap;
    }

    /**
     * Stores the text as given, with no packing, just like setStepDescription(String).
     */
    public void updateStepDescription(String description)
    {
        this.stepDescription = description;
    }

    /**
     * Returns the live list, so callers' changes show up in this step.
     */
    public List<String> getStepProgressInfoList()
    {
        return stepProgressInfoList;
    }

    public CommandProfile getCommandProfileBelongTo()
    {
        return commandProfileBelongTo;
    }

    public void setCommandProfileBelongTo(CommandProfile commandProfileBelongTo)
    {
        this.commandProfileBelongTo = commandProfileBelongTo;
    }
}
