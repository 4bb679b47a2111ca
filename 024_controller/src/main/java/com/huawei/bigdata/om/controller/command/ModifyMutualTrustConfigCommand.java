/*
 * Changes the Kerberos realm and mutual-trust settings, or the AD integration settings, through
 * one prototype command driven by execute(). It runs three progress steps in order. Verification
 * checks that no cluster update is running, that the injected configs exist and that BIGDATA_HOME
 * has free space. The ACS property files are then rewritten through temp copies swapped in by
 * rename. Finally the realm shell script runs with environment values read back from those files.
 * On success it re-registers accounts, restarts via the aos script, commits realm data, updates
 * SPNEGO users and pushes a configuration update to every cluster. Instance fields carry state
 * between these calls, so the order in execute() matters.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.api.common.conf.AdIntegrationConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.MutualTrustConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.HandleProperties;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 修改互信配置command
 *
 */
@Component
@Scope("prototype")
public class ModifyMutualTrustConfigCommand extends AbstractNotNeedDataPersistCommand {

	private static final Logger LOG = LoggerFactory.getLogger(ModifyMutualTrustConfigCommand.class);

	private static final String BIGDATA_HOME = "BIGDATA_HOME";
	/**
	 * Two literal double-quote characters, appended in place of an empty token so that an empty
	 * positional argument still appears on the shell command line.
	 */
	private static final String PARAM_PLACEHOLDERS = "\"\"";
	private static final String COMMA = ",";
	/**
	 * Commas inside the LDAP server list are swapped for this, because the combined argument
	 * string is later split on commas and the host list must stay one argument.
	 */
	private static final String HASH_TAG = "#";
	private static final String SPACE = " ";

	/**
	 * 10 * 1024 * 1024 = 10485760, the minimum passed with BIGDATA_HOME to
	 * CommonUtil.validateDirSpace in processVerification.
	 */
	private static final long MIN_DIRECTORY_SIZE = 10 * 1024 * 1024L;

	/**
	 * Every script array starts with this launcher path; CONTROLLER_HOME is read once at class
	 * load, and if it is unset Java string concatenation yields a path starting with "null".
	 */
	private static final String SCRIPT_LANUCHER = System.getenv("CONTROLLER_HOME") + "/sbin/scriptLauncher.sh";
	/**
	 * The same timeout value is handed to every executeLocalShell call in this class.
	 */
	private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 900000;

	private static final String LDAP_PROPERTIES_ENV = System.getenv("CONTROLLER_HOME")
			+ "/etc/om/omsconfig/ldapserver/ENV_VARS";

	private static final String KRB_PROPERTIES_ENV = System.getenv("CONTROLLER_HOME")
			+ "/etc/om/omsconfig/kerberos/ENV_VARS";

	private static final String LDAP_KEY_ENV = System.getenv("CONTROLLER_HOME")
			+ "/etc/om/omsconfig/ldapserver/KEYENV_VARS";

	/**
	 * Each *_TEMP path is the staging copy of the path before it: updateTempConf copies the source
	 * there and edits keys, then resolveUpdateResult renames it over the source or deletes it.
	 */
	private static final String KRB_CONFIG_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/KRB_CONFIG";
	private static final String KRB_CONFIG_TEMP_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/KRB_CONFIG_TEMP";
	private static final String REALM_RESET_CONFIG_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/REALM_RESET_CONFIG";
	private static final String REALM_RESET_CONFIG_TEMP_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/REALM_RESET_CONFIG_TEMP";
	/**
	 * Only ever read: its prealm_suffix_krb value is the fallback written as prealm_suffix when no
	 * password suffix was supplied.
	 */
	private static final String REALM_RESET_CONFIG_KRB_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/REALM_RESET_CONFIG_KRB";
	private static final String KRB_REALM_CONFIG_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/KRB_REALM_CONFIG";
	private static final String KRB_REALM_CONFIG_TEMP_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/KRB_REALM_CONFIG_TEMP";
	private static final String AD_REALM_CONFIG_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/AD_REALM_CONFIG";
	private static final String AD_REALM_CONFIG_TEMP_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/AD_REALM_CONFIG_TEMP";
	private static final String AD_CONFIG_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/AD_CONFIG";
	private static final String AD_CONFIG_TEMP_FILE = System.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/AD_CONFIG_TEMP";

	private static final String KRBSERVER = "KrbServer";

	private static final String LDAP_SERVER_KEY = "LDAP_SERVER_PASSWD";
	private static final String LOCAL_REALM = "LOCAL_REALM";
	private static final String PEER_REALM = "PEER_REALM";
	private static final String PEER_REALMS = "PEER_REALMS";
	private static final String CROSS_REALM_ENC_TYPE = "CROSS_REALMS_DES_TYPE";
	private static final String KEYTAB_REPO = "KEYTAB_REPO";
	/**
	 * The key read from KRB_REALM_CONFIG both as LOCAL_REALM for the script and as the realm
	 * handed to modifyOldRealmClusterAccount, and written into KRB_CONFIG.
	 */
	private static final String DEFAULT_REALM = "default_realm";

	/**
	 * modifyRealm treats script exit code 2, written inline there, as success that skips account
	 * re-registration and the restart.
	 */
	private static final int  REALM_NOT_CHANGE = 2;

	/**
	 * The three tasks report progress in this order; init registers their steps, and execute
	 * drives verify, then modify, then modifyRealm.
	 */
	private SimpleTask verifyTask = new SimpleTask("RESID_OM_STEPCOMMON_0001");
	private SimpleTask modifyTask = new SimpleTask("RESID_OLK_CONFIG_0001");
	private SimpleTask modifyRealmTask = new SimpleTask("RESID_REALM_MT_CONFIG_0001");

	@Autowired
	private ClusterResource clusterResource;

	@Autowired
	private ConfigRuntimeRepository runRep;


	/**
	 * Only null-checked in processVerification; the realm values actually used come from the
	 * constructor argument.
	 */
	@Inject
	private MutualTrustConfigs modifyConfigs;
	/**
	 * JSON array of {"name","data"} objects as parsed in refreshPeerRealmsByAD; null means
	 * peer_realms is left out of the mutual-trust update.
	 */
	private String peerRealms;
	/**
	 * Peer realms rebuilt by initADParam for the AD path and written as peer_realms by
	 * processModifyAdConfig.
	 */
	private String existedPeerRealms;
	private String peerRealm;
	private String peerKdcServices;
	/**
	 * When empty, backup, commit and rollback are skipped and processModifyMTrustConfig fails; in
	 * the AD path initADParam replaces it with the stored default_realm.
	 */
	private String defaultRealm;
	private String passwdSuffix;
	/**
	 * A private copy filled by the constructor; in the non-AD path initADParam overwrites realm,
	 * IP and KDC port with the stored AD values so refreshPeerRealmsByAD keeps that realm at the
	 * front of peer_realms.
	 */
	private AdIntegrationConfigs adIntegrationConfigs = new AdIntegrationConfigs();
	/**
	 * The AD realm stored before this change, set only in the AD path; refreshPeerRealmsByAD drops
	 * the peer entry with this name so the new AD entry replaces it.
	 */
	private String oldAdRealm;
	/**
	 * Chooses between the AD-integration path and the mutual-trust path throughout, including
	 * error resource ids and the command description.
	 */
	private boolean isConfigAD;

	@Value("${controller.realm.conf.file}")
	private String file;
	@Value("${controller.realm.conf.comp}")
	private String comp;
	@Value("${controller.realm.conf.role}")
	private String role;
	@Value("${controller.realm.conf.key}")
	private String key;
	@Value("${controller.realm.conf.shell}")
	private String shell;
	/**
	 * Comma-separated names of the environment variables passed to the realm script; initEnv seeds
	 * each with an empty value and updateEnvs fills the ones it knows.
	 */
	@Value("${controller.realm.conf.shell.instance.params}")
	private String instanceParams;
	/**
	 * Leading positional arguments for the realm script, joined with LDAP list and port in
	 * appendOtherParams.
	 */
	@Value("${controller.realm.conf.shell.other.params}")
	private String otherParams;
	@Value("${controller.realm.aos.shell}")
	private String aosShell;

	@Value("${controller.realm.realmDataConfigProcess.shell}")
	private String realmDataConfigProcessShell;

	/**
	 * Built by initScript; script takes the launcher plus one "sh <shell> args" string, the others
	 * take "sh " and the script path as separate elements.
	 */
	private String[] script;
	private Map<String, String> envs;
	private String[] aosScript;
	private String[] backupScript;
	private String[] commitScript;
	private String[] rollbackScript;
	/**
	 * Loaded together by loadProperties and read by getEnvsValue; they hold the rewritten file
	 * contents only after processModifyAcsConfig has run.
	 */
	private Properties kerberosRealmConfig;
	private Properties ldapServerKey;
	private Properties krbProperties;
	/**
	 * Set by appendOtherParams and used by updateEnvs to rebuild KEYTAB_REPO, so initScript must
	 * run before updateEnvs.
	 */
	private String oldapFloatIp;

	@Inject
	private MethodLevelInstanceFactory factory;



	/**
	 * Runs after construction and injection, so all three steps exist in the profile before
	 * execute reports on them.
	 */
	@PostConstruct
	public void init() {
		addStep(verifyTask.getStep());
		addStep(modifyTask.getStep());
		addStep(modifyRealmTask.getStep());

	}

	/**
	 * Copies the request values into fields so later steps read one snapshot; AD fields are copied
	 * only when enabled, otherwise blanked to empty strings, an empty list and false, so
	 * processModifyAdConfig writes empty values. Cluster id -1 is set because this command
	 * iterates every cluster itself.
	 */
	public ModifyMutualTrustConfigCommand(MutualTrustConfigs mutualTrustConfigs,
			AdIntegrationConfigs adIntegrationConfigs, boolean isConfigAD) {
		this.peerRealms = mutualTrustConfigs.getPeerRealms();
		this.peerRealm = mutualTrustConfigs.getPeerRealm();
		this.peerKdcServices = mutualTrustConfigs.getPeerKdcServices();
		this.defaultRealm = mutualTrustConfigs.getDefaultRealm();
		this.passwdSuffix = mutualTrustConfigs.getPasswdSuffix();
		this.adIntegrationConfigs.setEnable(adIntegrationConfigs.isEnable());
		if (this.adIntegrationConfigs.isEnable()) {
			this.adIntegrationConfigs.setAdRealm(adIntegrationConfigs.getAdRealm());
			this.adIntegrationConfigs.setAdPasswd(adIntegrationConfigs.getAdPasswd());
			this.adIntegrationConfigs.setBaseDNs(adIntegrationConfigs.getBaseDNs());
			this.adIntegrationConfigs.setBindDN(adIntegrationConfigs.getBindDN());
			this.adIntegrationConfigs.setLdapport(adIntegrationConfigs.getLdapport());
			this.adIntegrationConfigs.setmTrustpasswd(adIntegrationConfigs.getmTrustpasswd());
			this.adIntegrationConfigs.setSyncMode(adIntegrationConfigs.getSyncMode());
			this.adIntegrationConfigs.setSyncPeriod(adIntegrationConfigs.getSyncPeriod());
			this.adIntegrationConfigs.setEnableSSL(adIntegrationConfigs.isEnableSSL());
			this.adIntegrationConfigs.setAdip(adIntegrationConfigs.getAdip());
			this.adIntegrationConfigs.setKdcport(adIntegrationConfigs.getKdcport());
			this.adIntegrationConfigs.setAdCertName(adIntegrationConfigs.getAdCertName());
		} else {
			this.adIntegrationConfigs.setAdRealm("");
			this.adIntegrationConfigs.setAdPasswd("");
			this.adIntegrationConfigs.setBaseDNs(new ArrayList<String>());
			this.adIntegrationConfigs.setBindDN("");
			this.adIntegrationConfigs.setLdapport("");
			this.adIntegrationConfigs.setmTrustpasswd("");
			this.adIntegrationConfigs.setSyncMode("");
			this.adIntegrationConfigs.setSyncPeriod("");
			this.adIntegrationConfigs.setEnableSSL(false);
			this.adIntegrationConfigs.setAdip("");
			this.adIntegrationConfigs.setKdcport("");
			this.adIntegrationConfigs.setAdCertName("");
		}
		this.isConfigAD = isConfigAD;
		getProfile().setClusterId(-1);
	}

	/**
	 * Runs the realm data backup script only when defaultRealm is set; it runs before the ACS
	 * files are rewritten, and its failure is logged and reported in progress but does not stop
	 * the command.
	 */
	private void refreshBackupProgress() {
		this.modifyTask.setStartProgressInfo("Begin to backup configuration");

		if (StringUtils.isNotEmpty(defaultRealm)) {
			ScriptExecutionResult backupResult = ScriptExecutorFactory.getHandler()
					.executeLocalShell(backupScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
			if (backupResult.getExitCode() == 0) {
				LOG.info("BackupScript process successfully.");
				this.modifyTask.updateStepProgressInfo("Execute backup script successfully");
			} else {
				LOG.warn("BackupScript process failed, details:{}", StringHelper.replaceBlank(backupResult.getErrMsg()));
				this.modifyTask.updateStepProgressInfo("Failed to execute backup script");
			}
		}
	}

	/**
	 * Runs only when defaultRealm is set; a failed commit is only logged, and SPNEGO users are
	 * still updated for each cluster, taking the realm step to 50 percent after modifyRealm's 43.
	 */
	private void submit(List<Cluster> clusters) {
		ScriptExecutionResult result = null;

		if (StringUtils.isNotEmpty(defaultRealm)) {
			result = ScriptExecutorFactory.getHandler().executeLocalShell(commitScript,
					SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
			if (result.getExitCode() == 0) {
				LOG.info("CommitScript process successfully.");
			} else {
				LOG.warn("CommitScript process failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));
			}

			for (Cluster cluster : clusters) {
				int clusterId = cluster.getId();
				updateSpnegoUser(clusterId, runRep);
			}

			this.modifyRealmTask.updateStepProgressInfo("update SPNEGEO User successfully.", 50.0F);
		}
	}

	@Override
	public void execute() {
		LOG.info("Begin to Modify Mutual Trust Config,defaultRealm:{},peerRealm: {},peerKdcServices:{},peerRealms:{}",
				new Object[] { this.defaultRealm, this.peerRealm, this.peerKdcServices, this.peerRealms });
		updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);


		// processVerification has already recorded the failing step and command status.
		if (!processVerification()) {
			return;
		}

		// initScript must precede updateEnvs, because appendOtherParams inside it sets
		// oldapFloatIp used for KEYTAB_REPO.
		initScript();

		// Must precede processModifyAcsConfig: the AD path replaces defaultRealm and computes
		// existedPeerRealms, and the non-AD path loads the stored AD realm used when rebuilding
		// peer_realms.
		initADParam();

		refreshBackupProgress();

		// On failure the modify step and command status are already set to FAILURE and the temp
		// files removed.
		if (!processModifyAcsConfig()) {
			return;
		}

		// envs stays null unless initEnv already ran, so a map prepared earlier is kept.
		if (envs == null) {
			initEnv();
		}

		this.modifyRealmTask.setStartProgressInfo("Begin to insert environmental variable.");
		// Reads the property files just rewritten, so the script receives the new realm values
		// rather than the old ones.
		updateEnvs();
		LOG.info("updated envs.");

		this.modifyRealmTask.updateStepProgressInfo("Begin to get all clusters.");
		int clusterId = 1;
		List<Cluster> clusters = this.clusterResource.getClusterInfos();
		// With no cluster there is nothing to re-register or update, so the command fails with the
		// resource id of the current mode.
		if (CollectionUtils.isEmpty(clusters)) {
			LOG.error("no exist cluster.");
			if (isConfigAD) {
				updateResult(this.modifyRealmTask, Step.StepStatus.FAILURE, "no cluster exist.",
						CommandProfile.CommandStatus.FAILURE, "RESID_REALM_AD_CONFIG_0002");
			} else {
				updateResult(this.modifyRealmTask, Step.StepStatus.FAILURE, "no cluster exist.",
						CommandProfile.CommandStatus.FAILURE, "RESID_REALM_MT_CONFIG_0002");
			}
			return;
		}

		// A nonzero code here is the synthetic result from modifyRealm, which has already rolled
		// back where possible and recorded the failure.
		ScriptExecutionResult result = modifyRealm(clusters);
		if (result.getExitCode() != 0) {
			return;
		}


		submit(clusters);

		LOG.info("Finish update realm configuration.");
		this.modifyRealmTask.setEndProgressInfo(Step.StepStatus.SUCCESS,
				"Modify realm and mutual trust configuration successfully");

		updateConfigurations(clusters);

		setCommandStatus(CommandProfile.CommandStatus.SUCCESS);
	}

	private void restartAos() {
		ScriptExecutionResult result = ScriptExecutorFactory.getHandler().executeLocalShell(aosScript,
				SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
		if (result.getExitCode() == 0) {
			LOG.info("Restart aos successfully.");
		} else {
			LOG.warn("Restart aos failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));
		}
	}

	/**
	 * Runs the realm script with envs, then branches on its exit code: 0 re-registers accounts on
	 * every cluster and restarts via the aos script; 2 counts as success with neither; anything
	 * else runs the rollback script (when defaultRealm is set) and fails the command. The result
	 * returned is synthetic, exit 0 or 1, which execute uses to decide whether to commit.
	 */
	private ScriptExecutionResult modifyRealm(List<Cluster> clusters) {
		String oldRealmConfig = "";
		// default_realm is read from KRB_REALM_CONFIG as it stands after processModifyAcsConfig
		// and before the script runs, then handed to modifyOldRealmClusterAccount for each
		// cluster.
		Properties krbRealmConfigFile = FileUtil.loadProperties(KRB_REALM_CONFIG_FILE);
		if(krbRealmConfigFile != null){
			oldRealmConfig = (String) krbRealmConfigFile.get(DEFAULT_REALM);
			LOG.info("OLD_LOCAL_REALM is {}", oldRealmConfig);
		}
		ScriptExecutionResult result = ScriptExecutorFactory.getHandler().executeLocalShell(this.script,
				SCRIPT_EXECUTION_DEFAULT_VALUE, this.envs, false);
		if (result.getExitCode() == 0) {
			LOG.info("Execute modify kerberos realm shell script successfully.");
			try{
				for (Cluster cluster : clusters) {
					int clusterId = cluster.getId();
					this.runRep.registercurClusterAccount(clusterId);
					this.runRep.modifyOldRealmClusterAccount(clusterId, oldRealmConfig);
				}
				this.modifyRealmTask.updateStepProgressInfo("check and re-register default account successfully.", 43.0F);
			} catch (IllegalArgumentException e) {
				LOG.error("check and re-register default account failed:{}",e);
				this.updateResult(this.modifyRealmTask, Step.StepStatus.FAILURE, "check and re-register default account failed.",
						CommandProfile.CommandStatus.FAILURE, "RESID_DEFAULT_ACCOUNT_REGISTER_0001");
				return new ScriptExecutionResult().setExitCode(1).setOutput("no need to commit").setErrMsg("modify kerberos realm failed");
			}

			restartAos();
		} else if (result.getExitCode() == 2) {
			LOG.info("Execute modify kerberos realm shell script successfully.");
		} else {
			LOG.error("Modify kerberos realm execute failed :{}", StringHelper.replaceBlank(result.getErrMsg()));

			if (StringUtils.isNotEmpty(defaultRealm)) {
				result = ScriptExecutorFactory.getHandler().executeLocalShell(rollbackScript,
						SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
				if (result.getExitCode() == 0) {
					LOG.info("RollbackScript process successfully.");
				} else {
					LOG.warn("Rollback process failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));
				}
			}

			if (isConfigAD) {
				updateResult(this.modifyRealmTask, Step.StepStatus.FAILURE, "execute script of add realm failed",
						CommandProfile.CommandStatus.FAILURE, "RESID_REALM_AD_CONFIG_0002");
			} else {
				updateResult(this.modifyRealmTask, Step.StepStatus.FAILURE, "execute script of add realm failed",
						CommandProfile.CommandStatus.FAILURE, "RESID_REALM_MT_CONFIG_0002");
			}

			return new ScriptExecutionResult().setExitCode(1).setOutput("no need to commit").setErrMsg("modify kerberos realm failed");
		}

		return new ScriptExecutionResult().setExitCode(0).setOutput("").setErrMsg("");
	}

	/**
	 * For each cluster it reloads the cluster through clusterUtil, attaches a summary that does
	 * not restart affected components, and builds a ConfigurationsUpdateCommand with (cluster,
	 * true). It copies that command's steps into this profile, labelled with the cluster name, and
	 * runs it synchronously. Failed clusters are collected by name and reported together after the
	 * loop.
	 */
	private void updateConfigurations(List<Cluster> clusters) {

		ConfigurationsSummary configSummary = new ConfigurationsSummary();
		configSummary.setRestartAffectedComponents(false);

		List<ConfigurationsUpdateCommand> updateCommandList = new ArrayList<>();
		List<String> clusterNames = new ArrayList<>();

		for(Cluster tempCluster : clusters) {

			int clusterId = tempCluster.getId();
			Cluster cluster = this.clusterUtil.getClusterById(clusterId);
			LOG.info("get cluster by clusterId {} ", String.valueOf(clusterId));
			// A missing cluster stops the loop at once; clusters already processed keep their
			// update.
			if (null == cluster) {
				getProfile().setErrorDescription("Get cluster is null.");
				setCommandStatus(CommandProfile.CommandStatus.FAILURE);
				return;
			}

			cluster.setConfigurations(configSummary);

			ConfigurationsUpdateCommand updateCommand = this.factory
					.produce(ConfigurationsUpdateCommand.class, new Object[] {cluster, true});
			for (Step step : updateCommand.getProfile().getLogicalSteps()) {
				step.setStepDescription("RESID_OM_STEPCOMMON_0009", new Object[] { cluster.getName() });
				appendStep(step);
			}
			LOG.info("begin to execute update cluster {} Command.", String.valueOf(clusterId));
			updateCommand.execute();

			if (!(updateCommand.getCommandStatus()).equals(CommandProfile.CommandStatus.SUCCESS)) {
				LOG.info("Failed to update cluster {} Mutual trust Configurations", String.valueOf(clusterId));
				updateCommand.getProfile().setErrorDescription("Failed to update Mutual trust Configurations.");
				clusterNames.add(cluster.getName());
			}

			LOG.info(String.format(Locale.ENGLISH, "End to exec Modify krbServer, defaultRealm is %s, peerRealm is %s, peerKdcServices is %s, peerRealms is %s ",
					new Object[] { defaultRealm, peerRealm, peerKdcServices, peerRealms }));

			updateCommandList.add(updateCommand);
		}

		// Any failed sub-command marks this command FAILURE with every failed cluster name in one
		// description.
		for(ConfigurationsUpdateCommand cmd : updateCommandList){
			if (!cmd.getCommandStatus().equals(CommandProfile.CommandStatus.SUCCESS) ) {
				setCommandStatus(CommandProfile.CommandStatus.FAILURE);
				getProfile().setErrorDescription("RESID_OM_COMMANDERROR_0118", new Object[] { clusterNames.toString() });
				break;
			}
		}
	}


	/**
	 * Delegates to a new AccountHandler on every call; called once per cluster from submit.
	 */
	public void updateSpnegoUser(int clusterId, ConfigRuntimeRepository runRep) {
		LOG.info("begin to uopdata SPNEGEOUser in cluster {}", Integer.valueOf(clusterId));
		AccountHandler accountHandler = new AccountHandler();
		accountHandler.updateSpnegoUser(clusterId, runRep);
	}

	/**
	 * Fills only keys already present in envs, that is those from instanceParams; a key whose
	 * source value is null keeps its previous value. If any property file fails to load, nothing
	 * is changed, including AD_REALM and IS_AD_INTEGRATION_OPT.
	 */
	private void updateEnvs() {
		boolean loadResult = loadProperties();
		if (loadResult) {
			for (Map.Entry<String, String> item : this.envs.entrySet()) {
				LOG.info("key is {}", item.getKey());

				String tmpStr = getEnvsValue(this.kerberosRealmConfig, this.ldapServerKey, item.getKey());
				if (null != tmpStr) {
					if (item.getKey().equals(PEER_REALMS)) {
						String peerRealmsValue = "";
						// Turns escaped quotes \" into plain quotes so the stored value parses as
						// JSON.
						tmpStr = tmpStr.replaceAll("\\\\\"", "\"");
						ValueData[] valueDatas = JsonUtil.json2Object(tmpStr, ValueData[].class);
						if (null != valueDatas) {
							StringBuffer sb = new StringBuffer();
							for (ValueData valueData : valueDatas) {
								String realmName = valueData.getName();
								// Flattens the JSON to a name list without the AD realm:
								// [{"name":"A.COM",...},{"name":"AD.COM",...}] with AD realm
								// AD.COM becomes "A.COM".
								if(StringUtils.isNotEmpty(realmName) && !realmName.equals(this.adIntegrationConfigs.getAdRealm())){
									if(0 != sb.length()) {
										sb.append(COMMA);
									}
									sb.append(realmName);
								}
							}
							peerRealmsValue = sb.toString();
						}
						tmpStr = peerRealmsValue;
					} else if (item.getKey().equals(KEYTAB_REPO)) {
						// Keeps the text from the last colon on and puts the bracket-handled float
						// IP before it, so a value "host:21750" becomes
						// addBracketForIP(oldapFloatIp) + ":21750".
						int index = tmpStr.lastIndexOf(":");
						String str = tmpStr.substring(index);
						tmpStr = OMSUtil.addBracketForIP(oldapFloatIp) + str;
						LOG.info("tmpStr is {}", tmpStr);
					}

					this.envs.put(item.getKey(), tmpStr);
				}
			}

			this.envs.put("AD_REALM", this.adIntegrationConfigs.getAdRealm());
			if (this.isConfigAD) {
				this.envs.put("IS_AD_INTEGRATION_OPT", "TRUE");
			} else {
				this.envs.put("IS_AD_INTEGRATION_OPT", "FALSE");
			}

		}
	}

	/**
	 * Loads the three files in order and stops at the first one that fails to load, leaving later
	 * fields from any earlier call; true only when all three loaded.
	 */
	private boolean loadProperties() {
		LOG.info("begin to load properties");

		boolean loadProperty = true;
		this.kerberosRealmConfig = FileUtil.loadProperties(KRB_REALM_CONFIG_FILE);
		if (ValidateUtil.isNull(new Object[] { this.kerberosRealmConfig })) {
			LOG.error("kerberosRealmConfig is null.");
			return false;
		}
		this.ldapServerKey = FileUtil.loadProperties(LDAP_KEY_ENV);
		if (ValidateUtil.isNull(new Object[] { this.ldapServerKey })) {
			LOG.error("ldapServerKey is null.");
			return false;
		}
		this.krbProperties = FileUtil.loadProperties(KRB_PROPERTIES_ENV);
		if (ValidateUtil.isNull(new Object[] { this.krbProperties })) {
			LOG.error("krbProperties is null.");
			return false;
		}
		return loadProperty;
	}

	/**
	 * Maps each script variable name to its source key: four come from the realm config,
	 * KEYTAB_REPO comes from REALM_REPO in the Kerberos env file, and every other name falls
	 * through to the "LDAP_SERVER_KEY" entry of the LDAP key file.
	 */
	private String getEnvsValue(Properties kerberosRealmConfig, Properties ldapServerKey, String key) {
		if (key.equals("LOCAL_REALM")) {
			String tmpValueStr = (String) kerberosRealmConfig.get(DEFAULT_REALM);
			LOG.info("LOCAL_REALM is {}", tmpValueStr);
			return tmpValueStr;
		}
		if (key.equals("PEER_REALM")) {
			String tmpValueStr = (String) kerberosRealmConfig.get("peer_realm");
			LOG.info("PEER_REALM is {}", tmpValueStr);
			return tmpValueStr;
		}
		if (key.equals("PEER_REALMS")) {
			String tmpValueStr = (String) kerberosRealmConfig.get("peer_realms");
			LOG.info("PEER_REALMS is {}", tmpValueStr);
			return tmpValueStr;
		}
		if (key.equals("CROSS_REALMS_DES_TYPE")) {
			String tmpValueStr = (String) kerberosRealmConfig.get("cross_realm_enc_type");
			LOG.info("CROSS_REALM_ENC_TYPE is {}", tmpValueStr);
			return tmpValueStr;
		}

		if (key.equals("KEYTAB_REPO")) {
			String tmpValueStr = (String) this.krbProperties.get("REALM_REPO");
			LOG.info("KEYTAB_REPO is {}", tmpValueStr);
			return tmpValueStr;
		}
		return (String) ldapServerKey.get("LDAP_SERVER_KEY");
	}

	public void initEnv() {
		// The anonymous subclass only overrides toString, giving one key=value line per entry.
		this.envs = new HashMap<String, String>() {

			@Override
			public String toString() {
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<String, String> item : entrySet()) {
					sb.append(item.getKey()).append("=").append(item.getValue()).append("\n");
				}
				return sb.toString();
			}
		};

		// StringUtils.split returns null for null input and drops empty tokens, so a missing
		// property leaves envs as an empty map.
		String[] insParams = StringUtils.split(this.instanceParams, ",");
		if (insParams == null) {
			return;
		}

		for (int i = 0; i < insParams.length; i++) {
			this.envs.put(insParams[i], "");
		}
	}

	/**
	 * The command string is built with plain spaces, so if appendOtherParams returns early the
	 * script receives no extra arguments.
	 */
	public void initScript() {
		StringBuffer cmd = new StringBuffer("sh ");
		cmd.append(this.shell);

		appendOtherParams(cmd);
		LOG.info("appendOtherParams to cmd, cmd is {}", cmd);

		this.script = new String[] { SCRIPT_LANUCHER, cmd.toString() };

		this.aosScript = new String[] { SCRIPT_LANUCHER, "sh ", this.aosShell, "restart" };

		this.backupScript = new String[] { SCRIPT_LANUCHER, "sh ", this.realmDataConfigProcessShell, "backup" };
		this.commitScript = new String[] { SCRIPT_LANUCHER, "sh ", this.realmDataConfigProcessShell, "commit" };
		this.rollbackScript = new String[] { SCRIPT_LANUCHER, "sh ", this.realmDataConfigProcessShell, "rollback" };
	}

	/**
	 * Prepends the current AD realm as {"name":realm,"data":"ip:kdcport"} when set, then re-adds
	 * every named entry except oldAdRealm. The trailing comma is removed before the closing
	 * bracket. For example, AD realm AD.COM, port 88 and input [{"name":"B.COM","data":"h:88"}]
	 * give an AD.COM entry followed by the B.COM entry. An empty AD realm and no entries give
	 * "[]". Callers pass a non-null string: the peer_realms value defaults to "[]" and null
	 * peerRealms is checked first.
	 */
	private String refreshPeerRealmsByAD(String peerRealms){
		String prealmsBegin = "[";
		if(StringUtils.isNotEmpty(this.adIntegrationConfigs.getAdRealm())){
			prealmsBegin = "[{\"name\":\"" + this.adIntegrationConfigs.getAdRealm() + "\",\"data\":\""
					+ OMSUtil.addBracketForIP(this.adIntegrationConfigs.getAdip()) + ":" + this.adIntegrationConfigs.getKdcport() + "\"}" + COMMA;
		}

		String tmpStr = peerRealms.replaceAll("\\\\\"", "\"");
		ValueData[] valueDatas = JsonUtil.json2Object(tmpStr, ValueData[].class);

		StringBuffer sb = new StringBuffer(prealmsBegin);
		if (null != valueDatas) {
			for (ValueData valueData : valueDatas) {
				String realmName = valueData.getName();
				if (!StringUtils.isEmpty(realmName)) {
					if(!realmName.equals(this.oldAdRealm)) {
						sb.append("{\"name\":\"").append(realmName).append("\",\"data\":\"")
								.append(valueData.getData()).append("\"}").append(COMMA);
					}
				}
			}
		}

		String prealms = sb.toString();
		if(prealms.contains(",")){
			prealms = prealms.substring(0,prealms.length()-1);
		}

		prealms += "]";
		return prealms;
	}


	/**
	 * AD path: takes default_realm and the old ad_realm from the stored files and rebuilds
	 * peer_realms with the new AD realm. A missing file returns early, leaving existedPeerRealms
	 * unset. Non-AD path: copies the stored AD realm, IP and KDC port into adIntegrationConfigs.
	 */
	private void initADParam(){

		LOG.debug("Begin init ad realm param.");
		if(this.isConfigAD) {
			Properties krbRealmProperties = FileUtil.loadProperties(KRB_REALM_CONFIG_FILE);
			if(ValidateUtil.isNull(krbRealmProperties)){
				LOG.warn("krbRealmProperties is null.");
				return;
			}
			String krbPeerRealms = (String)krbRealmProperties.get("peer_realms");
			if (StringUtils.isEmpty(krbPeerRealms)) {
				LOG.info("peer_realms is empty.");
				krbPeerRealms = "[]";
			}

			String localRealm = (String)krbRealmProperties.get(DEFAULT_REALM);
			if (StringUtils.isEmpty(localRealm)) {
				LOG.info("localRealm is empty.");
			}
			this.defaultRealm = localRealm;

			Properties adRealmProperties  = FileUtil.loadProperties(AD_REALM_CONFIG_FILE);
			if(ValidateUtil.isNull(adRealmProperties)){
				LOG.warn("adRealmProperties is null.");
				return;
			}
			this.oldAdRealm = (String)adRealmProperties.get("ad_realm");
			if (StringUtils.isEmpty(this.oldAdRealm)) {
				LOG.info("ad_realm is empty.");
			}
			this.existedPeerRealms = refreshPeerRealmsByAD(krbPeerRealms);
		}
		else{
			Properties adProperties  = FileUtil.loadProperties(AD_REALM_CONFIG_FILE);
			if(ValidateUtil.isNull(adProperties)){
				LOG.warn("adProperties is null.");
				return;
			}
			String adRealm = (String)adProperties.get("ad_realm");
			if (StringUtils.isEmpty(adRealm)) {
				LOG.info("adRealm is empty.");
			}
			String adip = (String)adProperties.get("ad_ip");
			if (StringUtils.isEmpty(adip)) {
				LOG.info("adRealm is empty.");
			}
			String kdcport = (String)adProperties.get("ad_kdc_port");
			if (StringUtils.isEmpty(kdcport)) {
				LOG.info("adRealm is empty.");
			}

			this.adIntegrationConfigs.setAdRealm(adRealm);
			this.adIntegrationConfigs.setKdcport(kdcport);
			this.adIntegrationConfigs.setAdip(adip);
		}

	}


	/**
	 * Appends otherParams, the LDAP server list and its port as space-separated arguments. A
	 * missing file or any empty value returns without appending anything. Example: otherParams
	 * "p1,p2", list "h1,h2" and port "21750" give " p1 p2 h1#h2 21750".
	 */
	private void appendOtherParams(StringBuffer cmd) {

		LOG.debug("Begin append olap ip list and oldap port param.");

		Properties ldapProperties = FileUtil.loadProperties(LDAP_PROPERTIES_ENV);

		if(ValidateUtil.isNull(ldapProperties)){
			LOG.warn("ldapPropertiesMap is null.");
			return;
		}

		this.oldapFloatIp = (String)ldapProperties.get("OLDAP_FLOAT_IP");
		if (StringUtils.isEmpty(this.oldapFloatIp)) {
			LOG.warn("oldapFloatIp is empty.");
			return;
		}

		String oldapIpList = (String)ldapProperties.get("LDAP_SERVER_LIST");
		if (StringUtils.isEmpty(oldapIpList)) {
			LOG.warn("oldapIpList is empty.");
			return;
		}

		oldapIpList = oldapIpList.replaceAll(COMMA,HASH_TAG);
		String oldapPort = (String)ldapProperties.get("LDAP_SERVER_PORT");
		if (StringUtils.isEmpty(oldapPort)) {
			LOG.warn("oldapPort is empty.");
			return;
		}

		StringBuilder destParams = new StringBuilder();
		destParams = destParams.append(this.otherParams).append(COMMA).append(oldapIpList).append(COMMA).append(oldapPort);
		LOG.debug("append params, destParams={}.",destParams);


		String[] othParams = StringUtils.split(destParams.toString(), ",");
		if (othParams == null) {
			return;
		}

		for (int i = 0; i < othParams.length; i++) {
			String tmpStr = othParams[i];
			if(StringUtils.isEmpty(tmpStr)){
				tmpStr = PARAM_PLACEHOLDERS;
			}
			cmd.append(SPACE).append(tmpStr);
		}
	}


	/**
	 * Fails the verify step on the first problem: an exception from isClusterUpdating, a null
	 * modifyConfigs, or too little free space under BIGDATA_HOME. Each failure also sets the
	 * command status, and free space in KB is read only for the log.
	 */
	private boolean processVerification() {
		this.verifyTask.setStartProgressInfo("Verification starts.");

		try {
			this.clusterUtil.isClusterUpdating();
		} catch (Exception e) {
			this.verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
					"Cannot change the configs because the cluster is being updated.");
			updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OLK_CONFIG_0004", new String[] {
					"KrbServer", e.getMessage() });
			return false;
		}

		if (this.modifyConfigs == null) {
			LOG.error("modifyConfigs of KrbServer is null.");
			this.verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
					LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0001"));
			updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OLK_CONFIG_0002",
					new String[] { "KrbServer" });
			return false;
		}
		this.verifyTask.updateStepProgressInfo("Parameters are verified successfully.", 43.0F);

		String path = System.getenv(BIGDATA_HOME);
		if (!CommonUtil.validateDirSpace(path, MIN_DIRECTORY_SIZE)) {
			long currentSize = getFreeSpace(path);
			LOG.error("Check disk directory failed, path={}, size={}", StringHelper.replaceBlank(path),
					Long.valueOf(currentSize));

			updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0001");
			this.verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
					String.format(Locale.ENGLISH, "%s space insufficient.", new Object[] { path }));
			return false;
		}
		this.verifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Directory space is verified successfully.");

		return true;
	}

	/**
	 * Writes AD_REALM_CONFIG, AD_CONFIG and KRB_REALM_CONFIG temp copies in turn, each only if the
	 * previous write succeeded. propsMap is never cleared, so each later file also receives every
	 * earlier key. Passwords are stored encrypted, and blanked when integration is disabled.
	 * resolveUpdateResult then swaps all three in or deletes the temps.
	 */
	public boolean processModifyAdConfig(){
		boolean result = false;
		Map<String, String> propsMap = new HashMap<>();
		LOG.info("Update ad realm file, set ad_realm={}(value).",this.adIntegrationConfigs.getAdRealm());
		propsMap.put("ad_realm",this.adIntegrationConfigs.getAdRealm());
		propsMap.put("ad_ip",this.adIntegrationConfigs.getAdip());
		propsMap.put("ad_kdc_port",this.adIntegrationConfigs.getKdcport());
		String mTrustpasswd = this.adIntegrationConfigs.getmTrustpasswd();
		if(StringUtils.isNotEmpty(mTrustpasswd)){
			propsMap.put("ad_mutual_trust_pwd", CrypterUtil.encrypt(mTrustpasswd));
		}
		if(!this.adIntegrationConfigs.isEnable()){
			propsMap.put("ad_mutual_trust_pwd", "");
		}

		result = updateTempConf(AD_REALM_CONFIG_FILE,AD_REALM_CONFIG_TEMP_FILE,propsMap);
		if(result){
			propsMap.put("acs.ad.integration.switch",this.adIntegrationConfigs.isEnable()?"ON":"OFF");
			propsMap.put("acs.ad.integration.port",this.adIntegrationConfigs.getLdapport());
			propsMap.put("acs.ad.integration.ip",this.adIntegrationConfigs.getAdip());
			propsMap.put("acs.ad.integration.binddn",this.adIntegrationConfigs.getBindDN());
			String adpasswd = this.adIntegrationConfigs.getAdPasswd();
			if(StringUtils.isNotEmpty(adpasswd)){
				propsMap.put("acs.ad.integration.password",CrypterUtil.encrypt(adpasswd));
			}
			if(!this.adIntegrationConfigs.isEnable()){
				propsMap.put("acs.ad.integration.password", "");
			}

			propsMap.put("acs.ad.integration.basedn",this.adIntegrationConfigs.getStringbaseDNs());
			propsMap.put("acs.ad.integration.syncperiod",this.adIntegrationConfigs.getSyncPeriod());
			propsMap.put("acs.ad.integration.syncmode",this.adIntegrationConfigs.getSyncMode());
			propsMap.put("acs.ad.integration.enable",this.adIntegrationConfigs.isEnableSSL()?"true":"false");
			propsMap.put("acs.ad.integration.certname",this.adIntegrationConfigs.getAdCertName());
			result = updateTempConf(AD_CONFIG_FILE,AD_CONFIG_TEMP_FILE,propsMap);
		}
		if(result){
			propsMap.put("peer_realms", this.existedPeerRealms);
			result = updateTempConf(KRB_REALM_CONFIG_FILE,KRB_REALM_CONFIG_TEMP_FILE,propsMap);
		}
		this.modifyTask.updateStepProgressInfo("Finished update configuration file", 43.0F);
		String[] sourceConfs = {AD_REALM_CONFIG_FILE,AD_CONFIG_FILE,KRB_REALM_CONFIG_FILE};
		String[] tempConfs = {AD_REALM_CONFIG_TEMP_FILE,AD_CONFIG_TEMP_FILE,KRB_REALM_CONFIG_TEMP_FILE};
		resolveUpdateResult(result,sourceConfs,tempConfs);
		return result;

	}

	/**
	 * Every later write depends on result, which starts false, so an empty defaultRealm fails the
	 * whole update and only deletes temp files. The shared propsMap grows as it goes, so
	 * KRB_REALM_CONFIG also receives default_realm and prealm_suffix along with the peer keys.
	 */
	public boolean processModifyMTrustConfig(){
		boolean result = false;
		Map<String, String> propsMap = new HashMap<>();
		if (StringUtils.isNotEmpty(this.defaultRealm)) {
			LOG.info("Update kerberos file, set default_realm={}(value).", this.defaultRealm);
			propsMap.put(DEFAULT_REALM, this.defaultRealm);
			result = updateTempConf(KRB_CONFIG_FILE, KRB_CONFIG_TEMP_FILE, propsMap);
			if (!result) {
				LOG.error("Failed to update temp kerberos config {}.", KRB_CONFIG_TEMP_FILE);
			}
		}

		if (result) {
			String peerRealmSuffix;
			if (StringUtils.isNotEmpty(this.passwdSuffix)) {
				peerRealmSuffix = CrypterUtil.encrypt(this.passwdSuffix);
				propsMap.put("prealm_suffix", peerRealmSuffix);
				LOG.info("Update passwd_suffix of kerberos.");
				result = updateTempConf(REALM_RESET_CONFIG_FILE, REALM_RESET_CONFIG_TEMP_FILE, propsMap);
			} else {
				// With no suffix supplied, prealm_suffix_krb from the reset file is copied as
				// stored, without encrypting it again; a missing file or empty value fails the
				// update.
				Properties realmResetConfig = FileUtil.loadProperties(REALM_RESET_CONFIG_KRB_FILE);

				if (ValidateUtil.isNull(realmResetConfig)) {
					LOG.error("realmResetConfig is null.");
					result = false;
				} else {
					peerRealmSuffix = (String) realmResetConfig.get("prealm_suffix_krb");
					if (StringUtils.isNotEmpty(peerRealmSuffix)) {
						propsMap.put("prealm_suffix", peerRealmSuffix);
						LOG.info("Update passwd_suffix of kerberos with default value");
						result = updateTempConf(REALM_RESET_CONFIG_FILE, REALM_RESET_CONFIG_TEMP_FILE, propsMap);
					} else {
						LOG.error("realmResetConfig is empty.");
						result = false;
					}
				}
			}

			if (!result) {
				LOG.error("Failed to update temp  passwd_suffix config {}.", REALM_RESET_CONFIG_TEMP_FILE);
			}
		}

		// The peer keys are added even after an earlier failure, but they are written only if
		// result is still true.
		if (null != this.peerRealm) {
			LOG.info("Update kerberos peer_realm={}.", this.peerRealm);
			propsMap.put("peer_realm", this.peerRealm);
		}
		if (null != this.peerKdcServices) {
			LOG.info("Update kerberos peer_kdc_services={}.", this.peerKdcServices);
			propsMap.put("peer_kdc_services", this.peerKdcServices);
		}
		if (null != this.peerRealms) {
			LOG.info("Update kerberos peer_realms={}.", this.peerRealms);
			String peerRealmWithAD = refreshPeerRealmsByAD(this.peerRealms);
			LOG.info("Update kerberos peer_realms conbine with ad realm={}.", peerRealmWithAD);
			propsMap.put("peer_realms", peerRealmWithAD);
		}

		if (result) {
			result = updateTempConf(KRB_REALM_CONFIG_FILE, KRB_REALM_CONFIG_TEMP_FILE, propsMap);
			if (!result) {
				LOG.error("Failed to update temp krb realm config {}.", KRB_REALM_CONFIG_TEMP_FILE);
			}
			this.modifyTask.updateStepProgressInfo("Finished update configuration file", 43.0F);
		}

		String[] sourceConfs = {KRB_CONFIG_FILE,REALM_RESET_CONFIG_FILE,KRB_REALM_CONFIG_FILE};
		String[] tempConfs = {KRB_CONFIG_TEMP_FILE,REALM_RESET_CONFIG_TEMP_FILE,KRB_REALM_CONFIG_TEMP_FILE};
		resolveUpdateResult(result,sourceConfs,tempConfs);
		return result;
	}


	/**
	 * Dispatches by mode; on failure the modify step and command are marked FAILURE, otherwise the
	 * modify step ends SUCCESS.
	 */
	public boolean processModifyAcsConfig() {
		LOG.info("Begin to modify acs config");
		this.modifyTask.updateStepProgressInfo("Begin to modify OMS configurations.");

		boolean result = false;

		if(this.isConfigAD){
			result = processModifyAdConfig();
		}
		else{
			result = processModifyMTrustConfig();
		}

		if (!result) {
			LOG.error("Exec modify acs krb config failed.");

			updateResult(this.modifyTask, Step.StepStatus.FAILURE, "RESID_OLK_CONFIG_0002",
					CommandProfile.CommandStatus.FAILURE, "RESID_OLK_CONFIG_0002");
		} else {
			this.modifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "End to modify OMS configurations.");
		}
		return result;
	}

	/**
	 * A non-empty stepDes is looked up as an en-us resource id for the step text; a non-empty
	 * cmdDes is passed on as the command's description id.
	 */
	private void updateResult(SimpleTask task, Step.StepStatus stepStatus, String stepDes,
							  CommandProfile.CommandStatus cmdStatus, String cmdDes) {
		if (org.apache.cxf.common.util.StringUtils.isEmpty(stepDes)) {
			task.setEndProgressInfo(stepStatus);
		} else {
			task.setEndProgressInfo(stepStatus, LanguageRepository.getLanResById("en-us", stepDes));
		}

		if (org.apache.cxf.common.util.StringUtils.isEmpty(cmdDes)) {
			updateStatus(cmdStatus);
		} else {
			updateStatus(cmdStatus, cmdDes);
		}
	}



	/**
	 * Index i of sourceConfs pairs with index i of tempConfs. For each pair: rename source to
	 * <source>_BACKUP, rename temp over source, make it executable for its owner only, and delete
	 * the backup. If the second rename fails, the backup is renamed back. If the first rename
	 * fails, the temp is deleted and the source kept. Pairs are handled independently, so a
	 * failure on one never undoes the others. When result is false, only the existing temps are
	 * deleted.
	 */
	private void resolveUpdateResult(boolean result, String sourceConfs[], String tempConfs[]){
		File tempFile;
		File sourceFile;
		File sourceBackupFile;
		boolean ret;
		if (result) {
			for (int i = 0; i < sourceConfs.length; i++) {
				tempFile = new File(tempConfs[i]);
				sourceFile = new File(sourceConfs[i]);
				sourceBackupFile = new File(sourceConfs[i] + "_BACKUP");
				//rename source to backup
				ret = sourceFile.renameTo(sourceBackupFile);
				if (ret) {
					//rename to target
					ret = tempFile.renameTo(sourceFile);//source conf
					if (!ret) {
						LOG.error("Failed to move {} {},ret={}.", tempConfs[i], sourceConfs[i], ret);
						//rollback
						if (!sourceBackupFile.renameTo(sourceFile)) {
							LOG.error("Failed to rename {}.", sourceBackupFile.getName());
						}
					} else {
						if (!sourceFile.setExecutable(true, true)) {
							LOG.error("Failed to set executable for {}.", sourceFile.getName());
						}

						//delete backup file
						if (!sourceBackupFile.delete()) {
							LOG.error("Failed to delete file {}.", sourceBackupFile.getName());
						}
					}
				} else {
					//delete temporary file
					if (!sourceBackupFile.delete()) {
						LOG.error("Failed to delete file {}.", sourceBackupFile.getName());
					}

					if (!tempFile.delete()) {
						LOG.error("Failed to delete file {}.", tempFile.getName());
					}
				}
			}
		} else {
			for (String tempConf : tempConfs) {
				tempFile = new File(tempConf);
				if (tempFile.exists()) {
					ret = tempFile.delete();
					if (!ret) {
						LOG.error("Failed to delete {},ret={}.", tempConf, ret);
					}
				}
			}
		}
	}

	/**
	 * Copies the source to the temp path, then sets the given keys in the copy; a failed key
	 * update leaves the temp behind for resolveUpdateResult to delete.
	 */
	private boolean updateTempConf(String sourceConf, String tempConf, Map<String,String> propsMap){
		LOG.info("Begin update temp conf {}.", tempConf);
		boolean result = FileUtil.copyFile(sourceConf, tempConf);
		if(result){
			result = HandleProperties.putKeyValue(tempConf, propsMap);
			LOG.info("End update temp conf {}, result={}.", tempConf,result);
		}
		else{
			LOG.error("Failed cp {} {}.", sourceConf,tempConf);
		}

		return result;
	}


	/**
	 * Returns free space in kilobytes from commons-io, or 0 when it cannot be read; used only for
	 * the log message.
	 */
	private long getFreeSpace(String path) {
		long currentSize = 0L;
		try {
			currentSize = FileSystemUtils.freeSpaceKb(path);
		} catch (IOException e) {
			LOG.error("Get current dir size failed.", e);
			return currentSize;
		}
		return currentSize;
	}

	/**
	 * The description resource id follows the mode, matching the ids used for failures in execute
	 * and modifyRealm.
	 */
	@Override
	public String getCommandDescriptionLocale(){
		if(this.isConfigAD){
			return "RESID_REALM_AD_CONFIG_0001";
		}
		else{
			return "RESID_REALM_MT_CONFIG_0001";
		}
	}
}
