/*
 * Builds the XML configuration file for an MPPDB cluster from a configuration group, for both a
 * fresh install and an expansion run. create writes the file, and prepareFileContent does the
 * work. It reads the node list, sorts the nodes by hostname, and marks expansion nodes. It then
 * emits cluster-wide parameters and one device block per node. Each device block gets CM server
 * and GTM roles, coordinator settings and data-node entries that name a slave and a dummy-slave
 * peer chosen from the same group. setArgs must run before create, because prepareFileContent
 * reads the command option type from the stored argument map.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.generated.ElkMppConfig;
import com.huawei.bigdata.om.common.conf.generated.ElkMppDevice;
import com.huawei.bigdata.om.common.conf.generated.ElkMppParam;
import com.huawei.bigdata.om.common.utils.MD5EncoderUtil;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MPPDB Configuration
 */
public class MPPDBXmlConfigurer implements Configurer
{
    private static final Logger LOG = LoggerFactory.getLogger(MPPDBXmlConfigurer.class);
    /**
     * Key of the inner map that holds a property's value. Every configuration entry is a map of
     * fields, and only this field is read.
     */
    private static final String FIELD_VALUE = "value";
    /**
     * Sentinel that prepareFileContent returns on failure. create compares the content against it,
     * so generated content that is exactly this string would not be written.
     */
    private static final String ERROR_MESSAGE = "error_message";
    /**
     * Set by setArgs. create refuses to run without it, and prepareFileContent reads the
     * "CommandOptionType" entry from it.
     */
    private Map<String, Value> args;

    /**
     * Keys whose "value" fields hold the actual settings, such as paths, role IPs, counts and
     * ports. The keys are typed Object but hold Strings, so map lookups by equals still work.
     */
    private final static Object MPPDBCLUSTER_NAME = "mppdb.clusterName";
    private final static Object MPPDBGAUSSDB_PATH = "mppdb.gaussdbAppPath";
    private final static Object MPPDBGAUSSDB_LOG_PATH = "mppdb.gaussdbLogPath";
    private final static Object MPPDBTMP_MPPDB_PATH = "mppdb.tmpMppdbPath";
    private final static Object MPPDBGAUSSDB_TOOL_PATH = "mppdb.gaussdbToolPath";

    private final static Object MPPDBCMS_ACTIVE_IP = "mppdb.cms.active.ip";
    private final static Object MPPDBCMS_STANDBY_IP = "mppdb.cms.standby.ip";
    private final static Object MPPDBGTM_ACTIVE_IP = "mppdb.gtm.active.ip";
    private final static Object MPPDBGTM_STANDBY_IP = "mppdb.gtm.standby.ip";

    /**
     * The active and non-active counts are chosen per node. The node whose IP matches the CM
     * server active IP gets the active number, and every other node gets the non-active one.
     */
    private static final String MPPDBCMS_ACTIVE_NUM = "mppdb.cms.active.number";
    private static final String MPPDBCMS_NON_ACTIVE_NUM = "mppdb.cms.non.active.number";
    private final static Object MPPDBCMS_CMDir = "mppdb.cms.cmDir";
    private final static Object MPPDBCMS_BASE_SERVER_PORT = "mppdb.cms.cmServerPortBase";
    private final static Object MPPDBCMS_STANDBY_SERVER_PORT = "mppdb.cms.cmServerPortStandby";
    private final static Object MPPDBCMS_LEVEL = "mppdb.cms.level";

    private static final String MPPDBGTM_ACTIVE_NUM = "mppdb.gtm.active.number";
    private static final String MPPDBGTM_NON_ACTIVE_NUM = "mppdb.gtm.non.active.number";
    private final static Object MPPDBGTM_BASE_PORT = "mppdb.gtm.gtmPortBase";
    private final static Object MPPDBGTM_STANDBY_PORT = "mppdb.gtm.gtmPortStandby";
    private final static Object MPPDBGTM_DIR1 = "mppdb.gtm.gtmDir1";

    private static final String MPPDBCOO_NUMBER = "mppdb.coo.number";
    private final static Object MPPDBCOO_BASE_PORT = "mppdb.coo.cooPortBase";
    private final static Object MPPDBCOO_DIR1 = "mppdb.coo.cooDir1";

    private final static Object MPPDBDN_NUM = "mppdb.dn.dataNum";
    private final static Object MPPDBDN_BASE_DATA_PORT = "mppdb.dn.dataPortBase";
    private final static Object MPPDBDN_STANDBY_DATA_PORT = "mppdb.dn.dataPortStandby";
    private final static Object MPPDBDN_DUMMY_STANDBY_DATA_PORT = "mppdb.dn.dataPortDummyStandby";
    /**
     * Holds one or more base directories separated by ';'. The data-node loop cycles through them.
     */
    private final static Object MPPDBDN_SLICE_FILE_DIR = "mppdb.dn.slicefileDir";
    private static final String MPPDBDN_SLICE_FILE_SUB_DIR_MASTER = "mppdb.dn.slicefile.sub.dir.master";
    private static final String MPPDBDN_SLICE_FILE_SUB_DIR_SLAVE = "mppdb.dn.slicefile.sub.dir.slave";
    private static final String MPPDBDN_SLICE_FILE_SUB_DIR_DUMMYSLAVE = "mppdb.dn.slicefile.sub.dir.dummyslave";

    private final static Object MPPDBINSTALL_NODES_IPs = "mppdb.install.nodes.ip.and.host";
    private final static Object MPPDBEXPANSION_NODES_HOSTNAME = "mppdb.expand.nodes.hostname";

    /**
     * Keys whose "value" fields give the parameter names written into the XML. The output names
     * therefore come from configuration rather than from this class.
     */
    private final static Object PARAM_NAME_CLUSTER = "param.name.clusterName";
    private final static Object PARAM_NAME_NODENAMES = "param.name.nodeNames";
    private final static Object PARAM_NAME_SQLEXPANDNAMES = "param.name.sqlExpandNames";
    private final static Object PARAM_NAME_GAUSSDB_APP_PATH = "param.name.gaussdbAppPath";
    private final static Object PARAM_NAME_GAUSSDB_LOG_PATH = "param.name.gaussdbLogPath";
    private final static Object PARAM_NAME_TMP_MPPDB_PATH = "param.name.tmpMppdbPath";
    private final static Object PARAM_NAME_GAUSSDB_TOOL_PATH = "param.name.gaussdbToolPath";
    private final static Object PARAM_NAME_BACKUP_IP1S = "param.name.backIp1s";

    private final static Object PARAM_NAME_NAME = "param.name.name";
    private final static Object PARAM_NAME_BACKUP_IP1 = "param.name.backIp1";
    private final static Object PARAM_NAME_CM_DIR = "param.name.cmDir";

    private final static Object PARAM_NAME_CMS_NUM = "param.name.cmsNum";
    private final static Object PARAM_NAME_CM_SERVER_BASE_PORT = "param.name.cmServerPortBase";
    private final static Object PARAM_NAME_CM_SERVER_STANDBY_PORT = "param.name.cmServerPortStandby";
    private final static Object PARAM_NAME_CM_SERVER_LEVEL = "param.name.cmServerlevel";
    private final static Object PARAM_NAME_CMS_SERVER_RELATION = "param.name.cmServerRelation";

    private final static Object PARAM_NAME_GTM_NUM = "param.name.gtmNum";
    private final static Object PARAM_NAME_GTM_BASE_PORT = "param.name.gtmPortBase";
    private final static Object PARAM_NAME_GTM_STANDY_PORT = "param.name.gtmPortStandby";
    private final static Object PARAM_NAME_GTM_DIR1 = "param.name.gtmDir1";
    private final static Object PARAM_NAME_GTM_RELATION = "param.name.gtmRelation";

    private final static Object PARAM_NAME_COO_NUM = "param.name.cooNum";
    private final static Object PARAM_NAME_COO_BASE_PORT = "param.name.cooPortBase";
    private final static Object PARAM_NAME_COO_DIR1 = "param.name.cooDir1";
    private final static Object PARAM_NAME_DATA_NUM = "param.name.dataNum";
    private final static Object PARAM_NAME_DATA_BASE_PORT = "param.name.dataPortBase";
    private final static Object PARAM_NAME_DATA_STANDBY_PORT = "param.name.dataPortStandby";
    private final static Object PARAM_NAME_DATA_DUMMY_STANDBY_PORT = "param.name.dataPortDummyStandby";
    private final static Object PARAM_NAME_DATA_NODE = "param.name.dataNode";

    @Override
    public void update(ConfigGroup config) throws IOException
    {
        // DB-XML configuration does not involved in parameter modification
    }

    /**
     * Writes the generated XML into a file inside confDir, named by the trimmed group name. If
     * config, confDir or args is reported null, it only logs and returns.
     */
    @Override
    public void create(ConfigGroup config, File confDir) throws IOException
    {
        LOG.info("MPPDBXmlConfigurer started");
        if (ValidateUtil.isNull(config, confDir, args)) {
            LOG.error("Error : parameter error, config = {}, confDir = {}.", config, confDir);
            return;
        }

        FileOutputStream fos = null;
        try {
            // Get configuration
            Map<String, Map<String, String>> configOfMPPDB = config.getConfig();

            // Generated xml file name
            String fileName = config.getName().trim();
            // The path is built by plain concatenation, so surrounding spaces in the group name
            // are dropped by the trim above.
            File file = new File(confDir + File.separator + fileName);
            // createNewFile returns false when the file already exists. The error is only logged,
            // and the stream opened next truncates the old content.
            boolean isCreateSuccess = file.createNewFile();
            if(!isCreateSuccess)
            {
                LOG.error("Create file failed:" + fileName);
            }
            
            fos = new FileOutputStream(file);
            String fileContent = prepareFileContent(configOfMPPDB);
            // On the sentinel the file has already been created or truncated, so it is left empty.
            // This covers both too few nodes and a marshalling failure.
            if (!fileContent.equals(ERROR_MESSAGE)) {
                fos.write(fileContent.getBytes("UTF-8"));
            } else
                LOG.error("number of added nodes is Less than the number of requests");
        } finally {
            // Runs even when prepareFileContent throws IllegalArgumentException or
            // NumberFormatException from its checks. The exception still reaches the caller, and
            // the file may be left empty.
            SyncIOUtil.sync(fos);
            IOUtils.closeStream(fos);
        }
    }

    /**
     * Stores the argument map that create and prepareFileContent read later. It must be called
     * before create.
     */
    @Override
    public void setArgs(Map<String, Value> args)
    {
        this.args = args;
    }

    /**
     * Build MPPDB xml content
     *
     * @param configOfMPPDB
     *            MPPDB module configuration
     * @return String MPPDB xml content
     */
    private String prepareFileContent(Map<String, Map<String, String>> configOfMPPDB)
    {
        // Get node's IP list
        String ipHostListWithComma = getValueFromConfigMap(configOfMPPDB, MPPDBINSTALL_NODES_IPs);
        // Everything after this can throw IllegalArgumentException from getValueFromConfigMap when
        // a required value is missing.
        LOG.info("Get MPPDB install ip list:" + ipHostListWithComma);

        // Process the list
        String[] ipHostList = ipHostListWithComma.split(",");

        // At least three nodes are required
        if (ipHostList.length < 3) {
            // An empty value splits into one empty entry and also ends here. For example,
            // "a;h1,b;h2" gives 2 entries, so no XML is produced.
            return ERROR_MESSAGE;
        }

        //Sort the devicelist by hostname
        sortByHostname(ipHostList);

        /**
         * Get command option type
         */        
        String commandOptionType="";
        // The option arrives as a string Value. Without it the type
        // stays empty, and the run is handled as a plain install.
        if(args.get("CommandOptionType") != null)
        {
            // Any value other than the EXTENSION constant's string, including the empty default,
            // leaves expandHostList null, so every node counts as existing.
            commandOptionType = args.get("CommandOptionType").getStr();
        }
        LOG.info("MPPDBXmlConfigurer: get command Option Type:" + commandOptionType);

        String[] expandHostList = null;
        if (commandOptionType.equals(CommandOptionType.EXTENSION.toString()))
        {
            String expandHostListWithComma = getValueFromConfigMap(configOfMPPDB, MPPDBEXPANSION_NODES_HOSTNAME);
            LOG.info("Get MPPDB expansion nodes list:" + expandHostListWithComma);
            // Only hostnames are listed here, matched exactly against the part after ';' of each
            // install entry.
            expandHostList = expandHostListWithComma.split(",");
        }

        /**
         * Save node info into DeviceItemList
         */
        List<DeviceItem> DeviceItemList = new ArrayList<DeviceItem>();
        StringBuilder nodesNameBuilder = new StringBuilder();
        StringBuilder nodesIpBuilder = new StringBuilder();        
        for (int counter = 0; counter < ipHostList.length; counter++) {
            String ipHostStr = ipHostList[counter];
            // ipHost[0] is the IP and ipHost[1] the hostname. An entry without ';' throws
            // ArrayIndexOutOfBoundsException.
            String[] ipHost = ipHostStr.split(";");

            // After sorting, nodeIndex equals the item's position in DeviceItemList.
            // getNextDeviceItemByNumber relies on this.
            int nodeIndex = counter;
            DeviceItem item = new DeviceItem();
            // The serial number comes from MD5EncoderUtil applied to the hostname, so it does not
            // depend on the IP.
            item.setDeviceSn(MD5EncoderUtil.getMd5Encode(ipHost[1]));
            item.setNodeIndex(nodeIndex);
            item.setNodeIp(ipHost[0]);
            item.setNodeName(ipHost[1]);
            // Expansion nodes appear in the node-name list but are kept out of the IP list used
            // for the backIp1s parameter.
            if (isExpandNode(expandHostList, ipHost[1]))
            {
                item.setIsExpand(true);
            }
            else
            {
                item.setIsExpand(false);
                nodesIpBuilder.append(ipHost[0]).append(",");
            }
            DeviceItemList.add(item);

            nodesNameBuilder.append(ipHost[1]).append(",");
        }

        // Drops the trailing comma. If every node is an expansion node the builder is empty and
        // stays at length 0.
        nodesIpBuilder.setLength(nodesIpBuilder.length()>0 ? nodesIpBuilder.length()-1 : 0);

        //Delete the redundant comma
        nodesNameBuilder.setLength(nodesNameBuilder.length()>0 ? nodesNameBuilder.length()-1 : 0);
        for (DeviceItem item : DeviceItemList)
        {
            LOG.info("name:" + item.getNodeName() + " ip:" + item.getNodeIp() + " index:" + item.getNodeIndex() + " isExpand:" + item.getIsExpand());
        }

        String cmsActiveIp = getValueFromConfigMap(configOfMPPDB, MPPDBCMS_ACTIVE_IP);
        String cmsStandByIp = getValueFromConfigMap(configOfMPPDB, MPPDBCMS_STANDBY_IP);
        String gtmActiveIp = getValueFromConfigMap(configOfMPPDB, MPPDBGTM_ACTIVE_IP);
        String gtmStandbyIp = getValueFromConfigMap(configOfMPPDB, MPPDBGTM_STANDBY_IP);
        // Active and standby must differ for both CM server and GTM. A violation throws
        // IllegalArgumentException out of create.
        Preconditions.checkArgument(cmsActiveIp.equals(cmsStandByIp) == false, "MPPDBXmlConfigurer:cmsActiveIp cannot equal with cmsStandByIp!");
        Preconditions.checkArgument(gtmActiveIp.equals(gtmStandbyIp) == false, "MPPDBXmlConfigurer:gtmActiveIp cannot equal with gtmStandbyIp!");

        // Matching is by exact IP string against sorted install entries, and the first match wins.
        // An IP absent from the install list yields null and fails the checks below.
        DeviceItem cmsActiveItem = findDeviceItemByIp(DeviceItemList, cmsActiveIp);
        DeviceItem cmsStandByItem = findDeviceItemByIp(DeviceItemList, cmsStandByIp);
        DeviceItem gtmActiveItem = findDeviceItemByIp(DeviceItemList, gtmActiveIp);
        DeviceItem gtmStandbyItem = findDeviceItemByIp(DeviceItemList, gtmStandbyIp);
        Preconditions.checkArgument(cmsActiveItem != null, "MPPDBXmlConfigurer:cmsActiveIp is not exist in configurer node!");
        Preconditions.checkArgument(cmsStandByItem != null, "MPPDBXmlConfigurer:cmsStandByIp is not exist in configurer node!");
        Preconditions.checkArgument(gtmActiveItem != null, "MPPDBXmlConfigurer:gtmActiveIp is not exist in configurer node!");
        Preconditions.checkArgument(gtmStandbyItem != null, "MPPDBXmlConfigurer:gtmStandbyIp is not exist in configurer node!");

        // Root object that JAXB marshals at the end. It holds a cluster parameter list and a
        // device list.
        ElkMppConfig config = new ElkMppConfig();

        /**
        * Setting parameter list of cluster
        */
        List<ElkMppParam> clusterParaList = new ArrayList<ElkMppParam>();

        {
            // Each parameter takes its name from a param.name.* key and its value from the
            // matching mppdb.* key or from data built above.
            ElkMppParam paraClusterName = new ElkMppParam();
            paraClusterName.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CLUSTER));
            paraClusterName.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCLUSTER_NAME));
            clusterParaList.add(paraClusterName);
        }

        if (commandOptionType.equals(CommandOptionType.EXTENSION.toString()))
        {
            // Rewrites the name list so existing hosts keep sorted order and expansion hosts
            // follow in the order given. For example, "a,b,c,d" with expansion "d,b" becomes
            // "a,c,d,b".
            sortHostlist(nodesNameBuilder, expandHostList);
            LOG.info("Get MPPDB sorted nodes list:" + nodesNameBuilder);
        }
        
        {
            ElkMppParam paraNodeNames = new ElkMppParam();
            paraNodeNames.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_NODENAMES));
            paraNodeNames.setValue(nodesNameBuilder.toString());
            clusterParaList.add(paraNodeNames);
        }

        if (commandOptionType.equals(CommandOptionType.EXTENSION.toString()))
        {
            ElkMppParam paraSqlExpandNames = new ElkMppParam();
            paraSqlExpandNames.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_SQLEXPANDNAMES));
            // This is the raw expansion value as configured, not the reordered names.
            paraSqlExpandNames.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBEXPANSION_NODES_HOSTNAME));
            clusterParaList.add(paraSqlExpandNames);
        }

        {
            ElkMppParam paraGaussAppPath = new ElkMppParam();
            paraGaussAppPath.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GAUSSDB_APP_PATH));
            paraGaussAppPath.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBGAUSSDB_PATH));
            clusterParaList.add(paraGaussAppPath);
        }

        {
            ElkMppParam paraGaussLogPath = new ElkMppParam();
            paraGaussLogPath.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GAUSSDB_LOG_PATH));
            paraGaussLogPath.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBGAUSSDB_LOG_PATH));
            clusterParaList.add(paraGaussLogPath);
        }

        {
            ElkMppParam paraTmpMppdbPath = new ElkMppParam();
            paraTmpMppdbPath.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_TMP_MPPDB_PATH));
            paraTmpMppdbPath.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBTMP_MPPDB_PATH));
            clusterParaList.add(paraTmpMppdbPath);
        }

        {
            ElkMppParam paraGaussdbToolPath = new ElkMppParam();
            paraGaussdbToolPath.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GAUSSDB_TOOL_PATH));
            paraGaussdbToolPath.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBGAUSSDB_TOOL_PATH));
            clusterParaList.add(paraGaussdbToolPath);
        }

        {
            ElkMppParam paraBackupIp1s = new ElkMppParam();
            paraBackupIp1s.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_BACKUP_IP1S));
            // Only IPs of non-expansion nodes, in sorted order. For example, nodes a, b and c with
            // c expanding give "ipA,ipB".
            paraBackupIp1s.setValue(nodesIpBuilder.toString());
            clusterParaList.add(paraBackupIp1s);
        }

        config.setClusterParaList(clusterParaList);

        /**
        * Setting parameter list of device
        */
        List<ElkMppDevice> deviceList = new ArrayList<>();

        // One device per node in hostname order, expansion nodes included, each identified by its
        // serial number.
        for (DeviceItem item : DeviceItemList)
        {
            ElkMppDevice device = new ElkMppDevice();
            device.setSn(item.getDeviceSn());

            List<ElkMppParam> deviceParaList = new ArrayList<ElkMppParam>();

            {
                ElkMppParam paraDeviceName = new ElkMppParam();
                paraDeviceName.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_NAME));
                paraDeviceName.setValue(item.getNodeName());
                deviceParaList.add(paraDeviceName);
            }
            {
                ElkMppParam paraBackupIp1 = new ElkMppParam();
                paraBackupIp1.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_BACKUP_IP1));
                paraBackupIp1.setValue(item.getNodeIp());
                deviceParaList.add(paraBackupIp1);
            }
            {
                ElkMppParam paraCmDir = new ElkMppParam();
                paraCmDir.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CM_DIR));
                paraCmDir.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCMS_CMDir));
                deviceParaList.add(paraCmDir);
            }
            {
                ElkMppParam paraCmServerBasePort = new ElkMppParam();
                paraCmServerBasePort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CM_SERVER_BASE_PORT));
                paraCmServerBasePort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCMS_BASE_SERVER_PORT));
                deviceParaList.add(paraCmServerBasePort);
            }
            {
                ElkMppParam paraCmServerStandbyPort = new ElkMppParam();
                paraCmServerStandbyPort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CM_SERVER_STANDBY_PORT));
                paraCmServerStandbyPort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCMS_STANDBY_SERVER_PORT));
                deviceParaList.add(paraCmServerStandbyPort);
            }

            // Only the node whose IP equals the CM server active IP gets the level and the
            // relation "active,standby", such as "h1,h3". The standby node is treated like any
            // other node.
            if (item.getNodeIp().equals(cmsActiveIp))
            {
                {
                    ElkMppParam paraCmNum = new ElkMppParam();
                    paraCmNum.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CMS_NUM));
                    paraCmNum.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCMS_ACTIVE_NUM));
                    deviceParaList.add(paraCmNum);
                }
                {
                    ElkMppParam paraCmServerLevel = new ElkMppParam();
                    paraCmServerLevel.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CM_SERVER_LEVEL));
                    paraCmServerLevel.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCMS_LEVEL));
                    deviceParaList.add(paraCmServerLevel);
                }
                {
                    ElkMppParam paraCmServerRelation = new ElkMppParam();
                    paraCmServerRelation.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CMS_SERVER_RELATION));
                    paraCmServerRelation.setValue(item.getNodeName() + "," + cmsStandByItem.getNodeName());
                    deviceParaList.add(paraCmServerRelation);
                }
            }
            else
            {
                ElkMppParam paraCmNum = new ElkMppParam();
                paraCmNum.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_CMS_NUM));
                paraCmNum.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCMS_NON_ACTIVE_NUM));
                deviceParaList.add(paraCmNum);
            }

            {
                ElkMppParam paraGtmBasePort = new ElkMppParam();
                paraGtmBasePort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GTM_BASE_PORT));
                paraGtmBasePort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBGTM_BASE_PORT));
                deviceParaList.add(paraGtmBasePort);
            }
            {
                ElkMppParam paraGtmStandyPort = new ElkMppParam();
                paraGtmStandyPort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GTM_STANDY_PORT));
                paraGtmStandyPort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBGTM_STANDBY_PORT));
                deviceParaList.add(paraGtmStandyPort);
            }

            if (item.getNodeIp().equals(gtmActiveIp))
            {
                {
                    ElkMppParam paraGtmNum = new ElkMppParam();
                    paraGtmNum.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GTM_NUM));
                    paraGtmNum.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBGTM_ACTIVE_NUM));
                    deviceParaList.add(paraGtmNum);
                }
                {
                    // Sets the GTM directory on the active node together with the standby's
                    // hostname. For example, dir "/gtm" with standby "h2" gives "/gtm,h2,/gtm".
                    String GtmDir1 = getValueFromConfigMap(configOfMPPDB, MPPDBGTM_DIR1);

                    ElkMppParam paraGtmDir1 = new ElkMppParam();
                    paraGtmDir1.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GTM_DIR1));
                    paraGtmDir1.setValue(GtmDir1 + "," + gtmStandbyItem.getNodeName() + "," + GtmDir1);
                    deviceParaList.add(paraGtmDir1);
                }
                {
                    ElkMppParam paraGtmRelation = new ElkMppParam();
                    paraGtmRelation.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GTM_RELATION));
                    paraGtmRelation.setValue(item.getNodeName() + "," + gtmStandbyItem.getNodeName());
                    deviceParaList.add(paraGtmRelation);
                }
            }
            else
            {
                ElkMppParam paraGtmNum = new ElkMppParam();
                paraGtmNum.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_GTM_NUM));
                paraGtmNum.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBGTM_NON_ACTIVE_NUM));
                deviceParaList.add(paraGtmNum);
            }

            {
                // Coordinator and data port settings are the same on every node.
                ElkMppParam paraCooNum = new ElkMppParam();
                paraCooNum.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_COO_NUM));
                paraCooNum.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCOO_NUMBER));
                deviceParaList.add(paraCooNum);
            }
            {
                ElkMppParam paraCooBasePort = new ElkMppParam();
                paraCooBasePort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_COO_BASE_PORT));
                paraCooBasePort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCOO_BASE_PORT));
                deviceParaList.add(paraCooBasePort);
            }
            {
                ElkMppParam paraCooDir1 = new ElkMppParam();
                paraCooDir1.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_COO_DIR1));
                paraCooDir1.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBCOO_DIR1));
                deviceParaList.add(paraCooDir1);
            }

            {
                ElkMppParam paraDataNum = new ElkMppParam();
                paraDataNum.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_DATA_NUM));
                paraDataNum.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBDN_NUM));
                deviceParaList.add(paraDataNum);
            }
            {
                ElkMppParam paraDataBasePort = new ElkMppParam();
                paraDataBasePort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_DATA_BASE_PORT));
                paraDataBasePort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBDN_BASE_DATA_PORT));
                deviceParaList.add(paraDataBasePort);
            }
            {
                ElkMppParam paraDataStandbyPort = new ElkMppParam();
                paraDataStandbyPort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_DATA_STANDBY_PORT));
                paraDataStandbyPort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBDN_STANDBY_DATA_PORT));
                deviceParaList.add(paraDataStandbyPort);
            }
            {
                ElkMppParam paraDataDummyStandbyPort = new ElkMppParam();
                paraDataDummyStandbyPort.setName(getValueFromConfigMap(configOfMPPDB, PARAM_NAME_DATA_DUMMY_STANDBY_PORT));
                paraDataDummyStandbyPort.setValue(getValueFromConfigMap(configOfMPPDB, MPPDBDN_DUMMY_STANDBY_DATA_PORT));
                deviceParaList.add(paraDataDummyStandbyPort);
            }

            // The slave is the next node of the same group, existing or expansion, in ring order,
            // and the dummy slave is the one after it. With a, b and c, node c gets slave a and
            // dummy slave b. A group of fewer than three nodes fails the checks below.
            DeviceItem slaveDeviceItem = getNextDeviceItemByNumber(DeviceItemList, item, 1);
            DeviceItem dummyDeviceSlaveItem = getNextDeviceItemByNumber(DeviceItemList, item, 2);
            Preconditions.checkArgument(slaveDeviceItem != null, "MPPXmlConfigurer:Get (" + item.getNodeName() + ") slaveDeviceItem error!");
            Preconditions.checkArgument(dummyDeviceSlaveItem != null, "MPPXmlConfigurer:Get (" + item.getNodeName() + ") dummyDeviceSlaveItem error!");

            // Parsed again on each loop test. A non-numeric value throws NumberFormatException,
            // and zero or a negative number adds no data entries.
            String dataNumber = getValueFromConfigMap(configOfMPPDB, MPPDBDN_NUM);
            String slicefileDirWithComma = getValueFromConfigMap(configOfMPPDB, MPPDBDN_SLICE_FILE_DIR);
            String dataNode = getValueFromConfigMap(configOfMPPDB, PARAM_NAME_DATA_NODE);

            String masterSubDir = getValueFromConfigMap(configOfMPPDB, MPPDBDN_SLICE_FILE_SUB_DIR_MASTER);
            String slaveSubDir = getValueFromConfigMap(configOfMPPDB, MPPDBDN_SLICE_FILE_SUB_DIR_SLAVE);
            String dummySlaveSubDir = getValueFromConfigMap(configOfMPPDB, MPPDBDN_SLICE_FILE_SUB_DIR_DUMMYSLAVE);

            Preconditions.checkArgument(StringUtils.isNotEmpty(slicefileDirWithComma), "MPPDBXmlConfigurer:slicefileDir can not be empty!");
            // A value made only of ';' splits to an empty array and fails the next check.
            String[] slicefileDirArray = slicefileDirWithComma.split(";");
            Preconditions.checkArgument(slicefileDirArray != null && slicefileDirArray.length > 0, "MPPDBXmlConfigurer:slicefileDir split error!");

            for (int counter = 0; counter < Integer.parseInt(dataNumber); counter++)
            {
                int index = counter + 1;
                // Entry names are built as the dataNode prefix plus a 1-based index, not looked up
                // from param.name keys.
                String dataName = dataNode + index;

                String slicefileDir = "";
                // Both branches give the same directory, because counter % length equals counter
                // while counter is below length. For example, dirs "/d1;/d2" with 3 data nodes map
                // to /d1, /d2, /d1.
                if (counter < slicefileDirArray.length)
                {
                    slicefileDir = slicefileDirArray[counter];
                }
                else
                {
                    slicefileDir = slicefileDirArray[counter % slicefileDirArray.length];
                }
    
                //data source path
                String masterDataDir = slicefileDir + "/" + masterSubDir + index;
                String slaveDataDir = slicefileDir + "/" + slaveSubDir + index;
                String dummySlaveDataDir = slicefileDir + "/" + dummySlaveSubDir + index;

                // Value format is masterDir,slaveHost,slaveDir,dummyHost,dummyDir. All three
                // directories sit under the same base directory on their respective hosts.
                String dataValue = masterDataDir + "," + slaveDeviceItem.getNodeName() + "," + slaveDataDir + ","
                        + dummyDeviceSlaveItem.getNodeName() + "," + dummySlaveDataDir;

                ElkMppParam paraData = new ElkMppParam();
                paraData.setName(dataName);
                paraData.setValue(dataValue);
                deviceParaList.add(paraData);
            }
            
            device.setDeviceParaList(deviceParaList);
            deviceList.add(device);
        }

        config.setDeviceList(deviceList);

        StringWriter sw = new StringWriter();
        try
        {
            JAXBContext context = JAXBContext.newInstance(ElkMppConfig.class);
            Marshaller marshal = context.createMarshaller();
            // Formatted output gives an indented document.
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshal.marshal(config, sw);
        }
        catch(Exception e)
        {
            LOG.error("Mpp config error:cannot create the config object", e);
            // create treats this the same as too few nodes and writes nothing into the file.
            return ERROR_MESSAGE;
        }

        return sw.toString();
    }

    //Sort the devicelist by hostname 
    private void sortByHostname(String[] ipHostList){  
        // Bubble sort in place, ascending by String.compareTo on the hostname. Equal hostnames
        // keep their order. The comparison is lexicographic and case-sensitive, so "node10" sorts
        // before "node2".
        for(int i=0;i<ipHostList.length;i++){  
            for(int j=0;j<ipHostList.length-i-1;j++){  
                // The hostname is the text after the last ';'. With no ';', lastIndexOf gives -1
                // and the whole entry is used.
                String hostname_1 = ipHostList[j].substring(ipHostList[j].lastIndexOf(";")+1, ipHostList[j].length());  
                String hostname_2 = ipHostList[j + 1].substring(ipHostList[j+1].lastIndexOf(";")+1, ipHostList[j+1].length());  
                if(hostname_1.compareTo(hostname_2) >0 ){  
                    String temp = ipHostList[j];  
                    ipHostList[j] = ipHostList[j + 1];  
                    ipHostList[j + 1] = temp;  
  
                }  
            }  
        }  
    }  
    
    /**
     * Get value of the property
     *
     * @param configOfMPPDB
     *            MPPDB configuration
     * @param prop
     *            property name
     * @return String property value
     */
    private String getValueFromConfigMap(Map<String, Map<String, String>> configOfMPPDB, Object prop)
    {
        // A missing key makes the outer get return null and throws NullPointerException. A present
        // key without a "value" field fails the check below with IllegalArgumentException.
        String value = configOfMPPDB.get(prop).get(FIELD_VALUE);
        Preconditions.checkArgument(value != null, "MPPDBXmlConfigurer:Get property (" + prop + ") value from configuration error!");

        return value;
    }

    /**
     * Get next DeviceItem of the index
     *
     * @param DeviceItemList
     *            DeviceItem list
     * @param CurrentItem
     *            current DeviceItem
     * @param number
     *            distance between the DeviceItems
     * @return DeviceItem
     */
    private DeviceItem getNextDeviceItemByNumber(List<DeviceItem> DeviceItemList, DeviceItem CurrentItem, int number)
    {
        // Walks forward around the ring of all nodes. It counts only nodes whose expansion flag
        // matches the current one, and stops at the number-th match.
        int currentDeviceIndex = CurrentItem.getNodeIndex();
        boolean currentItemIsExpand = CurrentItem.getIsExpand();

        int nextDeviceIndex = currentDeviceIndex;
        int indexOfNumber = 0;
        // The loop always ends, because the current item is in its own group and is reached again
        // after one full turn. With a group of two, number 2 lands on the current item itself; with
        // a group of one, any number does. No node is returned then.
        while (indexOfNumber < number)
        {
            // Wraps at the end of the list. For six nodes, index 5 moves to 0.
            nextDeviceIndex = (nextDeviceIndex + 1) % DeviceItemList.size();
            if (DeviceItemList.get(nextDeviceIndex).getIsExpand() == currentItemIsExpand)
            {
                indexOfNumber++;
            }
        }

        for (DeviceItem item : DeviceItemList)
        {
            // Indices equal list positions, so this finds the item at nextDeviceIndex. The second
            // condition rejects landing back on the current node.
            if (item.getNodeIndex() == nextDeviceIndex && nextDeviceIndex != currentDeviceIndex)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Find DeviceItem of given IP
     *
     * @param DeviceItemList
     *            DeviceItem list
     * @param deviceIp
     *            specified IP
     * @return DeviceItem
     */
    private DeviceItem findDeviceItemByIp(List<DeviceItem> DeviceItemList, String deviceIp)
    {
        // Linear scan with exact string comparison. Duplicated IPs resolve to the first in sorted
        // order.
        for (DeviceItem item : DeviceItemList)
        {
            if (item.getNodeIp().equals(deviceIp))
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Judge node is a existed node or expand node
     *
     * @return boolean judge result
     */
    private boolean isExpandNode(String[] expandNodeList, String hostname)
    {
        int index = 0;

        // A null list is the install case, where no node is an expansion node.
        if (expandNodeList == null || hostname == null)
        {
            return false;
        }

        // Exact, case-sensitive match against each listed hostname.
        for (index = 0; index < expandNodeList.length; index++)
        {
            if (hostname.equals(expandNodeList[index]))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Rebuild node host list with the expand hosts placed at the end
     */
    private void sortHostlist(StringBuilder nodesNameBuilder, String[] expandHostList)
    {
        int counterAll = 0;
        int counterExpand = 0;

        boolean expandHostFlag = false;

        // Splits the comma-joined names and clears the builder, which is then refilled in the new
        // order.
        String[] allHostList = nodesNameBuilder.toString().split(",");
        nodesNameBuilder.delete(0, nodesNameBuilder.length());
        
        // First pass keeps non-expansion hosts in their sorted order, each followed by a comma.
        for (counterAll = 0; counterAll < allHostList.length; counterAll++) {
            expandHostFlag = false;
            for (counterExpand = 0; counterExpand < expandHostList.length; counterExpand++) {
                if (expandHostList[counterExpand].equals(allHostList[counterAll])) {
                    expandHostFlag = true;
                    break;
                }
            }

            if (false == expandHostFlag) {
                nodesNameBuilder.append(allHostList[counterAll]).append(",");
            }
        }
        
        // Second pass appends expansion hosts in the order given, with no comma after the last
        // one. A listed host that is absent from the install list is still appended.
        for (counterExpand = 0; counterExpand < expandHostList.length; counterExpand++) {
            if (counterExpand != (expandHostList.length - 1)) {
                nodesNameBuilder.append(expandHostList[counterExpand]).append(",");
            } else {
                nodesNameBuilder.append(expandHostList[counterExpand]);
            }
        }
    }

    /**
     * DeviceItem information class
     *
     */
    private class DeviceItem
    {
        /**
         * Hex-free label for the device element, produced by MD5EncoderUtil on the hostname.
         */
        private String deviceSn;
        /**
         * Position in the hostname-sorted list, which is also its index in DeviceItemList.
         */
        private int nodeIndex;
        private String nodeIp;
        private String nodeName;
        /**
         * True when the hostname is in the expansion list. It selects which ring
         * getNextDeviceItemByNumber uses and excludes the node from backIp1s.
         */
        private boolean isExpand;

        /**
         * @return the deviceSn
         */
        public String getDeviceSn()
        {
            return deviceSn;
        }
        /**
         * @param deviceSn
         *            deviceSn to set
         */
        public void setDeviceSn(String deviceSn)
        {
            this.deviceSn = deviceSn;
        }
        /**
         * @return the nodeIndex
         */
        public int getNodeIndex()
        {
            return nodeIndex;
        }
        /**
         * @param nodeIndex
         *            nodeIndex to set
         */
        public void setNodeIndex(int nodeIndex)
        {
            this.nodeIndex = nodeIndex;
        }
        /**
         * @return the nodeIp
         */
        public String getNodeIp()
        {
            return nodeIp;
        }
        /**
         * @param nodeIp
         *            nodeIp to set
         */
        public void setNodeIp(String nodeIp)
        {
            this.nodeIp = nodeIp;
        }
        /**
         * @return the nodeName
         */
        public String getNodeName()
        {
            return nodeName;
        }
        /**
         * @param nodeName
         *            nodeName to set
         */
        public void setNodeName(String nodeName)
        {
            this.nodeName = nodeName;
        }
        /**
         * @return the isExpand
         */
        public boolean getIsExpand()
        {
            return isExpand;
        }
        /**
         * @param isExpand
         *            isExpand to set
         */
        public void setIsExpand(boolean isExpand)
        {
            this.isExpand = isExpand;
        }
    }
}
