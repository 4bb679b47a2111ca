/*
 * Builds an XML cluster description for an MPP database deployment and writes it as a file into a
 * given directory. create names the file after the ConfigGroup, asks prepareFileContent for the
 * XML string, and writes it as UTF-8 bytes unless the sentinel ERROR_MESSAGE comes back.
 * prepareFileContent reads every value through getValueFromConfigMap and turns the "ip;name" node
 * list into DeviceItem records sorted by host name. When args carries the EXTENSION option it
 * marks expansion nodes, then fills an ElkMppConfig with cluster-wide parameters and one parameter
 * list per node. Replica hosts for each data slice come from getNextDeviceItemByNumber, which
 * stays inside a node's own group (existing or expansion), and JAXB marshals the result. setArgs
 * has to be called before create, because args is read while the content is prepared.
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
 * The only instance state is args; the device records, parameter lists and XML are built fresh
 * inside each create call.
 */
public class ElkXmlConfigurer implements Configurer {

    private static final Logger        LOG = LoggerFactory.getLogger(ElkXmlConfigurer.class);
    /**
     * Inner key of each property's attribute map; every lookup in getValueFromConfigMap returns
     * the entry stored under this key.
     */
    private static final String        FIELD_VALUE = "value";
    /**
     * Sentinel string that prepareFileContent returns for a node list that is too short or for a
     * JAXB failure; create compares against it with equals and then writes nothing, so the file
     * stays empty.
     */
    private static final String        ERROR_MESSAGE = "error_message";
    /**
     * Command options assigned only by setArgs; prepareFileContent reads just the
     * "CommandOptionType" entry, and create includes args in its null check.
     */
    private Map<String, Value>      args;
    // initialize the properties of configuration file
    private static final Object  ELK_CLUSTER_NAME       = "elk.clusterName";
    /**
     * The ELK_ constants name entries whose value goes into the XML, and the PARAM_NAME_ constants
     * name entries whose value becomes the XML parameter name. They are declared as Object or
     * String but all hold strings, and Map.get accepts any Object, so lookups match by string
     * equality either way.
     */
    private static final Object  ELK_GAUSSDB_PATH       = "elk.gaussdbAppPath";
    private static final Object  ELK_GAUSSDB_LOG_PATH   = "elk.gaussdbLogPath";
    private static final Object  ELK_TMP_MPPDB_PATH     = "elk.tmpMppdbPath";
    private static final Object  ELK_GAUSSDB_TOOL_PATH  = "elk.gaussdbToolPath";
    
    /**
     * Each of these four must equal the IP of one node in the install list, and each
     * active/standby pair must differ, or prepareFileContent fails a Preconditions check with
     * IllegalArgumentException.
     */
    private static final Object  ELK_CMS_ACTIVE_IP      = "elk.cms.active.ip";
    private static final Object  ELK_CMS_STANDBY_IP     = "elk.cms.standby.ip";
    private static final Object  ELK_GTM_ACTIVE_IP      = "elk.gtm.active.ip";
    private static final Object  ELK_GTM_STANDBY_IP     = "elk.gtm.standby.ip";
    
    /**
     * Written as the CMS count on the node whose IP equals the active CMS IP; the NON_ACTIVE value
     * is written on every other node.
     */
    private static final String  ELK_CMS_ACTIVE_NUM     = "elk.cms.active.number";
    private static final String  ELK_CMS_NON_ACTIVE_NUM = "elk.cms.non.active.number";
    private static final Object  ELK_CMS_CMDir          = "elk.cms.cmDir";
    private static final Object  ELK_CMS_BASE_SERVER_PORT  = "elk.cms.cmServerPortBase";
    private static final Object  ELK_CMS_STANDBY_SERVER_PORT  = "elk.cms.cmServerPortStandby";
    private static final Object  ELK_CMS_LEVEL          = "elk.cms.level";

    /**
     * Same active/non-active split as the CMS counts, but decided by the active GTM IP.
     */
    private static final String  ELK_GTM_ACTIVE_NUM     = "elk.gtm.active.number";
    private static final String  ELK_GTM_NON_ACTIVE_NUM = "elk.gtm.non.active.number";
    private static final Object  ELK_GTM_BASE_PORT      = "elk.gtm.gtmPortBase";
    private static final Object  ELK_GTM_STANDBY_PORT   = "elk.gtm.gtmPortStandby";
    private static final Object  ELK_GTM_DIR1           = "elk.gtm.gtmDir1";

    private static final String  ELK_COO_NUMBER         = "elk.coo.number";
    private static final Object  ELK_COO_BASE_PORT      = "elk.coo.cooPortBase";
    private static final Object  ELK_COO_DIR1           = "elk.coo.cooDir1";
    
    /**
     * Parsed with Integer.parseInt as the number of data slices per node, so it must be a decimal
     * integer; each slice yields one data parameter on every device.
     */
    private static final Object  ELK_DN_NUM                   = "elk.dn.dataNum";
    private static final Object  ELK_DN_BASE_DATA_PORT        = "elk.dn.dataPortBase";
    private static final Object  ELK_DN_STANDBY_DATA_PORT     = "elk.dn.dataPortStandby";
    private static final Object  ELK_DN_DUMMY_STANDBY_DATA_PORT   = "elk.dn.dataPortDummyStandby";
    /**
     * Holds one or more base directories separated by ";", which are handed to the slices in
     * rotation.
     */
    private static final Object  ELK_DN_SLICE_FILE_DIR        = "elk.dn.slicefileDir";
    /**
     * Sub-directory prefixes: slice i (counting from 1) is placed in baseDir/prefix followed by i,
     * once each for the master, slave and dummy slave copies.
     */
    private static final String  ELK_DN_SLICE_FILE_SUB_DIR_MASTER        = "elk.dn.slicefile.sub.dir.master";
    private static final String  ELK_DN_SLICE_FILE_SUB_DIR_SLAVE         = "elk.dn.slicefile.sub.dir.slave";
    private static final String  ELK_DN_SLICE_FILE_SUB_DIR_DUMMYSLAVE    = "elk.dn.slicefile.sub.dir.dummyslave";
    
    /**
     * Comma-separated "ip;name" pairs such as "ipA;nodeA,ipB;nodeB,ipC;nodeC"; at least three
     * pairs are needed.
     */
    private static final Object  ELK_INSTALL_NODES_IPs          = "elk.install.nodes.ip.and.host";
    /**
     * Comma-separated host names, read only in EXTENSION mode; they mark nodes as expansion nodes
     * and are also written unchanged as the sqlExpandNames value.
     */
    private static final Object  ELKDBEXPANSION_NODES_HOSTNAME= "elk.expand.nodes.hostname";
    
    /**
     * Each PARAM_NAME_ entry holds the name that a parameter carries in the XML, so renaming an
     * XML parameter is a configuration change, not a code change.
     */
    private static final Object  PARAM_NAME_CLUSTER           = "param.name.clusterName";
    private static final Object  PARAM_NAME_NODENAMES         = "param.name.nodeNames";
    private static final Object  PARAM_NAME_SQLEXPANDNAMES    = "param.name.sqlExpandNames";
    private static final Object  PARAM_NAME_GAUSSDB_APP_PATH  = "param.name.gaussdbAppPath";
    private static final Object  PARAM_NAME_GAUSSDB_LOG_PATH  = "param.name.gaussdbLogPath";
    private static final Object  PARAM_NAME_TMP_MPPDB_PATH    = "param.name.tmpMppdbPath";
    private static final Object  PARAM_NAME_GAUSSDB_TOOL_PATH = "param.name.gaussdbToolPath";
    private static final Object  PARAM_NAME_BACKUP_IP1S       = "param.name.backIp1s";
    
    private static final Object  PARAM_NAME_NAME                   = "param.name.name";
    private static final Object  PARAM_NAME_BACKUP_IP1             = "param.name.backIp1";
    private static final Object  PARAM_NAME_CM_DIR                 = "param.name.cmDir";
    private static final Object  PARAM_NAME_CMS_NUM                = "param.name.cmsNum";
    private static final Object  PARAM_NAME_CM_SERVER_BASE_PORT    = "param.name.cmServerPortBase";
    private static final Object  PARAM_NAME_CM_SERVER_STANDBY_PORT = "param.name.cmServerPortStandby";
    private static final Object  PARAM_NAME_CM_SERVER_LEVEL        = "param.name.cmServerlevel";
    private static final Object  PARAM_NAME_CMS_SERVER_RELATION    = "param.name.cmServerRelation";
    private static final Object  PARAM_NAME_GTM_NUM                = "param.name.gtmNum";
    private static final Object  PARAM_NAME_GTM_BASE_PORT          = "param.name.gtmPortBase";
    private static final Object  PARAM_NAME_GTM_STANDY_PORT        = "param.name.gtmPortStandby";
    private static final Object  PARAM_NAME_GTM_DIR1               = "param.name.gtmDir1";
    private static final Object  PARAM_NAME_GTM_RELATION           = "param.name.gtmRelation";
    private static final Object  PARAM_NAME_COO_NUM                = "param.name.cooNum";
    private static final Object  PARAM_NAME_COO_BASE_PORT          = "param.name.cooPortBase";
    private static final Object  PARAM_NAME_COO_DIR1               = "param.name.cooDir1";
    
    private static final Object  PARAM_NAME_DATA_NUM                       = "param.name.dataNum";
    private static final Object  PARAM_NAME_DATA_BASE_PORT                 = "param.name.dataPortBase";
    private static final Object  PARAM_NAME_DATA_STANDBY_PORT              = "param.name.dataPortStandby";
    private static final Object  PARAM_NAME_DATA_DUMMY_STANDBY_PORT        = "param.name.dataPortDummyStandby";
    /**
     * Prefix for slice parameter names: the slice number is appended, so a prefix "dataNode" gives
     * "dataNode1", "dataNode2" and so on.
     */
    private static final Object  PARAM_NAME_DATA_NODE                      = "param.name.dataNode";

    
    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    /**
     * 根据配置生成ELK MPP的xml配置文件，写入confDir目录
     */
    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        LOG.info("ElkXmlConfigurer started");
        // Returns before any file is created when the check fails; args must be set because
        // prepareFileContent dereferences it.
        if (ValidateUtil.isNull(config, confDir, args)) {
            LOG.error("Error : parameter error, config = {}, confDir = {}.", config, confDir);
            return;
        }
        FileOutputStream fos = null;
        try {
            // configOfElk可能包含多个配置，包含配置名和值，最终都被写入一个配置文件中
            Map<String, Map<String, String>> configOfElk = config.getConfig();
            String fileName;
            File file;
            // The trimmed ConfigGroup name becomes the file name inside confDir.
            fileName = config.getName().trim();
            file = new File(confDir + File.separator + fileName);
            // createNewFile returns false when the file already exists; that is only logged, and
            // the FileOutputStream below still opens the file and truncates its contents.
            boolean isCreateSuccess = file.createNewFile();
            if (!isCreateSuccess) {
                LOG.error("Create file failed:"+fileName);
            }
            fos = new FileOutputStream(file);
            // An IllegalArgumentException from the Preconditions checks, or a
            // NumberFormatException from the slice count, leaves create after the finally block
            // closes the stream, so the file stays empty.
            String fileContent = prepareFileContent(configOfElk); // configOfElk为需要写入文件的内容
            // A too-short node list and a marshalling failure both produce ERROR_MESSAGE, and
            // create handles them the same way: it logs this single message and writes nothing.
            if (!fileContent.equals(ERROR_MESSAGE)) {
                fos.write(fileContent.getBytes("UTF-8"));
            }
            else {
                LOG.error("number of added nodes is Less than the number of requests");
            }
        } finally {
            // Runs on every exit from the try block, including when an exception occurs before fos
            // is assigned and it is still null.
            SyncIOUtil.sync(fos);
            IOUtils.closeStream(fos);
        }
    }
    
    @Override
    public void setArgs(Map<String, Value> args) {
        // Stores the caller's map reference; prepareFileContent reads it during create.
        this.args = args;
    }
    
    // 将安装或者扩容模板中的内容以xml字符串形式返回。
    private String prepareFileContent(
            Map<String, Map<String, String>> configOfElk) {
        // build install nodes list "ip;name,ip;name,ip;name"
        String ipHostListWithComma = getValueFromConfigMap(configOfElk, ELK_INSTALL_NODES_IPs);
        LOG.info("Get Elk install ip list:"+ipHostListWithComma);
        // attain the configuration parameter and value from map
        String[] ipHostList = ipHostListWithComma.split(",");
        // Splitting an empty string on "," gives one empty entry, so an empty list also returns
        // ERROR_MESSAGE here. Each entry must contain a ";", because index 1 of its split is read
        // in the loop below.
        if (ipHostList.length < 3) {
            return ERROR_MESSAGE;
        }
        // sort the ipHostList with host_name order
        sortByHostname(ipHostList);
       
        // Stays empty unless args holds a string Value under "CommandOptionType". Any value other
        // than EXTENSION is treated as a plain install: expandHostList
        // stays null and no node is marked as expansion.
        String commandOptionType = "";
        if (args.get("CommandOptionType") != null) {
            commandOptionType = args.get("CommandOptionType").getStr();
        }
        LOG.info("ELKXmlConfigurer: get command Option Type:" + commandOptionType);

        // build expansion nodes list "name,name,name"
        String expandHostListWithComma = null;
        String[] expandHostList = null;
        // Expansion handling runs only when the option string equals the string form of EXTENSION
        // exactly; the same test is repeated before sortHostlist and before sqlExpandNames.
        if (commandOptionType.equals(CommandOptionType.EXTENSION.toString())) {
            expandHostListWithComma = getValueFromConfigMap(configOfElk, ELKDBEXPANSION_NODES_HOSTNAME);
            LOG.info("Get ELK expansion nodes list:"+expandHostListWithComma);
            // These host names are later compared by exact string equality with the names in the
            // install list, so any extra spaces prevent a match.
            expandHostList = expandHostListWithComma.split(",");
        }
        
        // Items are added in host-name order, and each nodeIndex is its position in this list;
        // getNextDeviceItemByNumber relies on that match.
        List<DeviceItem> DeviceItemList = new ArrayList<DeviceItem>();
        StringBuilder nodesNameBuilder = new StringBuilder(); // all host name
        StringBuilder nodesIpBuilder = new StringBuilder(); // non-expansion host ip
        int counter = 0;
        for (String ipHostStr : ipHostList) {
            String [] ipHost = ipHostStr.split(";");
            // nodeIndex is just the loop count, so it equals the item's position in
            // DeviceItemList.
            int nodeIndex = counter;
            DeviceItem item = new DeviceItem();
            // The device serial is derived from the host name, not from the IP.
            item.setDeviceSn(MD5EncoderUtil.getMd5Encode(ipHost[1]));
            item.setNodeIndex(nodeIndex);
            item.setNodeIp(ipHost[0]);
            item.setNodeName(ipHost[1]);
            // In install mode expandHostList is null, so isExpandNode returns false and every node
            // counts as non-expansion.
            if (isExpandNode(expandHostList, ipHost[1])) {
                item.setIsExpand(true);
            }
            else {
                item.setIsExpand(false);
                // Only non-expansion IPs go into the backIp1s list, while every host name goes
                // into nodeNames.
                nodesIpBuilder.append(ipHost[0]).append(",");
            }
            DeviceItemList.add(item);
            nodesNameBuilder.append(ipHost[1]).append(",");
            counter++;
        }
        // Drops the trailing comma; the ternary keeps the length at 0 when nothing was appended,
        // for example when every node is an expansion node.
        nodesIpBuilder.setLength(nodesIpBuilder.length() > 0 ? 
                nodesIpBuilder.length() - 1 : 0);
        nodesNameBuilder.setLength(nodesNameBuilder.length() > 0 ? 
                nodesNameBuilder.length() - 1 : 0);
        
        // show the device info
        for (DeviceItem item : DeviceItemList) {
            LOG.info("name:"+item.getNodeName()+" ip:"+item.getNodeIp()+" index:"+item.getNodeIndex()+" isExpand:"+item.getIsExpand());
        }
        
        // bind the host and cms
        String cmsActiveIp = getValueFromConfigMap(configOfElk, ELK_CMS_ACTIVE_IP);
        // Each of these four lookups fails with IllegalArgumentException if its property has no
        // value.
        String cmsStandByIp = getValueFromConfigMap(configOfElk, ELK_CMS_STANDBY_IP);
        
        // bind the host and gtm
        String gtmActiveIp = getValueFromConfigMap(configOfElk, ELK_GTM_ACTIVE_IP);
        // The active and standby IPs of each role must be distinct; the checks below throw
        // IllegalArgumentException otherwise.
        String gtmStandbyIp = getValueFromConfigMap(configOfElk, ELK_GTM_STANDBY_IP);

        // check the CMS and GTM ip
        Preconditions.checkArgument(!cmsActiveIp.equals(cmsStandByIp), 
                "ElkXmlConfigurer:cmsActiveIp cannot equal with cmsStandByIp!");
        Preconditions.checkArgument(!gtmActiveIp.equals(gtmStandbyIp), 
                "ElkXmlConfigurer:gtmActiveIp cannot equal with gtmStandbyIp!");
        
        // find specify ip's DeviceItem
        DeviceItem cmsActiveItem = findDeviceItemByIp(DeviceItemList, cmsActiveIp);
        // findDeviceItemByIp returns null when no node has that IP, and the checks that follow
        // turn a null into IllegalArgumentException; only the standby items are used later, for
        // their host names.
        DeviceItem cmsStandByItem = findDeviceItemByIp(DeviceItemList, cmsStandByIp);
        DeviceItem gtmActiveItem = findDeviceItemByIp(DeviceItemList, gtmActiveIp);
        DeviceItem gtmStandbyItem = findDeviceItemByIp(DeviceItemList, gtmStandbyIp);
        
        // check the DeviceItem exist in configuration file
        Preconditions.checkArgument(cmsActiveItem != null, 
                "ElkXmlConfigurer:cmsActiveIp is not exist in configurer node!");
        Preconditions.checkArgument(cmsStandByItem != null, 
                "ElkXmlConfigurer:cmsStandByIp is not exist in configurer node!");
        Preconditions.checkArgument(gtmActiveItem != null, 
                "ElkXmlConfigurer:gtmActiveIp is not exist in configurer node!");
        Preconditions.checkArgument(gtmStandbyItem != null, 
                "ElkXmlConfigurer:gtmStandbyIp is not exist in configurer node!");
        
        
        // XML root object; clusterParaList is set first, then deviceList after the per-node loop.
        ElkMppConfig config = new ElkMppConfig();
        
        //cluster parameter pretreatment cluster区域配置准备;
        List<ElkMppParam> clusterParaList = new ArrayList<ElkMppParam>();
        ElkMppParam paraClusterName = new ElkMppParam();
        // Each parameter pairs a name taken from a PARAM_NAME_ property with a value taken from
        // the matching ELK_ property or computed here; the pattern repeats for most parameters
        // below.
        paraClusterName.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CLUSTER));
        paraClusterName.setValue(getValueFromConfigMap(configOfElk, ELK_CLUSTER_NAME));
        clusterParaList.add(paraClusterName);
        
        // add nodeNames, first need sort host list
        // add sqlExpandNames
        if (commandOptionType.equals(CommandOptionType.EXTENSION.toString())) {
            // In expansion mode nodeNames lists the non-expansion hosts first, in host-name order,
            // then the expansion hosts in the order of the expansion list; the device list itself
            // keeps plain host-name order.
            sortHostlist(nodesNameBuilder, expandHostList);
            LOG.info("Get ELK sorted nodes list:"+nodesNameBuilder);
        }
        
        ElkMppParam paraNodeNames = new ElkMppParam();
        paraNodeNames.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_NODENAMES));
        paraNodeNames.setValue(nodesNameBuilder.toString());
        clusterParaList.add(paraNodeNames);
        if (commandOptionType.equals(CommandOptionType.EXTENSION.toString())) {
            ElkMppParam paraSqlExpandNames = new ElkMppParam();
            paraSqlExpandNames.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_SQLEXPANDNAMES));
            // The value is the raw expansion list string read again from the map, not the split
            // array.
            paraSqlExpandNames.setValue(getValueFromConfigMap(configOfElk, ELKDBEXPANSION_NODES_HOSTNAME));
            clusterParaList.add(paraSqlExpandNames);
        }
        
        //add gaussdbAppPath
        ElkMppParam paraGaussAppPath = new ElkMppParam();
        paraGaussAppPath.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GAUSSDB_APP_PATH));
        paraGaussAppPath.setValue(getValueFromConfigMap(configOfElk, ELK_GAUSSDB_PATH));
        clusterParaList.add(paraGaussAppPath);
        
        //add gaussdbLogPath
        ElkMppParam paraGaussLogPath = new ElkMppParam();
        paraGaussLogPath.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GAUSSDB_LOG_PATH));
        paraGaussLogPath.setValue(getValueFromConfigMap(configOfElk, ELK_GAUSSDB_LOG_PATH));
        clusterParaList.add(paraGaussLogPath);
        
        //add tmpMppdbPath
        ElkMppParam paraTmpMppdbPath = new ElkMppParam();
        paraTmpMppdbPath.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_TMP_MPPDB_PATH));
        paraTmpMppdbPath.setValue(getValueFromConfigMap(configOfElk, ELK_TMP_MPPDB_PATH));
        clusterParaList.add(paraTmpMppdbPath);
        
        //add gaussdbToolPath
        ElkMppParam paraGaussdbToolPath = new ElkMppParam();
        paraGaussdbToolPath.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GAUSSDB_TOOL_PATH));
        paraGaussdbToolPath.setValue(getValueFromConfigMap(configOfElk, ELK_GAUSSDB_TOOL_PATH));
        clusterParaList.add(paraGaussdbToolPath);

        //add backIps
        ElkMppParam paraBackupIp1s = new ElkMppParam();
        paraBackupIp1s.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_BACKUP_IP1S));
        // backIp1s holds only non-expansion IPs in host-name order; in install mode that is every
        // node's IP.
        paraBackupIp1s.setValue(nodesIpBuilder.toString());
        clusterParaList.add(paraBackupIp1s);
        
        config.setClusterParaList(clusterParaList);
        
        // each device update the parameters according to cluster configuration
        List<ElkMppDevice> deviceList = new ArrayList<ElkMppDevice>();
        // One ElkMppDevice per node, in host-name order, identified by the serial derived from its
        // host name.
        for (DeviceItem item : DeviceItemList) {
            ElkMppDevice device = new ElkMppDevice();
            device.setSn(item.getDeviceSn());
            
            List<ElkMppParam> deviceParaList = new ArrayList<ElkMppParam>();
            ElkMppParam paraDeviceName = new ElkMppParam();
            paraDeviceName.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_NAME));
            paraDeviceName.setValue(item.getNodeName());
            deviceParaList.add(paraDeviceName);
            
            ElkMppParam paraBackupIp1 = new ElkMppParam();
            paraBackupIp1.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_BACKUP_IP1));
            paraBackupIp1.setValue(item.getNodeIp());
            deviceParaList.add(paraBackupIp1);
            
            // cmDir of all nodes 
            ElkMppParam paraCmDir = new ElkMppParam();
            paraCmDir.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CM_DIR));
            paraCmDir.setValue(getValueFromConfigMap(configOfElk, ELK_CMS_CMDir));
            deviceParaList.add(paraCmDir);
            
            // CMS server Port
            ElkMppParam paraCmServerBasePort = new ElkMppParam();
            paraCmServerBasePort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CM_SERVER_BASE_PORT));
            paraCmServerBasePort.setValue(getValueFromConfigMap(configOfElk, ELK_CMS_BASE_SERVER_PORT));
            deviceParaList.add(paraCmServerBasePort);
            
            ElkMppParam paraCmServerStandbyPort = new ElkMppParam();
            paraCmServerStandbyPort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CM_SERVER_STANDBY_PORT));
            paraCmServerStandbyPort.setValue(getValueFromConfigMap(configOfElk, ELK_CMS_STANDBY_SERVER_PORT));
            deviceParaList.add(paraCmServerStandbyPort);
            
            // The node whose IP equals the active CMS IP receives the active count, the level and
            // the relation; every other node receives only the non-active count.
            if (item.getNodeIp().equals(cmsActiveIp)) {
                //cms active num
                ElkMppParam paraCmNum = new ElkMppParam();
                paraCmNum.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CMS_NUM));
                paraCmNum.setValue(getValueFromConfigMap(configOfElk, ELK_CMS_ACTIVE_NUM));
                deviceParaList.add(paraCmNum);
                
                // relation documents
                ElkMppParam paraCmServerLevel = new ElkMppParam();
                paraCmServerLevel.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CM_SERVER_LEVEL));
                paraCmServerLevel.setValue(getValueFromConfigMap(configOfElk, ELK_CMS_LEVEL));
                deviceParaList.add(paraCmServerLevel);
                
                ElkMppParam paraCmServerRelation = new ElkMppParam();
                paraCmServerRelation.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CMS_SERVER_RELATION));
                // Relation value "activeName,standbyName", for example "nodeA,nodeC" when nodeA is
                // active and nodeC is standby.
                paraCmServerRelation.setValue(item.getNodeName()+","+cmsStandByItem.getNodeName());
                deviceParaList.add(paraCmServerRelation);
            }
            else {
                //cms non active num
                ElkMppParam paraCmNum = new ElkMppParam();
                paraCmNum.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_CMS_NUM));
                paraCmNum.setValue(getValueFromConfigMap(configOfElk, ELK_CMS_NON_ACTIVE_NUM));
                deviceParaList.add(paraCmNum);
            }
            
            // add all gtm base and standby port
            ElkMppParam paraGtmBasePort = new ElkMppParam();
            paraGtmBasePort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GTM_BASE_PORT));
            paraGtmBasePort.setValue(getValueFromConfigMap(configOfElk, ELK_GTM_BASE_PORT));
            deviceParaList.add(paraGtmBasePort);
            
            ElkMppParam paraGtmStandyPort = new ElkMppParam();
            paraGtmStandyPort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GTM_STANDY_PORT));
            paraGtmStandyPort.setValue(getValueFromConfigMap(configOfElk, ELK_GTM_STANDBY_PORT));
            deviceParaList.add(paraGtmStandyPort);
            
            // Same split for GTM: only the node with the active GTM IP gets the directory and
            // relation parameters.
            if (item.getNodeIp().equals(gtmActiveIp)) {
                // gtm active num
                ElkMppParam paraGtmNum = new ElkMppParam();
                paraGtmNum.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GTM_NUM));
                paraGtmNum.setValue(getValueFromConfigMap(configOfElk, ELK_GTM_ACTIVE_NUM));
                deviceParaList.add(paraGtmNum);
                
                // gtmDir1 relation, the standby uses the same dir
                String GtmDir1 = getValueFromConfigMap(configOfElk, ELK_GTM_DIR1);
                ElkMppParam paraGtmDir1 = new ElkMppParam();
                paraGtmDir1.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GTM_DIR1));
                // Joins the directory, the standby host name and the same directory, so a
                // directory "/gtm" with standby nodeC gives "/gtm,nodeC,/gtm".
                paraGtmDir1.setValue(GtmDir1+","+gtmStandbyItem.getNodeName()+","+GtmDir1);
                deviceParaList.add(paraGtmDir1);
                
                // relation
                ElkMppParam paraGtmRelation = new ElkMppParam();
                paraGtmRelation.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GTM_RELATION));
                paraGtmRelation.setValue(item.getNodeName()+","+gtmStandbyItem.getNodeName());
                deviceParaList.add(paraGtmRelation);
            }
            else {
                // gtm non active num
                ElkMppParam paraGtmNum = new ElkMppParam();
                paraGtmNum.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_GTM_NUM));
                paraGtmNum.setValue(getValueFromConfigMap(configOfElk, ELK_GTM_NON_ACTIVE_NUM));
                deviceParaList.add(paraGtmNum);
            }
            
            // coord configuration
            ElkMppParam paraCooNum = new ElkMppParam();
            // Coordinator count, port and directory are the same on every node.
            paraCooNum.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_COO_NUM));
            paraCooNum.setValue(getValueFromConfigMap(configOfElk, ELK_COO_NUMBER));
            deviceParaList.add(paraCooNum);
            
            ElkMppParam paraCooBasePort = new ElkMppParam();
            paraCooBasePort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_COO_BASE_PORT));
            paraCooBasePort.setValue(getValueFromConfigMap(configOfElk, ELK_COO_BASE_PORT));
            deviceParaList.add(paraCooBasePort);
            
            ElkMppParam paraCooDir1 = new ElkMppParam();
            paraCooDir1.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_COO_DIR1));
            paraCooDir1.setValue(getValueFromConfigMap(configOfElk, ELK_COO_DIR1));
            deviceParaList.add(paraCooDir1);
            
            // slice DB configuration
            ElkMppParam paraDataNum = new ElkMppParam();
            // The slice count and all three data ports are the same on every node.
            paraDataNum.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_DATA_NUM));
            paraDataNum.setValue(getValueFromConfigMap(configOfElk, ELK_DN_NUM));
            deviceParaList.add(paraDataNum);
            
            // all port number needs update
            ElkMppParam paraDataBasePort = new ElkMppParam();
            paraDataBasePort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_DATA_BASE_PORT));
            paraDataBasePort.setValue(getValueFromConfigMap(configOfElk, ELK_DN_BASE_DATA_PORT));
            deviceParaList.add(paraDataBasePort);
            
            ElkMppParam paraDataStandbyPort = new ElkMppParam();
            paraDataStandbyPort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_DATA_STANDBY_PORT));
            paraDataStandbyPort.setValue(getValueFromConfigMap(configOfElk, ELK_DN_STANDBY_DATA_PORT));
            deviceParaList.add(paraDataStandbyPort);
            
            ElkMppParam paraDataDummyStandbyPort = new ElkMppParam();
            paraDataDummyStandbyPort.setName(getValueFromConfigMap(configOfElk, PARAM_NAME_DATA_DUMMY_STANDBY_PORT));
            paraDataDummyStandbyPort.setValue(getValueFromConfigMap(configOfElk, ELK_DN_DUMMY_STANDBY_DATA_PORT));
            deviceParaList.add(paraDataDummyStandbyPort);

            // get next two host
            DeviceItem slaveDeviceItem = getNextDeviceItemByNumber(DeviceItemList, item, 1);
            DeviceItem dummyDeviceSlaveItem = getNextDeviceItemByNumber(DeviceItemList, item, 2);
            
            // These fail when the node's group (existing or expansion nodes) has no other node
            // for the replica, so that it would land on the node itself.
            Preconditions.checkArgument(slaveDeviceItem != null, 
                    "ElkXmlConfigurer:Get ("+item.getNodeName()+") slaveDeviceItem error!");
            Preconditions.checkArgument(dummyDeviceSlaveItem != null, 
                    "ElkXmlConfigurer:Get ("+item.getNodeName()+") dummyDeviceSlaveItem error!");
            
            // dataNumber is parsed in the loop condition below, so a non-numeric value throws
            // NumberFormatException out of create.
            String dataNumber = getValueFromConfigMap(configOfElk, ELK_DN_NUM);
            // the new configuration may be like:"/data1/test2;/data2;/data3;/data4"
            String slicefileDirWithComma = getValueFromConfigMap(configOfElk, ELK_DN_SLICE_FILE_DIR);
            String dataNode = getValueFromConfigMap(configOfElk, PARAM_NAME_DATA_NODE);
            String masterSubDir = getValueFromConfigMap(configOfElk, ELK_DN_SLICE_FILE_SUB_DIR_MASTER);
            String slaveSubDir =  getValueFromConfigMap(configOfElk, ELK_DN_SLICE_FILE_SUB_DIR_SLAVE);
            String dummySlaveSubDir =  getValueFromConfigMap(configOfElk, ELK_DN_SLICE_FILE_SUB_DIR_DUMMYSLAVE);
            
            // check slicefileDir 
            Preconditions.checkArgument(StringUtils.isNotEmpty(slicefileDirWithComma), 
                    "ElkXmlConfigurer:slicefileDir can not be empty!");
            // A value made only of separators, such as ";;", splits into an empty array and fails
            // the next check.
            String [] slicefileDirArray = slicefileDirWithComma.split(";");
            Preconditions.checkArgument(slicefileDirArray != null && slicefileDirArray.length > 0, 
                    "ElkXmlConfigurer:slicefileDir split error!");
            
            // Adds one parameter per slice, numbered from 1.
            for (int counter2 = 0;counter2 < Integer.parseInt(dataNumber); counter2++) {
                String dataName = dataNode + (counter2+1);
                String masterDataDir;
                String slaveDataDir;
                String dummySlaveDataDir;
                
                // pick the slicefileDir of each DB slice, reusing dirs in turn when there are fewer dirs than slices
                String slicefileDir= "";
                // Both branches give slicefileDirArray[counter2 % length]; with 5 directories and
                // 9 slices, slice index 7 (dataNode8) uses the third directory.
                if (counter2 < slicefileDirArray.length) {
                    // for normal input
                    slicefileDir = slicefileDirArray[counter2];
                }
                else {
                    // for this condition, like 9 DB slices and 5 slicefileDir
                    slicefileDir = slicefileDirArray[counter2%slicefileDirArray.length];
                }
                    // All three copies share the slice's base directory and number; a base
                    // "/data1" with master prefix "m" and slice index 0 gives "/data1/m1".
                    masterDataDir = slicefileDir+"/"+masterSubDir+(counter2+1) ;
                    slaveDataDir = slicefileDir+"/"+slaveSubDir+(counter2+1);
                    dummySlaveDataDir = slicefileDir+"/"+dummySlaveSubDir+(counter2+1);
                
                // build the slice file relation
                String dataValue = masterDataDir+","+slaveDeviceItem.getNodeName()+","+slaveDataDir
                                    +","+dummyDeviceSlaveItem.getNodeName()+","+dummySlaveDataDir;
               
                // The name is the data-node prefix plus the slice number, and the value has the
                // form masterDir,slaveHost,slaveDir,dummyHost,dummyDir.
                ElkMppParam paraData = new ElkMppParam();
                paraData.setName(dataName);
                paraData.setValue(dataValue);
                deviceParaList.add(paraData);
            }

            // update device parameter
            device.setDeviceParaList(deviceParaList);
            
            // update device list 
            deviceList.add(device);
        }
        
        // Set once every node has its parameter list.
        config.setDeviceList(deviceList);
        
        StringWriter sw = new StringWriter();
 
        try {
            // Any exception from creating the context or from marshalling is logged here and
            // turned into ERROR_MESSAGE instead of reaching create.
            JAXBContext context = JAXBContext.newInstance(ElkMppConfig.class);
            // 通过context创建一个Marshal对象实例，用于序列化对象
            Marshaller marshal = context.createMarshaller();
            // 设置为true指定输出生成的xml格式
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // 最后执行序列化操作，把Java对象ElkMppConfig序列化为xml字符串
            marshal.marshal(config, sw);
        } catch (Exception e) {
            LOG.error("Elk config error:cannot create the config object", e);
            return ERROR_MESSAGE;
        }
        
        // The formatted XML text, which create writes out as UTF-8 bytes.
        return sw.toString();
    }

    // bubble sort of "ip;name" entries by host name
    private void sortByHostname(String[] ipHostList) {
        // Sorts the array in place. Keys are the text after the last ";" (the whole entry if there
        // is none), compared with String.compareTo, so the order is lexicographic and
        // case-sensitive: "node10" sorts before "node2". Only strictly greater pairs swap, so
        // entries with equal names keep their relative order.
        for (int i = 0; i < ipHostList.length; i++) {
            for (int j = 0; j < ipHostList.length - i - 1; j++) {
                String hostname_1 = ipHostList[j].substring(ipHostList[j].lastIndexOf(";")+1,ipHostList[j].length());
                String hostname_2 = ipHostList[j+1].substring(ipHostList[j+1].lastIndexOf(";")+1,ipHostList[j+1].length());
                if (hostname_1.compareTo(hostname_2) > 0) {
                    String temp = ipHostList[j];
                    ipHostList[j] = ipHostList[j+1];
                    ipHostList[j+1] = temp;
                }
            }
        }
    }

    /**
     * Returns the FIELD_VALUE entry of the property's attribute map and fails with
     * IllegalArgumentException naming the property when that entry is null. Every lookup in
     * prepareFileContent goes through here, so any property without a value stops the whole
     * generation.
     */
    private String getValueFromConfigMap(Map<String, Map<String, String>> configOfElk,
            Object prop) {
        
        String value = configOfElk.get(prop).get(FIELD_VALUE);
        Preconditions.checkArgument(value != null, 
                "ElkXmlConfigurer:Get property ("+prop+") value from configuration error!");
        
        return value;
    }

    /**
     * Returns the node that is number places after CurrentItem among nodes in the same expansion
     * group. The lookup by index relies on nodeIndex matching each item's position in the list. If
     * the group has fewer than number + 1 members, the wrap-around can land on CurrentItem itself,
     * and null is returned instead.
     */
    private DeviceItem getNextDeviceItemByNumber(List<DeviceItem> DeviceItemList,
            DeviceItem CurrentItem, int number) {
        //find the next one item
        int currentDeviceIndex = CurrentItem.getNodeIndex();
        boolean currentItemIsExpand = CurrentItem.getIsExpand();
        // Starts from the current position; the walk below moves it forward and wraps at the list
        // size.
        int nextDeviceIndex = currentDeviceIndex;
        
        // get value with the limit of isExpand
        int indexOfNumber = 0;
        // With four nodes at indices 0 to 3 where only 3 is an expansion node, node 2 with number
        // 1 skips 3 and stops at 0. Node 3 with number 1 skips 0, 1 and 2 and stops at 3 itself,
        // so null is returned.
        for (indexOfNumber = 0; indexOfNumber < number;) {
            // Only nodes in the same group are counted. The current node belongs to its own group,
            // so each full cycle counts at least one, and the loop ends within number × size
            // steps.
            nextDeviceIndex = (nextDeviceIndex+1)%DeviceItemList.size();
            if (DeviceItemList.get(nextDeviceIndex).getIsExpand() ==  currentItemIsExpand) {
                indexOfNumber++;
            }
            else {
                continue;
            }
        }
        
        // Finds the item by its nodeIndex rather than by list position; the second condition
        // rejects a walk that ended on the current node.
        for (DeviceItem item : DeviceItemList) {
            if (item.getNodeIndex() == nextDeviceIndex && nextDeviceIndex != currentDeviceIndex) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear search by exact IP string; returns the first match, or null when nothing matches or
     * the list is empty.
     */
    private DeviceItem findDeviceItemByIp(List<DeviceItem> DeviceItemList,
            String deviceIp) {
        for (DeviceItem item : DeviceItemList) {
            if (item.getNodeIp().equals(deviceIp)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Per-node record built only in prepareFileContent; nodeIndex is the node's position in the
     * host-name-sorted list, and isExpand places it in the expansion group or the existing group
     * for replica placement.
     */
    private class DeviceItem {
        /**
         * Written as the ElkMppDevice serial; it is derived from the host name.
         */
        private String deviceSn;
        private int nodeIndex;
        private String nodeIp;
        private String nodeName;
        /**
         * True only for hosts named in the expansion list; getNextDeviceItemByNumber never pairs
         * nodes whose flags differ.
         */
        private boolean isExpand;
        
        public String getDeviceSn() {
            return deviceSn;
        }
        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }
        public int getNodeIndex() {
            return nodeIndex;
        }
        public void setNodeIndex(int nodeIndex) {
            this.nodeIndex = nodeIndex;
        }
        public String getNodeIp() {
            return nodeIp;
        }
        public void setNodeIp(String nodeIp) {
            this.nodeIp = nodeIp;
        }
        public String getNodeName() {
            return nodeName;
        }
        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }
        public boolean getIsExpand() {
            return isExpand;
        }
        public void setIsExpand(boolean isExpand) {
            this.isExpand = isExpand;
        }
    }
    
    /**
     * Exact, case-sensitive match of hostname against the expansion list; a null list (install
     * mode) or a null name returns false.
     */
    private boolean isExpandNode(String[] expandNodeList, String hostname) {
        if (expandNodeList == null || hostname == null) {
            return false;
        }
        
        for (int index = 0; index < expandNodeList.length; index++) {
            if (hostname.equals(expandNodeList[index])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * sort hostlist order for expansion case 
     * like such order: nodeA,nodeB,nodeC,expandHostA,expandHostB
     * 
     * @param nodesNameBuilder
     * @param expandHostList
     */
    private void sortHostlist(StringBuilder nodesNameBuilder, String[] expandHostList) {
        // Expects names with no trailing comma, which prepareFileContent trims before calling;
        // expandHostList must not be null, and it is set only in EXTENSION mode.
        String[] allHostList = nodesNameBuilder.toString().split(",");
        boolean expandHostFlag = false;
        
        // The builder is emptied and rebuilt in place, so the caller's builder holds the reordered
        // list afterwards.
        nodesNameBuilder.delete(0, nodesNameBuilder.length());
        
        for (int counterAll = 0; counterAll < allHostList.length; counterAll++) {
            expandHostFlag = false;
            // Marks names that also appear in the expansion list; those are skipped here and added
            // at the end.
            for (int counterExpand = 0; counterExpand < expandHostList.length; counterExpand++) {
                if (expandHostList[counterExpand].equals(allHostList[counterAll])) {
                    expandHostFlag = true;
                    break;
                }                 
            }
            if (!expandHostFlag) {
                nodesNameBuilder.append(allHostList[counterAll]).append(",");
            }
        }
        // Expansion names come from expandHostList in its own order, not in host-name order, and
        // only the last one has no trailing comma; "a,b,x,c" with the expansion list "x" becomes
        // "a,b,c,x". Expansion names that are absent from the install list are appended as well.
        for (int counterExpand = 0; counterExpand < expandHostList.length; counterExpand++) {
            if (counterExpand != expandHostList.length-1) {
                nodesNameBuilder.append(expandHostList[counterExpand]).append(",");
            }
            else {
                nodesNameBuilder.append(expandHostList[counterExpand]);
            }
        }
    }
}
