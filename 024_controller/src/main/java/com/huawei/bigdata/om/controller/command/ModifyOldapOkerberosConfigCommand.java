/*
 * Applies the settings in modifyConfigs to the named service by running a local modify-config
 * script. If the settings text mentions LDAP_SERVER_PORT, it then runs a configuration update on
 * every known cluster. execute first checks that no cluster update is in progress, that both
 * inputs are non-empty and that BIGDATA_HOME has free space. It then runs the script step, then
 * one ConfigurationsUpdateCommand per cluster, whose steps are appended to this command's profile.
 * The cluster updates run one after another. Failed clusters are reported together after all of
 * them have run, but a cluster that cannot be looked up stops the command at once.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileSystemUtils;
import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ModifyOldapOkerberosConfigCommand extends AbstractNotNeedDataPersistCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ModifyOldapOkerberosConfigCommand.class);

    /**
     * Name of the environment variable read for the directory whose free space verification
     * checks.
     */
    private static final String BIGDATA_HOME = "BIGDATA_HOME";
    /**
     * 10 * 1024 * 1024 = 10,485,760, the minimum CommonUtil.validateDirSpace must accept for that
     * directory.
     */
    private static final long MIN_DIRECTORY_SIZE = 10 * 1024 * 1024;
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 120000;
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";
    /**
     * SCRIPTLUNCHER and MODIFY_SERVER_CONFIG_SCRIPT are relative to the directory named by the
     * CONTROLLER_HOME environment variable; genModifyConfigCmd joins them with File.separator.
     */
    private static final String SCRIPTLUNCHER = "bin/tools/scriptLauncher.sh";
    private static final String MODIFY_SERVER_CONFIG_SCRIPT = "inst/modifyconfig.sh";
    private static final String CMD_SPELL_SIGN = " ";
    private static final boolean IS_RESTART_SERVER = true;
    private static final int SUCCESS_CODE = 0;
    /**
     * Searched for as a plain substring of the raw modifyConfigs text, so any occurrence, in a key
     * or a value, starts the per-cluster update.
     */
    private static final String OLDAP_PORT = "LDAP_SERVER_PORT";

    @Autowired
    ControllerPropertyReader controllerPropertyReader;

    private Cluster cluster;
    private SimpleTask verifyTask = new SimpleTask("RESID_OM_STEPCOMMON_0001");
    private SimpleTask modifyTask = new SimpleTask("RESID_OLK_CONFIG_0001");
    private Properties errorDesProp = new Properties();

    @Autowired
    private ClusterResource clusterResource;

    @Inject
    private MethodLevelInstanceFactory factory;

    private String serviceName;
    private String modifyConfigs;

    /**
     * Overwritten from the environment on every call to genModifyConfigCmd.
     */
    private String controllerHome = "";

    /**
     * Registers the verify step and then the modify step; execute appends each cluster update's
     * steps after these two.
     */
    @PostConstruct
    public void init() {
        this.addStep(verifyTask.getStep());
        this.addStep(modifyTask.getStep());
    }

    /**
     * @param serviceName oms's name
     * @param configs     oms's config
     */
    public ModifyOldapOkerberosConfigCommand(String serviceName, String configs) {
        // configs is split on whitespace in genModifyConfigCmd, and each token becomes a separate
        // script argument.
        this.serviceName = serviceName;
        this.modifyConfigs = configs;
        this.getProfile().setClusterId(-1);
    }

    @Override
    public void execute() {

        LOG.info("Begin to exec ModifyOMSConfigCommand serviceName is {},modifyConfigs is {}.", serviceName,
                 modifyConfigs);

        this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        // Both stages close their step and set the command to FAILURE before returning false, so
        // execute only has to stop.
        if (!processVerification()) {
            return;
        }

        if (!processModifyConfig()) {
            return;
        }

        // Without the port setting the command ends here, right after the script, and no cluster
        // is touched.
        if (!modifyConfigs.contains(OLDAP_PORT)) {
            this.setCommandStatus(CommandProfile.CommandStatus.SUCCESS);
            return;
        }

        List<Cluster> clusters = clusterResource.getClusterInfos();
        int clusterId = 1;

        // A null or empty cluster list is a failure, even though the script has already run
        // successfully by this point.
        if (CollectionUtils.isEmpty(clusters)) {
            LOG.error("no exist cluster.");
            getProfile().setErrorDescription("no exist cluster");
            this.setCommandStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }

        // One summary object is shared by all clusters; nothing here adds configuration entries to
        // it, and restart of affected components is switched off.
        ConfigurationsSummary configSummary = new ConfigurationsSummary();
        configSummary.setRestartAffectedComponents(false);
        List<ConfigurationsUpdateCommand> updateCommandList = new ArrayList<ConfigurationsUpdateCommand>();
        List<String> clusterNames = new ArrayList<String>();
        for (Cluster tempCluster : clusters) {
            clusterId = tempCluster.getId();
            // Each listed cluster is re-read through clusterUtil by id. A null result stops the
            // command immediately, and clusters earlier in the list stay updated.
            Cluster clusterById = this.clusterUtil.getClusterById(clusterId);
            LOG.info("get cluster by clusterId {} ", String.valueOf(clusterId));

            if (clusterById == null) {
                // get cluster by id is failed.
                getProfile().setErrorDescription("Get cluster is null.");
                this.setCommandStatus(CommandProfile.CommandStatus.FAILURE);
                return;
            }

            clusterById.setConfigurations(configSummary);

            // call ConfigurationsUpdateCommand
            ConfigurationsUpdateCommand updateCommand =
                    this.factory.produce(ConfigurationsUpdateCommand.class, clusterById, true);
            // The sub-command's steps are relabelled with the cluster name and appended to this
            // command's profile, so the progress shows which cluster each step belongs to.
            for (Step step : updateCommand.getProfile().getLogicalSteps()) {
                step.setStepDescription("RESID_OM_STEPCOMMON_0009", clusterById.getName());
                this.appendStep(step);
            }
            LOG.info("begin to execute update cluster {} Command.", String.valueOf(clusterId));
            // Runs synchronously. A failure only records the cluster's name, and the loop goes on
            // to the next cluster.
            updateCommand.execute();
            if (!updateCommand.getCommandStatus().equals(CommandProfile.CommandStatus.SUCCESS)) {
                LOG.info("Failed to update {} Configurations in cluster {}", serviceName, String.valueOf(clusterId));
                updateCommand.getProfile().setErrorDescription("Failed to update Configurations.");
                clusterNames.add(clusterById.getName());
            }
            LOG.info("End to update Configurations.");
            updateCommandList.add(updateCommand);
        }

        // check all sub command result
        for (ConfigurationsUpdateCommand cmd : updateCommandList) {
            if (!cmd.getCommandStatus().equals(CommandProfile.CommandStatus.SUCCESS)) {
                // a sub command failed
                this.setCommandStatus(CommandProfile.CommandStatus.FAILURE);
                this.getProfile().setErrorDescription("RESID_OM_COMMANDERROR_0118", clusterNames.toString());
                return;
            }
        }
        this.setCommandStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * cmd template
     * ${CONTROLLER_HOME}/bin/tools/scriptLauncher.sh ${CONTROLLER_HOME}/inst/modifyconfig.sh serviceName
     * modifyConfigs
     */
    public String[] genModifyConfigCmd() {
        // Returns null when CONTROLLER_HOME is unset or empty, and that null is what
        // processModifyConfig hands to executeLocalShell.
        controllerHome = System.getenv(CONTROLLER_HOME);
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("can not get the envionment variables :{}.", CONTROLLER_HOME);
            return null;
        }
        String scriptLuncher = controllerHome + File.separator + SCRIPTLUNCHER;
        String modifyConfigScript = controllerHome + File.separator + MODIFY_SERVER_CONFIG_SCRIPT;
        List<String> cmdList = new ArrayList<String>();
        cmdList.add(scriptLuncher);
        cmdList.add(modifyConfigScript);
        cmdList.add(serviceName);
        if (modifyConfigs != null) {
            // Trimming and splitting on runs of whitespace turns " A=1  B=2 " into A=1 and B=2. An
            // all-blank value trims to "", whose single empty token is skipped by the isEmpty
            // check.
            for (String config : modifyConfigs.trim().split("\\s+")) {
                if (!config.isEmpty()) {
                    cmdList.add(config);
                }
            }
        }

        String[] cmds = cmdList.toArray(new String[0]);
        LOG.info("Exec cmds is {}.", Arrays.asList(cmds));
        return cmds;
    }

    public boolean processModifyConfig() {
        LOG.info("Begin to modify {} config", StringHelper.replaceBlank(serviceName));
        modifyTask.setStartProgressInfo("Begin to modify OMS configurations.");

        // No extra environment map is passed, unlike the values carried on the command line.
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler().executeLocalShell(genModifyConfigCmd(),
                SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
        // A null result closes the step and fails the command, both with RESID_OLK_CONFIG_0002,
        // through updateResult.
        if (result == null) {
            LOG.error("Exec modify script return null.");
            updateResult(modifyTask, Step.StepStatus.FAILURE, "RESID_OLK_CONFIG_0002", CommandProfile.CommandStatus.FAILURE,
                    "RESID_OLK_CONFIG_0002");
            return false;
        }
        modifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "End to modify OMS configurations.");
        LOG.info("Execute script result: output={}, errorMsg={}", StringHelper.replaceBlank(result.getOutput()),
                StringHelper.replaceBlank(result.getErrMsg()));
        return isSuccess(result);
    }

    private boolean processVerification() {
        verifyTask.setStartProgressInfo("Verification starts.");
        try {
            // As with the password command, only an exception counts as a running update; its
            // message and serviceName fill the failure status.
            clusterUtil.isClusterUpdating();
        } catch (Exception e) {
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    "Cannot change the configs because the cluster is being updated.");
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OLK_CONFIG_0004", serviceName, e.getMessage());
            return false;
        }

        // Fails when serviceName or modifyConfigs is empty; the reason is logged but not passed to
        // the status.
        if (ValidateUtil.isEmpty(serviceName, modifyConfigs)) {
            LOG.error("serviceName or modifyConfigs is null.");
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0001"));
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OLK_CONFIG_0002", serviceName);
            return false;
        }
        verifyTask.updateStepProgressInfo("Parameters are verified successfully.", (float) 43.0);

        // Read straight from the environment; getFreeSpace reports kilobytes, or 0, only for the
        // log line.
        String path = System.getenv(BIGDATA_HOME);
        if (!CommonUtil.validateDirSpace(path, MIN_DIRECTORY_SIZE)) {
            long currentSize = getFreeSpace(path);
            LOG.error("Check disk directory failed, path={}, size={}", StringHelper.replaceBlank(path), currentSize);
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0001");
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    String.format(Locale.ENGLISH, "%s space insufficient.", path));
            return false;
        }

        verifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Directory space is verified successfully.");
        return true;
    }

    private boolean isSuccess(ScriptExecutionResult result) {
        // Only exit code 0 succeeds. Any other code adds its mapped message, if there is one, to
        // the English failure text for RESID_OLK_CONFIG_0002.
        if (SUCCESS_CODE == result.getExitCode()) {
            LOG.info("Modify {} Config success.", StringHelper.replaceBlank(serviceName));
            modifyTask
                    .setEndProgressInfo(Step.StepStatus.SUCCESS, "Modification of  OMS configurations is complete.");
            return true;
        }
        String errorMsg = getErrorMessage(result.getExitCode());
        String finalErrMsg = LanguageRepository.getLanResById("en-us", "RESID_OLK_CONFIG_0002") + errorMsg;
        LOG.error(finalErrMsg);
        modifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, finalErrMsg);
        this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OLK_CONFIG_0002");
        return false;
    }

    private long getFreeSpace(String path) {
        long currentSize = 0;
        try {
            currentSize = FileSystemUtils.freeSpaceKb(path);
        } catch (IOException e) {
            LOG.error("Get current dir size failed.", e);
        }
        return currentSize;
    }

    /**
     * Each description id is optional. If it is empty, the step or the command gets its status
     * with no text. Otherwise the step gets the English text for stepDes, and the command is
     * updated with the cmdDes id.
     */
    private void updateResult(SimpleTask task, Step.StepStatus stepStatus, String stepDes,
            CommandProfile.CommandStatus cmdStatus, String cmdDes) {
        if (StringUtils.isEmpty(stepDes)) {
            task.setEndProgressInfo(stepStatus);
        } else {
            task.setEndProgressInfo(stepStatus, LanguageRepository.getLanResById("en-us", stepDes));
        }

        if (StringUtils.isEmpty(cmdDes)) {
            this.updateStatus(cmdStatus);
        } else {
            this.updateStatus(cmdStatus, cmdDes);
        }
    }

    /**
     * Keys are exit codes as decimal strings, e.g. 2 looks up "2". A found message is passed
     * through StringHelper.replaceBlank, and an unknown code yields "".
     */
    private String getErrorMessage(int errorCode) {
        if (errorDesProp.containsKey(String.valueOf(errorCode))) {
            return StringHelper.replaceBlank(errorDesProp.getProperty(String.valueOf(errorCode)));
        }
        return "";
    }

    @Override
    public String toString() {
        // Fills serviceName into the English description, whereas getCommandDescriptionLocale
        // returns the bare resource id RESID_OLK_CONFIG_0001.
        return LanguageRepository
                .getLanResById("en-us", "RESID_OM_COMMAND_DESCRIPTION_0039", serviceName);
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OLK_CONFIG_0001";
    }
}
