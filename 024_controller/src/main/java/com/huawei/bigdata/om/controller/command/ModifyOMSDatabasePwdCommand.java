/*
 * Changes the OMS database password by running a local shell script as a prototype-scoped command
 * with two progress steps. init registers the verify step and then the modify step, and loads the
 * exit-code messages. execute then runs verification: no cluster update may be in progress, all
 * three request fields must be present, and the big-data home must have enough free space. Only if
 * verification passes does it build the launcher command and run it, with the old and new
 * passwords in the environment. Each stage closes its own step and sets the command to FAILURE
 * itself; SUCCESS is set only after both stages pass.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileSystemUtils;
import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Modify OMS database password command
 */
@Component
@Scope("prototype")
public class ModifyOMSDatabasePwdCommand extends AbstractNotNeedDataPersistCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ModifyOMSDatabasePwdCommand.class);

    /**
     * Relative to the controller home; buildModifyPasswordCmd prefixes it with that directory and
     * File.separator.
     */
    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";
    /**
     * Environment variable names through which the old and new passwords reach the script, so
     * neither is in the argument list that buildModifyPasswordCmd builds and logs.
     */
    private static final String MODIFY_OLD_PWD = "MODIFY_OLD_PWD";
    private static final String MODIFY_NEW_PWD = "MODIFY_NEW_PWD";
    /**
     * The leading slash joins this to the controller home in loadErrorCodeFile, e.g. a home of
     * /opt/ctl gives /opt/ctl/etc/om/errorCode.properties.
     */
    private static final String ERROR_MESSAGE_FILE = "/etc/om/errorCode.properties";
    /**
     * 10 * 1024 * 1024 = 10,485,760, the minimum that CommonUtil.validateDirSpace must accept for
     * the big-data home during verification.
     */
    private static final long MIN_DIRECTORY_SIZE = 10 * 1024 * 1024;
    /**
     * Passed as the second argument of executeLocalShell when the password script runs.
     */
    private static int scriptExecutionDefaultValue = 120000;

    @Autowired
    ControllerPropertyReader controllerPropertyReader;

    /**
     * Each SimpleTask owns one progress step labelled by its resource id; init adds verifyTask's
     * step before modifyTask's, the same order in which execute runs them.
     */
    private SimpleTask verifyTask = new SimpleTask("RESID_OM_STEPCOMMON_0001");
    private SimpleTask modifyTask = new SimpleTask("RESID_OM_DATABASE_0001");

    private DatabasePasswordRequest request;
    /**
     * Maps script exit codes, held as decimal strings, to messages; it stays empty if the
     * error-code file is missing or fails to load, and failures then carry no extra text.
     */
    private Properties errorDesProp = new Properties();

    public ModifyOMSDatabasePwdCommand(DatabasePasswordRequest request) {
        this.request = request;
        this.getProfile().setClusterId(-1);
    }

    /**
     * Runs once Spring has built and injected this prototype instance, so controllerPropertyReader
     * is set by the time execute runs, and both steps are registered before any progress is
     * reported on them.
     */
    @PostConstruct
    public void init() {
        this.addStep(verifyTask.getStep());
        this.addStep(modifyTask.getStep());
        loadErrorCodeFile();
    }

    @Override
    public void execute() {
        LOG.info("Begin to modify database password.");
        this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        // Each stage has already closed its step and set the command to FAILURE when it returns
        // false, so execute only has to stop here.
        if(!processVerification()) {
            return;
        }
        if(!processModifyPassword()) {
            return;
        }
        this.updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_OMSAUDIT_0002");
        LOG.info("Execute modify database password command end.");
    }

    private boolean processVerification() {
        verifyTask.setStartProgressInfo("Verification starts.");
        try {
            // Only an exception counts as the cluster being updated: the call's return value is
            // not checked, and the exception's message goes into the failure status.
            clusterUtil.isClusterUpdating();
        } catch (Exception e) {
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    "Cannot change the password because the cluster is being updated.");
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_OMSAUDIT_0008", e.getMessage());
            return false;
        }

        // Fails when any of the component name, old password or new password is empty.
        if (ValidateUtil.isEmpty(request.getComponentName(), request.getOldPassword(), request.getNewPassword())) {
            LOG.error("Verify password failed, componentName={}", request.getComponentName());
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0001"));
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_OMSAUDIT_0001");
            return false;
        }
        verifyTask.updateStepProgressInfo("Parameters are verified successfully.", (float)43.0);

        String path = EnvUtil.getBigdataHome();
        if (!CommonUtil.validateDirSpace(path, MIN_DIRECTORY_SIZE)) {
            // Free space is read only for the log line; getFreeSpace gives kilobytes, or 0 if the
            // lookup fails.
            long currentSize = getFreeSpace(path);
            LOG.error("Check disk directory failed, path={}, size={}", path, currentSize);
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_OMSAUDIT_0001");
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    String.format(Locale.ENGLISH, "%s space insufficient.", path));
            return false;
        }

        verifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Directory space is verified successfully.");
        return true;
    }

    private boolean processModifyPassword() {
        modifyTask.setStartProgressInfo("Begin to modify OMS database password.");
        // Null means a script path or the controller home was empty; buildModifyPasswordCmd has
        // already logged which.
        String[] passwordModifyCmd = buildModifyPasswordCmd();
        if (passwordModifyCmd == null) {
            modifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    LanguageRepository.getLanResById("en-us", "RESID_OM_OMSAUDIT_0001"));
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_OMSAUDIT_0001");
            return false;
        }
        modifyTask.getStep().getStepProgress().setPercentageOfCompletion((float)20.0);
        Map<String, String> envMap = new HashMap<String, String>();
        // The passwords go into the script's environment under the two MODIFY_* names rather than
        // onto its command line.
        envMap.put(MODIFY_OLD_PWD, request.getOldPassword());
        envMap.put(MODIFY_NEW_PWD, request.getNewPassword());
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler().executeLocalShell(passwordModifyCmd,
                scriptExecutionDefaultValue, envMap, false);
        LOG.info("Execute script result: output={}, errorMsg={}", result.getOutput(), result.getErrMsg());
        // Drops the map's references to both passwords once the script has returned.
        envMap.clear();
        return isSuccess(result);
    }

    private boolean isSuccess(ScriptExecutionResult result) {
        // Only exit code 0 means success. Any other code is looked up in errorDesProp and appended
        // to the English failure text; e.g. code 3 looks up key "3", and adds nothing if that key
        // is absent.
        if (0 == result.getExitCode()) {
            LOG.info("Modify OMS password success.");
            modifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Modification of OMS database password is complete.");
            return true;
        }
        String errorMsg = getErrorMessage(result.getExitCode());
        String finalErrMsg = LanguageRepository.getLanResById("en-us", "RESID_OM_OMSAUDIT_0001") + errorMsg;
        LOG.error(finalErrMsg);
        modifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, finalErrMsg);
        this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_OMSAUDIT_0001");
        return false;
    }

    /**
     * Produces launcher, password script, OMM script path and user name in that order, e.g. with
     * controller home /opt/ctl the first element is /opt/ctl/sbin/scriptLauncher.sh. Returns null
     * if either configured path or the controller home is empty.
     */
    private String[] buildModifyPasswordCmd() {
        String ommScriptPath = controllerPropertyReader.getOmmScriptPath();
        String pwdModifyScript = controllerPropertyReader.getPwdModifyScript();
        if (ValidateUtil.isEmpty(ommScriptPath, pwdModifyScript)) {
            LOG.error("Modify password script file path is invalid");
            return null;
        }
        List<String> pwdModify = new ArrayList<>();
        String controllerHome = EnvUtil.getControllerHome();
        if (StringUtils.isEmpty(controllerHome)) {
        	LOG.error("Get controller home failed.");
        	return null;
        }
        pwdModify.add(controllerHome + File.separator + LAUNCHER_SCRIPT);
        pwdModify.add(pwdModifyScript);
        pwdModify.add(ommScriptPath);
        pwdModify.add(request.getUserName());
        LOG.info("Modify password command info: userName={}", request.getUserName());
        return pwdModify.toArray(new String[0]);
	}

	/**
	 * Returns free kilobytes from commons-io, or 0 when the lookup throws, so a logged size of 0
	 * can also mean the size was unknown.
	 */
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
     * A missing file and a load exception are both only logged; either way errorDesProp keeps the
     * empty Properties it was created with.
     */
    private void loadErrorCodeFile() {
    	String filePath = EnvUtil.getControllerHome() + ERROR_MESSAGE_FILE;
    	try {
    		if (new File(filePath).exists()) {
                errorDesProp = FileUtil.loadProperties(filePath);
                LOG.info("Load error code message success.");
            } else {
            	LOG.error("Load error code message failed.");
            }
        } catch (Exception e) {
            LOG.error("Load error code message failed.", e);
        }
    }

    private String getErrorMessage(int errorCode) {
        if (errorDesProp.containsKey(String.valueOf(errorCode))) {
            return errorDesProp.getProperty(String.valueOf(errorCode));
        }
        return "";
    }

    @Override
    public String toString() {
        return LanguageRepository.getLanResById("en-us", "RESID_OM_COMMAND_DESCRIPTION_0015");
    }

    /**
     * toString gives the English description, while this method packs the same resource id with
     * OMS as its argument.
     */
    @Override
    public String getCommandDescriptionLocale() {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0015", "OMS");
    }
}
