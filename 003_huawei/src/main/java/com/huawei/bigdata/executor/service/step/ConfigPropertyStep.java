/*
 * Carries out the install step that edits the local OM controller.properties file for the
 * requested cluster and records progress in the shared install flag. The three-argument execute
 * reads the flag through FiMngClient and skips when it is already 5 or more. Otherwise it applies,
 * in order, the HC cloud-mode switch, the AZ UI switch and the small-scale switch; each is a full
 * rewrite of the same file, and any failure ends the step. It then registers the elastic IP as a
 * referer whitelist entry, copies the whitelist file to master2Ip and writes flag 5.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.constant.NodeGroupType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.utils.ConfigurationUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplate;
import com.huawei.bigdata.executor.service.firequest.EnabledFeature;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.step.utils.ClusterUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//设置controller.properties
public class ConfigPropertyStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigPropertyStep.class.getName());

    public ConfigPropertyStep(String name) {
        getStep().setName(name);
    }

    /**
     * Placeholder override that always returns false; the work is done by the three-argument
     * overload.
     */
    @Override
    public boolean execute() throws Exception {
        // do nothing.
        return false;
    }

    public boolean execute(InstallRequest installRequest, ClusterTemplate clusterTemplate, String master2Ip) throws Exception {
        setStartStep();
        FiMngClient mngClient = FiMngClient.getInstance();
        // A flag value of 5 or more means this step already ran, so a rerun after an interruption
        // does not touch the file again.
        int currentInstallFlag = mngClient.readInstallFlag();
        if (currentInstallFlag >= 5) {
            LOG.info("modify configuration file been done,Skip current step.");
            updateStep(Step.Status.SUCCESS, "modify configuration file been done.");
            return true;
        }
        // Each setter returns true when its condition does not apply, so only a missing file or an
        // I/O error stops the step here.
        if (!setCloudMode(installRequest)) {
            updateStep(Step.Status.FAILURE, ErrorCodeWizard.ClusterCreate.CONFIG_HCPORT_FAILED.getErrDesc());
            return false;
        }
        if (!setEnableAZUI(clusterTemplate)) {
            updateStep(Step.Status.FAILURE, ErrorCodeWizard.ClusterCreate.CONFIG_AZUI_FAILED.getErrDesc());
            return false;
        }
        if (!configSmallScale(installRequest)){
            LOG.error("Failed to config DR.");
            updateStep(Step.Status.FAILURE, ErrorCodeWizard.ClusterCreate.CONFIG_DR_FAILED.getErrDesc());
            return false;
        }
        LOG.info("set white referer url");
        // The whitelist outcome is not checked: a failure is only logged and the step still writes
        // flag 5.
        setWhiteRefererUrl(installRequest,master2Ip);
        // The flag is written last, so an interruption before this point reruns every edit; that
        // is harmless because each replacement finds nothing left to change on a second pass.
        writeInstallFlag(mngClient, master2Ip, 5);
        return true;
    }

    /**
     * Enables manager.small.scale.enable only when the master group is small; otherwise it returns
     * true without opening the file.
     */
    private boolean configSmallScale(InstallRequest installRequest) {
        if (isMasterSmallMemory(installRequest)){
            LOG.info("master memory is small, need to config DR.");
            String oldConfig = "manager.small.scale.enable=false";
            // Replacing "false" with "true" gives "manager.small.scale.enable=true"; only that
            // exact text is matched, so a line with spaces around '=' stays unchanged.
            String newConfig = oldConfig.replace("false", "true");
            if (!modifyControllerConfig(oldConfig, newConfig)) {
                LOG.error("Failed to config Small Scale.");
                return false;
            }
            LOG.info("Install step: Config Small Scale success.");
        }
        return true;
    }

    /*
        判断master节点是否小内存
     */
    private boolean isMasterSmallMemory(InstallRequest installRequest) {
        // Only the first group that NodeGroupType reports as a master group is checked. With no
        // master group the result is false and nothing is edited.
        for(NodeGroup nodeGroup : installRequest.getNodeGroups()) {
            if (NodeGroupType.isMasterGroup(nodeGroup.getGroup())) {
                int memSize = ConfigurationUtil.getMemSize(nodeGroup);
                // Example: a getMemSize result of 16 gives true and 32 gives false, in whatever
                // unit getMemSize returns.
                return memSize < 32;
            }
        }
        return false;
    }


    private boolean setCloudMode(InstallRequest installRequest) {
        // The cloud-mode edit runs only when ClusterUtil finds an HC port in the request.
        if (ClusterUtil.isContainHCPort(installRequest)) {
            if (!this.modifyControllerConfig()) {
                return false;
            } else {
                LOG.info("Install step: Config HC port success.");
            }
        }
        return true;
    }

    private boolean setEnableAZUI(ClusterTemplate clusterTemplate) {
        // The AZ UI switch goes through the same generic replace as the small-scale switch,
        // turning "...enableAZUI=false" into "...enableAZUI=true".
        if (ClusterUtil.enableAzUI(clusterTemplate)) {
            String oldConfig = "controller.az.featureSwitch.enableAZUI=false";
            String newConfig = oldConfig.replace("false", "true");
            if (!this.modifyControllerConfig(oldConfig, newConfig)) {
                return false;
            } else {
                LOG.info("Install step: Config AZUI success.");

            }
        }
        return true;
    }

    private void setWhiteRefererUrl(InstallRequest installRequest, String master2Ip) {
        // default set is false.
        boolean setWhiteRefererUrlRes = false;

        List<EnabledFeature> enabledFeatures = installRequest.getEnabledFeatures();
        // With a null or empty feature list nothing is sent, the result stays false and only the
        // failure is logged.
        if (enabledFeatures != null && enabledFeatures.size() > 0) {
            try {
                // scp -p keeps the file's modes and times and writes it to the same path on
                // master2Ip.
                String command = String.format(Locale.getDefault(), "scp -p %s %s:%s",
                        "/opt/Bigdata/om-server/tomcat/webapps/web/WEB-INF/classes/config/csrf_white_url.properties",
                        master2Ip,
                        "/opt/Bigdata/om-server/tomcat/webapps/web/WEB-INF/classes/config/csrf_white_url.properties");
                // The && short-circuits, so the copy runs only after the manager accepts the
                // address. Any exception, including one from getEip, is caught and only logged.
                setWhiteRefererUrlRes = FiMngClient.getInstance().setWhiteRefererUrl(getEip(enabledFeatures))
                        && ShellUtil.executeShellCommand(command);
            } catch (Exception e) {
                LOG.error("set white referer url failed." + e);
            }
        }

        if (!setWhiteRefererUrlRes) {
            LOG.error("set white referer url failed.");
        }
    }

    private String getEip(List<EnabledFeature> enabledFeatures) {
        // A feature qualifies only if it is named ELASTIC_IP, has a non-null config list and its
        // first config entry is named eipAddress. A non-null but empty config list makes get(0)
        // throw, and setWhiteRefererUrl catches that.
        EnabledFeature[] externalDataSourceFeatures = enabledFeatures.stream()
                .filter(enabledFeature -> "ELASTIC_IP".equals(enabledFeature.getName()) && null != enabledFeature.getConfig() && "eipAddress".equals(enabledFeature.getConfig().get(0).getName()))
                .toArray(EnabledFeature[]::new);
        // The first qualifying feature wins; with none, an empty string is returned and still
        // passed to the manager call.
        return externalDataSourceFeatures.length > 0 ? externalDataSourceFeatures[0].getConfig().get(0).getValue() : "";
    }

    /**
     * Reads every line into memory, changes the cloud-mode line, then truncates the file and
     * writes it back. Line endings become the platform separator, and a separator always follows
     * the last line.
     */
    private boolean modifyControllerConfig() {
        File file = new File("/opt/Bigdata/om-server/om/etc/om/controller.properties");
        if (!file.exists()) {
            return false;
        } else {
            try {
                StringBuffer buffer = new StringBuffer();
                try(BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.contains("controller.cloudmode")) {
                            // Example: "controller.cloudmode=HCS" becomes
                            // "controller.cloudmode=HC"; a line already set to HC contains no HCS
                            // and stays as it is.
                            line = line.replace("HCS", "HC");
                        }
                        buffer.append(line);
                        buffer.append(System.getProperty("line.separator"));
                    }
                }
                // Passing false truncates the file; the reader's try block has already closed it,
                // so reading is finished before the overwrite.
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, false))) {
                    bw.write(buffer.toString());
                }
            } catch (Exception e) {
                LOG.error("Error:", e);
                return false;
            }
            return true;
        }
    }

    /**
     * Uses the same read, replace and rewrite sequence as the cloud-mode edit. It returns false
     * when the file is absent or reading or writing throws.
     */
    private boolean modifyControllerConfig(String oldConfig, String newCofnig) {
        File file = new File("/opt/Bigdata/om-server/om/etc/om/controller.properties");
        if (!file.exists()) {
            return false;
        } else {
            StringBuffer buffer = new StringBuffer();
            try {
                try(BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        // A containment match, so a commented-out line such as
                        // "#manager.small.scale.enable=false" is rewritten as well.
                        if (line.equals(oldConfig) || line.contains(oldConfig)) {
                            line = line.replace(oldConfig, newCofnig);
                        }
                        buffer.append(line);
                        buffer.append(System.getProperty("line.separator"));
                    }
                }
                try(BufferedWriter bw = new BufferedWriter(new FileWriter(file, false))) {
                    bw.write(buffer.toString());
                }
            } catch (Exception e) {
                LOG.error("", e);
                return false;
            }
            return true;
        }
    }
}
