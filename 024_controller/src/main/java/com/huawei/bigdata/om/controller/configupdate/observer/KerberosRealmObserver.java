/*
 * Reapplies the Kerberos realm settings of one cluster when a ConfigResolverUtil notifies this
 * observer. update reads resolved instance values from the ConfigRuntimeRepository into the shared
 * envs map and into properties files. Each properties change is staged in a temp file and then
 * swapped in. update then runs the realm modification script with envs passed to it. That script's
 * exit code sets isModifyRealmProcessSucc, which update reads afterwards to either commit the
 * backed-up KDC data and call updateSpnegoUser, or roll back. Backup, commit and rollback run only
 * when a default realm value is resolved.
 */
package com.huawei.bigdata.om.controller.configupdate.observer;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class KerberosRealmObserver implements Observer {

	/**
	 * Written in place of an empty token on the command line, so positional script arguments keep
	 * their places.
	 */
	private static final String PARAM_PLACEHOLDERS = "\"\"";

	private static final String COMMA = ",";

	private static final String HASH_TAG = "#";


	private static final String SPACE = " ";

	private static final String SCRIPT_LANUCHER = System.getenv("CONTROLLER_HOME")
			+ "/sbin/scriptLauncher.sh";

	/**
	 * 15 * 60 * 1000 = 900000 ms, passed as the time argument to every executeLocalShell call in
	 * this class.
	 */
	private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 15 * 60 * 1000;// 15min 15
																				// minutes

	public boolean isModifyRealm = false;
	/**
	 * Set by modifyRealm on every call: true for exit code 0 or REALM_NOT_CHANGE, false otherwise;
	 * update reads it to choose between commit and rollback.
	 */
	private boolean isModifyRealmProcessSucc = false;


	private static final Logger LOG = LoggerFactory
			.getLogger(KerberosRealmObserver.class);

	/**
	 * Source Kerberos properties file; its staged copy is KRB_CONFIG_TEMP_FILE, and
	 * resolveUpdateResult swaps the two.
	 */
	@Value("${controller.realm.conf.file}")
	private String file;

	/**
	 * comp, role and key are the lookup coordinates for getInstanceResolvedConf; the value found
	 * under key is the default realm, which is also written back under key.
	 */
	@Value("${controller.realm.conf.comp}")
	private String comp;

	@Value("${controller.realm.conf.role}")
	private String role;

	@Value("${controller.realm.conf.key}")
	private String key;

	@Value("${controller.realm.conf.shell}")
	private String shell;

	/**
	 * Comma-separated names that initEnv turns into envs keys and updateEnvs fills from the
	 * resolved configuration.
	 */
	@Value("${controller.realm.conf.shell.instance.params}")
	private String instanceParams;

	@Value("${controller.realm.conf.shell.other.params}")
	private String otherParams;

	@Value("${controller.realm.aos.shell}")
	private String aosShell;


	@Value("${controller.realm.realmDataConfigProcess.shell}")
	private String realmDataConfigProcessShell;


	/**
	 * Two elements: the launcher path and one string holding the whole sh command with its
	 * appended arguments, unlike the other script arrays, whose words are separate elements.
	 */
	private String[] script;

	private Map<String, String> envs;

	private String[] aosScript;

	private String[] backupScript;

	private String[] commitScript;

	private String[] rollbackScript;

	/**
	 * Read by appendOtherParams for LDAP_SERVER_LIST and LDAP_SERVER_PORT.
	 */
	private static final String LDAP_PROPERTIES_ENV = System
			.getenv("CONTROLLER_HOME")
			+ "/etc/om/omsconfig/ldapserver/ENV_VARS";

	private static final String KRB_CONFIG_TEMP_FILE = System
			.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/KRB_CONFIG_TEMP";

	private static final String REALM_RESET_CONFIG_FILE = System
			.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/REALM_RESET_CONFIG";

	private static final String REALM_RESET_CONFIG_TEMP_FILE = System
			.getenv("CONTROLLER_HOME")
			+ "/share/om/acs/config/REALM_RESET_CONFIG_TEMP";

	private static final String KRB_REALM_CONFIG_FILE = System
            .getenv("CONTROLLER_HOME")
            + "/share/om/acs/config/KRB_REALM_CONFIG";

	private static final String KRB_REALM_CONFIG_TEMP_FILE = System
            .getenv("CONTROLLER_HOME")
            + "/share/om/acs/config/KRB_REALM_CONFIG_TEMP";

	@Inject
	private ClusterUtil clusterUtil;

	/**
	 * Realm script exit code treated as success, but it skips the account re-registration and the
	 * AOS restart.
	 */
	private static final int REALM_NOT_CHANGE = 2;

	/**
	 * Also called at the start of every update, so the LDAP server list and port are re-read for
	 * each realm change.
	 */
	@PostConstruct
	public void initScript() {
		StringBuffer cmd = new StringBuffer("sh ");
		cmd.append(shell);
		appendOtherParams(cmd);

		script = new String[] { SCRIPT_LANUCHER, cmd.toString() };
		aosScript = new String[] { SCRIPT_LANUCHER, "sh ", aosShell, "restart" };
		backupScript = new String[] { SCRIPT_LANUCHER, "sh ", realmDataConfigProcessShell, "backup" };
		commitScript = new String[] { SCRIPT_LANUCHER, "sh ", realmDataConfigProcessShell, "commit" };
		rollbackScript = new String[] { SCRIPT_LANUCHER, "sh ", realmDataConfigProcessShell, "rollback" };
	}

	@PostConstruct
	public void initEnv() {
		// Anonymous subclass whose only change is printing the entries as key=value lines.
		envs = new HashMap<String, String>() {
			@Override
			public String toString() {
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<String, String> item : entrySet()) {
					sb.append(item.getKey()).append("=").append(item.getValue())
							.append("\n");
				}
				return sb.toString();
			}
		};

		// StringUtils.split returns null only for null input and drops empty tokens, e.g. "A,,B"
		// yields keys A and B, each starting with an empty value.
		String[] insParams = StringUtils.split(instanceParams, ",");
		if(insParams == null) {
			return;
		}
		for (int i = 0; i < insParams.length; i++) {
			envs.put(insParams[i], "");
		}

	}

	public void updateSpnegoUser(int clusterId, ConfigRuntimeRepository runRep) {
		AccountHandler accountHandler = new AccountHandler();
		accountHandler.updateSpnegoUser(clusterId, runRep);
	}

	@Override
	public void update(Observable observable, Object arg) {
		LOG.info("Start update kerberos realm configurations.");
		if (!(observable instanceof ConfigResolverUtil)) {
			LOG.error("Invalid observable.");
			return;
		}

		ConfigRuntimeRepository runRep = ((ConfigResolverUtil) observable)
				.getConfigRuntimeRepository();
		if (runRep == null) {
			LOG.warn("Can't get config runtime repository.");
			return;
		}
		// arg must be a non-null Integer; a non-positive id is only logged, and processing
		// continues.
		int clusterId = (Integer) arg;
		if (clusterId <= 0) {
			LOG.warn("Invalid clusterId: {}", clusterId);
		}

		initScript();

		// Keys already in envs keep their last values, since updateEnvs overwrites only when a
		// value is resolved.
		if (envs == null) {
			initEnv();
		}

		updateEnvs(clusterId, runRep);

		ScriptExecutionResult result = null;

		// 获取默认域key
		String defaultRealm = runRep.getInstanceResolvedConf(clusterId, comp,
				role, key);

		// An empty or null default realm skips this backup and, later, both commit and rollback.
		if (StringUtils.isNotEmpty(defaultRealm)) {
			// 备份KDC数据
			result = ScriptExecutorFactory.getHandler().executeLocalShell(
					backupScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
			if (result.getExitCode() == 0) {
				LOG.info("BackupScript process successfully.");
			} else {
				LOG.error("BackupScript process failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));
			}
		}

		// 更新配置到临时文件
		updateAcsKrbConf(clusterId, runRep, defaultRealm);

		// Runs after updateEnvs because envs is passed to the script; it sets
		// isModifyRealmProcessSucc for the branch below.
		modifyRealm(clusterId, runRep);

		// Success with a default realm commits and calls updateSpnegoUser; failure with a default
		// realm rolls back; without a default realm, neither runs.
		if (isModifyRealmProcessSucc && StringUtils.isNotEmpty(defaultRealm)){
			// 数据变更成功,提交变更
			result = ScriptExecutorFactory.getHandler().executeLocalShell(
					commitScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
			if (result.getExitCode() == 0) {
				LOG.info("CommitScript process successfully.");

			} else {
				LOG.error("CommitScript process failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));
			}

			updateSpnegoUser(clusterId, runRep);
		} else if(StringUtils.isNotEmpty(defaultRealm)){
			// 数据变更失败,回滚到备份数据
			result = ScriptExecutorFactory.getHandler().executeLocalShell(
					rollbackScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
			if (result.getExitCode() == 0) {
				LOG.info("RollbackScript process successfully.");
			} else {
				LOG.error("RollbackScript process failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));
			}
		}

		LOG.info("Finish update kerberos realm configuration.");
	}

	/**
	 * Exit code 0 re-registers the cluster account, sets both flags and restarts AOS; code 2 only
	 * marks success; any other code marks failure.
	 */
	private void modifyRealm(int clusterId, ConfigRuntimeRepository runRep){
		ScriptExecutionResult result = ScriptExecutorFactory.getHandler()
				.executeLocalShell(script, SCRIPT_EXECUTION_DEFAULT_VALUE,
						envs, false);
		if (result.getExitCode() == 0) {
			LOG.info("Execute modify kerberos realm shell script successfully.");
			/*
			 * Re-register the default account of the current cluster.
			 */
			try{
				// An IllegalArgumentException is only logged, so the flags are still set and the
				// restart still runs.
				runRep.registercurClusterAccount(clusterId);
			}catch(IllegalArgumentException e){
				LOG.error("check and re-register default account failed:{}", e);
			}

			isModifyRealm = true;
			isModifyRealmProcessSucc = true;

			// 重启AOS
			result = ScriptExecutorFactory.getHandler()
					.executeLocalShell(aosScript, SCRIPT_EXECUTION_DEFAULT_VALUE,
							null, false);
			// A failed AOS restart is only logged and leaves isModifyRealmProcessSucc true.
			if (result.getExitCode() == 0) {
				LOG.info("Restart aos successfully.");
			} else {
				LOG.error("Restart aos failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));
			}
		} else if(result.getExitCode() == REALM_NOT_CHANGE){
			isModifyRealmProcessSucc = true;
			LOG.info("Execute modify kerberos realm shell script successfully.");
		} else {
			isModifyRealmProcessSucc = false;
			LOG.error(
					"Execute modify kerberos realm shell script failed, details:{}", StringHelper.replaceBlank(result.getErrMsg()));

		}
	}

	private void updateEnvs(int clusterId, ConfigRuntimeRepository runRep) {
		// Only existing keys are visited; put on an existing HashMap key is not a structural
		// change, so writing values inside this loop keeps the iteration valid.
		for (Map.Entry<String, String> item : envs.entrySet()) {
			String tmpStr = runRep.getInstanceResolvedConf(clusterId, comp,
					role, item.getKey());
			// A null lookup keeps the previous value, initially the empty string from initEnv.
			if (null != tmpStr) {
				if ((item.getKey()).equals("PEER_REALMS")) {
					String peerRealmsValue = "";
					// Turns each backslash-quote pair into a plain quote so the text parses as a
					// JSON array.
					tmpStr = tmpStr.replaceAll("\\\\\"", "\"");
					ValueData[] valueDatas = JsonUtil.json2Object(tmpStr
							, ValueData[].class);
					if (null != valueDatas) {
						StringBuffer sb = new StringBuffer();
						// Joins the non-empty names with commas, e.g. names A.COM, empty and B.COM
						// give "A.COM,B.COM"; a null parse result leaves an empty string.
						for (ValueData valueData : valueDatas) {
							String realmName = valueData.getName();
							if (StringUtils.isNotEmpty(realmName)) {
								if (sb.length() != 0) {
									sb.append(COMMA);
								}
								sb.append(realmName);
							}
						}
						peerRealmsValue = sb.toString();
					}
					tmpStr = peerRealmsValue;
				}
				envs.put(item.getKey(), tmpStr);
			}
		}
	}

	private void appendOtherParams(StringBuffer cmd) {
		LOG.debug("Begin append olap ip list and oldap port param.");
		// A missing file, list or port returns early, leaving cmd as only sh and the shell path,
		// without otherParams.
		Properties ldapProperties = FileUtil.loadProperties(LDAP_PROPERTIES_ENV);

		if (ValidateUtil.isNull(ldapProperties)) {
			LOG.error("ldapPropertiesMap is null.");
			return;
		}
		String oldapIpList = (String) ldapProperties.get("LDAP_SERVER_LIST");
		if(StringUtils.isEmpty(oldapIpList)) {
			LOG.error("oldapIpList is empty.");
			return;
		}
		// Commas become # so the list stays one argument when destParams is split on commas below,
		// e.g. h1,h2 becomes h1#h2.
		oldapIpList = oldapIpList.replaceAll(COMMA, HASH_TAG);
		String oldapPort = (String) ldapProperties.get("LDAP_SERVER_PORT");
		if(StringUtils.isEmpty(oldapPort)) {
			LOG.error("oldapPort is empty.");
			return;
		}

		StringBuilder destParams = new StringBuilder();
		destParams = destParams.append(otherParams).append(COMMA).append(oldapIpList).append(COMMA).append(oldapPort);
		LOG.debug("append params, destParams={}.", destParams);

		// Empty fields are kept, e.g. otherParams "a,,b" with list h1#h2 and port p gives tokens
		// a, empty, b, h1#h2, p, appended as: a "" b h1#h2 p.
		String[] othParams = StringUtils.splitPreserveAllTokens(destParams.toString(), ",");
		if(othParams == null) {
			return;
		}
		for (int i = 0; i < othParams.length; i++) {
			String tmpStr = othParams[i];
			if (StringUtils.isEmpty(tmpStr)) {
				tmpStr = PARAM_PLACEHOLDERS;
			}
			cmd.append(SPACE).append(tmpStr);
		}
	}

	private void updateAcsKrbConf(int clusterId, ConfigRuntimeRepository runRep, String defaultRealm){
		// result stays false unless a default realm is given and its temp file is written; it then
		// gates the passwd_suffix step, the last temp file and the swap.
		boolean result = false;
		Map<String, String> propsMap = new HashMap<>();
		// 更新kerberos realm 配置
		String value = defaultRealm;
		if (StringUtils.isNotEmpty(value)) {
			LOG.info("Update kerberos file, set {}(key)={}(value).", key, value);
			// propsMap is shared, so each later temp file also receives the earlier entries, e.g.
			// KRB_REALM_CONFIG gets key and prealm_suffix too.
			propsMap.put(key, value);
			result = updateTempConf(file, KRB_CONFIG_TEMP_FILE, propsMap);
			if (!result) {
				LOG.error("Failed to update temp kerberos config {}.", KRB_CONFIG_TEMP_FILE);
			}
		}

		// 获取realm_reset_config 加盐key 更新到临时文件
		value = "";
		value = runRep.getInstanceResolvedConf(clusterId, comp,
				role, "passwd_suffix");
		// With an empty passwd_suffix, result keeps its true value and
		// REALM_RESET_CONFIG_TEMP_FILE is not written.
		if (result && StringUtils.isNotEmpty(value)) {
			LOG.info("Update passwd_suffix of kerberos.");
			propsMap.put("prealm_suffix", value);
			result = updateTempConf(REALM_RESET_CONFIG_FILE, REALM_RESET_CONFIG_TEMP_FILE, propsMap);
			if (!result) {
				LOG.error("Failed to update temp  passwd_suffix config {}.", REALM_RESET_CONFIG_TEMP_FILE);
			}
		}

		// 下面四个数据需要获取到更新到临时文件
		// 获取partner 加密类型
		value = "";
		value = runRep.getInstanceResolvedConf(clusterId, comp,
				role, "cross_realm_enc_type");
		// This entry needs a non-empty value, while the three peer entries below are stored
		// whenever the lookup is non-null, empty strings included.
		if (StringUtils.isNotEmpty(value)) {
			LOG.info("Update kerberos cross_realm_enc_type={}.", value);
			propsMap.put("cross_realm_enc_type", value);
		}

		// 获取跨域的对端
		value = "";
		value = runRep.getInstanceResolvedConf(clusterId, comp,
				role, "peer_realm");
		if (null != value) {
			LOG.info("Update kerberos peer_realm={}.", value);
			propsMap.put("peer_realm", value);
		}

		// 获取跨域需要互访的对端
		value = "";
		value = runRep.getInstanceResolvedConf(clusterId, comp,
				role, "peer_kdc_services");
		if (null != value) {
			LOG.info("Update kerberos peer_kdc_services={}.", value);
			propsMap.put("peer_kdc_services", value);
		}

		// 获取跨域的列表
		value = "";
		value = runRep.getInstanceResolvedConf(clusterId, comp,
				role, "peer_realms");
		if (null != value) {
			LOG.info("Update kerberos peer_realms={}.", value);
			propsMap.put("peer_realms", value);
		}
		if(result) {
			result = updateTempConf(KRB_REALM_CONFIG_FILE, KRB_REALM_CONFIG_TEMP_FILE, propsMap);
			if (!result) {
				LOG.error("Failed to update temp krb realm config {}.", KRB_REALM_CONFIG_TEMP_FILE);
			}
		}

		resolveUpdateResult(result);
		LOG.info("Update acs krb conf finished.");
	}

	private boolean updateTempConf(String sourceConf, String tempConf, Map<String, String> propsMap) {
		LOG.info("Begin update temp conf {}.", tempConf);

		// propsMap is written only after the copy succeeds; a failed copy returns false.
		boolean result = FileUtil.copyFile(sourceConf, tempConf);
		if(result) {
			result = HandleProperties.putKeyValue(tempConf, propsMap);
			LOG.info("End update temp conf {}, result={}.", tempConf, result);
		} else {
            LOG.error("Failed cp {} {}.", sourceConf, tempConf);
        }
		return result;
	}

	private void resolveUpdateResult(boolean result) {
		// Index i pairs sourceConfs[i] with tempConfs[i], so both arrays must keep the same order.
		String[] sourceConfs = new String[] {file, REALM_RESET_CONFIG_FILE, KRB_REALM_CONFIG_FILE};
		String[] tempConfs = new String[] {KRB_CONFIG_TEMP_FILE,REALM_RESET_CONFIG_TEMP_FILE, KRB_REALM_CONFIG_TEMP_FILE};
		if (result) {
			for (int i = 0; i < sourceConfs.length; i++) {
				File tempFile = new File(tempConfs[i]);
				File sourceFile = new File(sourceConfs[i]);
				File sourceBackupFile = new File(sourceConfs[i] + "_BACKUP");
				// Per file: source becomes source_BACKUP, temp becomes source, then the backup is
				// deleted; if the second rename fails, for example because no temp file was
				// written, the backup is renamed back.
				boolean ret = sourceFile.renameTo(sourceBackupFile);
				if (ret) {
					ret = tempFile.renameTo(sourceFile);
					if (! ret) {
						LOG.error("Failed to move {} {},ret={}.", tempConfs[i], sourceConfs[i], ret);
						if (! sourceBackupFile.renameTo(sourceFile)) {
							LOG.error("Failed to rename {}.", sourceBackupFile.getName());
						}
					} else {
						// setExecutable(true, true) sets the execute bit for the owner only.
						if(! sourceFile.setExecutable(true, true)) {
							LOG.error("Failed to set Executable for {}.", sourceFile.getName());
						}
						if(! sourceBackupFile.delete()) {
							LOG.error("Failed to delete {}.", sourceBackupFile);
						}
					}

				} else {
					// The source stays in place; any leftover backup and the temp file are
					// deleted.
					if (! sourceBackupFile.delete()) {
						LOG.error("Failed to delete {}.", sourceBackupFile.getName());
					}

					if (! tempFile.delete()) {
						LOG.error("Failed to delete {}.", tempFile.getName());
					}
				}
			}
		} else {
			// On failure no source file is touched; only existing temp files are removed.
			for(String tempConf : tempConfs) {
				File tempFile = new File(tempConf);
				if (tempFile.exists()) {
					boolean ret = tempFile.delete();
					if (! ret) {
						LOG.error("Failed to delete {},ret={}.", tempConf, ret);
					}
				}
			}
		}
	}
}
