/*
 * Rewrites HDFS site settings, held as a map from item name to a small map with "value" and
 * "extend", so that keys written for the template nameservice "hacluster" become per-nameservice
 * keys. The nameservices come from the JSON in dfs.nameservices.mappings. create clones the group,
 * runs adjust on the copy and passes the result to the parent XML writer. adjust parses the
 * mapping into CommonPair objects and runs a fixed chain of steps that all edit the same map in
 * place, so later steps see earlier renames and appends. Along the way it checks a JournalNode
 * change against NameNode JMX data and checks availability-zone settings, throwing IOException
 * when either is invalid.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Joiner;
import com.huawei.bigdata.om.common.conf.utils.JmxInfo;
import com.huawei.bigdata.om.common.utils.CloneUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.model.Pair;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adjusts the configurations in hdfs-site.xml according to the NameService/NameNode mappings
 * given in dfs.nameservices.mappings.
 */
public class HdfsSiteConfigurer extends GenericXMLConfigurer
{
    private static final Logger LOG = LoggerFactory.getLogger(HdfsSiteConfigurer.class);

    /**
     * Template nameservice name. Steps swap it for each mapped name with String.replace or
     * replaceOnce, so "dfs.ha.namenodes.hacluster" becomes for example "dfs.ha.namenodes.ns1".
     */
    private static final String CONFIG_KEYWORD = "hacluster";

    private static final String CONFIG_NAME_DFS_NAMESERVICES_MAPPINGS = "dfs.nameservices.mappings";

    private static final String CONFIG_NAME_DFS_NAMESERVICES = "dfs.nameservices";
    
    private static final String CONFIG_NAME_DFS_INTERNAL_NAMESERVICES = "dfs.internal.nameservices";

    private static final String CONFIG_NAME_DFS_HA_NAMENODES_HACLUSTER = "dfs.ha.namenodes." + CONFIG_KEYWORD;

    private static final String CONFIG_NAME_DFS_NAMENODE_OBSERVER_HACLUSTER = "dfs.namenode.observer.ids." + CONFIG_KEYWORD;
    
    private static final String CONFIG_NAME_DFS_NAMENODE_ACTIVE_STANDBY_HACLUSTER = "dfs.namenode.active_standby.ids." + CONFIG_KEYWORD;
    
    private static final String CONFIG_NAME_DFS_NAMENODE_OBSERVER_ENABEL = "dfs.namenode.observer.enable";
    
    private static final String CONFIG_NAME_DFS_HA_NAMENODE_ID = "dfs.ha.namenode.id";
    
    private static final String CONFIG_NAME_DFS_HA_TAIL_EDITS_PERIOD = "dfs.ha.tail-edits.period";
    
    private static final String CONFIG_NAME_DFS_HA_TAIL_EDITS_PERIOD_OBSERVER = "dfs.ha.tail-edits.period.observer";
    
    private static final String CONFIG_NAME_DFS_HA_TAIL_EDITS_IN_PROGRESS = "dfs.ha.tail-edits.in-progress";

    private static final String CONFIG_NAME_DFS_NAMENODE_STATE_CONTEXT_ENABLED = "dfs.namenode.state.context.enabled";
    
    private static final String CONFIG_NAME_DFS_CLIENT_FAILOVER_OBSERVER = "dfs.client.failover.observer.auto-msync-period." + CONFIG_KEYWORD;
    
    private static final String CONFIG_NAME_DFS_ROUTER_OBSERVER_READ_ENABLE = "dfs.federation.router.observer.read.enable";;
    
    private static final String CONFIG_NAME_DFS_CLIENT_FAILOVER_PROXY_PROVIDER_HACLUSTER = "dfs.client.failover.proxy.provider." + CONFIG_KEYWORD;

    /**
     * Prefixes of NameNode address keys, each ending in "hacluster.". Whatever follows the prefix
     * in a key is taken as a NameNode id, which adjustForDfsAddressStack looks up in the pairs'
     * role instances.
     */
    @SuppressWarnings({"serial"})
    private static final List<String> CONFIG_NAME_DFS_NAMENODE_ADDRESS_LIST = Collections.unmodifiableList(new ArrayList<String>()
    {
        {
            add("dfs.namenode.rpc-address." + CONFIG_KEYWORD + ".");
            add("dfs.namenode.servicerpc-address." + CONFIG_KEYWORD + ".");
            add("dfs.namenode.lifeline.rpc-address." + CONFIG_KEYWORD + ".");
            add("dfs.namenode.https-address." + CONFIG_KEYWORD + ".");
            add("dfs.namenode.http-address." + CONFIG_KEYWORD + ".");
        }
    });

    private static final String CONFIG_NAMENODE_SHARED_EDITS_DIRS_HACLUSTER = "dfs.namenode.shared.edits.dir." + CONFIG_KEYWORD;

    private static final String CONFIG_NAME_DFS_NAMENODE_JMX_URL_PREFIX = "dfs.namenode.jmx.url.prefix";

    /**
     * Filled with the value of dfs.namenode.jmx.url.prefix. The query selects the NameNode's
     * IPCLoggerChannel beans, one per JournalNode it writes edits to.
     */
    private static final String JMX_URLS_FORMAT = "%s/jmx?qry=Hadoop:service=NameNode,name=IPCLoggerChannel-*";

    /**
     * First argument is the semicolon-joined "host:port" list, second is the nameservice name.
     */
    private static final String SHARED_EDITS_DIR_FORMAT = "qjournal://%s/%s";

    private static final String CONFIG_NAME_DFS_CURRENT_NAMESERVICE = "dfs.current.nameservice";

    private static final String CONFIG_NAME_DFS_JOURNALNODE_RPC_PORT = "dfs.journalnode.rpc.port";

    private static final String CONFIG_NAME_DFS_DISTCP = "dfs.distcp";

    private static final String CONFIG_NAME_DFS_NAMENODE_RPC_ADDRESS = "dfs.namenode.rpc-address";

    private static final String SEPARATOR_POINT = ".";

    private static final String SEPARATOR_COMMA = ",";

    private static final String SEPARATOR_SLASH = "/";
    
    /**
     * Placeholder nameservice for router-based federation keys, replaced by the name taken from
     * fs.defaultFS.for.router-based-federation.
     */
    private static final String CONFIG_ROUTER_KEYWORD = "nsfed";
    
    private static final String CONFIG_NAME_DFS_ROUTER_DEFAULTFS = "fs.defaultFS.for.router-based-federation";
    
    private static final String CONFIG_NAME_DFS_HA_NAMENODES_NSFED = "dfs.ha.namenodes." + CONFIG_ROUTER_KEYWORD;

    private static final String CONFIG_NAME_DFS_CLIENT_FAILOVER_PROVIDER_NSFED = "dfs.client.failover.proxy.provider." + CONFIG_ROUTER_KEYWORD;
    
    private static final String CONFIG_NAME_DFS_NAMENODE_RPC_ADDRESS_PREFIX = "dfs.namenode.rpc-address." + CONFIG_ROUTER_KEYWORD;
    
    private static final String NAMENODE_RPC_PORT = "25000";
    
    /**
     * Keys starting with this text have every "25000" in their name replaced by the configured
     * NameNode RPC port.
     */
    private static final String NAMENODE_RPC_PORT_FALG = "ipc.25000.";

    private static final String CONFIG_NAME_DFS_NAMENODE_RPC_PORT = "dfs.namenode.rpc.port";

    private static final String CONFIG_NAME_IPC_NAMENODE_RPC_PORT_NEED_REPLACE = "ipc.namenode-rpc-port.need.replace";

    private static final String CONFIG_NAME_DFS_DATANODE_SHARED_BY_ALL_NS = "dfs.datanode.shared.by.all.nameservices";
    
    private static final String RACK_MAP = "RACK_MAP";
    
    private static final String CONFIG_DFS_NAMENODE_DEFAULT_EXPRESSION = "dfs.namenode.default.expression";

    private static final String COMMA = ",";
    
    private static final char BRACET_OPEN = '{';
    
    private static final char BRACET_CLOSE = '}';
    
    private static final char SLASH = '/';
    
    private static final char COLON = ':';

    /**
     * Separator between the address and the rack path in a RACK_MAP entry. Splitting on the whole
     * two-character text keeps the colons inside an IPv6 address in the address part.
     */
    private static final String RACK_SEPERATOR = ":/";

    /**
     * A RACK_MAP entry must split into exactly an address part and a rack part.
     */
    private static final int IP_RACK_LEN = 2; ;

    private static final char HASH = '#';

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException
    {
        // adjust a copy so the caller's config group stays unchanged
        ConfigGroup configGrouptmp = (ConfigGroup)CloneUtil.cloneObject(config);
        adjust(configGrouptmp.getConfig());
        // The parent writes the adjusted clone, never the caller's group.
        super.create(configGrouptmp, confDir);
    }

    /**
     * Adjust the configurations in hdfs-site.xml.
     *
     * @param configs configurations, adjusted in place.
     * @throws IOException IOException
     */
    public static void adjust(Map<String, Map<String, String>> configs) throws IOException
    {
        LOG.info("Start to adjust configs in hdfs-site.xml");

        // Without a mapping entry, nothing is adjusted, validated or renamed.
        Map<String, String> valueItem = configs.get(CONFIG_NAME_DFS_NAMESERVICES_MAPPINGS);
        if (valueItem == null)
        {
            return;
        }
        String value = valueItem.get("value");
        // toPairList returns an empty list when the JSON cannot be parsed, so malformed input also
        // leaves the map untouched.
        List<CommonPair> pairs = toPairList(value);
        if (pairs.isEmpty())
        {
            return;
        }

        // Order matters. dfs.nameservices is rebuilt here first, and adjustForDfsDiskcp and
        // adjustForRouterFederation later append to that rebuilt value. The template proxy
        // provider entry must still be present when adjustForRemoteHDFSAddress reads it.
        adjustForDfsNameservices(configs, pairs);
        adjustForDfsNameNodeHacluster(configs, pairs);
        adjustForObserverNameNode(configs, pairs);
        adjustForDfsClientProxyProviders(configs, pairs);
        adjustForDfsClientObserverAutoMsyncPeriod(configs, pairs);
        adjustForDfsAddressStack(configs, pairs);
        // Runs after adjustForDfsAddressStack, so it only renames keys with the "ipc.25000."
        // prefix and does not meet template address keys.
        adjustForDfsNameNodeRpcPort(configs);
        adjustForDfsDiskcp(configs, pairs);
        adjustForRemoteHDFSAddress(configs);
        adjustForRouterFederation(configs, pairs);
        adjustForDfsSharedEditsDir(configs, pairs);
        adjustForDfsNamenodeStateContext(configs, pairs);
        // The checks run before the default AZ expression is generated, so a mismatched placement
        // or topology setting fails before anything is derived from RACK_MAP.
        checkAZConfigs(configs);
        adjustForDfsNamenodeDefaultAzExpression(configs);
    }

    /**
     * Throws an IOException carrying errorMsg when check is false, and does nothing otherwise.
     */
    private static void checkAZConfig(boolean check, String errorMsg) throws IOException
    {
        if(!check)
        {
            throw new IOException(errorMsg);
        }
    }
    
    /**
     * Validates the block placement and topology settings against dfs.az.enable. The check applies
     * only to a NameNode-side config that has dfs.current.nameservice and only when dfs.az.enable
     * is present. In every check a missing setting (null) passes.
     */
    private static void checkAZConfigs(Map<String, Map<String, String>> configs) throws IOException
    {
        String currentNS = getConfigValue(configs, CONFIG_NAME_DFS_CURRENT_NAMESERVICE);

        if (null == currentNS)
        {
            return;
        }
        
        String azEnable = getConfigValue(configs, "dfs.az.enable");
        if(null == azEnable)
        {
            return;
        }
        
        String bpp = getConfigValue(configs, "dfs.block.replicator.classname");
        String ecBPP = getConfigValue(configs, "dfs.block.placement.ec.classname");
        String netTopology = getConfigValue(configs, "net.topology.impl");
        String useDfsNetwork = getConfigValue(configs, "dfs.use.dfs.network.topology");
        
        String bppWithAZ = "org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression";
        String netTopologyWithAZ = "org.apache.hadoop.hdfs.net.DFSNetworkTopologyWithAZ";
        // Boolean.parseBoolean treats any text other than a case-insensitive "true" as disabled,
        // so an unexpected value takes the else branch.
        if (Boolean.parseBoolean(azEnable))
        {
            checkAZConfig(null == bpp || bpp.equals(bppWithAZ),
                "Since AZ is enabled, the value of dfs.block.replicator.classname is invalid, it must be set to org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression.");
            checkAZConfig(null == ecBPP || ecBPP.equals(bppWithAZ),
                "Since AZ is enabled, the value of dfs.block.placement.ec.classname is invalid, it must be set to org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression.");
            checkAZConfig(null == netTopology || netTopology.equals(netTopologyWithAZ),
                "Since AZ is enabled, the value of net.topology.impl is invalid, it must be set to org.apache.hadoop.hdfs.net.DFSNetworkTopologyWithAZ.");
            // Only the enabled case constrains dfs.use.dfs.network.topology; when AZ is disabled
            // any value is accepted.
            checkAZConfig(null == useDfsNetwork || useDfsNetwork.equals("false"),
                "Since AZ is enabled, the value of dfs.use.dfs.network.topology is invalid, it must be set to false.");
        }
        else
        {
            checkAZConfig(null == bpp || !bpp.equals(bppWithAZ),
                "Since AZ is disabled, the value of dfs.block.replicator.classname is invalid, it must not be set to org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression.");
            checkAZConfig(null == ecBPP || !ecBPP.equals(bppWithAZ),
                "Since AZ is disabled, the value of dfs.block.placement.ec.classname is invalid, it must not be set to org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression.");
            checkAZConfig(null == netTopology || !netTopology.equals(netTopologyWithAZ),
                "Since AZ is disabled, the value of net.topology.impl is invalid, it must not be set to org.apache.hadoop.hdfs.net.DFSNetworkTopologyWithAZ.");
        }        
    }
    
    /**
     * Fills dfs.namenode.default.expression from the zones named in RACK_MAP. It does so only when
     * AZ is enabled, RACK_MAP is non-empty and no expression is already set, so a value the user
     * set is kept. A malformed RACK_MAP entry throws IOException.
     */
    public static void adjustForDfsNamenodeDefaultAzExpression(Map<String, Map<String, String>> configs) throws IOException
    {
        String azEnable = getConfigValue(configs, "dfs.az.enable");
        if(!Boolean.parseBoolean(azEnable))
        {
            return;
        }
        
        String rackMap = getConfigValue(configs, RACK_MAP);
        if (rackMap == null || rackMap.isEmpty())
        {
            return;
        }
        
        // A non-empty existing value makes the whole derivation a no-op.
        String defaultExpresiion = getConfigValue(configs, CONFIG_DFS_NAMENODE_DEFAULT_EXPRESSION);
        if (defaultExpresiion != null && !defaultExpresiion.isEmpty())
        {
            return;
        }
        
        Set<String> azList = new HashSet<String>();
        // RACK_MAP is a comma-separated list of entries shaped like "{h1:/#az1/r1}". Whitespace is
        // removed from each entry and empty entries are skipped.
        StringTokenizer tokenizer = new StringTokenizer(rackMap, COMMA);
        while(tokenizer.hasMoreTokens())
        {
            String ipAndRackStr = tokenizer.nextToken();
            ipAndRackStr = StringUtils.deleteWhitespace(ipAndRackStr);
            if (StringUtils.isEmpty(ipAndRackStr))
            {
                continue;
            }

            // The braces are optional, and each one is removed independently, so "h1:/#az1/r1" and
            // "{h1:/#az1/r1}" parse the same way.
            if (ipAndRackStr.charAt(0) == BRACET_OPEN)
            {
                ipAndRackStr = ipAndRackStr.substring(1);
            }

            if (ipAndRackStr.charAt(ipAndRackStr.length() - 1) == BRACET_CLOSE)
            {
                ipAndRackStr = ipAndRackStr.substring(0, ipAndRackStr.length() - 1);
            }

            // split on ":/" so the colons of an ipv6 address stay in the ip part
            String[] ipAndRack = StringUtils.splitByWholeSeparator(ipAndRackStr, RACK_SEPERATOR);
            // For example "h1:/#az1/r1" splits into "h1" and "#az1/r1". An entry without ":/"
            // gives one part and throws.
            if (ipAndRack.length != IP_RACK_LEN)
            {
                throw new IOException("The ip or rack is missing: " + ipAndRackStr);
            }

            // StringUtils.split drops empty tokens, so rack[0] is the first non-empty path
            // segment, here "#az1". Only that segment can name a zone.
            String[] rack = StringUtils.split(ipAndRack[1], SLASH);
            
            parseAZInfo(rack[0], azList);
        }
        
        // Zones {az1, az2} give "REP[1]:az1[1][*],az2[1][*]", in HashSet iteration order. The last
        // character is then cut. With no zones, that cut removes the colon and the result is
        // "REP[1]".
        StringBuilder sb = new StringBuilder("REP[1]:");
        for (String azName : azList)
        {
            sb.append(azName).append("[1][*],");
        }
        defaultExpresiion = sb.substring(0, sb.length() - 1);
        addConfig(configs, CONFIG_DFS_NAMENODE_DEFAULT_EXPRESSION, defaultExpresiion, "");
        LOG.info("set {} to {}, az list: {}", CONFIG_DFS_NAMENODE_DEFAULT_EXPRESSION, defaultExpresiion, azList);
    }

    /**
     * Adds a rack segment to the zone set only when it starts with '#', stripping that mark, so
     * "#az1" adds "az1" and "r1" adds nothing. The set drops repeats.
     */
    private static void parseAZInfo(String az, Set<String> azList)
    {
        if(az.charAt(0) != HASH)
        {
            return;
        }

        az = az.substring(1);
        azList.add(az);
    }
    
    /**
     * Runs only when the template key dfs.namenode.shared.edits.dir.hacluster exists. That
     * template entry is left in the map, and per-nameservice keys are added beside it.
     */
    private static void adjustForDfsSharedEditsDir(Map<String, Map<String, String>> configs, List<CommonPair> pairs) throws IOException
    {
        Map<String, String> valueItem = configs.get(CONFIG_NAMENODE_SHARED_EDITS_DIRS_HACLUSTER);
        if (valueItem == null)
        {
            return;
        }
        String currentNS = getConfigValue(configs, CONFIG_NAME_DFS_CURRENT_NAMESERVICE);

        // without a current nameservice, set the shared edits dir of every nameservice
        if (null == currentNS)
        {
            adjustDfsSharedEditsDirForJN(configs, pairs);
        }
        else
        // with a current nameservice, validate the JournalNode change and set only its shared edits dir
        {
            adjustDfsSharedEditsDirForNN(configs, pairs, currentNS);
        }
    }
    
    /**
     * Validates the new JournalNode list of the current nameservice, then writes its shared edits
     * dir. If no pair matches currentNS, getCurrentPair returns an empty pair, whose empty
     * JournalNode list cannot pass validation.
     */
    private static void adjustDfsSharedEditsDirForNN(Map<String, Map<String, String>> configs, List<CommonPair> pairs, String currentNS) throws IOException
    {
        CommonPair currentPair = getCurrentPair(pairs, currentNS);
        // Validation runs before the write, so a rejected change throws and leaves the existing
        // per-nameservice value in place.
        valiateNewJnNum(configs, currentPair);
        
        String dynamicHaclusterName = CONFIG_NAMENODE_SHARED_EDITS_DIRS_HACLUSTER;
        // String.replace swaps every occurrence of "hacluster" in the key, for example giving
        // dfs.namenode.shared.edits.dir.ns1.
        dynamicHaclusterName = dynamicHaclusterName.replace(CONFIG_KEYWORD, currentNS);
        String journalNodePort = getConfigValue(configs, CONFIG_NAME_DFS_JOURNALNODE_RPC_PORT);
        Map<String, String> shareEditsDir = getShareEditsDir(currentPair, journalNodePort);
        configs.put(dynamicHaclusterName, shareEditsDir);
    }
    
    /**
     * Sets dfs.namenode.state.context.enabled to "true" when the current nameservice's pair has at
     * least one observer id, and to "false" otherwise. Nothing is written when
     * dfs.current.nameservice is missing or matches no pair.
     */
    private static void adjustForDfsNamenodeStateContext(Map<String, Map<String, String>> configs, List<CommonPair> pairs) throws IOException
    {
        String currentNS = getConfigValue(configs, CONFIG_NAME_DFS_CURRENT_NAMESERVICE);

        if (null == currentNS)
        {
            return;
        }
        
        for(CommonPair pair : pairs)
        {
            if(!currentNS.equals(pair.getName()))
            {
                continue;
            }
            addConfig(configs, CONFIG_NAME_DFS_NAMENODE_STATE_CONTEXT_ENABLED, String.valueOf(!pair.getObserverIds().isEmpty()), "");
        }
    }

    /**
     * Accepts a JournalNode change only if more than half of the new JournalNodes are among the
     * ones the running NameNode reports as in sync. A missing JMX URL prefix throws. If the JMX
     * data cannot be read, the check is skipped with a warning.
     */
    private static void valiateNewJnNum(Map<String, Map<String, String>> configs, Pair currentPair) throws IOException
    {
        String nnJmxUrlPrefix = getConfigValue(configs, CONFIG_NAME_DFS_NAMENODE_JMX_URL_PREFIX);
        if (nnJmxUrlPrefix == null)
        {
            throw new IOException("Config dfs.namenode.jmx.url.prefix is not configed.");
        }
        String jmxUrl = String.format(Locale.ENGLISH, JMX_URLS_FORMAT, nnJmxUrlPrefix);
        // Each name in jmxInfo is one IPCLoggerChannel bean, and its properties are read through
        // getProperty below.
        JmxInfo jmxInfo = JmxInfo.fromUrl(jmxUrl);
        if (jmxInfo == null)
        {
            LOG.warn("Fail to get NameNode jmx({}).", jmxUrl);
            return;
        }
        List<String> currentJnIPList = currentPair.getRelationInstances();
        // Only the first entry is tested for a colon. If it has one, the whole list is treated as
        // IPv6 and normalised, so that both sides of the comparison below use the same textual
        // form from InetAddress.
        if (CollectionUtils.isNotEmpty(currentJnIPList) && StringUtils.contains(currentJnIPList.get(0), COLON))
        {
            List<String> tmpList = new ArrayList<>(currentJnIPList.size());
            for (String ip: currentJnIPList)
            {
                try
                {
                    // An entry that cannot be normalised is logged and dropped from the list used
                    // for comparison.
                    tmpList.add(InetAddress.getByName(ip).getHostAddress());
                }
                catch (UnknownHostException e)
                {
                    LOG.error("normalization ip error, ip: {}", ip, e);
                }
            }
            currentJnIPList = tmpList;
        }

        int syncJNNum = 0;
        StringBuilder jnStatus = new StringBuilder();
        for (String name : jmxInfo.getNames())
        {
            // Takes the text between the first two '-' characters of modelerType as the
            // JournalNode address. A modelerType without two '-' gives null, which matches no
            // address.
            String jnIP = StringUtils.substringBetween(jmxInfo.getProperty(name, "modelerType"), "-");

            //ipv6 地址处理, ip含有超过3个dot, 有可能是ipv6地址
            if(StringUtils.countMatches(jnIP, '.') > 3)
            {
                // replace . to : which is ipv6 address
                jnIP = StringUtils.replace(jnIP, ".", ":");
                //normalization ip
                try
                {
                    jnIP = InetAddress.getByName(jnIP).getHostAddress();
                }
                catch (UnknownHostException e)
                {
                    LOG.error("normalization ip error, ip: {}", jnIP, e);
                }
            }

            // A JournalNode counts as synced only if it is in the new list and its tag.IsOutOfSync
            // is exactly "false".
            String isOutOfSync = jmxInfo.getProperty(name, "tag.IsOutOfSync");
            if (currentJnIPList.contains(jnIP) && StringUtils.equals(isOutOfSync, "false"))
            {
                syncJNNum++;
            }
            jnStatus.append(jnIP).append(SEPARATOR_COMMA).append(isOutOfSync).append(";");
        }
        // Integer division sets the quorum. With 3 new JournalNodes, 3/2 = 1, so at least 2 must
        // be in sync; with 4, 4/2 = 2, so at least 3. An empty list gives 0 synced, which is not
        // above 0, so it throws.
        if (currentJnIPList.size() / 2 < syncJNNum)
        {
            return;
        }
        throw new IOException("The change of JournalNode is invalid." +
                " Details:" + "used=" + jnStatus.toString() + ",changed=" + currentJnIPList.toString());
    }

    /**
     * Returns the first pair whose name equals currentNS. Otherwise it returns a new CommonPair
     * with a null name and empty lists, never null.
     */
    private static CommonPair getCurrentPair(List<CommonPair> pairs, String currentNS)
    {
        CommonPair currentPair = new CommonPair();
        for (CommonPair pair : pairs)
        {
            if (StringUtils.equals(pair.getName(), currentNS))
            {
                currentPair = pair;
                break;
            }
        }
        return currentPair;
    }

    /**
     * Used when no current nameservice is set. It writes dfs.namenode.shared.edits.dir.<name> for
     * every pair and overwrites any existing value.
     */
    private static void adjustDfsSharedEditsDirForJN(Map<String, Map<String, String>> configs, List<CommonPair> pairs)
    {
        String journalNodePort = getConfigValue(configs, CONFIG_NAME_DFS_JOURNALNODE_RPC_PORT);
        for (Pair pair : pairs)
        {
            String dynamicHaclusterName = CONFIG_NAMENODE_SHARED_EDITS_DIRS_HACLUSTER;
            dynamicHaclusterName = dynamicHaclusterName.replace(CONFIG_KEYWORD, pair.getName());
            Map<String, String> shareEditsDir = getShareEditsDir(pair, journalNodePort);
            configs.put(dynamicHaclusterName, shareEditsDir);
        }
    }

    private static Map<String, String> getShareEditsDir(Pair pair, String journalNodePort)
    {
        String shareEditsDir = null;
        StringBuilder shareEditsDirBuilder = new StringBuilder();
        List<String> jnIPList = pair.getRelationInstances();
        for (String jnIP : jnIPList)
        {
            shareEditsDirBuilder.append(jnIP).append(":").append(journalNodePort).append(";");
        }
        shareEditsDir = String.format(Locale.ENGLISH, SHARED_EDITS_DIR_FORMAT,
                StringUtils.removeEnd(shareEditsDirBuilder.toString(), ";"), pair.getName());
        Map<String, String> valueMap = new HashMap<>(2);
        valueMap.put("value", shareEditsDir);
        valueMap.put("extend", "");
        return valueMap;
    }

    /**
     * Moves router federation keys from the placeholder "nsfed" to the router nameservice and adds
     * that nameservice to dfs.nameservices. It runs only when dfs.ha.namenodes.nsfed exists. A
     * missing router defaultFS or router address throws IOException.
     */
    private static void adjustForRouterFederation(Map<String, Map<String, String>> configs, List<CommonPair> pairs) throws IOException
    {
         String routerIds = getConfigValue(configs, CONFIG_NAME_DFS_HA_NAMENODES_NSFED);
         if (routerIds == null)
         {
             return;
         }
         String routerDefaultFS = getConfigValue(configs, CONFIG_NAME_DFS_ROUTER_DEFAULTFS);
         if (routerDefaultFS == null)
         {
             throw new IOException("Fail to get " + CONFIG_NAME_DFS_ROUTER_DEFAULTFS);
         }
         String routerNS = StringUtils.substringAfterLast(routerDefaultFS, "/");
         // The ids and the proxy provider are copied to the new names. The "nsfed" entries for
         // these two keys stay in the map.
         addConfig(configs, CONFIG_NAME_DFS_HA_NAMENODES_NSFED.replace(CONFIG_ROUTER_KEYWORD, routerNS), routerIds, "");
         String providerValue = getConfigValue(configs, CONFIG_NAME_DFS_CLIENT_FAILOVER_PROVIDER_NSFED);
         addConfig(configs, CONFIG_NAME_DFS_CLIENT_FAILOVER_PROVIDER_NSFED.replace(CONFIG_ROUTER_KEYWORD, routerNS), providerValue, "");
         // StringUtils.split drops empty tokens, so "r1,,r2" yields two router ids.
         String[] routerIdsArr = StringUtils.split(routerIds, ",");
         for (String routerId : routerIdsArr)
         {
             String configName = CONFIG_NAME_DFS_NAMENODE_RPC_ADDRESS_PREFIX + "." + routerId;
             String value = getConfigValue(configs, configName);
             if (value == null)
             {
                 throw new IOException("Fail to get " + configName);
             }
             // Each router address key is removed and re-added under the router nameservice. For
             // example dfs.namenode.rpc-address.nsfed.r1 becomes
             // dfs.namenode.rpc-address.fedns.r1.
             configs.remove(configName);
             addConfig(configs, configName.replace(CONFIG_ROUTER_KEYWORD, routerNS), value, "");
         }
         Map<String,String> dfsNameserviceValueMap = configs.get(CONFIG_NAME_DFS_NAMESERVICES);
         if (dfsNameserviceValueMap == null)
         {
             return;
         }
         String dfsNameserviceValue = dfsNameserviceValueMap.get("value");
         // skipNulls makes a null dfs.nameservices value produce just the router nameservice
         // instead of "null,fedns".
         dfsNameserviceValue = Joiner.on(",").skipNulls().join(dfsNameserviceValue, routerNS);
         dfsNameserviceValueMap.put("value", dfsNameserviceValue);
         
         // Observer reads are switched on only when the key already exists and some mapped
         // nameservice has an observer. Otherwise the key keeps its configured value.
         Map<String,String> observerReadEnableValueItem= configs.get(CONFIG_NAME_DFS_ROUTER_OBSERVER_READ_ENABLE);
         if(observerReadEnableValueItem==null)
         {
             return;
         }
         // Any pair with an observer id is enough.
         if (isObserverNNExist(pairs))
         {
             addConfig(configs, CONFIG_NAME_DFS_ROUTER_OBSERVER_READ_ENABLE, "true", "");
         }
    }
    
    /**
     * Returns true as soon as one pair has a non-empty observer list, and false for an empty pair
     * list.
     */
    private static boolean isObserverNNExist(List<CommonPair> pairs)
    {
        for(CommonPair pair : pairs)
        {
            if(pair.getObserverIds().size()!=0)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Rebuilds dfs.nameservices with the mapped names first, in mapping order, followed by
     * configured names that are not yet in the list. It also sets dfs.internal.nameservices to the
     * mapped names. Nothing changes when dfs.nameservices is absent.
     */
    private static void adjustForDfsNameservices(Map<String, Map<String, String>> configs, List<CommonPair> pairs) throws IOException
    {
        Map<String, String> nameServiceValueItem = configs.get(CONFIG_NAME_DFS_NAMESERVICES);
        if (nameServiceValueItem == null)
        {
            return;
        }
        StringBuilder buff = new StringBuilder();
        // Example: pairs ns1 and ns2 give "ns1,ns2".
        for (int i = 0; i < pairs.size(); i++)
        {
            if (i != 0)
            {
                buff.append(SEPARATOR_COMMA);
            }
            buff.append(pairs.get(i).getName());
        }
        String internalNameService = buff.toString();
        Set<String> configedNameServices = new HashSet<String>();
        // The configured names go through a HashSet, so extra names are appended in no fixed order
        // and repeats are dropped.
        Collections.addAll(configedNameServices, StringUtils.split(nameServiceValueItem.get("value"), ","));
        if (configedNameServices.size() != 0)
        {
            for (String nameService : configedNameServices)
            {
                // This is a substring test on the joined text. A configured name that is part of a
                // mapped name, such as ns1 against ns10, is not appended. With "ns2,ext"
                // configured, the result is "ns1,ns2,ext".
                if (!internalNameService.contains(nameService))
                {
                    buff.append(SEPARATOR_COMMA);
                    buff.append(nameService);
                }
            }
        }
        nameServiceValueItem.put("value", buff.toString());
        Map<String, String> internalNameServiceValueItem = configs.get(CONFIG_NAME_DFS_INTERNAL_NAMESERVICES);
        if (internalNameServiceValueItem == null)
        {
            return;
        }
        // Only the exact value "false" keeps dfs.internal.nameservices as configured. A missing
        // setting gives null, which is not "false", so the mapped names are written.
        String isSharedByAllNS = getConfigValue(configs, CONFIG_NAME_DFS_DATANODE_SHARED_BY_ALL_NS);
        if (!StringUtils.equals(isSharedByAllNS, "false"))
        {
            internalNameServiceValueItem.put("value", internalNameService);
        }
    }

    /**
     * Appends the dfs.distcp value to dfs.nameservices, adding a comma only when the existing
     * value is non-empty. For example "ns1,ns2" with "remote1" gives "ns1,ns2,remote1".
     */
    private static void adjustForDfsDiskcp(Map<String, Map<String, String>> configs, List<CommonPair> pairs)
    {
        Map<String, String> diskcpValueMap = configs.get(CONFIG_NAME_DFS_DISTCP);
        if (diskcpValueMap == null)
        {
            return;
        }
        Map<String, String> dfsNameserviceValueMap = configs.get(CONFIG_NAME_DFS_NAMESERVICES);
        if (dfsNameserviceValueMap == null)
        {
            return;
        }
        String dfsNameserviceValue = dfsNameserviceValueMap.get("value");
        // An empty value gets no leading comma, so the result is just the distcp value.
        if (StringUtils.isNotEmpty(dfsNameserviceValue))
        {
            dfsNameserviceValue = dfsNameserviceValue + SEPARATOR_COMMA;
        }
        dfsNameserviceValue = dfsNameserviceValue + diskcpValueMap.get("value");
        dfsNameserviceValueMap.put("value", dfsNameserviceValue);
    }
    
    /**
     * Turns short keys such as "remote1.nn1", for nameservices listed in dfs.distcp, into full
     * HDFS client settings. It moves them to dfs.namenode.rpc-address.remote1.nn1, writes
     * dfs.ha.namenodes.remote1 and gives each remote nameservice the template proxy provider. A
     * missing template provider throws after the renames are done.
     */
    private static void adjustForRemoteHDFSAddress(Map<String, Map<String, String>> configs) throws IOException
    {
        Map<String, String> diskcpValueMap = configs.get(CONFIG_NAME_DFS_DISTCP);
        if (diskcpValueMap == null)
        {
            return;
        }
        
        String nameservices = diskcpValueMap.get("value");
        if (StringUtils.isBlank(nameservices))
        {
            LOG.warn("{} is null, skip to adjust for remote HDFS address.", CONFIG_NAME_DFS_DISTCP);
            return;
        }
        
        Set<String> nameserviceList = new HashSet<String>();
        // The listed names go into a HashSet, so a repeated name is handled once.
        Collections.addAll(nameserviceList, StringUtils.split(nameservices, ","));
        List<ConfigEntry> configEnties = new ArrayList<>();
        Map<String, StringBuilder> ns2nnIds = new HashMap<String, StringBuilder>();
        for (Map.Entry<String, Map<String, String>> entry : configs.entrySet())
        {
            String keyName = entry.getKey();
            // Only keys with exactly two dot-separated parts qualify, like "remote1.nn1".
            // StringUtils.split drops empty tokens, so ".remote1.nn1" counts as two parts as well.
            String[] confSeperateArr = StringUtils.split(keyName, SEPARATOR_POINT);
            if (confSeperateArr == null || confSeperateArr.length != 2)
            {
                continue;
            }
            String remoteNameService = confSeperateArr[0];
            if (nameserviceList.contains(remoteNameService))
            {
                ConfigEntry configEntry = new ConfigEntry(keyName, entry.getValue().get("value"), entry.getValue().get("extend"));
                configEnties.add(configEntry);
                
                // Collects the part after the last dot as a NameNode id of that nameservice.
                putToMap(ns2nnIds, remoteNameService, StringUtils.substringAfterLast(keyName, SEPARATOR_POINT));
            }
        }
        // Keys are collected first and renamed in this second loop, so the map is not changed
        // while its entry set is being iterated.
        for (ConfigEntry configEntry : configEnties)
        {
            String keyName = configEntry.name;
            configs.remove(keyName);
            configEntry.name = CONFIG_NAME_DFS_NAMENODE_RPC_ADDRESS + SEPARATOR_POINT + keyName;
            addConfig(configs, configEntry.name, configEntry.value, configEntry.extend);
        }
        
        // Ids collected in map iteration order, for example "nn1,nn2," for remote1, become
        // dfs.ha.namenodes.remote1 = "nn1,nn2".
        for (Map.Entry<String, StringBuilder> entry : ns2nnIds.entrySet())
        {
            String configName = CONFIG_NAME_DFS_HA_NAMENODES_HACLUSTER.replace(CONFIG_KEYWORD, entry.getKey());
            // substringBeforeLast removes the trailing comma that putToMap leaves.
            String configValue = StringUtils.substringBeforeLast(entry.getValue().toString(), SEPARATOR_COMMA);
            addConfig(configs, configName, configValue, "");
        }
        
        // The template provider must still be present at this point;
        // adjustForDfsClientProxyProviders copies it but does not remove it.
        Map<String, String> valueMap = configs.get(CONFIG_NAME_DFS_CLIENT_FAILOVER_PROXY_PROVIDER_HACLUSTER);
        if (valueMap == null)
        {
            throw new IOException("Fail to set provider for remoteNameServices. Details: Fail to get " + CONFIG_NAME_DFS_CLIENT_FAILOVER_PROXY_PROVIDER_HACLUSTER);
        }
        for (String nameservice : nameserviceList)
        {
            String dynamicHaclusterName = CONFIG_NAME_DFS_CLIENT_FAILOVER_PROXY_PROVIDER_HACLUSTER;
            dynamicHaclusterName = dynamicHaclusterName.replace(CONFIG_KEYWORD, nameservice);
            // Every remote nameservice key points to the same value map object as the template
            // entry.
            configs.put(dynamicHaclusterName, valueMap);
        }
    }

    /**
     * Always replaces any existing entry with a new two-key map, instead of editing a map that
     * other keys may share.
     */
    private static void addConfig(Map<String, Map<String, String>> configs, String name, String value, String extend)
    {
        Map<String, String> valueMap = new HashMap<String, String>(2);
        valueMap.put("value", value);
        valueMap.put("extend", extend);
        configs.put(name, valueMap);
    }

    /**
     * Appends the id and a trailing comma to the nameservice's builder, creating the builder on
     * first use. adjustForRemoteHDFSAddress strips the final comma.
     */
    private static void putToMap(Map<String, StringBuilder> ns2nnId, String nameservice, String nnId)
    {
        if (ns2nnId.containsKey(nameservice))
        {
            ns2nnId.get(nameservice).append(nnId).append(SEPARATOR_COMMA);
        }
        else
        {
            StringBuilder nnIds = new StringBuilder();
            nnIds.append(nnId).append(SEPARATOR_COMMA);
            ns2nnId.put(nameservice, nnIds);
        }
    }

    /**
     * Writes dfs.ha.namenodes.<name> for each pair from pair.toInstanceString(). It throws
     * IOException when a pair not named "hacluster" already has its own key.
     */
    private static void adjustForDfsNameNodeHacluster(Map<String, Map<String, String>> configs, List<CommonPair> pairs) throws IOException
    {
        for (CommonPair pair : pairs)
        {
            String dynamicHaclusterName = CONFIG_NAME_DFS_HA_NAMENODES_HACLUSTER.replace(CONFIG_KEYWORD, pair.getName());
            // A pair named "hacluster" may overwrite the template key. Any other name must not
            // already have a value.
            if (isChangedByCustomization(configs, dynamicHaclusterName, pair, pairs))
            {
                throw new IOException(dynamicHaclusterName + " is not support to change.");
            }
            // addConfig replaces the whole entry, including its extend value.
            addConfig(configs, dynamicHaclusterName, pair.toInstanceString(), "");
        }
    }

    /**
     * Judge whether related configs have been changed by user.
     *
     * @param configs Information of configs.
     * @param configName Current checking configName.
     * @param pair The pair object of current nameservice information.
     * @param pairs The pair list of all nameservices.
     * @return Whether related configs have been changed by user.
     */
    private static boolean isChangedByCustomization(Map<String, Map<String, String>> configs, String configName,
        Pair pair, List<CommonPair> pairs)
    {
        // case 1: the nameservice is the default hacluster
        if(StringUtils.equals(pair.getName(), CONFIG_KEYWORD))
        {
            return false;
        }
        
        Map<String, String> configValueMap = configs.get(configName);

        // case 2: no config exists for this nameservice (ex: dfs.ha.namenodes.ns3)
        if(configValueMap == null)
        {
            return false;
        }
        
        // Reached only when the name is not "hacluster" and an entry already exists for
        // configName. The pairs argument does not affect the result.
        return true;
    }

    /**
     * Writes the active/standby and observer id lists for every pair. If this node's
     * dfs.ha.namenode.id is an observer in any pair, it turns on observer mode and edit tailing,
     * and copies the observer tail period into dfs.ha.tail-edits.period. Nothing happens unless
     * both the observer.enable key and the NameNode id are present.
     */
    private static void adjustForObserverNameNode(Map<String, Map<String, String>> configs, List<CommonPair> pairs) throws IOException
    {
        Map<String, String> valueMap = configs.get(CONFIG_NAME_DFS_NAMENODE_OBSERVER_ENABEL);
        if (valueMap == null)
        {
            return;
        }
        // A missing NameNode id skips the whole step, including the per-nameservice id lists.
        String currentNNId = getConfigValue(configs, CONFIG_NAME_DFS_HA_NAMENODE_ID);

        if (currentNNId == null)
        {
            return;
        }
        for (CommonPair pair : pairs)
        {
            String dynamicHaclusterName = CONFIG_NAME_DFS_NAMENODE_ACTIVE_STANDBY_HACLUSTER.replace(CONFIG_KEYWORD, pair.getName());
            // For a pair with ids [1, 2] and observer [3], this gives
            // dfs.namenode.active_standby.ids.ns1 = "1,2" and dfs.namenode.observer.ids.ns1 = "3".
            // A pair without observers gets an empty string.
            addConfig(configs, dynamicHaclusterName, Joiner.on(SEPARATOR_COMMA).join(pair.getActiveStandByIds()), "");
            dynamicHaclusterName = CONFIG_NAME_DFS_NAMENODE_OBSERVER_HACLUSTER.replace(CONFIG_KEYWORD, pair.getName());
            addConfig(configs, dynamicHaclusterName, Joiner.on(SEPARATOR_COMMA).skipNulls().join(pair.getObserverIds()), "");
            // When this node is not an observer, dfs.namenode.observer.enable keeps its configured
            // value.
            if (pair.getObserverIds().contains(currentNNId))
            {
                addConfig(configs, CONFIG_NAME_DFS_NAMENODE_OBSERVER_ENABEL, "true", "");
                addConfig(configs, CONFIG_NAME_DFS_HA_TAIL_EDITS_IN_PROGRESS, "true", "");
                String fetchEditsPeriod = getConfigValue(configs, CONFIG_NAME_DFS_HA_TAIL_EDITS_PERIOD_OBSERVER);
                if (fetchEditsPeriod == null)
                {
                    throw new IOException("Fail to get " + CONFIG_NAME_DFS_HA_TAIL_EDITS_PERIOD_OBSERVER);
                }
                addConfig(configs, CONFIG_NAME_DFS_HA_TAIL_EDITS_PERIOD, fetchEditsPeriod, "");
            }
        }
    }

    /**
     * Gives each mapped nameservice the template failover proxy provider, unless the nameservice
     * already has its own provider key, which is kept. Nothing happens when the template key is
     * absent.
     */
    private static void adjustForDfsClientProxyProviders(Map<String, Map<String, String>> configs, List<CommonPair> pairs)
    {
        Map<String, String> valueMap = configs.get(CONFIG_NAME_DFS_CLIENT_FAILOVER_PROXY_PROVIDER_HACLUSTER);
        if (valueMap == null)
        {
            return;
        }
        for (Pair pair : pairs)
        {
            String dynamicHaclusterName = CONFIG_NAME_DFS_CLIENT_FAILOVER_PROXY_PROVIDER_HACLUSTER;
            dynamicHaclusterName = dynamicHaclusterName.replace(CONFIG_KEYWORD, pair.getName());
            
            // A value set by the user for the specific nameservice wins over the template.
            if(configs.get(dynamicHaclusterName) != null)
            {
                LOG.info("{} has configed by user customized configuration. No need to adjust", dynamicHaclusterName);
                continue;
            }
            // The template's value map object is stored under each new key.
            configs.put(dynamicHaclusterName, valueMap);
        }
    }
    
    /**
     * Copies the template auto-msync period to every mapped nameservice. Unlike the proxy provider
     * step, it overwrites any existing per-nameservice value.
     */
    private static void adjustForDfsClientObserverAutoMsyncPeriod(Map<String, Map<String, String>> configs, List<CommonPair> pairs)
    {
        Map<String, String> valueMap = configs.get(CONFIG_NAME_DFS_CLIENT_FAILOVER_OBSERVER);
        if (valueMap == null)
        {
            return;
        }
        for (Pair pair : pairs)
        {
            String dynamicHaclusterName = CONFIG_NAME_DFS_CLIENT_FAILOVER_OBSERVER;
            dynamicHaclusterName = dynamicHaclusterName.replace(CONFIG_KEYWORD, pair.getName());
            configs.put(dynamicHaclusterName, valueMap);
        }
    }

    /**
     * Renames NameNode address keys from "hacluster" to the nameservice that owns the NameNode id.
     * For example dfs.namenode.rpc-address.hacluster.nn2 becomes dfs.namenode.rpc-address.ns2.nn2
     * when ns2 lists nn2. Observer ids match too, since toPairList adds them to the role
     * instances.
     */
    private static void adjustForDfsAddressStack(Map<String, Map<String, String>> configs, List<CommonPair> pairs)
    {
        List<ConfigEntry> configEnties = new ArrayList<>();
        // The scan finds every key with a matching prefix and records each key once, under the
        // first prefix that matches.
        for (Map.Entry<String, Map<String, String>> entry : configs.entrySet())
        {
            String keyName = entry.getKey();
            for (String addressKey : CONFIG_NAME_DFS_NAMENODE_ADDRESS_LIST)
            {
                if (StringUtils.startsWith(keyName, addressKey))
                {
                    ConfigEntry configEntry = new ConfigEntry(keyName, entry.getValue().get("value"), entry.getValue().get("extend"));
                    configEnties.add(configEntry);
                    break;
                }
            }
        }
        for (ConfigEntry configEntry : configEnties)
        {
            String keyName = configEntry.name;
            configs.remove(keyName);
            String suffix = "";
            for (String addressKey : CONFIG_NAME_DFS_NAMENODE_ADDRESS_LIST)
            {
                if (StringUtils.startsWith(keyName, addressKey))
                {
                    // The suffix is the NameNode id that follows the "...hacluster." prefix.
                    suffix = StringUtils.replaceOnce(keyName, addressKey, "");
                    break;
                }
            }
            for (Pair pair : pairs)
            {
                // The first pair that lists the id wins. If none lists it, the name is unchanged
                // and the key is re-added below under its template name.
                if (pair.getRoleInstances().contains(suffix))
                {
                    configEntry.name = StringUtils.replaceOnce(keyName, CONFIG_KEYWORD, pair.getName());
                    break;
                }
            }
        }
        // Adds run only after every collected key has been removed, so a new name equal to another
        // collected key's old name is not deleted by that key's removal.
        for (ConfigEntry configEntry : configEnties)
        {
            addConfig(configs, configEntry.name, configEntry.value, configEntry.extend);
        }
    }

    /**
     * Renames keys that start with "ipc.25000." to use the configured NameNode RPC port. For
     * example "ipc.25000.x" with port 8020 becomes "ipc.8020.x". This runs only when
     * ipc.namenode-rpc-port.need.replace is exactly "true" and dfs.namenode.rpc.port is set.
     */
    private static void adjustForDfsNameNodeRpcPort(Map<String, Map<String, String>> configs)
    {
        String needReplace = getConfigValue(configs, CONFIG_NAME_IPC_NAMENODE_RPC_PORT_NEED_REPLACE);
        if (!StringUtils.equals(needReplace, "true"))
        {
            return;
        }
        String rpcPort = getConfigValue(configs, CONFIG_NAME_DFS_NAMENODE_RPC_PORT);
        if (rpcPort == null)
        {
            return;
        }
        // Matching keys are copied out before removal, so the map is not changed while it is being
        // iterated.
        Map<String, Map<String, String>> rpcPortConfigs = new HashMap<String, Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> config : configs.entrySet())
        {
            String configName = config.getKey();
            if (StringUtils.startsWith(configName, NAMENODE_RPC_PORT_FALG))
            {
                rpcPortConfigs.put(configName, config.getValue());
            }
        }
        for (Map.Entry<String, Map<String, String>> config : rpcPortConfigs.entrySet())
        {
            String configName = config.getKey();
            configs.remove(configName);
            // StringUtils.replace changes every "25000" in the key, not only the one in the
            // prefix. The value map is moved unchanged.
            String configNewName = StringUtils.replace(configName, NAMENODE_RPC_PORT, rpcPort);
            configs.put(configNewName, config.getValue());
        }
    }

    /**
     * Mutable holder for a key being renamed. name is reassigned by the rename loops, while value
     * and extend carry over to the new entry.
     */
    private static class ConfigEntry
    {
        String name;

        String value;

        String extend;

        public ConfigEntry(String name, String value, String extend)
        {
            super();
            this.name = name;
            this.value = value;
            this.extend = extend;
        }
    }

    /**
     * Parses a JSON array of objects, each with "name", "roleInstances" and "relationInstances",
     * into pairs in array order. For example
     * {"name":"ns1","roleInstances":["1","2","3+"],"relationInstances":["jn1","jn2"]} gives
     * active/standby [1, 2], observers [3], roles [1, 2, 3] and JournalNodes [jn1, jn2]. Any
     * missing field or bad JSON returns an empty list for the whole mapping.
     */
    private static List<CommonPair> toPairList(String pairMapping) throws IOException
    {
        try
        {
            JSONArray jsonArray = new JSONArray(pairMapping);
            int pairNum = jsonArray.length();
            List<CommonPair> pairs = new ArrayList<CommonPair>(pairNum);
            for (int i = 0; i < pairNum; i++)
            {
                CommonPair pair = new CommonPair();
                JSONObject pairJson = jsonArray.getJSONObject(i);
                String name = pairJson.getString("name");
                JSONArray instanceJson = pairJson.getJSONArray("roleInstances");
                for (int j = 0; j < instanceJson.length(); j++)
                {
                    String id = instanceJson.getString(j);
                    // a trailing "+" marks an observer NameNode
                    if (StringUtils.endsWith(id, "+"))
                    {
                        // The text before the first "+" is the id, so "3+" is stored as "3".
                        id = StringUtils.substringBefore(id, "+");
                        pair.observerIds.add(id);
                    }
                    else
                    {
                        pair.activeStandByIds.add(id);
                    }
                    // Every id, observer or not, also goes into the role instances that
                    // adjustForDfsAddressStack and toInstanceString use.
                    pair.getRoleInstances().add(id);
                }
                JSONArray relationInstancesJson = pairJson.getJSONArray("relationInstances");
                for (int j = 0; j < relationInstancesJson.length(); j++)
                {
                    pair.getRelationInstances().add(relationInstancesJson.getString(j));
                }

                pair.setName(name);
                pairs.add(pair);
            }
            return pairs;
        }
        catch (JSONException e)
        {
            LOG.warn("Parse configuration {} failed.", CONFIG_NAME_DFS_NAMESERVICES_MAPPINGS, e);
            // Returning an empty list makes adjust stop before any change.
            return Collections.emptyList();
        }
    }

    /**
     * Get the value of configuration item.
     *
     * @param configs Configurations.
     * @param itemName The name of configuration item.
     * @return The value of configuration item.
     */
    public static String getConfigValue(Map<String, Map<String, String>> configs, String itemName)
    {
        // Returns null, with a warning, when the item is missing. It also returns null when the
        // item's map has no "value" key; callers treat both cases as not set.
        Map<String, String> valueItem = configs.get(itemName);
        if (valueItem == null)
        {
            LOG.warn("Config {} does not config.", itemName);
            return null;
        }
        return valueItem.get("value");
    }

    /**
     * Pair with extra id lists that toPairList fills. The getters return the live lists.
     */
    private static class CommonPair extends Pair
    {
        /**
         * Ids from roleInstances without a trailing "+", in mapping order.
         */
        private List<String> activeStandByIds = new ArrayList<>();
        
        private List<String> observerIds = new ArrayList<>();
        
        public List<String> getActiveStandByIds()
        {
            return activeStandByIds;
        }

        public List<String> getObserverIds()
        {
            return observerIds;
        }

    }

    @Override
    public boolean supportSingleItemUpdate()
    {
        return false;
    }
}
