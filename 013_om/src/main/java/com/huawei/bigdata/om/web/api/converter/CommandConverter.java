/*
 * Turns controller-side command progress records into the web API's command models. It produces
 * three things: a filtered, paged list of command summaries, a detailed command with its steps and
 * one overall progress figure, and a single step's detail text. convert2APICommandProfiles maps
 * each summary through convert2APICommandProfile, filters by state, then slices by offset and
 * limit. convert2APICommand maps every step and averages their completion. Both controller status
 * enums are folded into API state enums by chains of equality checks that fall back to an
 * in-progress state.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.ParallelCommandSummary;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleStepProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepInfo;
import com.huawei.bigdata.om.web.api.model.command.APICommand;
import com.huawei.bigdata.om.web.api.model.command.APICommandProfile;
import com.huawei.bigdata.om.web.api.model.command.APICommandProfiles;
import com.huawei.bigdata.om.web.api.model.command.APICommandState;
import com.huawei.bigdata.om.web.api.model.command.APICommandStep;
import com.huawei.bigdata.om.web.api.model.command.APICommandStepState;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 命令操作请求和响应模型对象转换器
 *
 */
public class CommandConverter
{

    private static final Logger LOG = LoggerFactory.getLogger(CommandConverter.class);

    /**
     * <获取命令列表响应对象>
     *
     * @param parallelCommandSummaryList 命令列表可以根据作业状态进行过滤
     * @param state 状态
     * @param limit 数量
     * @param offset 起始位置
     * @return 命令列表响应对象
     */
    public static APICommandProfiles convert2APICommandProfiles(
            List<ParallelCommandSummary> parallelCommandSummaryList, String state, int limit, int offset)
    {
        APICommandProfiles cmdProfiles = new APICommandProfiles();
        List<APICommandProfile> commandProfiles = new ArrayList<APICommandProfile>();
        
        // An empty set means no filtering. A non-empty state is split on commas, so
        // "SUCCESS,FAILED" keeps commands in either state. Parts are matched exactly against
        // APICommandState names with no trimming, so "SUCCESS, FAILED" matches only SUCCESS.
        Set<String> matchedStates = new HashSet<>(0);
        if (StringUtils.isNotEmpty(state)) {
            matchedStates = new HashSet<>(Arrays.asList(state.split(",")));
        }
        
        for (ParallelCommandSummary summary : parallelCommandSummaryList)
        {
            // Each summary is converted before filtering because the filter compares the converted
            // API state name, not the controller status.
            APICommandProfile apiCommandProfile = convert2APICommandProfile(summary);
            
            if (!matchedStates.isEmpty() && !matchedStates.contains(apiCommandProfile.getState().name())) {
                continue;
            }
            
            commandProfiles.add(apiCommandProfile);
        }

        // The total counts every command that passed the state filter, before paging.
        cmdProfiles.setTotalCount(commandProfiles.size()); // 查询total值

        List<APICommandProfile> subCommandProfiles = new ArrayList<APICommandProfile>();
        // With 7 matches, offset 5 and limit 10, the result holds items 5 and 6; with offset 7 or
        // more it stays empty. subList returns views backed by commandProfiles. A negative offset
        // or limit makes subList throw IndexOutOfBoundsException.
        if (commandProfiles.size() > offset)
        {
            subCommandProfiles = commandProfiles.subList(offset, commandProfiles.size()); // 起始索引
            if (subCommandProfiles.size() > limit)
            {
                subCommandProfiles = subCommandProfiles.subList(0, limit); // limit结束索引
            }
        }
        cmdProfiles.setCommandProfiles(subCommandProfiles);
        return cmdProfiles;
    }

    /**
     * 
     * <创建命令对象>
     *
     * @param summary 命令对象
     * @return 命令列表对象
     */
    private static APICommandProfile convert2APICommandProfile(ParallelCommandSummary summary)
    {
        APICommandProfile profile = new APICommandProfile();

        profile.setClusterId(summary.getClusterId()); // 上下文
        profile.setClusterName(summary.getClusterName());

        profile.setId(summary.getCommandId());
        profile.setName(summary.getCommandDescription());
        profile.setState(convert2APICommandState(summary.getStatus()));
        // Progress is truncated to int, so 99.9 becomes 99. Begin and end times are set only when
        // non-empty, so a null or empty end time leaves endTime unset.
        profile.setProgress((int) summary.getProgress());

        if (StringUtils.isNotEmpty(summary.getStartTime()))
        {
            profile.setBeginTime(APIUtils.toISO8601TimeFromTimeWithBar(summary.getStartTime()));
        }

        if (StringUtils.isNotEmpty(summary.getEndTime()))
        {
            profile.setEndTime(APIUtils.toISO8601TimeFromTimeWithBar(summary.getEndTime()));
        }

        return profile;
    }

    /**
     * 转换命令状态
     *
     * @param status 命令状态
     * @return API命令状态
     */
    private static APICommandState convert2APICommandState(CommandProfile.CommandStatus status)
    {
        // SUCCESS, SUCCESS_WITH_FLAW, ABORTED and ABORTING map by name, and FAILURE becomes
        // FAILED; null or any other status reports INPROGRESS.
        if (status == CommandProfile.CommandStatus.SUCCESS)
        {
            return APICommandState.SUCCESS;
        }
        else if (status == CommandProfile.CommandStatus.SUCCESS_WITH_FLAW)
        {
            return APICommandState.SUCCESS_WITH_FLAW;
        }
        else if (status == CommandProfile.CommandStatus.FAILURE)
        {
            return APICommandState.FAILED;
        }
        else if (status == CommandProfile.CommandStatus.ABORTED)
        {
            return APICommandState.ABORTED;
        }
        else if (status == CommandProfile.CommandStatus.ABORTING)
        {
            return APICommandState.ABORTING;
        }
        else
        {
            return APICommandState.INPROGRESS;
        }
    }

    /**
     * 转换命令步骤状态
     *
     * @param status 步骤状态
     * @return 步骤
     */
    private static APICommandStepState convert2APICommandStepState(Step.StepStatus status)
    {
        // Each step status maps to the same-named API state, with IN_PROGRESS to INPROGRESS and
        // FAILURE to FAILED; null or any unlisted status falls back to INPROGRESS.
        if (status == Step.StepStatus.PENDING)
        {
            return APICommandStepState.PENDING;
        }
        else if (status == Step.StepStatus.IN_PROGRESS)
        {
            return APICommandStepState.INPROGRESS;
        }
        else if (status == Step.StepStatus.SUCCESS)
        {
            return APICommandStepState.SUCCESS;
        }
        else if (status == Step.StepStatus.WARNING)
        {
            return APICommandStepState.WARNING;
        }
        else if (status == Step.StepStatus.FAILURE)
        {
            return APICommandStepState.FAILED;
        }
        else if (status == Step.StepStatus.ABORTING)
        {
            return APICommandStepState.ABORTING;
        }
        else if (status == Step.StepStatus.ABORTED)
        {
            return APICommandStepState.ABORTED;
        }
        else
        {
            return APICommandStepState.INPROGRESS;
        }
    }

    /**
     * 转换作业详细步骤
     *
     * @param simpleCommandProfile 命令详细步骤
     * @return APICommand 命令详细步骤对象
     */
    public static APICommand convert2APICommand(SimpleCommandProfile simpleCommandProfile)
    {
        APICommand apiCommand = new APICommand();

        apiCommand.setId(simpleCommandProfile.getId());
        apiCommand.setName(simpleCommandProfile.getCommandDescription());
        apiCommand.setState(convert2APICommandState(simpleCommandProfile.getStatus()));

        List<APICommandStep> apiCommandSteps = new ArrayList<APICommandStep>();

        apiCommand.setClusterId(simpleCommandProfile.getClusterId());
        apiCommand.setClusterName(simpleCommandProfile.getClusterName());

        apiCommand.setSupportAbort(simpleCommandProfile.isSupportAbort());
        // The steps are iterated without a null check, so getSteps must return a list, possibly
        // empty.
        List<SimpleStepProfile> logicalSteps = simpleCommandProfile.getSteps();

        // progress becomes the truncated mean of all step percentages; totalProgress is a float so
        // fractional step values add up before truncation.
        int progress = 0;
        float totalProgress = 0;
        for (SimpleStepProfile step : logicalSteps)
        {
            APICommandStep apiCommandStep = new APICommandStep();
            apiCommandStep.setName(step.getName());
            apiCommandStep.setTitle(step.getStepDescription());
            // Each step's own progress is truncated separately, while the overall average below
            // sums the untruncated values.
            apiCommandStep.setProgress((int) step.getPercentageOfCompletion());
            apiCommandStep.setState(convert2APICommandStepState(step.getStepStatus()));

            if (StringUtils.isNotEmpty(step.getBeginTime()))
            {
                apiCommandStep.setBeginTime(APIUtils.toISO8601TimeFromTimeWithBar(step.getBeginTime()));
            }

            if (StringUtils.isNotEmpty(step.getEndTime()))
            {
                apiCommandStep.setEndTime(APIUtils.toISO8601TimeFromTimeWithBar(step.getEndTime()));
            }

            apiCommandStep.setDetailMessage(step.getStepProgressInfo());
            apiCommandSteps.add(apiCommandStep);
            totalProgress += step.getPercentageOfCompletion();
        }

        apiCommand.setSteps(apiCommandSteps);

        // The error description is resolved through WebUtils.getUnpackedMessage for the language
        // that APIContextUtil reports for the current request.
        apiCommand.setPrompt(WebUtils.getUnpackedMessage(simpleCommandProfile.getErrorDescription(),
                APIContextUtil.getLanguage()));
        
        apiCommand.setErrorCode(simpleCommandProfile.getErrorCode());

        // This guard keeps an empty step list from dividing by zero; progress then stays 0.
        if (!logicalSteps.isEmpty())
        {
            progress = (int) (totalProgress / logicalSteps.size());
        }

        // A running single-step command always reports 10, whatever that step's own percentage.
        // Otherwise progress is floored at 10: steps at 30 and 60 average 45 and report 45, while
        // an empty list or an average of 4 reports 10.
        if (logicalSteps != null && logicalSteps.size() == 1
                && apiCommand.getState() == APICommandState.INPROGRESS)
        {
            //调用执行中的接口默认传值10%
            apiCommand.setProgress(10);
        }
        else
        {
            apiCommand.setProgress(progress > 10 ? progress : 10);
        }

        return apiCommand;
    }

    /**
     * 转换作业步骤详情
     *
     * @param stepInfo 步骤信息
     * @return 步骤对象
     */
    public static APICommandStep convert2APICommandStep(StepInfo stepInfo)
    {
        // Only the detail text and line number are copied; name, state, times and progress stay
        // unset on the returned step.
        APICommandStep apiCommandStep = new APICommandStep();
        apiCommandStep.setDetailMessage(stepInfo.getDetails());
        apiCommandStep.setLineNo(stepInfo.getLineNo());
        
        return apiCommandStep;
    }
}
