/*
 * Checks backup and recovery requests for the REST API and pages task lists for responses. Task
 * lookups ask the controller client inherited from BaseResourceService for backup or recovery task
 * summaries and match the name exactly. Each check method turns a failed check into an API
 * exception (InternalServerException, ResourceNotFoundException or InvalidParameterException)
 * carrying an error code and a message key. The paging methods read order, order_by, limit and
 * offset from the current HTTP request, sort the caller's list in place with a comparator from one
 * of the two injected factories, and then slice it with pagingList.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RegexpRequest;
import com.huawei.bigdata.om.controller.api.common.backup.TaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.OrderEnum;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.bigdata.om.web.util.backup.BackupRecoveryRestTemplate;
import com.huawei.bigdata.om.web.util.backup.BaseComparator;
import com.huawei.bigdata.om.web.util.backup.RecordComparatorFactory;
import com.huawei.bigdata.om.web.util.backup.TaskComparatorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("backupRecoveryService")
public class BackupRecoveryResourceService extends BaseResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryResourceService.class);

    /**
     * Supplies the comparator for the order_by and order parameters when pagingTasks sorts task
     * lists.
     */
    @Autowired
    private TaskComparatorFactory taskComparatorFactory;

    /**
     * Supplies the comparator for the order_by and order parameters when pagingTaskRecords sorts
     * execution-record lists.
     */
    @Autowired
    private RecordComparatorFactory recordComparatorFactory;

    /**
     * Chooses the backup or recovery summary list by isBackUp and returns the first profile whose
     * name equals taskName exactly, case-sensitively. It returns null when the list is empty or
     * nothing matches, so callers must check for null. taskName must not be null once the list is
     * non-empty, or the equals call throws NullPointerException.
     */
    public TaskProfile getTask(String taskName, boolean isBackUp) {
        if (isBackUp) {
            List<BackupTaskProfile> backupTaskSummaries = controllerClient.getBackupTaskSummary();
            if (CollectionUtils.isEmpty(backupTaskSummaries)) {
                LOG.error("backupTaskSummaries is null");
                return null;
            }
            // get all backup task summary
            for (BackupTaskProfile backupTaskProfile : backupTaskSummaries) {
                if (taskName.equals(backupTaskProfile.getTaskName())) {
                    return backupTaskProfile;
                }
            }
        } else {
            List<RecoveryTaskProfile> recoveryTaskSummaries = controllerClient.getRecoveryTaskSummary();

            if (CollectionUtils.isEmpty(recoveryTaskSummaries)) {
                LOG.error("recoveryTaskSummaries is null");
                return null;
            }

            for (RecoveryTaskProfile recoveryTaskProfile : recoveryTaskSummaries) {
                if (taskName.equals(recoveryTaskProfile.getTaskName())) {
                    return recoveryTaskProfile;
                }
            }
        }
        // Reached when the list had entries but none matched the name.
        return null;
    }

    /**
     * Checks that a backup task with the given name exists.
     *
     * @param taskName:Backup task name
     * @throws ResourceNotFoundException if no such task exists
     */
    public void checkBackupTaskExist(String taskName) {
        // An empty summary list and a missing name raise the same code and key, so a caller cannot
        // tell the two cases apart.
        List<BackupTaskProfile> backupTaskSummaries = controllerClient.getBackupTaskSummary();
        if (CollectionUtils.isEmpty(backupTaskSummaries)) {
            LOG.error("backupTaskSummaries is null,Failed to get backup task by name {}.", taskName);
            throw new ResourceNotFoundException("19-4040002", "RESID_OM_API_BACKUPRECOVERY_0044");
        }
        // get all backup task summary
        for (BackupTaskProfile backupTaskProfile : backupTaskSummaries) {
            if (taskName.equals(backupTaskProfile.getTaskName())) {
                return;
            }
        }
        LOG.error("Failed to get backup task by name {}.", taskName);
        throw new ResourceNotFoundException("19-4040002", "RESID_OM_API_BACKUPRECOVERY_0044");
    }

    /**
     * Checks that a recovery task with the given name exists.
     *
     * @param taskName:Recovery task name
     * @throws ResourceNotFoundException if no such task exists
     */
    public void checkRecoveryTaskExist(String taskName) {
        // Works like checkBackupTaskExist but against the recovery task summaries. It uses the
        // same error code and key.
        List<RecoveryTaskProfile> recoveryTaskProfiles = controllerClient.getRecoveryTaskSummary();
        if (CollectionUtils.isEmpty(recoveryTaskProfiles)) {
            LOG.error("system recoveryTask is null ,Failed to get recovery task by name {}.", taskName);
            throw new ResourceNotFoundException("19-4040002", "RESID_OM_API_BACKUPRECOVERY_0044");
        }
        for (RecoveryTaskProfile recoveryTaskProfile : recoveryTaskProfiles) {
            if (taskName.equals(recoveryTaskProfile.getTaskName())) {
                return;
            }
        }

        LOG.error("Failed to get recovery task by name {}.", taskName);
        throw new ResourceNotFoundException("19-4040002", "RESID_OM_API_BACKUPRECOVERY_0044");
    }

    /**
     * verify regexp request.
     */
    public void checkRegexpRequest(RegexpRequest regexpRequest) {
        // Any exception from WebUtils.checkRegexpRequest is wrapped in one InternalServerException
        // with code 19-4000041, so callers see a single error type whatever the cause.
        try {
            WebUtils.checkRegexpRequest(regexpRequest);
        } catch (Exception e) {
            LOG.error("Failed to verify regexp request.", e);
            throw new InternalServerException("19-4000041", "RESID_OM_API_BACKUPRECOVERY_0041");
        }
    }

    /**
     * Has three outcomes. A null response, or one whose status flag is false, gives false. The
     * duplicate-task message key throws InvalidParameterException. Everything else gives true. The
     * message check runs before the status check, so a response carrying that key throws whatever
     * its status flag says.
     */
    public boolean checkResonse(Response cxfRsp) {
        if (cxfRsp == null) {
            LOG.error("cxf rsp is null.");
            return false;
        } else if (null != cxfRsp.getErrorMsg() && cxfRsp.getErrorMsg()
                .equals("RESID_OM_BACKUP_CONTROLLER_0023")) {
            LOG.error("The task already exists.");
            throw new InvalidParameterException("19-4000043", "RESID_OM_API_BACKUPRECOVERY_0069");
        } else if (!cxfRsp.isStatus()) {
            LOG.error("cxf resp fail, errMsg is {}.", cxfRsp.getErrorMsg());
            return false;
        }
        return true;
    }

    /**
     * verify backup config.
     */
    public void updateBackupConfig(BackupConfig backupConfig) {
        // Passes the config's path config to BackupRecoveryUtils.updatePathConfig and throws code
        // 19-5000001 when that returns false. Nothing else is checked here.
        if (!BackupRecoveryUtils.updatePathConfig(backupConfig.getPathConfig())) {
            LOG.error("Failed to verify backup config.");
            throw new InternalServerException("19-5000001", "RESID_OM_API_BACKUPRECOVERY_0045");
        }
    }

    /**
     * @param clusterId,cluster id
     * @param recoveryConfig, Obtain the RecoveryConfig parameter
     */
    public void checkRecoveryConfig(int clusterId, RecoveryConfig recoveryConfig) {
        // Runs three checks in order: the WebUtils check, then the HDFS target-directory rule,
        // then updatePathConfig. The first failure throws 19-5000017. getCategoryName must be
        // non-null once the first check passes, because the next step calls equals on it.
        try {
            WebUtils.checkRecoveryConfig(clusterId, recoveryConfig, controllerClient);
        } catch (Exception e) {
            LOG.error("Failed to verify recovery config.", e);
            throw new InternalServerException("19-5000017", "RESID_OM_API_BACKUPRECOVERY_0061");
        }
        // Non-snapshot HDFS recovery needs a target directory for every data pair.
        String categoryName = recoveryConfig.getCategoryName();
        // Example: category "HDFS", a recovery type other than SNAPSHOT_RECOVERY, and one pair
        // whose target dir is "  " makes this throw. A snapshot recovery or an empty data list
        // skips the loop.
        if (categoryName.equals("HDFS") && CollectionUtils.isNotEmpty(recoveryConfig.getDataList()) && RecoveryType.SNAPSHOT_RECOVERY
                != recoveryConfig.getRecoveryType()) {
            for (RecoveryDataPair recoveryDataPair : recoveryConfig.getDataList()) {
                if (StringUtils.isBlank(recoveryDataPair.getTargetDir())) {
                    throw new InternalServerException("19-5000017", "RESID_OM_API_BACKUPRECOVERY_0061");
                }
            }
        }
        if (!BackupRecoveryUtils.updatePathConfig(recoveryConfig.getPathConfig())) {
            LOG.error("Failed to verify recovery config.");
            throw new InternalServerException("19-5000017", "RESID_OM_API_BACKUPRECOVERY_0061");
        }
    }

    /**
     * verify create backup task request.
     */
    public void checkBackupTask(int clusterId, BackupTask backupTask) {
        // Checks each backup config in turn: first the local path check, then the strategy rule,
        // then remote verification. The first failing config throws, so the configs after it are
        // never checked. An empty config list passes without any check.
        for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
            LOG.info("start verify backup config: {}.", StringHelper.replaceBlank(backupConfig.getCategoryName()));
            if (!BackupRecoveryUtils.updatePathConfig(backupConfig.getPathConfig())) {
                LOG.error("Failed to verify create backup task request.");
                throw new InternalServerException("19-5000001", "RESID_OM_API_BACKUPRECOVERY_0045");
            }
            // MPPDB and GaussDB300 periodic backups must not use strategy 0
            if ((backupConfig.getCategoryName().equals("MPPDB") || StringUtils.equals("GaussDB300", backupConfig.getCategoryName()))
                    && backupTask.getBackupType() == BackupTask.BackupType.PERIOD && backupTask.getStrategy() == 0) {
                LOG.error("Failed to verify create backup task request MPPDB or GaussDB300 Strategy.");
                throw new InternalServerException("19-5000025", "RESID_OM_API_BACKUPRECOVERY_0070");
            }
            // The remote verifyConfig call is made only after both local checks pass. A null
            // response and a status of false are both treated as failure.
            Response verifyRsp = BackupRecoveryRestTemplate.verifyConfig(clusterId, backupConfig);
            if (verifyRsp == null || !verifyRsp.isStatus()) {
                LOG.error("Failed to verify create backup task request.");
                throw new InternalServerException("19-5000001", "RESID_OM_API_BACKUPRECOVERY_0045");
            }
        }
    }

    /**
     * verify create backup task request.
     */
    public void checkTaskName(String taskName) {
        // A bad name throws the same code and key as a bad backup config, so the error does not
        // say which part failed.
        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            LOG.error("Failed to verify create backup task request.");
            throw new InternalServerException("19-5000001", "RESID_OM_API_BACKUPRECOVERY_0045");
        }
    }

    /**
     * verify create recovery task request
     */
    public void checkRecoveryTask(int clusterId, RecoveryTask recoveryTask) {
        // First runs WebUtils.checkRecoveryTask, wrapping any exception as 19-5000017. Then, for
        // each recovery config, it calls the two-argument updatePathConfig, which also takes the
        // data source, and then verifies remotely. Unlike checkRecoveryConfig, this method has no
        // HDFS target-directory rule.
        try {
            WebUtils.checkRecoveryTask(clusterId, recoveryTask, controllerClient);
        } catch (Exception e) {
            LOG.error("Failed to verify create recovery task request.", e);
            throw new InternalServerException("19-5000017", "RESID_OM_API_BACKUPRECOVERY_0061");
        }

        LOG.info("start verify recovery config before create.");
        for (RecoveryConfig recoveryConfig : recoveryTask.getRecoveryConfigs()) {
            LOG.info("start verify recovery config: {}.", StringHelper.replaceBlank(recoveryConfig.getCategoryName()));
            if (!BackupRecoveryUtils.updatePathConfig(recoveryConfig.getPathConfig(), recoveryConfig.getDataSource())) {
                LOG.error("Failed to verify create recovery task request.");
                throw new InternalServerException("19-5000017", "RESID_OM_API_BACKUPRECOVERY_0061");
            }
            Response verifyRsp = BackupRecoveryRestTemplate.verifyConfig(clusterId, recoveryConfig);
            if (verifyRsp == null || !verifyRsp.isStatus()) {
                LOG.error("Failed to verify create recovery task request.");
                throw new InternalServerException("19-5000017", "RESID_OM_API_BACKUPRECOVERY_0061");
            }
        }
    }

    /**
     * Sends the BackupPath itself to the updatePathConfig overload. On failure it throws the same
     * code as a bad backup config.
     */
    public void checkBackupPath(BackupPath backupPath) {
        if (!BackupRecoveryUtils.updatePathConfig(backupPath)) {
            LOG.error("Failed to verify backup path config.");
            throw new InternalServerException("19-5000001", "RESID_OM_API_BACKUPRECOVERY_0045");
        }
    }

    /**
     * The sort order defaults to descending. limit defaults to 10 and offset to 0 when the
     * parameter is missing or not a number. Example: order=" ASC ", limit=abc, offset=5 gives
     * ascending order, limit 10, offset 5.
     */
    public List pagingTasks(List rawList) {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        OrderEnum orderEnum = OrderEnum.desc;
        String requestOrder = httpRequest.getParameter("order");

        // Only "asc", in any letter case, selects ascending order; any other value keeps the default.
        if (OrderEnum.asc.name().equalsIgnoreCase(StringUtils.trim(requestOrder))) {
            orderEnum = OrderEnum.asc;
        }

        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), 10);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), 0);

        // order_by is passed to the factory as it arrives, so a missing parameter gives the
        // factory null.
        BaseComparator comparator = taskComparatorFactory.getComparator(httpRequest.getParameter("order_by"), orderEnum);
        // Sorts the caller's list in place, so the list passed in must be modifiable and keeps the
        // new order after the call returns.
        Collections.sort(rawList, comparator);
        return pagingList(rawList, offset, limit);
    }

    /**
     * Works like pagingTasks but takes its comparator from recordComparatorFactory, for
     * execution-record lists.
     */
    public List pagingTaskRecords(List rawList) {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        OrderEnum order = OrderEnum.desc;
        String requestOrder = httpRequest.getParameter("order");
        if (OrderEnum.asc.name().equalsIgnoreCase(StringUtils.trim(requestOrder))) {
            order = OrderEnum.asc;
        }

        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), 10);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), 0);

        BaseComparator comparator = recordComparatorFactory.getComparator(httpRequest.getParameter("order_by"),
                order);
        Collections.sort(rawList, comparator);
        return pagingList(rawList, offset, limit);
    }

    /**
     * offset is an item index, not a page number. The result is a new list and the input is not
     * changed. Example: with 25 items, offset 20 and limit 10 return items 20 to 24 (five items),
     * and offset 30 returns an empty list.
     */
    public static List pagingList(List allList, int offset, int limit) {
        List resultList = new ArrayList();
        if (CollectionUtils.isEmpty(allList)) {
            return new ArrayList();
        }
        // A negative offset or a limit of zero or less is logged and yields an empty list, not an
        // exception.
        if (!(offset < 0 || limit <= 0)) {
            int itemCount = 0;
            for (int i = 0; i < allList.size(); i++) {
                if (i >= offset) {
                    resultList.add(allList.get(i));
                    // The pre-increment counts the item just added, so with limit 1 the loop stops
                    // right after the first item at or past offset.
                    if (++itemCount >= limit) {
                        break;
                    }
                }
            }
        } else {
            LOG.error("invalid parameter, offset is {}, limit is {}.", offset, limit);
            resultList = new ArrayList();
        }
        return resultList;
    }
}
