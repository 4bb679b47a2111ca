/*
 * Regenerates the two httpd whitelist databases whenever the httpdReverseProxy config changes.
 * change() takes the httpd install path and float-IP component list from the first cluster that
 * resolves to a ManagedCluster, converts each changed value through OMSUtil.convertConfigValue,
 * and collects "name value" lines in a set. Raw values of entries whose name contains RangerAdmin
 * are also handed to ProxyOperationTools before any file is written. The same set then goes to
 * DBMWriterUtil.txt2dbm twice: first to merge into conf/whitelist.txt and build whitelist.dbm,
 * then to build reversewhitelist.txt/.dbm with the columns swapped. The second call reads the
 * freshly written whitelist.txt as its merge base.
 */
package com.huawei.bigdata.om.controller.httpd;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfig;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfigObserver;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfigResult;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.httpd.util.DBMWriterUtil;
import com.huawei.bigdata.om.controller.proxy.ProxyOperationTools;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HttpdReverseProxyConfigObserver implements SpecifiedConfigObserver {
    private static final Logger LOG = LoggerFactory.getLogger(HttpdReverseProxyConfigObserver.class);

    @Inject
    protected ClusterUtil clusterUtil;

    private static final String HTTPD_REVERSE_PROXY_FILE = "httpdReverseProxy";
    private static final String CONFIG_FILE_DIR = "conf";
    private static final String WHITE_LIST_LIST_TXT_FILE = "whitelist.txt";
    private static final String REVERSE_WHITE_LIST_TXT_FILE = "reversewhitelist.txt";
    private static final String WHITE_LIST_DBM_FILE = "whitelist.dbm";
    private static final String REVERSE_WHITE_LIST_DBM_FILE = "reversewhitelist.dbm";

    private static final String SPACE = " ";

    /**
     * Substring matched against config names to select entries that also update the RangerAdmin
     * proxy configuration.
     */
    private static final String RANGER_ADMIN = "RangerAdmin";

    @Override
    public SpecifiedConfig getObserverConfig()
    {
        SpecifiedConfig specifiedConfig = new SpecifiedConfig();
        specifiedConfig.setConfigFile(HTTPD_REVERSE_PROXY_FILE);
        return specifiedConfig;
    }

    @Override
    public void change(List<SpecifiedConfigResult> observerChangedConfig)
    {
        LOG.info("HttpdReverseProxyConfigObserver:ObserverChangedConfig enter.");
        if (observerChangedConfig == null || clusterUtil == null)
        {
            LOG.info("HttpdReverseProxyConfigObserver:ObserverChangedConfig is null.");
            return;
        }
        ClusterResource clusterResource = (ClusterResource) AppContextUtils.getBean(
                "clusterResource");
        List<Cluster> clusters = clusterResource.getClusterInfos();
        if (CollectionUtils.isEmpty(clusters))
        {
            LOG.info("no exist cluster.");
            return;
        }

        // The initial 1 is always overwritten, because the check above guarantees the loop runs at
        // least once.
        int oneClusterId = 1;
        String installPath = "";
        // Stays null only when no cluster resolves, but then installPath is empty and the method
        // returns before convertConfigValue sees it.
        String[] floatIpComponents = null;
        // The first managed cluster wins, and its install path and float-IP components are used
        // for every entry.
        for (Cluster cluster : clusters)
        {
            oneClusterId = cluster.getId();
            ManagedCluster managedCluster = clusterUtil.getManagedClusterById(oneClusterId);
            if (managedCluster != null)
            {
                installPath = managedCluster.getControllerPropertyReader().getHttpdInstallPath();
                floatIpComponents = managedCluster.getControllerPropertyReader().getFloatIpComponents();
                break;
            }
        }

        if (StringUtils.isEmpty(installPath))
        {
            LOG.info("no managed cluster.");
            return;
        }

        Set<String> whitelist = new HashSet<>();
        Set<String> rangerAdminHttpdInfo = new HashSet<>();
        for (SpecifiedConfigResult specifiedConfigResult : observerChangedConfig)
        {
            String configName = specifiedConfigResult.getConfigName();
            String configValue = specifiedConfigResult.getConfigValue();
            // The whitelist line uses the converted value, while the RangerAdmin set below takes
            // the raw value from getConfigValue again.
            configValue = OMSUtil.convertConfigValue(floatIpComponents, configName, configValue);

            // txt2dbm splits each line on a single space, so the name must not contain a space,
            // and only the first token after it is kept as the value.
            String whiteContent = new StringBuilder(configName).append(SPACE).append(configValue).toString();
            whitelist.add(whiteContent);
            if (specifiedConfigResult.getConfigName().contains(RANGER_ADMIN))
            {
                rangerAdminHttpdInfo.add(specifiedConfigResult.getConfigValue());
            }
        }
        if (!rangerAdminHttpdInfo.isEmpty())
        {
            // Runs only when at least one RangerAdmin entry changed. Set.toString gives "[a, b]",
            // and stripping spaces turns it into "[a,b]", which is passed as the third argument.
            ProxyOperationTools.getInstance()
                    .modifyProxyConf(RANGER_ADMIN, false, rangerAdminHttpdInfo.toString().replace(" ", ""));
        }
        // All four paths sit in the conf directory under the install path.
        String txt = new StringBuilder(installPath).append(File.separator)
                .append(CONFIG_FILE_DIR).append(File.separator).append(WHITE_LIST_LIST_TXT_FILE).toString();
        String reverseTxt = new StringBuilder(installPath).append(File.separator)
                .append(CONFIG_FILE_DIR).append(File.separator).append(REVERSE_WHITE_LIST_TXT_FILE).toString();

        String dbm = new StringBuilder(installPath).append(File.separator)
                .append(CONFIG_FILE_DIR).append(File.separator).append(WHITE_LIST_DBM_FILE).toString();
        String reverseDbm = new StringBuilder(installPath).append(File.separator)
                .append(CONFIG_FILE_DIR).append(File.separator).append(REVERSE_WHITE_LIST_DBM_FILE).toString();

        // whitelist.txt serves as both the merge base and the output, so existing entries are kept
        // and changed names get their new values.
        boolean txt2dbmResult = DBMWriterUtil.txt2dbm(installPath, whitelist,
                txt, txt, dbm);
        // Must follow the call above. If reversewhitelist.txt exists, it is rebuilt from the
        // just-updated whitelist.txt plus the changes, then swapped. If it does not exist, it
        // holds only the swapped changed entries.
        boolean txt2reversedbmResult = DBMWriterUtil.txt2dbm(installPath, whitelist,
                reverseTxt, txt, reverseDbm);
        // Each failure is logged separately, and a failure of one call does not prevent the other.
        if (!txt2dbmResult)
        {
            LOG.error("generate whitelist.dbm failed.");
        }
        if (!txt2reversedbmResult)
        {
            LOG.error("generate reversewhitelist.dbm failed.");
        }

        LOG.info("Leave HttpdReverseProxyConfigObserver.");
    }
}
