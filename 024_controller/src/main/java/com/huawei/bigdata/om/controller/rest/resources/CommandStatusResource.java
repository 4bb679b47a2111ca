/*
 * Serves command progress over REST by reading CommandProfile objects from the CommandProcessor
 * and reshaping them into the service's response types. Node discovery results come from the first
 * two logical steps of a discovery command. Recent commands become ParallelCommandSummary entries,
 * split into running and finished groups. getCommandSteps builds a SimpleCommandProfile whose
 * per-step details are localized through LanguageRepository. Step progress text is taken from a
 * per-language map, joined from a line list, or parsed from a bracketed metric string, and
 * statuses read as ABORTING while an abort is pending.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.node.AzDiscoverResult;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.common.utils.BeanConvertUtil;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.FailEntity;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.progress.CommandAbortStatus;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.ParallelCommandSummary;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleStepProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.api.model.progress.StepInfo;
import com.huawei.bigdata.om.controller.api.service.CommandStatusService;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Context;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * RESTful resource implementation for command status
 */
@Service
public class CommandStatusResource implements CommandStatusService
{
    /**
     * Logger object for the class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CommandStatusResource.class);
    
    /**
     * Maximum number the recent command contains.
     */
    private static final int MAX_RECENT_COMMAND_CACHE_SIZE = 10;
    
    /**
     * Number of progress lines handed out per call of getCommandStepLineInfo.
     */
    private static final int DEFAULT_PAGE_SIZE = 1000;
    
    /**
     * Maximum health check commands to return.
     */
    private static final int MAX_HEALTHCHECK_COMMAND_SIZE = 20;
    
    /**
     * The initial value in assignments
     */
    private static final int INITIAL_VALUE = 0;
    /**
     * Cluster ids that are not real clusters; buildParallelCmdSummary names -1 with resource
     * RESID_OM_NON_CLUSTER_NAME_0001 and -2 with RESID_OM_NON_CLUSTER_NAME_0002, and leaves any
     * other non-positive id without a name.
     */
    private static final int INITIAL_OMS_CLUSTERID = -1;
    private static final int INITIAL_CROSS_CLUSTER = -2;
    /**
     * Joins stored progress lines, and also prefixes continuation pages in getCommandStepLineInfo.
     */
    private static final String SEPARATOR = "\n";

    /**
     * Source of every CommandProfile read here and receiver of abort requests.
     */
    @Autowired(required = true)
    CommandProcessor commandProcessor;
    
    @Autowired
    HealthCheckManager healthCheckManager;

    @Context
    MessageContext messageContext;

    @Autowired(required = true)
    AlarmsCollector alarmCollector;
    
    /**
     * This and clusterResource are used only when a step carries raw metric progress text, to turn
     * its description into a component name and a display name.
     */
    @Autowired
    AlarmThresholdUtil alarmThresholdUtil;
    
    @Autowired
    ClusterResource clusterResource;
    
    /**
     * Resolves cluster names, node lists and managed clusters by cluster id.
     */
    @Autowired
    protected ClusterUtil clusterUtil;

    /**
     * Returns the processor's profile after flattening each step's progress lines into one
     * newline-joined string; null when the processor has no profile for the id.
     */
    @Override
    public CommandProfile getCommandProfile(long cmdId)
    {
        String originalName = Thread.currentThread().getName();
        try
        {
            // The thread name carries the command id into log lines; the finally block restores
            // the old name even when an exception escapes.
            Thread.currentThread().setName("getCommandProfile-" + cmdId);
            LOG.debug("Requested command status of {}", cmdId);
            CommandProfile profile = this.commandProcessor.getStatus(cmdId);
            if (profile == null)
            {
                LOG.error("Command profile of command id {} is null.", cmdId);
                return null;
            }
            for (Step step : profile.getLogicalSteps())
            {
                // Steps with no lines keep whatever progress info string they already hold.
                if (step.getStepProgressInfoList().size() > 0)
                {
                    step.setStepProgressInfo(StringUtils.join(step.getStepProgressInfoList(), SEPARATOR));
                }
            }

            LOG.info("Returning command status {} of command id {}", profile.getStatus(), cmdId);

            return profile;
        }
        finally
        {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Step 0 of a discovery command holds the AZ results and step 1 holds the success and failure
     * outcomes. Any exception, such as one raised for an unknown id, turns the result to FAILED
     * while keeping fields already filled.
     */
    @Override
    public NodeDiscoveryResult queryNodeDiscoveryResult(long cmdId) 
    {
        NodeDiscoveryResult nodeDiscoveryResult = new NodeDiscoveryResult(cmdId);
        
        try
        {
            CommandProfile profile = this.commandProcessor.getStatus(cmdId);
            if (null == profile)
            {
                LOG.error("Failed to query node discovery result, profile is null.");
                nodeDiscoveryResult.setState(State.FAILED);
                return nodeDiscoveryResult;
            }
            
            // The state comes from the command status first and may still be overwritten with
            // FAILED below.
            nodeDiscoveryResult.setState(BeanConvertUtil.convertStatusToState(profile.getStatus()));
            
            Map<String, String> errorDescriptionMap = new HashMap<> ();
            // One error description is stored for every language LanguageRepository knows.
            for (String lan : LanguageRepository.getAllLan())
            {
                errorDescriptionMap.put(lan, profile.getErrorDescription(lan));
            }
            
            nodeDiscoveryResult.setErrorDescriptionMap(errorDescriptionMap);
            
            List<Step> logicalSteps = profile.getLogicalSteps();
            // At least two steps are required because indexes 0 and 1 are read below.
            if (logicalSteps.size() < 2)
            {
                LOG.error("Logical step size {} less then 2, command {} is invalid.", logicalSteps.size(), cmdId);
                nodeDiscoveryResult.setState(State.FAILED);
                return nodeDiscoveryResult;
            }
            
            List<Outcome> successDetails = logicalSteps.get(1).getStepProgress().getSuccessDetails();
            List<Node> successNodeList = new ArrayList<> ();
            for (int i = 0; i < successDetails.size(); i++)
            {
                successNodeList.addAll(successDetails.get(i).getNodeInfos());
            }
            
            OMSStatusInfo omsStatusInfo = OMSUtil.getOMSStatus();
            // Known nodes, used only to tag each discovered node with its cluster by IP address.
            List<Node> nodes = this.clusterUtil.getAllNodes(0, false);
            for (Node requireNode : successNodeList) 
            {
                // Cluster id 0 stays when no known node shares the IP, and the first IP match
                // wins; for example a discovered node whose IP matches a known node of cluster 2
                // takes cluster id 2 and that cluster's name.
                requireNode.setClusterId(0);
                this.clusterUtil.populateOmsType(requireNode, omsStatusInfo);
                for (Node node : nodes) 
                {
                    if (node.getIpAddress().equals(requireNode.getIpAddress())) 
                    {
                        requireNode.setClusterId(node.getClusterId());
                        requireNode.setClusterName(node.getClusterName());
                        break;
                    }
                }
            }
            
            nodeDiscoveryResult.setSuccessNodeList(successNodeList);
            
            List<AzDiscoverResult> azDiscoverResultList = 
                    logicalSteps.get(0).getStepProgress().getAzDiscoverResultList();
            // A null or empty AZ list leaves the result's AZ list as constructed.
            if (null != azDiscoverResultList && azDiscoverResultList.size() > 0)
            {
                nodeDiscoveryResult.setAzDiscoverResultList(azDiscoverResultList);
            }

            // Failed nodes are gathered the same way but get no cluster tagging or OMS type.
            List<Outcome> failureDetails = logicalSteps.get(1).getStepProgress().getFailureDetails();
            List<Node> failNodeList = new ArrayList<> ();
            for (int i = 0; i < failureDetails.size(); i++)
            {
                failNodeList.addAll(failureDetails.get(i).getNodeInfos());
            }
            
            nodeDiscoveryResult.setFailNodeList(failNodeList);
            
            return nodeDiscoveryResult;
        }
        catch (Exception ex) 
        {
            LOG.error("Error exist.", ex);
            LOG.error("Invalid command ID {}.", cmdId);
            nodeDiscoveryResult.setState(State.FAILED);
        }
        
        return nodeDiscoveryResult;
    }
    
    /**
     * Lists running commands (IN_PROGRESS or PENDING) first, then finished ones, each group newest
     * first by command id. clusterId 0 returns every summary; any other value keeps only summaries
     * of that cluster.
     */
    @Override
    public List<ParallelCommandSummary> getRecentCommandProfile(int clusterId, String lan) 
    {
        LOG.debug("Enter getRecentCommandProfile");
        List<ParallelCommandSummary> paraCmdSummaryList = new ArrayList<>();
        List<ParallelCommandSummary> paraCmdSummaryLists = new ArrayList<>();

        List<ParallelCommandSummary> finishedParaCmdSummaryList = new ArrayList<>();
        List<ParallelCommandSummary> runningParaCmdSummaryList = new ArrayList<>();

        List<CommandProfile> tmpCmdProfileList = commandProcessor.getRecentCmdProfiles();
        
        if (tmpCmdProfileList != null)
        {
            for (CommandProfile commandProfile : tmpCmdProfileList)
            {
                // Profiles without logical steps produce no summary.
                if (commandProfile.getLogicalSteps() != null
                        && commandProfile.getLogicalSteps().size() > 0)
                {   
                    // With the time flag false, start and end times come straight from the first
                    // and last step and are scanned for only when those are blank.
                    buildParallelCmdSummary(finishedParaCmdSummaryList, runningParaCmdSummaryList, commandProfile, false, lan);
                }
            }
        }
        
        // Null entries sort ahead of others; comparing right to left gives descending ids, for
        // example 12, 9, 3.
        Comparator<ParallelCommandSummary> commandProfileOrder = new Comparator<ParallelCommandSummary>()
        {
            public int compare(ParallelCommandSummary left, ParallelCommandSummary right)
            {
                if (left == null)
                {
                    return -1;
                }
                else if (right == null)
                {
                    return 1;
                } 
                else
                {
                    return Long.compare(right.getCommandId(), left.getCommandId());
                }
            }
        };

        LOG.debug("MAX_RECENT_COMMAND_CACHE_SIZE={}, running.size={}, finish.size={}.",
                MAX_RECENT_COMMAND_CACHE_SIZE, runningParaCmdSummaryList.size(), finishedParaCmdSummaryList.size());
        /*
         * Sort command profiles by command ID Descending
         */
        Collections.sort(runningParaCmdSummaryList, commandProfileOrder);
        paraCmdSummaryList.addAll(runningParaCmdSummaryList);
        Collections.sort(finishedParaCmdSummaryList, commandProfileOrder);
        paraCmdSummaryList.addAll(finishedParaCmdSummaryList);

        LOG.debug("Leave getRecentCommandSummary, get {} tasks.", paraCmdSummaryList.size());
        // With clusterId 0 the first iteration returns the whole list; an empty list yields an
        // empty result either way.
        for (ParallelCommandSummary summary : paraCmdSummaryList) {
            if (clusterId != 0) {
                if (clusterId == summary.getClusterId()) {
                    paraCmdSummaryLists.add(summary);
                }
            } else {
                return paraCmdSummaryList;
            }
        }
        return paraCmdSummaryLists;
    }
    
    @Override
    public CommandAbortStatus abortCommand(long commandId)
    {
        // The returned abort status comes unchanged from the processor.
        return commandProcessor.abortCommand(commandId);
    }
    
    /**
     * Builds one summary from the profile and appends it to the running or the finished list; only
     * finished summaries get an end time.
     */
    private void buildParallelCmdSummary(List<ParallelCommandSummary> finishedParaCmdSummaryList, 
            List<ParallelCommandSummary> runningParaCmdSummaryList, CommandProfile commandProfile, boolean buildTimeFlag, String lan)
    {
        ParallelCommandSummary commandSummary = new ParallelCommandSummary();
        commandSummary.setClusterId(commandProfile.getClusterId());
        // Positive ids are real clusters and are named by lookup; non-positive ids go through the
        // sentinel check below.
        if (commandProfile.getClusterId() > 0)
        {
            commandSummary.setClusterName(clusterUtil.getClusterNameById(commandProfile.getClusterId()));
        }
        else
        {
            if (commandProfile.getClusterId() == INITIAL_OMS_CLUSTERID)
            {
                commandSummary.setClusterName(LanguageRepository.getUnpackedMessage("RESID_OM_NON_CLUSTER_NAME_0001", lan));
            }
            if (commandProfile.getClusterId() == INITIAL_CROSS_CLUSTER)
            {
                commandSummary.setClusterName(LanguageRepository.getUnpackedMessage("RESID_OM_NON_CLUSTER_NAME_0002", lan));
            }
        }
        commandSummary.setCommandId(commandProfile.getId());
        commandSummary.setCommandDescription(
                LanguageRepository.getUnpackedMessage(commandProfile.getCommandDescriptionLocale(), lan));
        // May report ABORTING instead of the stored status, see calCommandStatus.
        commandSummary.setStatus(calCommandStatus(commandProfile));
        commandSummary.setStartTime(buildStartTime(buildTimeFlag, commandProfile));
        if (commandProfile.getLogicalSteps() != null)
        {
            commandSummary.setStepSize(commandProfile.getLogicalSteps().size());
        }
        // Progress is the truncated average computed by getTotalProgress.
        commandSummary.setProgress(getTotalProgress(commandProfile.getLogicalSteps()));
        commandSummary.setStepFixed(commandProfile.isStepFixed());
        if (commandProfile.getStatus() == CommandStatus.IN_PROGRESS 
                || commandProfile.getStatus() == CommandStatus.PENDING)
        {
            /*
             * running command profile
             */
            runningParaCmdSummaryList.add(commandSummary);
            
        }
        else
        {
            /*
             * finish command profile
             */
            commandSummary.setEndTime(buildEndTime(buildTimeFlag, commandProfile));
            finishedParaCmdSummaryList.add(commandSummary);
        }        
        
    }

    /**
     * A step marked for abort that has not yet reached an end status reads as ABORTING; in every
     * other case its stored status is returned.
     */
    private StepStatus calStepStatus(Step step) 
    {
        if (step.isMarkAbort() 
                && !Step.STEP_END_STATUS.contains(step.getStepStatus()))
        {
            return StepStatus.ABORTING;
        }
        return step.getStepStatus();
    }
    
    /**
     * A command marked for abort reads as ABORTING only while its status is one of the mid
     * statuses; otherwise the stored status is returned.
     */
    private CommandStatus calCommandStatus(CommandProfile commandProfile) 
    {
        if (commandProfile.isMarkAbort()
                && CommandProfile.COMMAND_MID_STATUS.contains(commandProfile.getStatus()))
        {
            return CommandStatus.ABORTING;
        }
        return commandProfile.getStatus();
    }
    
    /**
     * Abort is offered only when the cluster exists, is not in update mode, the command is in a
     * mid status and the profile itself supports abort; the first failing check returns false.
     */
    private boolean calSupportAbort(CommandProfile commandProfile)
    {
        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(commandProfile.getClusterId());
        if (null == managedCluster)
        {
            return false;
        }
        
        if (managedCluster.getClusterUpdateMode().isEnable())
        {
            return false;
        }
        
        if (!CommandProfile.COMMAND_MID_STATUS.contains(commandProfile.getStatus()))
        {
            return false;
        }   
        
        return commandProfile.isSupportAbort();
    }
    
    @Override
    public StepInfo getCommandStepLineInfo(long commandId, String stepName, int lineNo, String lan)
    {
        Step step = getCommandStep(commandId, stepName);
        if (step == null)
        {
            return null;
        }

        StepInfo stepInfo = new StepInfo();
        List<String> originalStepInfo = step.getStepProgressInfoList();
        int progressInfoSize = originalStepInfo.size();
        int startLineNo = lineNo;
        int lineCount = lineNo + DEFAULT_PAGE_SIZE;
        if (startLineNo < progressInfoSize)
        {
            List<String> incrementList = new LinkedList<>();
            while (startLineNo < lineCount && startLineNo < progressInfoSize)
            {
                incrementList.add(originalStepInfo.get(startLineNo));
                startLineNo++;
            }
            StringBuilder buff = new StringBuilder();
            // The leading separator lets the caller append the page directly to text it already
            // holds; the first page, lineNo 0, has none.
            if (lineNo > 0 && !incrementList.isEmpty())
            {
                buff.append(SEPARATOR);
            }
            buff.append(StringUtils.join(incrementList, SEPARATOR));
            stepInfo.setDetails(buff.toString());
        }
        stepInfo.setLineNo(startLineNo);
        return stepInfo;
    }
    
    @Override
    public StepInfo getCommandStepInfo(long commandId, String stepName, String lan) 
    {
        // Returns every progress line at once, joined from a copy of the step's list; null when
        // the command or step is not found.
        Step step = getCommandStep(commandId, stepName);
        if (step == null)
        {
            return null;
        }
        
        StepInfo stepInfo = new StepInfo();
        List<String> cloneList = new ArrayList<>();
        cloneList.addAll(step.getStepProgressInfoList());
        stepInfo.setDetails(StringUtils.join(cloneList, SEPARATOR));
        return stepInfo; 
    }

    /**
     * Steps are matched by their English description whatever the caller's language, and the first
     * match is returned; null when the profile is missing or no step matches.
     */
    private Step getCommandStep(long commandId, String stepName)
    {
        CommandProfile commandProfile = commandProcessor.getStatus(commandId);
        if (commandProfile == null)
        {
            return null;
        } else {
            for (Step step: commandProfile.getLogicalSteps())
            {
                if (StringUtils.equals(stepName, step.getStepDescription("en-us")))
                {
                    return step;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Null for a null profile. Only positive cluster ids get a name; every other id gets an empty
     * name, unlike the sentinel names used for summaries.
     */
    private SimpleCommandProfile convertCommandProfile(CommandProfile commandProfile,
            boolean includeDetails, String lan)
    {
        if (commandProfile == null)
        {
            return null;
        }

        SimpleCommandProfile simpleCommandProfile = new SimpleCommandProfile();
        simpleCommandProfile.setClusterId(commandProfile.getClusterId());
        if (commandProfile.getClusterId() > 0)
        {
            simpleCommandProfile.setClusterName(clusterUtil.getClusterNameById(commandProfile.getClusterId()));
        }
        else
        {
            simpleCommandProfile.setClusterName(StringUtils.EMPTY);
        }
        // Abort support is worked out per request from the current cluster state.
        simpleCommandProfile.setSupportAbort(calSupportAbort(commandProfile));
        simpleCommandProfile.setCommandDescription(
                LanguageRepository.getUnpackedMessage(commandProfile.getCommandDescriptionLocale(), lan));
        simpleCommandProfile.setErrorDescription(commandProfile.getErrorDescription());
        simpleCommandProfile.setId(commandProfile.getId());
        simpleCommandProfile.setStatus(calCommandStatus(commandProfile));
        simpleCommandProfile.setStepFixed(commandProfile.isStepFixed());
        simpleCommandProfile.setTotalStepSize(commandProfile.getTotalStepSize());
        simpleCommandProfile.setErrorCode(commandProfile.getErrorCode());
        // Iterates over a copy of the fail entities and adds clones; an entity whose clone fails
        // is logged and left out.
        List<FailEntity> failEntityCloneList = new ArrayList<>();
        failEntityCloneList.addAll(commandProfile.getFailEntityList());
        for (FailEntity failEntity : failEntityCloneList)
        {
            try
            {
                simpleCommandProfile.getFailEntityList().add(failEntity.clone());
            }
            catch (CloneNotSupportedException e)
            {
                LOG.warn("Failed to clone failEntityList.");
            }
        }
        simpleCommandProfile.setFailNodeList(commandProfile.getFailNodeList());

        // Hidden steps are left out, so the step list may be shorter than the logical step count;
        // the cluster id goes to each step as a string source.
        for (Step step : commandProfile.getLogicalSteps())
        {
            if (step.getStepStatus() == StepStatus.HIDE)
            {
                // if progress is hidden, ignore it.
                continue;
            }

            simpleCommandProfile.getSteps().add(
                    convertStepProfile(step, includeDetails, lan, String.valueOf(commandProfile.getClusterId())));
        }

        return simpleCommandProfile;
    }

    /**
     * Copies timing, the English name, the localized description, the completion percentage and
     * the display status. Details are filled only when includeDetails is set, from the first
     * source present: the per-language map, the line list, then the raw metric string.
     */
    private SimpleStepProfile convertStepProfile(Step step,
            boolean includeDetails, String lan, String source)
    {
        SimpleStepProfile simpleStepProfile = new SimpleStepProfile();

        simpleStepProfile.setBeginTime(step.getBeginTime());
        simpleStepProfile.setEndTime(step.getEndTime());
        simpleStepProfile.setName(step.getStepDescription("en-us"));
        simpleStepProfile.setPercentageOfCompletion(step.getStepProgress().getPercentageOfCompletion());
        simpleStepProfile.setStepDescription(step.getStepDescription(lan));
        simpleStepProfile.setStepStatus(calStepStatus(step));

        if (includeDetails)
        {
            if (!step.getStepProgressInfoMap().isEmpty())
            {
                // A non-empty map lacking an entry for lan leaves the details null.
                simpleStepProfile.setStepProgressInfo(step.getStepProgressInfoMap().get(lan));
            } 
            else if (!CollectionUtils.isEmpty(step.getStepProgressInfoList()))
            {
                simpleStepProfile.setStepProgressInfo(StringUtils.join(step.getStepProgressInfoList(), SEPARATOR));
            }
            else if (StringUtils.isNotEmpty(step.getStepProgressInfo()))
            {
                // The source is parsed with Integer.parseInt, so it must be a numeric cluster id;
                // name and description are replaced with values from alarmThresholdUtil.
                String stepDetail = buildStepDetail(step, lan);
                List<String> nodeList = alarmThresholdUtil.getNodes();
                Collection<Component> components =  clusterResource.getInstalledServices(Integer.parseInt(source));
                simpleStepProfile.setName(alarmThresholdUtil.getComponentName(step.getStepDescription(), nodeList, components));
                simpleStepProfile.setStepDescription(alarmThresholdUtil.getDisplayName(source, step.getStepDescription(), nodeList));
                // Every occurrence of the raw step description inside the localized detail is
                // replaced with its display name.
                if (StringUtils.contains(stepDetail, step.getStepDescription()))
                {
                    simpleStepProfile.setStepProgressInfo(stepDetail.replace(step.getStepDescription(), alarmThresholdUtil.getDisplayName(source, step.getStepDescription(), nodeList)));
                }
                else 
                {
                    simpleStepProfile.setStepProgressInfo(stepDetail);
                }
            }
            else
            {
                LOG.error("Should not be here.");
            }
        }

        return simpleStepProfile;
    }
    
    /**
     * Parses a string of concatenated entries shaped like "[name:value_#_key:value]" and rebuilds
     * each entry with localized parts; returns an empty string when the step has no progress info.
     */
    private String buildStepDetail(Step step, String lan)
    {
        String stepDetail = "";
        if (!StringUtils.isEmpty(step.getStepProgressInfo()))
        {
            String stepProgressInfo = step.getStepProgressInfo();
            if (!stepProgressInfo.contains("]"))
            {
                // No bracketed metric entries, the whole info is a resource id.
                return LanguageRepository.getLanResById(lan, stepProgressInfo);
            }
            
            // Splitting on "]" leaves each entry starting with "[", which substring(1) drops; each
            // entry needs a "_#_" part because index 1 is read unconditionally.
            String[] stepDetails = stepProgressInfo.split("]");
            for (String bean : stepDetails)
            {
                String beanInfos[] = bean.substring(1).split("_#_");
                String metric[] = beanInfos[INITIAL_VALUE].split(":");
                String metricName = "";
                String metricValue = "";
                String healthStatusKey = "";
                String healthStatusValue = "";
                String beanHealth[] = beanInfos[1].split(":");

                // A part that splits into more than two pieces on ":" leaves both name and value
                // empty.
                if (metric.length == 1)
                {
                    metricName = metric[INITIAL_VALUE].trim();
                } 
                else if (metric.length == 2)
                {
                    metricName = metric[INITIAL_VALUE].trim();
                    metricValue = metric[1].trim();
                }

                // The metric value is a packed message: its resource id and arguments are
                // unpacked, each argument is localized, then the message is resolved with them.
                String res = LanguageRepository.unPackMessageForResid(metricValue);
                Object[] args = LanguageRepository.unPackMessageForArgs(metricValue);
                for (int i = 0; i < args.length; i++) 
                {
                    String arg = (String)args[i];
                    args[i] = LanguageRepository.getLanResById(lan, arg);
                }
                String metricValueEnd = LanguageRepository.getLanResById(lan, res, args);

                // The health part is split the same way as the metric part, and both its key and
                // value are resolved as resource ids.
                if (beanHealth.length == 1)
                {
                    healthStatusKey = beanHealth[INITIAL_VALUE].trim();
                } 
                else if (beanHealth.length == 2)
                {
                    healthStatusKey = beanHealth[INITIAL_VALUE].trim();
                    healthStatusValue = beanHealth[1].trim();
                }

                healthStatusKey = LanguageRepository.getLanResById(lan, healthStatusKey);
                healthStatusValue = LanguageRepository.getLanResById(lan, healthStatusValue);

                // "@m@" splits a name into a literal prefix and a resource id, so "cpu@m@RES_X"
                // becomes "cpu " plus the localized text of RES_X; without it the whole name is a
                // resource id.
                String[] metricNames = metricName.split("@m@");
                if (metricNames.length == 2) 
                {
                    metricName = metricNames[INITIAL_VALUE] + " "
                            + LanguageRepository.getLanResById(lan, metricNames[1].trim());
                } 
                else 
                {
                    metricName = LanguageRepository.getLanResById(lan, metricName);
                }

                // Chinese output uses a full-width colon; both forms insert a newline before
                // "_#_", so "[a:b_#_c:d]" becomes "[A:B", newline, "_#_C:D]" with each letter
                // localized.
                if ("zh-cn".equals(lan)) 
                {
                    stepDetail = stepDetail + "[" + metricName + "：" + metricValueEnd + "\n" + "_#_" + healthStatusKey + "："
                            + healthStatusValue + "]";
                } 
                else 
                {
                    stepDetail = stepDetail + "[" + metricName + ":" + metricValueEnd + "\n" + "_#_" + healthStatusKey + ":"
                            + healthStatusValue + "]";
                }
            }
        }
        return stepDetail;
    }

    /**
     * Returns null when the processor rejects the id with IllegalArgumentException or has no
     * profile. Paging is applied only when limit or offset is positive.
     */
    @Override
    public SimpleCommandProfile getCommandSteps(long commandId, boolean includeDetails,
            int limit, int offset, String lan)
    {
        CommandProfile profile;
        
        try
        {
            profile = commandProcessor.getStatus(commandId);
        }
        catch (IllegalArgumentException e)
        {
            LOG.error("Failed to get command profile for exception:", e);
            return null;
        }

        SimpleCommandProfile simpleCommandProfile = convertCommandProfile(profile, includeDetails, lan);
        if (simpleCommandProfile == null)
        {
            return null;
        }

        // Steps
        if (limit > 0 || offset > 0)
        {
            List<SimpleStepProfile> subSteps = new ArrayList<SimpleStepProfile>();
            int wholeStepSize = simpleCommandProfile.getSteps().size();
            // Example: 10 visible steps with offset 2 and limit 3 keep steps 2 to 4. An offset at
            // or past the end gives an empty list, and limit 0 with a positive offset also gives
            // an empty list through subList(0, 0).
            if (wholeStepSize > offset)
            {
                subSteps = simpleCommandProfile.getSteps().subList(offset, wholeStepSize);
                if (subSteps.size() > limit)
                {
                    subSteps = subSteps.subList(0, limit);
                }
            }
            simpleCommandProfile.setSteps(subSteps);
        }
        // The total counts every logical step, hidden ones included, replacing the value set
        // during conversion.
        simpleCommandProfile.setTotalStepSize(profile.getLogicalSteps().size());

        return simpleCommandProfile;
    }
    
    
    /**
     * 汇总百分比
     * 
     * @Methods getTotalProgress
     * @Param logicalSteps
     * @Return float
     * @Description get total progress
     */
    private static float getTotalProgress(List<Step> logicalSteps) 
    {
        // Averages the step percentages, counting hidden steps as 100, and truncates the result.
        // Example: steps at 100, 50 and HIDE give 250 / 3 = 83.33, reported as 83. A null or empty
        // list gives 0.
        float totalProgress = 0;
        float totalProgressComplete = 0;

        if (logicalSteps == null || logicalSteps.isEmpty()) 
        {
            return totalProgress;
        } 
        else 
        {
            for (Step ste : logicalSteps) 
            {
                if (ste.getStepStatus() == Step.StepStatus.HIDE) 
                {
                    // a hidden step counts as completed.
                    totalProgressComplete += 100f;
                } 
                else 
                {
                    totalProgressComplete += ste.getStepProgress().getPercentageOfCompletion();
                }
            }
            totalProgress = totalProgressComplete / logicalSteps.size();
            
            BigDecimal bigDecimal = new BigDecimal(totalProgress);
            // ROUND_DOWN truncates toward zero, so 99.9 is shown as 99.
            totalProgress = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).floatValue();
        }
        return totalProgress;    
    }
    
    /**
     * Returns the earliest begin time of the steps.
     * 
     * @Methods buildStartTime
     * @Param isCalculateTime
     * @Param originalProfile
     * @Return String
     * @Description build start time
     */
    private String buildStartTime(boolean isCalculateTime, CommandProfile originalProfile)
    {
        // A null profile or one without steps gives an empty string.
        if (originalProfile == null || CollectionUtils.isEmpty(originalProfile.getLogicalSteps()))
        {
             return StringUtils.EMPTY;
        }
        
        List<Step> stepList = originalProfile.getLogicalSteps();
        String earliestStartTime = StringUtils.trimToEmpty(stepList.get(INITIAL_VALUE).getBeginTime());
        // Without the flag the first step's begin time is used as is; the scan runs only when the
        // flag is set or that time is blank. It compares strings with compareTo, skips blank
        // values and keeps the lexicographically smallest.
        if (isCalculateTime || StringUtils.isEmpty(earliestStartTime))
        {
            for (Step step : stepList)
            {
                String stepStartTime = StringUtils.trimToEmpty(step.getBeginTime());
                if (StringUtils.isEmpty(stepStartTime))
                {
                    continue;
                }
                if (StringUtils.isEmpty(earliestStartTime))
                {
                    earliestStartTime = stepStartTime;
                }else if (earliestStartTime.compareTo(stepStartTime) > 0)
                {
                    earliestStartTime = stepStartTime;
                }
            }
        }
        return earliestStartTime;
    }
    
    /**
     * Returns the latest end time of the steps.
     * 
     * @Methods buildEndTime
     * @Param isCalculateTime
     * @Param originalProfile
     * @Return String
     * @Description build end time
     */
    private String buildEndTime(boolean isCalculateTime, CommandProfile originalProfile)
    {
        // A null profile or one without steps gives an empty string.
        if (originalProfile == null || CollectionUtils.isEmpty(originalProfile.getLogicalSteps()))
        {
             return StringUtils.EMPTY; 
        }
        
        List<Step> stepList = originalProfile.getLogicalSteps();
        String oldestEndTime = StringUtils.trimToEmpty(stepList.get(stepList.size() - 1).getEndTime());
        // Mirrors buildStartTime: the last step's end time is used unless the flag is set or it is
        // blank, in which case the scan keeps the lexicographically largest non-blank end time.
        if (isCalculateTime || StringUtils.isEmpty(oldestEndTime))
        {
            for (Step step : stepList)
            {
                String stepEndTime = StringUtils.trimToEmpty(step.getEndTime());
                if (StringUtils.isEmpty(stepEndTime))
                {
                    continue;
                }
                if (StringUtils.isEmpty(oldestEndTime))
                {
                    oldestEndTime = stepEndTime;
                }else if (oldestEndTime.compareTo(stepEndTime) < 0) 
                {
                    oldestEndTime = stepEndTime;
                }
            }
        }
        return oldestEndTime;
    }    
}
