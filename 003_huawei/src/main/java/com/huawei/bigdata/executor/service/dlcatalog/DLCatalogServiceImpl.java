/*
 * Builds Hive configuration entries that point at a DLCatalog instance described in the ECS
 * instance metadata. getDLCatalogConfigurations reads the metadata through the shared
 * ECSMetaRestClient and takes the first DLCatalog trail. It then dispatches on the role name to
 * one of two private builders. Missing metadata, an empty trail list, an IOException, or an
 * unknown role all log a message and return an empty list instead of throwing. The class is a
 * lazily created Spring service and also offers a static double-checked getInstance.
 */
package com.huawei.bigdata.executor.service.dlcatalog;

import com.huawei.bigdata.executor.sdk.ecs.DLCatalogTrail;
import com.huawei.bigdata.executor.sdk.ecs.ECSMeta;
import com.huawei.bigdata.executor.sdk.ecs.ECSMetaData;
import com.huawei.bigdata.executor.sdk.ecs.ECSMetaRestClient;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy(true)
public class DLCatalogServiceImpl implements IDLCatalogService {

    private static final Logger LOG = LoggerFactory.getLogger(DLCatalogServiceImpl.class);

    /**
     * Taken from the ECSMetaRestClient singleton each time an instance of this class is
     * constructed.
     */
    ECSMetaRestClient ecsMetaRestClient = ECSMetaRestClient.getInstance();

    // set DLCatalog singleton mode.
    private static volatile DLCatalogServiceImpl instance = null;

    @Override
    public List<Configuration> getDLCatalogConfigurations(String role) {
        LOG.info("Start to set DLCatalog customized configurations.");

        ECSMetaData ecsMetaData = ecsMetaRestClient.getECSMetadata();
        // A fresh list is returned on every early exit, so a caller can add to the result without
        // touching shared state.
        List<Configuration> emptyConfigurations = new ArrayList<>();
        if (ecsMetaData == null || ecsMetaData.getEcsMeta() == null) {
            LOG.warn("Failed to get ecs metadata, ignore dlcatalog configurations.");
            return emptyConfigurations;
        }
        ECSMeta ecsMeta = ecsMetaData.getEcsMeta();

        DLCatalogTrail dlCatalogTrail = null;
        try {
            DLCatalogTrail[] dlCatalogTrails = ecsMeta.getDLCatalogTrails();
            if (dlCatalogTrails == null || dlCatalogTrails.length == 0) {
                LOG.warn("No dlcatalog instance found, ignore dlcatalog configurations.");
                return emptyConfigurations;
            }
            // When several trails exist, only the first one is used.
            dlCatalogTrail = dlCatalogTrails[0];
        } catch (IOException e) {
            LOG.warn("Failed to get dlcatalog instance. " + e);
            return emptyConfigurations;
        }
        // Matching is exact and case-sensitive, and role must not be null because a switch on a
        // null String throws NullPointerException. For example, "hive" falls to the default
        // branch.
        switch (role) {
        case "Hive":
            return getHiveConfigurations(dlCatalogTrail);
        case "HiveServer":
            return getHiveServerConfigurations(dlCatalogTrail);
        default:
            LOG.error("No matched role/components found.");
            return emptyConfigurations;
        }
    }

    /**
     * Always three fixed entries: NameNode ACLs and metastore SASL are set to "false", and the
     * default metastore catalog is set to the trail's DLCatalog id.
     */
    private List<Configuration> getHiveServerConfigurations(DLCatalogTrail dlCatalogTrail) {
        List<Configuration> hiveserverConfigurations = new ArrayList<>();
        hiveserverConfigurations.add(new Configuration("dfs.namenode.acls.enabled", "false"));
        hiveserverConfigurations.add(new Configuration("hive.metastore.sasl.enabled",
                "false"));
        hiveserverConfigurations.add(
                new Configuration("metastore.catalog.default", dlCatalogTrail.getDlcatalogId()));
        return hiveserverConfigurations;
    }

    private List<Configuration> getHiveConfigurations(DLCatalogTrail dlCatalogTrail) {
        List<Configuration> dlcatalogConfigurations = new ArrayList<>();
        String vpcepIp = dlCatalogTrail.getVpcepIp();
        dlcatalogConfigurations.add(
                new Configuration("hive-ext.dlcatalog.metastore.client.enable",
                        "true"));
        dlcatalogConfigurations.add(
                new Configuration("hive-ext.dlcatalog.metastore.uris",
                        String.format(Locale.getDefault(), "thrift://%s:%s", vpcepIp,
                                "20131")));
        return dlcatalogConfigurations;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DLCatalogServiceImpl getInstance() {
        if (instance == null) {
            synchronized (DLCatalogServiceImpl.class) {
                if (instance == null) {
                    instance = new DLCatalogServiceImpl();
                }
            }
        }

        return instance;
    }
}
