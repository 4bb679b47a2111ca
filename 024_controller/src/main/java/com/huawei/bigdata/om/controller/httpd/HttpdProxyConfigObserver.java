/*
 * Rebuilds the httpd proxy list whenever the httpdProxy config changes. change() takes the httpd
 * install path from the first cluster that resolves to a ManagedCluster. It turns every changed
 * entry except one named "Hue" into a "prefix+port value" line and passes the set to
 * DBMWriterUtil.txt2dbmforHue, which merges it into conf/proxylist.txt and converts that file to
 * conf/proxylist.dbm. getObserverConfig names the config file this observer is registered for.
 * ClusterResource and HuePortPropertyReader are looked up from the application context on each
 * call, while ClusterUtil is injected.
 */
package com.huawei.bigdata.om.controller.httpd;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfig;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfigObserver;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfigResult;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.httpd.util.DBMWriterUtil;
import com.huawei.bigdata.om.controller.model.reader.HuePortPropertyReader;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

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
public class HttpdProxyConfigObserver implements SpecifiedConfigObserver {
    private static final Logger LOG = LoggerFactory.getLogger(HttpdProxyConfigObserver.class);

    /**
     * Return value of getManagedClusterId that this class treats as a failed instance-to-cluster
     * lookup.
     */
    private static final int FALSE_CODE = -1;

    @Inject
    protected ClusterUtil clusterUtil;

    private static final String HTTPD_PROXY_FILE = "httpdProxy";
    private static final String CONFIG_FILE_DIR = "conf";
    private static final String PROXY_LIST_TXT = "proxylist.txt";
    private static final String PROXY_LIST_DBM = "proxylist.dbm";

    private static final String SPACE = " ";

    @Override
    public SpecifiedConfig getObserverConfig()
    {
        // The observer is keyed only by the config file name; no other SpecifiedConfig field is
        // set.
        SpecifiedConfig specifiedConfig = new SpecifiedConfig();
        specifiedConfig.setConfigFile(HTTPD_PROXY_FILE);
        return specifiedConfig;
    }

    @Override
    public void change(List<SpecifiedConfigResult> observerChangedConfig)
    {
        LOG.info("HttpdProxyConfigObserver:ObserverChangedConfig enter.");
        // Without the change list or the injected ClusterUtil nothing can be resolved, so the
        // method returns before touching any file.
        if (observerChangedConfig == null || clusterUtil == null)
        {
            LOG.info("HttpdProxyConfigObserver:ObserverChangedConfig is null.");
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

        int oneClusterId;
        String installPath = "";
        // The first cluster whose id resolves to a ManagedCluster supplies the install path and
        // later clusters are not consulted, so all entries go to that one httpd installation.
        for (Cluster cluster : clusters)
        {
            oneClusterId = cluster.getId();
            ManagedCluster managedCluster = clusterUtil.getManagedClusterById(oneClusterId);
            if (managedCluster != null)
            {
                installPath = managedCluster.getControllerPropertyReader().getHttpdInstallPath();
                break;
            }
        }

        // An empty path covers both no cluster resolving and a resolved cluster reporting an empty
        // path.
        if (StringUtils.isEmpty(installPath))
        {
            LOG.info("no managed cluster.");
            return;
        }


        // A set, so identical lines built from duplicate change entries collapse into one.
        Set<String> proxylist = new HashSet<>();
        HuePortPropertyReader huePortPropertyReader = (HuePortPropertyReader) AppContextUtils.getBean(
                "huePortPropertyReader");
        for (SpecifiedConfigResult specifiedConfigResult : observerChangedConfig)
        {
            if ("Hue".equals(specifiedConfigResult.getConfigName()))
            {
                continue;
            }

            // A name shorter than nine characters throws StringIndexOutOfBoundsException, and a
            // non-numeric remainder throws NumberFormatException. Either one ends the whole change
            // call, not just this entry.
            String instanceId = specifiedConfigResult.getConfigName().substring(9);
            int clusterId = clusterUtil.getManagedClusterId(Integer.parseInt(instanceId));
            // An unmapped instance skips only this entry; the remaining entries are still
            // processed.
            if (FALSE_CODE == clusterId)
            {
                LOG.error("get clusterId by instanceId failed");
                continue;
            }
            LOG.info("get Managed cluster id {}", String.valueOf(clusterId));

            String portString = huePortPropertyReader.getHuePortByClusterId(clusterId);
            // The key is the first nine characters of the name with the cluster's Hue port
            // appended, followed by a space and the value; e.g. prefix "abcdefghi", port "8888",
            // value "v" gives "abcdefghi8888 v".
            String proxyContent = new StringBuilder(specifiedConfigResult.getConfigName().substring(0, 9).toString()).append(portString).append(SPACE)
                    .append(specifiedConfigResult.getConfigValue()).toString();
            proxylist.add(proxyContent);
        }
        // Both files live in the conf directory under the install path.
        String proxyTxt = new StringBuilder(installPath).append(File.separator)
                .append(CONFIG_FILE_DIR).append(File.separator).append(PROXY_LIST_TXT).toString();
        String proxylistDbm = new StringBuilder(installPath).append(File.separator)
                .append(CONFIG_FILE_DIR).append(File.separator).append(PROXY_LIST_DBM).toString();
        boolean txt2dbmResult = DBMWriterUtil.txt2dbmforHue(installPath, proxylist, proxyTxt, proxylistDbm);
        // A failure is only logged, and change() still returns normally, so the framework gets no
        // error signal.
        if (!txt2dbmResult)
        {
            LOG.error("generate proxylist.dbm failed.");
        }

        LOG.info("Leave HttpdProxyConfigObserver.");
    }
}
