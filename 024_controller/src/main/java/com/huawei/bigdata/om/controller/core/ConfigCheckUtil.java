/*
 * Collects static helpers for checking configuration values and cluster layouts. Value checks
 * return null on success and an error message otherwise. The helpers cover XSD type checks on
 * items wrapped in XML, splitting a value into a set, regex checks, allow-empty and IP address
 * checks. Layout checks throw IllegalArgumentException: for roles that share a host while being
 * mutually exclusive, for components or roles missing from the stack definitions, and for
 * duplicate role instances. It also loads IChecker plugins named in a jar's properties file.
 * checkRegEx shares one static JavaScript engine across all calls.
 */
package com.huawei.bigdata.om.controller.core;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.JarClassLoad;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.data.config.check.CheckData;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import io.netty.util.NetUtil;

import java.net.InetAddress;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 这里存放配置合法性校验的相关工具方法
 */
public class ConfigCheckUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigCheckUtil.class);

    /**
     * A host breaks a mutex rule only when at least two roles of one mutex group are on it, and
     * the message names two of them.
     */
    private static final int MUTEX_SIZE = 2;

    private static ScriptEngineManager manager = new ScriptEngineManager();

    /**
     * ScriptEngineManager.getEngineByName returns null when no JavaScript engine is installed;
     * otherwise this single engine instance serves every checkRegEx call.
     */
    private static ScriptEngine engine = manager.getEngineByName("JavaScript");

    /**
     * Wraps each value as an item element and validates the document against xsdStr; any exception
     * becomes the one fixed message, and success returns null.
     */
    public static String typeCheck(Set<String> conf, String xsdStr) {
        String xmlStr = createCheckXml(conf);
        try {
            XMLUtils.validateXml(xmlStr, xsdStr);
        } catch (Exception e) {
            LOG.error("Failed to check the value of the configuration. Error details:{}", e.getMessage());
            return "the value does not meet the format requirement.";
        }
        return null;
    }

    private static String createCheckXml(Set<String> conf) {
        //校验规则xml
        StringBuilder sb = new StringBuilder("<?xml version='1.0' standalone='yes'?>"
                + "<config>");
        for (String item : conf) {
            // Items are inserted as they are, without escaping; for example, the set {"8080"}
            // becomes <config><item>8080</item></config> after the XML declaration.
            sb.append("<item>"
                    + item
                    + "</item>");
        }
        sb.append("</config>");
        return sb.toString();
    }

    public static Set<String> getConfSet(String conf, String separator) {
        Set<String> confSet = new HashSet<>();
        // String.split treats the separator as a regex. For example, "a, b,,a" split by "," gives
        // the set {"a", "b"}, because parts are trimmed, empty parts are dropped and repeats
        // collapse.
        String[] strArray = conf.split(separator);
        for (int i = 0; i < strArray.length; i++) {
            strArray[i] = strArray[i].trim();
            if (StringUtils.isNotEmpty(strArray[i])) {
                confSet.add(strArray[i]);
            }
        }
        return confSet;
    }

    /**
     * 检查正则表达式是否有效
     */
    public static boolean isRegexValid(String regex) {
        try {
            Pattern.compile(regex);
        } catch (PatternSyntaxException exception) {
            return false;
        }
        return true;
    }

    public static boolean isConfigItemExist(CurConfigItemInfo curConfigItemInfo) {
        if (curConfigItemInfo != null && curConfigItemInfo.getConfigDef() != null) {
            return true;
        }
        return false;
    }

    /**
     * Maps each property key to a new instance of the class named as its value, loaded from the
     * jar. The class must have an accessible no-argument constructor, and loading or creation
     * failures propagate to the caller.
     */
    public static Map<String, IChecker> getConfigCheckerMap(String jarFile, String resName)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Map<String, IChecker> configCheckerMap = new HashMap<>();
        if (StringUtils.isBlank(jarFile)) {
            LOG.error("jar File does not exist");
            // A blank jar path or an unreadable properties resource gives an empty map, not an
            // exception.
            return configCheckerMap;
        }
        URLClassLoader loader = JarClassLoad.getURLClassLoader(jarFile);
        Properties prop = JarClassLoad.getPropertiesRes(jarFile, resName);
        if (null == prop) {
            LOG.error("Get properties failed");
            return configCheckerMap;
        }
        for (Object propKeyObejct : prop.keySet()) {
            String key = (String)propKeyObejct;
            String className = (String)prop.get(key);
            // The class name is passed to ClassLoadUtil.classLoadCheck before the loader touches
            // it.
            ClassLoadUtil.classLoadCheck(className);
            Class<?> pluginClass = loader.loadClass(className);
            IChecker iChecker = (IChecker)pluginClass.newInstance();
            configCheckerMap.put(key, iChecker);
        }
        return configCheckerMap;
    }

    /**
     * Follows JavaScript RegExp rules, where test() matches anywhere in the value unless the
     * pattern is anchored; for example, "[0-9]+" against "a1" returns true.
     */
    public static Boolean checkRegEx(String regStr, String value) throws ScriptException, NoSuchMethodException {
        String script = new StringBuilder()
                .append("function isValueValid(regStr, value) {")
                .append(" var checkReg = new RegExp(regStr);")
                .append(" var ret = checkReg.test(value);")
                .append("  return ret;")
                .append(" }")
                .toString();
        // The function is redefined on the shared engine on every call, just before it is invoked.
        engine.eval(script);
        Invocable inv = (Invocable)engine;
        return (Boolean)inv.invokeFunction("isValueValid", regStr, value);
    }

    /**
     * 检查角色互斥
     */
    public static void isMutexResource(Cluster cluster, ClusterUtil clusterUtil, StackDefinitions stackDef) {
        LOG.info("Enter role mutex verification.");
        // The check is skipped, without any error, when ValidateUtil.isNull reports any input as
        // null.
        if (ValidateUtil.isNull(cluster, clusterUtil, stackDef)) {
            return;
        }

        //整理host和roles的映射关系
        Map<String, List<String>> allHostRoles = clusterUtil.combineHostRoles(cluster);
        if (CollectionUtils.isEmpty(allHostRoles)) {
            LOG.warn("There is no host in this cluster.");
            return;
        }
        //获取互斥角色列表
        Map<String, Set<String>> rsRoleList = clusterUtil.getRsRoleList(cluster.getId(), stackDef);
        if (CollectionUtils.isEmpty(rsRoleList)) {
            return;
        }

        // For every host, each mutex group is intersected with the host's roles. For example,
        // roles [A, B, C] and the group {A, C} share {A, C}, so an exception is thrown.
        Iterator<Map.Entry<String, List<String>>> hostIter = allHostRoles.entrySet().iterator();
        while (hostIter.hasNext()) {
            Map.Entry<String, List<String>> hostEntry = hostIter.next();
            List<String> hostRoles = hostEntry.getValue();

            Iterator<Map.Entry<String, Set<String>>> rsIter = rsRoleList.entrySet().iterator();
            while (rsIter.hasNext()) {
                Set<String> rsRoles = rsIter.next().getValue();

                Set<String> mutexRoles = retrieveMutexRoleSet(hostRoles, rsRoles);
                if (null != mutexRoles && mutexRoles.size() >= MUTEX_SIZE) {
                    // The set is a HashSet, so which two role names the message shows follows hash
                    // order, not the order of the roles.
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "The role %s and role %s is mutex in host %s.", mutexRoles.toArray()[0],
                            mutexRoles.toArray()[1],
                        hostEntry.getKey()));
                }
            }
        }
    }

    /**
     * 检查组件和角色是否存在
     *
     * @throws IllegalArgumentException 角色或组件不存在时抛出异常
     */
    public static void checkComponentsDefine(Cluster cluster, StackDefinitions stackDef) {
        ClusterTopology clusterTopology = cluster.getTopology();

        for (Component component : clusterTopology.getComponents()) {
            Component componentDefine = stackDef.getComponent(cluster.getStack(), component.getPackName(), component.getComponentName());
            // Preconditions.checkArgument throws IllegalArgumentException with the formatted
            // message at the first component or role that is missing.
            Preconditions.checkArgument(componentDefine != null, "Service '%s' is not defined for Components.", component.getName());
            for (Role role : component.getRoleList()) {
                Role roleDefine = stackDef.getRoleFromComponent(componentDefine, role.getName());
                Preconditions.checkArgument(roleDefine != null, "Role '%s' is not defined in %s", role.getName(), component.getName());
            }
        }
    }

    /**
     * 检查角色实例是否重复设置
     *
     * @throws IllegalArgumentException 多个角色实例在一个节点上时抛出异常
     */
    public static void checkDuplicateRoleInstances(Cluster cluster) {
        ClusterTopology clusterTopology = cluster.getTopology();
        if (clusterTopology == null) {
            return;
        }
        for (Component component : clusterTopology.getComponents()) {
            for (Role role : component.getRoleList()) {
                Set<String> finder = new HashSet<>();
                if (role.getNodes() == null) {
                    continue;
                }
                for (Node node : role.getNodes()) {
                    // The key joins host name and IP address, so a repeat counts only when both
                    // match within the same role; a null part becomes the text "null".
                    String singleKey = node.getHostName() + node.getIpAddress();
                    if (finder.contains(singleKey)) {
                        throw new IllegalArgumentException(
                            "Duplicate roleInstance " + role.getName() + "#" + node.getIpAddress());
                    }
                    finder.add(singleKey);
                }
            }
        }
    }

    /**
     * 查询两个集合中相同的部分。
     *
     * @param roles1 源集合
     * @param roles2 目标集合
     * @return 返回两个集合相同的部分，如果两个集合中一个为空，那么直接返回null。
     */
    private static Set<String> retrieveMutexRoleSet(Collection<String> roles1, Collection<String> roles2) {
        // Returns null when either side is empty, and otherwise the shared names, each once; the
        // caller treats null as no conflict.
        if (CollectionUtils.isEmpty(roles1) || CollectionUtils.isEmpty(roles2)) {
            return null;
        }

        Set<String> mutexRoles = new HashSet<>();
        for (String role1 : roles1) {
            for (String role2 : roles2) {
                if (role2.equals(role1)) {
                    mutexRoles.add(role1);
                }
            }
        }

        return mutexRoles;
    }

    /**
     * 该配置项是否允许为空，如果允许为空，直接返回null，不再处理
     */
    public static String checkAllowEmpty(CheckData data) {
        // Null data counts as allowed and returns null; otherwise data.isEmpty() decides between
        // null and the error message.
        boolean allowEmpty = data != null ? data.isEmpty() : true;
        if (allowEmpty) {
            return null;
        } else {
            return "Config value is not allowed to be empty.";
        }
    }

    /**
     * 校验ip的合法性
     */
    public static String checkIPValid(Set<String> ips) {
        // The IP mode is read once. In IPv6 mode every entry must be a valid IPv6 address, and in
        // any other mode a valid IPv4 address. The first bad entry returns the message, and an
        // empty set returns null.
        IPModel ipModel = OMSUtil.getIpModel();
        for (String ip : ips) {
            if (ipModel == IPModel.IPV6) {
                if (!NetUtil.isValidIpV6Address(ip)) {
                    return invalidIpMsg(ip, ipModel);
                }
            } else {
                if (!NetUtil.isValidIpV4Address(ip)) {
                    return invalidIpMsg(ip, ipModel);
                }
            }
        }
        return null;
    }

    private static String invalidIpMsg(String value, IPModel ipModel) {
        LOG.error("Failed to check the value of the configuration. Value is {}, oms ip mode is {}.", value, ipModel);
        return String.format("the value does not meet the format requirement under %s.", ipModel);
    }

    /**
     * 检查主机名称是否合法并填充成对应ip
     */
    public static void fillupIpv6IP(CurConfigItemInfo curConfigItemInfo) {
        ConfigurationDefinition configurationDefinition = curConfigItemInfo.getConfigDef();
        try {
            // InetAddress.getByName parses a literal or looks up a host name. The value is
            // replaced by the address text, so "::1" becomes "0:0:0:0:0:0:0:1".
            String fillup = InetAddress.getByName(configurationDefinition.getValue()).getHostAddress();
            if (!StringUtils.equalsIgnoreCase(configurationDefinition.getValue(), fillup)) {
                LOG.info("IP {} is converted to {}.", configurationDefinition.getValue(), fillup);
            }
            configurationDefinition.setValue(fillup);
        } catch (UnknownHostException e) {
            // If the name cannot be resolved, the error is logged and the value is left unchanged.
            LOG.error("Error.", e);
        }
    }
}
