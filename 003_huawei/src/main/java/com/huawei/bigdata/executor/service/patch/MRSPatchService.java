/*
 * Runs install and uninstall requests for cluster patches. Each request passes patch-state,
 * version-order, running-action and cluster-busy checks, then records patch and action rows
 * through patchOpDao and hands a PatchTask to taskProcessor. It returns a TaskResponse carrying
 * either the task id or an error code. For ROOT or ALL patches, the sudo password or private key
 * is first proven by an SSH login as root to the first OMS node. Stored INSTALLING or UNINSTALLING
 * states make later requests for the same patch fail their checks. At startup the first stored
 * patch action is resubmitted under its existing task id, and listPatches derives install and
 * uninstall flags from each patch's state and skipped hosts.
 */
package com.huawei.bigdata.executor.service.patch;

import com.google.common.collect.ImmutableList;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.common.exception.ProcessorBusyException;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.distribution.channel.SshActionChannelHandler;
import com.huawei.bigdata.distribution.channel.util.AllPassHostKeyVerifier;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.reader.CommandResponse;
import com.huawei.bigdata.distribution.reader.model.Command;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.patch.ClusterPatchesResponse;
import com.huawei.bigdata.executor.service.beans.patch.HostInfo;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchProfile;
import com.huawei.bigdata.executor.service.beans.patch.PatchRequest;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;
import com.huawei.bigdata.executor.service.task.Task;
import com.huawei.bigdata.executor.service.task.TaskManager;
import com.huawei.bigdata.executor.service.task.patch.PatchTask;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.PostConstruct;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service whose injected collaborators are shared by every request; per-request
 * state lives only in database rows and in the returned TaskResponse.
 */
@Service
public class MRSPatchService implements IPatchService {
    private static final Logger LOG = LoggerFactory.getLogger(MRSPatchService.class);
    /**
     * Ordered steps written into a new install action: the comma-joined list is stored as the
     * action's steps, and its first entry, download_patch, becomes the current step.
     */
    public static final ImmutableList<String> INSTALL_PATCH_FIX_PRE_STEPS = ImmutableList.of("download_patch",
            "parse_patch_definition", "init_hosts_patch_state", "hosts_connectivity_check", "broadcast_patch");

    public static final ImmutableList<String> INSTALL_PATCH_FIX_POST_STEPS = ImmutableList.of();

    /**
     * Uninstall steps leave out download_patch and broadcast_patch, so a new uninstall action
     * starts at parse_patch_definition.
     */
    public static final ImmutableList<String> UNINSTALL_PATCH_FIX_PRE_STEPS = ImmutableList
            .of("parse_patch_definition", "init_hosts_patch_state", "hosts_connectivity_check");

    /**
     * Upper bound on the length of the private key string, checked in checkPwdOrCert; 10 * 1000 =
     * 10000 characters.
     */
    private static final int SUDO_CERTIFICATE_PRIVATE_KEY_SIZE = 10 * 1000;
    public static final ImmutableList<String> UNINSTALL_PATCH_FIX_POST_STEPS = ImmutableList.of();

    /**
     * States that block a new install. UNINSTALL_FAILED is here but not in
     * UNINSTALL_NON_REENTRANT_STATES, so a failed uninstall can be retried as an uninstall but not
     * replaced by an install.
     */
    private static final EnumSet<PatchState> INSTALL_NON_REENTRANT_STATES = EnumSet.of(PatchState.INSTALLING,
            PatchState.UNINSTALLING, PatchState.UNINSTALL_FAILED);

    /**
     * States that block a new uninstall; both are in-progress states, written by
     * insertMRSPatchInfoIntoDB and updatePatchStates.
     */
    private static final EnumSet<PatchState> UNINSTALL_NON_REENTRANT_STATES = EnumSet
            .of(PatchState.INSTALLING, PatchState.UNINSTALLING);

    /**
     * Storage for patch records, patch actions and profiles; every state change made in this class
     * goes through it.
     */
    @Autowired
    private IPatchOpDao patchOpDao;

    /**
     * Queues PatchTask instances and throws ProcessorBusyException or ProcessorLimitException when
     * it cannot accept one.
     */
    @Autowired
    private TaskProcessor taskProcessor;

    @Autowired
    private TaskManager taskManager;

    /**
     * Used by fillPatchProfile: a patch in any of these states is reported as uninstallable
     * whether or not it has skipped hosts.
     */
    private static final EnumSet<PatchState> UNINSTALLABLE_STATES = EnumSet
            .of(PatchState.INSTALLED, PatchState.INSTALL_FAILED, PatchState.UNINSTALL_FAILED);

    // it will be set to true after task are recovered, but we don't need to store the value across service restart
    private static volatile boolean taskRecovered = false;

    /**
     * recover patch task from database when executor service boots up
     */
    @PostConstruct
    private synchronized void recoverPatchTask() {
        // The flag is static, so recovery runs once per JVM. It is set before the database read,
        // so a failed recovery is not retried.
        if (taskRecovered) {
            return;
        }
        taskRecovered = true;

        // recover patch task from database
        List<PatchAction> patchActions = null;
        try {
            // A failure here only logs and returns; service startup continues without recovery.
            patchActions = patchOpDao.listPatchAction();
        } catch (PatchException e) {
            LOG.error("Failed to recover patch action", e);
            return;
        }

        // only the first recorded patch action is recovered
        if (patchActions == null || patchActions.size() == 0) {
            return;
        }

        // Only index 0 is resubmitted; any further stored actions are left as they are.
        PatchAction recoveredAction = patchActions.get(0);

        // The patch type is copied from the matching patch record, not taken from the action row.
        // Without a patch record the action is not recovered.
        List<MRSPatch> mrsPatches = patchOpDao.getMRSPatch(recoveredAction.getPatchName());
        if (mrsPatches.size() < 1) {
            return;
        }

        recoveredAction.setPatchType(mrsPatches.get(0).getPatchType());

        // The task is looked up by the enum name, e.g. CLUSTER_PATCH_INSTALL for an INSTALL
        // action; any other action type maps to CLUSTER_PATCH_UNINSTALL.
        final ClusterActionType actionType =
                recoveredAction.getActionType() == PatchAction.PatchActionType.INSTALL ?
                        ClusterActionType.CLUSTER_PATCH_INSTALL :
                        ClusterActionType.CLUSTER_PATCH_UNINSTALL;

        Task task = taskManager.queryTaskByTaskName(actionType.name());
        if (task == null) {
            LOG.error("{} task for patch {} from database is null", actionType, recoveredAction.getPatchName());
            return;
        }

        String taskId = task.getId();

        LOG.info("Recovering patch task with id {}", taskId);
        try {
            // Passes the stored task id so the resubmitted task keeps it; the id returned by the
            // processor is the one logged.
            taskId = taskProcessor.processTask(new PatchTask(recoveredAction, patchOpDao, taskManager), taskId);
        } catch (ProcessorBusyException | ProcessorLimitException e) {
            LOG.error("Failed to recover patch {} task for patch {}, current step: {}", recoveredAction.getActionType(),
                    recoveredAction.getPatchName(), recoveredAction.getCurrentStep(), e);
            return;
        }

        LOG.info("Recovered patch {} task for patch {}, current step: {}, task id: {}",
                recoveredAction.getActionType(), recoveredAction.getPatchName(), recoveredAction.getCurrentStep(),
                taskId);
    }

    @Override
    public TaskResponse installPatch(PatchRequest patchRequest) {
        LOG.info("Patch install task for {} start", patchRequest.getPatchName());
        TaskResponse taskResponse = new TaskResponse();
        // Records whether checkPatchStatesForInstall passed. Failures before that point have
        // written nothing, so no rollback is done for them.
        boolean patchStateChecked = false;

        try {
            checkPatchStatesForInstall(patchRequest.getPatchName());
            patchStateChecked = true;

            // Runs after the patch checks, so a busy cluster ends in the INSTALL_FAILED rollback
            // in the PatchException handler.
            checkClusterStates();

            // insert install patch info into database first
            insertMRSPatchInfoIntoDB(patchRequest);

            // Writes the RUNNING action row. For root patches this is also where the SSH
            // credential check runs, so a wrong password surfaces as a PatchException after the
            // patch row is already INSTALLING.
            PatchAction patchAction = createInstallPatchAction(patchRequest);

            // If the queue refuses the task, the handler below marks the patch INSTALL_FAILED and
            // deletes the action, so checkPatchActions will not block a later retry.
            String id = taskProcessor.processTask(new PatchTask(patchAction, patchOpDao, taskManager));

            LOG.info("Install patch task created, id: {}", id);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
        } catch (ProcessorLimitException | ProcessorBusyException e) {
            LOG.error("Install patch failed. Error is {}", e);
            patchOpDao.updateMRSPatchState(patchRequest.getPatchName(), PatchState.INSTALL_FAILED);
            patchOpDao.deletePatchActionWithName(patchRequest.getPatchName());
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setRetryable(false);
            // Both processor exceptions are reported as TASK_QUEUE_BUSY, with retryable set to
            // false.
            taskResponse.setErrorDescription(ErrorCodeWizard.Common.TASK_QUEUE_BUSY.getErrDesc());
            taskResponse.setErrorCode(ErrorCodeUtils.genInstallPatchErrorCode(ErrorCodeWizard.Common.TASK_QUEUE_BUSY));
        } catch (PatchException e) {
            // Rows may only have been written after the state check passed. For example, a request
            // rejected because of a RUNNING action returns FAILED and leaves that action in place.
            if (patchStateChecked) {
                patchOpDao.updateMRSPatchState(patchRequest.getPatchName(), PatchState.INSTALL_FAILED);
                patchOpDao.deletePatchActionWithName(patchRequest.getPatchName());
            }
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setRetryable(false);
            taskResponse.setErrorDescription(e.getErrorCodeWizard().getErrDesc());
            taskResponse.setErrorCode(ErrorCodeUtils.genInstallPatchErrorCode(e.getErrorCodeWizard()));
        }

        return taskResponse;
    }

    @Override
    public TaskResponse uninstallPatch(PatchRequest patchRequest) {
        String patchName = patchRequest.getPatchName();

        LOG.info("Patch uninstall task for {} start", patchName);
        TaskResponse taskResponse = new TaskResponse();
        // Stays null until the record is read, so a processor failure before that point restores
        // nothing.
        PatchState previousState = null;

        try {
            checkPatchStatesForUninstall(patchName);

            checkClusterStates();

            PatchAction patchAction = createUninstallPatchAction(patchRequest);

            // Reads the state before updatePatchStates overwrites it with UNINSTALLING;
            // checkPatchStatesForUninstall has already ensured that a record exists.
            previousState = patchOpDao.getMRSPatch(patchName).get(0).getPatchState();
            updatePatchStates(patchName);

            String id = taskProcessor.processTask(new PatchTask(patchAction, patchOpDao, taskManager));
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
        } catch (ProcessorBusyException | ProcessorLimitException e) {
            // Restores the earlier state, e.g. INSTALLED, and deletes the new action so that the
            // uninstall can be requested again.
            if (previousState != null) {
                patchOpDao.updateMRSPatchState(patchName, previousState);
            }
            patchOpDao.deletePatchActionWithName(patchName);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorDescription(e.getMessage());
            taskResponse.setRetryable(false);
            taskResponse
                    .setErrorCode(ErrorCodeUtils.genUninstallPatchErrorCode(ErrorCodeWizard.Common.TASK_QUEUE_BUSY));
        } catch (PatchException e) {
            // Failed checks and credential errors return FAILED without restoring any state.
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorDescription(e.getMessage());
            taskResponse.setRetryable(false);
            taskResponse.setErrorCode(ErrorCodeUtils.genUninstallPatchErrorCode(e.getErrorCodeWizard()));
        }

        return taskResponse;
    }

    @Override
    public RESTResponse<ClusterPatchesResponse> listPatches() {
        RESTResponse<ClusterPatchesResponse> response = new RESTResponse<>();

        List<PatchProfile> patchProfiles = patchOpDao.listPatches();
        // Each profile gets its skipped or failed hosts and its two action flags before it is
        // returned.
        patchProfiles.forEach(this::fillPatchProfile);

        ClusterPatchesResponse clusterPatchesResponse = new ClusterPatchesResponse(patchProfiles);
        response.setResObj(clusterPatchesResponse);
        response.setState(Response.State.COMPLETE);
        return response;
    }

    private void fillPatchProfile(PatchProfile profile) {
        // Skipped hosts are loaded first because both flag rules below depend on them.
        profile.setSkipHosts(patchOpDao.getSkipOrFailedHosts(profile.getPatchName()));

        // Both flags start false, and each rule below can only turn one on. For example, INSTALLED
        // with no skipped hosts ends installable=false, uninstallable=true, while AVAILABLE with
        // skipped hosts ends with both true.
        profile.setInstallable(false);
        profile.setUninstallable(false);

        PatchState patchState = profile.getPatchState();
        Collection<HostInfo> skipHosts = profile.getSkipHosts();

        // patches of installed state with skipped hosts or available patches can be reinstalled partially on those
        // skipped hosts. When patch is install failed, maybe reinstall can fix the issue.
        if ((patchState.equals(PatchState.INSTALLED) && CollectionUtils.isNotEmpty(skipHosts)) || patchState
                .equals(PatchState.AVAILABLE) || patchState.equals(PatchState.INSTALL_FAILED)) {
            profile.setInstallable(true);
        }

        // available patch with skipped hosts should be uninstallable because it can be patched on part of hosts
        if ((patchState.equals(PatchState.AVAILABLE) && CollectionUtils.isNotEmpty(skipHosts))
                || UNINSTALLABLE_STATES.contains(patchState)) {
            profile.setUninstallable(true);
        }
    }

    private PatchAction createInstallPatchAction(PatchRequest patchRequest) throws PatchException {
        // default certificate type set to password
        PatchAction.CertificateType certificateType = PatchAction.CertificateType.PASSWORD;
        // using "" as dummy sudo certificate
        String sudoPassword = "";
        // Credentials are required only for ROOT or ALL patches when skipRootInstall is false;
        // otherwise the action stores an empty certificate of type PASSWORD.
        if (isInstallRootPatch(patchRequest.getPatchType(), patchRequest.isSkipRootInstall())) {
            checkPwdOrCert(patchRequest);
            // When both secrets are supplied the password wins; the private key is used only if
            // the password is blank. Either secret goes into the same sudoCertificate field, and
            // the certificate type records which one it is.
            if (StringUtils.isBlank(patchRequest.getSudoPassword()) && !StringUtils
                    .isBlank(patchRequest.getSudoPrivateKey())) {
                certificateType = PatchAction.CertificateType.PRIVATEKEY;
                sudoPassword = patchRequest.getSudoPrivateKey();
            } else {
                sudoPassword = patchRequest.getSudoPassword();
                certificateType = PatchAction.CertificateType.PASSWORD;
            }
        }
        // Built in RUNNING state, which checkPatchActions treats as blocking any further install
        // or uninstall of the same patch until the row changes or is deleted.
        PatchAction patchAction = PatchAction.builder().patchName(patchRequest.getPatchName())
                .componentsRestartType(PatchAction.ComponentsRestartType.getByPatchRequest(patchRequest))
                .actionType(PatchAction.PatchActionType.INSTALL).actionState(PatchAction.ActionStates.RUNNING)
                .steps(String.join(",", INSTALL_PATCH_FIX_PRE_STEPS))
                .currentStep(INSTALL_PATCH_FIX_PRE_STEPS.get(0)).credentials(patchRequest.getCredentials())
                .sudoCertificate(sudoPassword).sudoCertificateType(certificateType)
                .patchType(PatchAction.PatchType.getByPatchRequest(patchRequest)).build();
        patchOpDao.addPatchAction(patchAction);
        LOG.info("Install patch action created");
        return patchAction;
    }

    /**
     * Same secret selection as createInstallPatchAction, but with the uninstall step list and
     * UNINSTALL type; the request's credentials are not copied into this action.
     */
    private PatchAction createUninstallPatchAction(PatchRequest patchRequest) throws PatchException {
        PatchAction.CertificateType certificateType = PatchAction.CertificateType.PASSWORD;
        String sudoPassword = "";
        if (isInstallRootPatch(patchRequest.getPatchType(), patchRequest.isSkipRootInstall())) {
            checkPwdOrCert(patchRequest);
            if (StringUtils.isBlank(patchRequest.getSudoPassword()) && !StringUtils
                    .isBlank(patchRequest.getSudoPrivateKey())) {
                certificateType = PatchAction.CertificateType.PRIVATEKEY;
                sudoPassword = patchRequest.getSudoPrivateKey();
            } else {
                sudoPassword = patchRequest.getSudoPassword();
                certificateType = PatchAction.CertificateType.PASSWORD;
            }
        }
        PatchAction patchAction = PatchAction.builder().patchName(patchRequest.getPatchName())
                .componentsRestartType(PatchAction.ComponentsRestartType.getByPatchRequest(patchRequest))
                .actionType(PatchAction.PatchActionType.UNINSTALL).actionState(PatchAction.ActionStates.RUNNING)
                .steps(String.join(",", UNINSTALL_PATCH_FIX_PRE_STEPS))
                .currentStep(UNINSTALL_PATCH_FIX_PRE_STEPS.get(0)).sudoCertificate(sudoPassword)
                .sudoCertificateType(certificateType)
                .patchType(PatchAction.PatchType.getByPatchRequest(patchRequest)).build();

        patchOpDao.addPatchAction(patchAction);
        return patchAction;
    }

    /**
     * Rules: password and key may not both be blank; a non-blank password must be 8 to 26
     * characters inclusive; a non-blank key may be at most 10000 characters. Only after all three
     * pass is the secret tried over SSH.
     */
    private void checkPwdOrCert(PatchRequest patchRequest) throws PatchException {
        if (StringUtils.isBlank(patchRequest.getSudoPassword()) && StringUtils
                .isBlank(patchRequest.getSudoPrivateKey())) {
            String errorMsg = "Root certificate can not be blank, the password and private key cannot be empty at the same time.";
            LOG.error(errorMsg);
            throw new PatchException(errorMsg, ErrorCodeWizard.ClusterPatchCommon.PASSWORD_OR_PRIVATE_KEY_INVALID);
        }
        if (StringUtils.isNotBlank(patchRequest.getSudoPassword()) && (patchRequest.getSudoPassword().length() < 8
                || patchRequest.getSudoPassword().length() > 26)) {
            String errorMsg = "Root certificate password length is invalid, must be between with 8 and 26.";
            LOG.error(errorMsg);
            throw new PatchException(errorMsg, ErrorCodeWizard.ClusterPatchCommon.PASSWORD_OR_PRIVATE_KEY_INVALID);
        }
        if (StringUtils.isNotBlank(patchRequest.getSudoPrivateKey())
                && patchRequest.getSudoPrivateKey().length() > SUDO_CERTIFICATE_PRIVATE_KEY_SIZE) {
            String errorMsg = "Root certificate private key size is invalid, must be less than 10KB.";
            LOG.error(errorMsg);
            throw new PatchException(errorMsg, ErrorCodeWizard.ClusterPatchCommon.PASSWORD_OR_PRIVATE_KEY_INVALID);
        }
        checkAuth(patchRequest.getSudoPassword(), patchRequest.getSudoPrivateKey());
    }

    /**
     * Logs in as root to the master OMS node to prove the secret. The loop runs at most twice: a
     * non-blank password is tried first, and if it is rejected the password is cleared and the
     * private key is tried on a fresh client.
     */
    private void checkAuth(String sudoPassword, String sudoPrivateKey) throws PatchException {
        String omsNodeIp = getMasterIp();
        String userName = "root";

        while (true) {
            SSHClient ssh = new SSHClient();

            // The connect timeout is 60000 ms, and the socket timeout is 30 * 6 * 10 * 1000 =
            // 1800000 ms, thirty minutes.
            ssh.setConnectTimeout(60000);
            ssh.setTimeout(30 * 6 * 10 * 1000);

            try {
                ssh.addHostKeyVerifier(new AllPassHostKeyVerifier());
                LOG.debug("Connecting to {} with user {}", omsNodeIp, userName);
                ssh.connect(omsNodeIp);
                // check sudo too during user authority check
                if (StringUtils.isBlank(sudoPassword)) {
                    ssh.authPublickey(userName,
                            new KeyProvider[]{SshActionChannelHandler.genKeyProvider(ssh, sudoPrivateKey)});
                } else {
                    ssh.authPassword(userName, sudoPassword);
                }
                LOG.info("Auth check successful.");
                // Closed before the break so that a successful check leaves no connection open.
                SshActionChannelHandler.closeSSH(ssh);
                break;
            } catch (UserAuthException e) {
                // Every failure branch closes the client before it retries or throws, because each
                // attempt creates its own SSHClient.
                SshActionChannelHandler.closeSSH(ssh);
                LOG.error("UserAuthException is {}.", e.toString());
                if (!StringUtils.isBlank(sudoPassword)) {
                    sudoPassword = null;
                    continue;
                }

                SshActionChannelHandler
                        .disconnectSSH(omsNodeIp, userName, CommandResponse.init(new Command()), ssh);
                String info = SshActionChannelHandler.getStackTrace(e);
                // With no password left, the stack trace text tells a timeout
                // (HOST_CONNECTIVITY_CHECK_FAILED) apart from a rejected secret
                // (PASSWORD_OR_PRIVATE_KEY_INVALID).
                if (!info.contains("Timeout expired")) {
                    LOG.error("Password or private key is invalid.");
                    throw new PatchException("Password or private key is invalid.",
                            ErrorCodeWizard.ClusterPatchCommon.PASSWORD_OR_PRIVATE_KEY_INVALID);
                }
                throw new PatchException("Timeout expired.",
                        ErrorCodeWizard.ClusterPatchCommon.HOST_CONNECTIVITY_CHECK_FAILED);
            } catch (TransportException e) {
                // Transport and other I/O failures during connect or authentication are reported
                // as connectivity failures, not as bad credentials.
                SshActionChannelHandler.closeSSH(ssh);
                LOG.error("Check auth failed. {}", e);
                throw new PatchException("TransportException.",
                        ErrorCodeWizard.ClusterPatchCommon.HOST_CONNECTIVITY_CHECK_FAILED);
            } catch (IOException e) {
                SshActionChannelHandler.closeSSH(ssh);
                LOG.error("Check auth failed. {}", e);
                throw new PatchException("IOException.",
                        ErrorCodeWizard.ClusterPatchCommon.HOST_CONNECTIVITY_CHECK_FAILED);
            }
        }
    }

    private String getMasterIp() throws PatchException {
        String omsNodeIp = "";
        List<Node> omsNodes = FiMngClient.getInstance().getOMSNodes();
        // Exactly two OMS nodes are required, and the first node's address is returned; one or
        // three nodes both fail with FAILED_TO_GET_MASTER_IPS.
        if (omsNodes.size() != 2) {
            LOG.error("Executor ips count get from manager is not 2");
            throw new PatchException("Failed to get executor ips",
                    ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_GET_MASTER_IPS);
        }
        omsNodeIp = omsNodes.get(0).getIpAddress();
        return omsNodeIp;
    }

    /**
     * True only for a non-null type equal to the string form of ROOT or ALL, with skipRootInstall
     * false; for example, ROOT with skipRootInstall true returns false.
     */
    private boolean isInstallRootPatch(String type, boolean skipRootInstall) {
        if (type == null || skipRootInstall) {
            LOG.info("Patch type is null or skipRootInstall={}", skipRootInstall);
            return false;
        }

        if (PatchAction.PatchType.ROOT.toString().equals(type) || PatchAction.PatchType.ALL.toString().equals(type)) {
            LOG.info("Patch type is {}", type);
            return true;
        }
        return false;
    }

    private void insertMRSPatchInfoIntoDB(PatchRequest patchRequest) {
        // Upserts the patch row with state INSTALLING, so a reinstall, e.g. after INSTALL_FAILED,
        // replaces the path, bucket and type of the existing record. INSTALLING then blocks
        // concurrent installs and uninstalls.
        MRSPatch mrsPatch = MRSPatch.builder().patchName(patchRequest.getPatchName())
                .patchPath(patchRequest.getPatchPath()).obsBucketName(patchRequest.getObsBucketName())
                .patchState(PatchState.INSTALLING).patchType(PatchAction.PatchType.getByPatchRequest(patchRequest))
                .build();

        if (patchOpDao.getMRSPatch(mrsPatch.getPatchName()).size() > 0) {
            // patch record already exists
            patchOpDao.updateMRSPatch(mrsPatch);
        } else {
            patchOpDao.addMRSPatch(mrsPatch);
        }
        LOG.info("Patch info persistent completed");
    }

    private void checkClusterStates() throws PatchException {
        int runningTask = 0;
        // Any exception from the manager query becomes ACCESS_MANAGER_API_FAILED; one or more
        // running tasks gives TASK_QUEUE_BUSY, and only zero passes.
        try {
            runningTask = FiMngSourceClient.getRunningTaskNum(true);
        } catch (Exception e) {
            throw new PatchException("Failed to get FIM running task number",
                    ErrorCodeWizard.ClusterPatchCommon.ACCESS_MANAGER_API_FAILED);
        }
        if (runningTask > 0) {
            LOG.info("FIM busy, cannot operate now");
            throw new PatchException("Some tasks are running in the cluster, cannot install patch",
                    ErrorCodeWizard.Common.TASK_QUEUE_BUSY);
        }
        LOG.info("Cluster status check passed");
    }

    private void checkPatchStatesForInstall(String patchName) throws PatchException {
        // prohibit install of a patch which is in one of the following states:
        // 1. uninstalling
        // 2. installing
        // 3. uninstall failed
        List<MRSPatch> mrsPatches = patchOpDao.getMRSPatch(patchName);
        // A null or empty list means a patch not seen before, which passes; any record in a
        // blocking state rejects the request.
        if (mrsPatches != null && mrsPatches.size() > 0 && mrsPatches.stream()
                .anyMatch((mrsPatch -> INSTALL_NON_REENTRANT_STATES.contains(mrsPatch.getPatchState())))) {
            LOG.error("Patch {} state is one of {}, cannot install again", patchName,
                    StringUtils.join(INSTALL_NON_REENTRANT_STATES, ","));
            throw new PatchException("Patch state check failed", ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
        }

        // Checks run in the order state, version order, running actions; the first one that fails
        // decides the error code.
        checkPatchOrder(patchName);

        checkPatchActions(patchName);

        LOG.info("Patch state check passed");
    }

    private void checkPatchOrder(String patchName) throws PatchException {
        // the patch version must not be lower than any applied patch
        List<PatchProfile> historyPatches = patchOpDao.listPatches();
        if (historyPatches.stream().anyMatch(historyPatch -> historyPatch.getPatchState() != PatchState.AVAILABLE
                && comparePatchName(historyPatch.getPatchName(), patchName) > 0)) {
            LOG.error("Older version patch operation is not allowed while later version patch applied on cluster");
            throw new PatchException("Patch state check failed",
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_VERSION_CONFLICT);
        }
    }

    private void checkPatchActions(String patchName) throws PatchException {
        // a running patch action shall prohibit the install
        List<PatchAction> patchActions = patchOpDao.getPatchAction(patchName);
        // A RUNNING action under the same name blocks the request; actions in any other state do
        // not.
        if (patchActions.stream().
                anyMatch(patchAction -> patchAction.getActionState().equals(PatchAction.ActionStates.RUNNING))) {
            LOG.error("Patch {} action is running, cannot install again", patchName);
            throw new PatchException("Patch state check failed", ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
        }
    }

    private void checkPatchStatesForUninstall(String patchName) throws PatchException {
        List<MRSPatch> mrsPatches = patchOpDao.getMRSPatch(patchName);
        // Unlike install, a missing record fails here because there is nothing to uninstall.
        if (mrsPatches == null || mrsPatches.size() == 0) {
            LOG.error("Patch {} is not installed, can not uninstall", patchName);
            throw new PatchException("Patch state check failed", ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
        }

        if (mrsPatches.stream()
                .anyMatch((mrsPatch -> UNINSTALL_NON_REENTRANT_STATES.contains(mrsPatch.getPatchState())))) {
            LOG.error("Patch {} state is one of {}, cannot install again", patchName,
                    StringUtils.join(UNINSTALL_NON_REENTRANT_STATES, ","));
            throw new PatchException("Patch state check failed", ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
        }

        // The same version-order rule applies, so a lower version cannot be uninstalled while any
        // higher version is in a state other than AVAILABLE.
        checkPatchOrder(patchName);

        checkPatchActions(patchName);

        LOG.info("Patch state check passed");
    }

    private void updatePatchStates(String patchName) {
        // to prohibit following install operation when patch action to be executed is set to running state
        MRSPatch mrsPatch = patchOpDao.getMRSPatch(patchName).get(0);
        // Only the first record is updated, and checkPatchStatesForUninstall has already verified
        // that one exists.
        mrsPatch.setPatchState(PatchState.UNINSTALLING);
        patchOpDao.updateMRSPatch(mrsPatch);
    }

    public static int comparePatchName(String name1, String name2) {
        // extract only the version number of the patch name,
        // and delete the content other than numbers and "."
        String[] version1 = name1.replaceAll("[^0-9.]", "").split("\\.");
        String[] version2 = name2.replaceAll("[^0-9.]", "").split("\\.");

        int length = Math.min(version1.length, version2.length);

        // compare grade by grade
        for (int i = 0; i < length; i++) {
            int num1 = Integer.parseInt(version1[i]);
            int num2 = Integer.parseInt(version2[i]);
            int result = Integer.compare(num1, num2);
            if (result != 0) {
                return result;
            }
        }

        // if the left prefixes are the same, the one with the smaller length is smaller
        return Integer.compare(version1.length, version2.length);
    }
}
