/*
 * Builds the key-property entries for a service's monitoring summary page and adds them to the
 * keyProperties list that the parent class fills first. initSummary takes one of two paths by
 * service name. For the monitor service it adds a list of web UI links taken from role instances.
 * For any other service it adds a cluster mode entry and, in physical mode only, two
 * redistribution entries. The redistribution entries combine a flag read from the error code of
 * one security-client call with the newest statistics record from a second call, and localised
 * names are resolved through LanguageRepository with the lan field.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatistics;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatisticsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.PluginConstantsResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.adapter.monitor.SummaryTypeEnum;
import com.huawei.bigdata.om.web.api.converter.TenantConverter;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicRedistributionProgress;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.SecurityClient;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;
import com.huawei.bigdata.om.web.model.monitor.TextValue;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GAUSSDB300MonitorSummary extends DefaultServiceSummary {
    // 摘要项
    private static final String TITLE_WEBUI = "MonitorServer WebUI";

    /**
     * Resource ids resolved through LanguageRepository for the current language: CUTTENT_MODE
     * names the mode entry, PHYSIC and LOGIC are its two possible values, and REDISTRIBUTR_STATE
     * names the task-state entry.
     */
    private static final String CUTTENT_MODE = "RESID_OM_MPPDBSUMMARY_0001";

    private static final String PHYSIC = "RESID_OM_MPPDBSUMMARY_0002";

    private static final String LOGIC = "RESID_OM_MPPDBSUMMARY_0003";

    private static final String REDISTRIBUTR_STATE = "RESID_OM_MPPDBSUMMARY_0004";

    private static final String NAME_UI = "MonitorServer";

    /**
     * Physical cluster name passed to getRedistributeProgress; the progress query sends this fixed
     * name together with clusterId.
     */
    private static final String DEFAULT_PHYSIC_CLUSTER_NAME = "physic-cluster";

    /**
     * Values of the isNeedRedistribute flag read from the response error code: 0 maps to SUCCESS
     * when no statistics exist, 1 to SELECTIVE_SUCCESS, and 2, which is also used when the
     * response is null, to UNKNOWN.
     */
    private static final int REDISTRIBUT_FLAG_0 = 0;

    private static final int REDISTRIBUT_FLAG_1 = 1;

    private static final int REDISTRIBUT_FLAG_2 = 2;


    /**
     * Names written into the taskState entry; RUNNING is also compared by name with the string
     * form of the converted progress task state.
     */
    public enum TaskState {
        UNKNOWN, PENDING, RUNNING, SUCCESS, FAILURE, SELECTIVE_SUCCESS
    }

    private static final Logger LOG = LoggerFactory.getLogger(GAUSSDB300MonitorSummary.class);

    public GAUSSDB300MonitorSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
                                    String serviceName) {
        super(clusterId, controllerClient, monitorUtil, serviceName);
    }

    public GAUSSDB300MonitorSummary(int clusterId, Client controllerClient, AdapterMonitorUtil monitorUtil,
                                    String serviceName, String lan) {
        super(clusterId, controllerClient, monitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        super.initSummary();
        // The service name is upper-cased with a fixed locale, so the match against the enum name
        // does not depend on the server's default locale.
        if (SummaryTypeEnum.GAUSSDB300MONITOR.toString().equals(serviceName.toUpperCase(Locale.ENGLISH))) {
            keyProperties.add(buildWebUI());
        } else {
            // Mode and redistribution entries are added only when the controller returns info for
            // the cluster; otherwise the summary holds just the parent's entries.
            if (null != controllerClient.getClusterInfoById(clusterId)) {
                String currentMode = APIContextUtil.getSecurityClient().getClusterMode(clusterId)
                        .getResObj().getCurrentMode();
                keyProperties.add(buildCurrentMode(currentMode));
                // In any mode other than the physical pattern, only the mode entry is added.
                if (StringUtils.equals(currentMode, PluginConstantsResponse.ClusterPattern.Physic.toString())) {
                    keyProperties.addAll(buildRedistributionSummary(clusterId));
                }
            }
        }
    }

    /**
     * 构建出MonitorServer的WebUI链接地址
     */
    private KeyProperty<List<LinkValue>> buildWebUI() {
        return buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_UI);
    }

    /**
     * Returns a LINK entry whose value holds one link per matching role instance, each titled
     * roleName and pointing at that instance's web UI address; a null instance collection yields
     * an empty list, not a null value.
     */
    private KeyProperty<List<LinkValue>> buildServiceWebUI(int clusterId, Client controllerClient, String title,
                                                           String serviceName, String roleName) {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<>(title, title, KeyPropertyValueEnum.LINK);

        List<LinkValue> linkvalues = new ArrayList<>();

        Collection<RoleInstance> rolesInstances = controllerClient.getRoleInstances(clusterId, serviceName);

        if (rolesInstances != null) {
            for (RoleInstance instance : rolesInstances) {
                // Instances are matched case-insensitively against the NAME_UI constant, not
                // against the roleName argument, which only sets the link title.
                if (NAME_UI.equalsIgnoreCase(instance.getRoleName())) {
                    LinkValue activeValue = new LinkValue();
                    activeValue.setTitle(roleName);
                    String webUIAddress = instance.getWebUIAddress();
                    activeValue.setUrl(webUIAddress);
                    linkvalues.add(activeValue);
                }
            }
        }
        entry.setValue(linkvalues);
        return entry;
    }

    /**
     * 构建出当前集群模式
     * @return 当前集群模式摘要项
     */
    private KeyProperty<TextValue> buildCurrentMode(String currentMode) {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey("currentMode");
        entry.setName(LanguageRepository.getLanResById(lan, CUTTENT_MODE));
        // Any mode string other than the physical pattern is shown with the LOGIC label.
        if (currentMode.equals(PluginConstantsResponse.ClusterPattern.Physic.toString())) {
            entry.setValue(new TextValue(LanguageRepository.getLanResById(lan, PHYSIC)));
        } else {
            entry.setValue(new TextValue(LanguageRepository.getLanResById(lan, LOGIC)));
        }
        return entry;
    }

    /**
     * 构建是否需要重分布及重分布任务状态
     * @return 重分布摘要项列表
     */
    private List<KeyProperty<TextValue>> buildRedistributionSummary(int clusterId) {
        List<KeyProperty<TextValue>> entryList = new ArrayList<>();
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey("isNeedRedistribute");
        entry.setName("isNeedRedistribute");
        SecurityClient aosClient = APIContextUtil.getSecurityClient();
        if (aosClient == null) {
            LOG.warn("buildRedistributionSummary: aosclient is null");
            return entryList;
        }
        // The error code of this call is used as the redistribution flag, not as a failure signal;
        // a null response is reported as flag 2 with the UNKNOWN state.
        Response response = aosClient.isRedistributeToPhysicCluster(clusterId);
        if (response == null) {
            entry.setValue(new TextValue(String.valueOf(REDISTRIBUT_FLAG_2)));
            entryList.add(entry);
            KeyProperty<TextValue> property = new KeyProperty<>();
            property.setKey("taskState");
            property.setName(LanguageRepository.getLanResById(lan, REDISTRIBUTR_STATE));
            property.setType(KeyPropertyValueEnum.STATUS);
            property.setValue(new TextValue(TaskState.UNKNOWN.toString()));
            entryList.add(property);
            return entryList;
        }
        int isNeedRedistribute = response.getErrorCode();
        LogicClusterCommonResponse<LogicRedistributeStatisticsResponse> logicClusterCommon =
                aosClient.getRedistributeProgress(clusterId, DEFAULT_PHYSIC_CLUSTER_NAME);
        // Statistics are used only when the progress response exists and holds at least one
        // record; otherwise the state is derived from the flag alone.
        if (null != logicClusterCommon && null != logicClusterCommon.getResObj().getLogicStatisticsList()
                && logicClusterCommon.getResObj().getLogicStatisticsList().size() > 0) {
            List<LogicRedistributeStatistics> logicStatisticsList
                    = logicClusterCommon.getResObj().getLogicStatisticsList();
            // Sorts the response's list in place so that records with end time 0 come first and
            // the rest follow by descending end time. For end times 100, 0 and 300 the order
            // becomes 0, 300, 100, so the record with 0 is the one picked next.
            Collections.sort(logicStatisticsList, new Comparator<LogicRedistributeStatistics>() {
                @Override
                public int compare(LogicRedistributeStatistics o1, LogicRedistributeStatistics o2) {
                    if (o1.getEndTime() == 0) {
                        return o2.getEndTime() == 0 ? 0 : -1;
                    }
                    if (o2.getEndTime() == 0) {
                        return 1;
                    }
                    return o1.getEndTime() > o2.getEndTime() ? -1 : (o1.getEndTime() == o2.getEndTime() ? 0 : 1);
                }
            });
            // Only the first converted record after sorting drives the task state.
            APIMppLogicRedistributionProgress redisProgress
                    = TenantConverter.convert2APILogicRedistributionProgress(logicStatisticsList).get(0);
            KeyProperty<TextValue> property = new KeyProperty<>();
            property.setKey("taskState");
            property.setName(LanguageRepository.getLanResById(lan, REDISTRIBUTR_STATE));
            // A running task forces the flag to 0, so the final branch below shows the running
            // state itself.
            if (redisProgress.getTaskState().toString().equals(TaskState.RUNNING.toString())) { // 任务状态为运行中，判断为不需要重分布
                entry.setValue(new TextValue(Integer.toString(REDISTRIBUT_FLAG_0)));
                isNeedRedistribute = REDISTRIBUT_FLAG_0;
            } else { // 非运行状态下获取正确isNeedRedistribute的值
                entry.setValue(new TextValue(String.valueOf(isNeedRedistribute)));
            }
            // Trace: flag 1 gives SELECTIVE_SUCCESS whatever the record's own state is, flag 2
            // gives UNKNOWN, and flag 0 or any other value shows the record's task state.
            if (isNeedRedistribute == REDISTRIBUT_FLAG_1) {
                property.setValue(new TextValue(TaskState.SELECTIVE_SUCCESS.toString()));
            } else if (isNeedRedistribute == REDISTRIBUT_FLAG_2) {
                property.setValue(new TextValue(TaskState.UNKNOWN.toString()));
            } else {
                property.setValue(new TextValue(redisProgress.getTaskState().toString()));
            }
            property.setType(KeyPropertyValueEnum.STATUS);
            entryList.add(entry);
            entryList.add(property);
        } else { // 无重分布任务信息，用isNeedRedistribute判断任务状态
            entry.setValue(new TextValue(String.valueOf(isNeedRedistribute)));
            entryList.add(entry);
            KeyProperty<TextValue> property = new KeyProperty<TextValue>();
            property.setKey("taskState");
            property.setName(LanguageRepository.getLanResById(lan, REDISTRIBUTR_STATE));
            property.setType(KeyPropertyValueEnum.STATUS);
            if (isNeedRedistribute == REDISTRIBUT_FLAG_0) { // 不需要重分布
                property.setValue(new TextValue(TaskState.SUCCESS.toString()));
            } else if (isNeedRedistribute == REDISTRIBUT_FLAG_1) { // 有选择性重分布成功
                property.setValue(new TextValue(TaskState.SELECTIVE_SUCCESS.toString()));
            } else {
                // Flag 2 and any other unexpected error code end here as UNKNOWN.
                property.setValue(new TextValue(TaskState.UNKNOWN.toString()));
            }
            entryList.add(property);
        }
        return entryList;
    }
}
