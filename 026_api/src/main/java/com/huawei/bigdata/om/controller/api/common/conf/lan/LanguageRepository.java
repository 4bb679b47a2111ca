/*
 * Loads localized text into one map from language code to Properties when the class initializes,
 * then resolves resource ids against it. Files named res_<lan>.properties come from the lan
 * directory under the controller config home. Files named message_<lan>.properties from the Tomcat
 * validator resource directory are merged on top. A lookup falls back from an unknown language to
 * en-us, then to the metric description reader, then to the id itself. Messages can also travel as
 * a resource id plus arguments packed into one string with #@@#, to be unpacked and localized
 * later for any language.
 */
package com.huawei.bigdata.om.controller.api.common.conf.lan;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 语言资源库载入类，将lan文件夹下所有的资源以key-val为一条形式载入到内存
 */
public class LanguageRepository {
    private static final Logger LOG = LoggerFactory.getLogger(LanguageRepository.class);

    public static final String ENGLISH = "en-us";

    public static final String CHINESE = "zh-cn";

    public static final String LAN_RES_DIR_NAME = "lan";

    public static final String DEFAULT_LAN = ENGLISH;

    /**
     * Shared by every lookup; keys are language codes, values hold every key-value pair loaded for
     * that language, including later merges.
     */
    private static final ConcurrentHashMap<String, Properties> LAN_PROPERTIES_MAP = new ConcurrentHashMap<>();

    // 匹配LAN 例如res_zh-cn.properties LAN 应该为zh-cn
    private static final String REGEX = "res_(.+).properties";

    /**
     * Used with find(), so the pattern may match anywhere inside a file name; group 1 is the
     * language code.
     */
    private static final Pattern LAN_RES_FILE_NAME_PATTERN = Pattern.compile(REGEX);

    // error code resource pattern
    //校验api各语言资源文件
    private static final Pattern ERROR_CODE_RES_PATTERN = Pattern.compile("message_(.+).properties");

    private static final String ERROR_CODE_RES_LOCATION = "/webapps/web/WEB-INF/classes/validator/locale/resource";

    private static MetricConfigReader metricConfigReader = MetricConfigReader.getInstance();

    static {
        // Without a config home only an empty en-us entry is registered, so lookups still get a
        // Properties object and fall through to the metric reader or the id.
        if (EnvUtil.getControllerConfHome() == null) {
            LAN_PROPERTIES_MAP.put(DEFAULT_LAN, new Properties());
            LOG.error("No controller conf path, not load");
        } else {

            String LAN_PROPERTIES_DIR = EnvUtil.getControllerConfHome() + File.separator + LAN_RES_DIR_NAME;
            File[] lanFiles = FileUtil.getAllFilesInDir(LAN_PROPERTIES_DIR);
            if (null != lanFiles && 0 != lanFiles.length) {
                // Clearing happens only once files were found, so the map then holds only
                // languages read from this directory.
                LAN_PROPERTIES_MAP.clear();
                for (File lanFile : lanFiles) {
                    // 多语言文件位置
                    String filePath = FileUtil.getCanonicalPath(lanFile);
                    String lan = getLanFromFileName(LAN_RES_FILE_NAME_PATTERN, lanFile.getName());
                    if (null != lan) {
                        // 将多语言文件内容通过KEY-VALUE 存入Properties
                        Properties prop = FileUtil.loadProperties(filePath);
                        if (prop != null) {
                            // KEY-PROPERTIES 存入关于语言的HashMap
                            LAN_PROPERTIES_MAP.put(lan, prop);
                        } else {
                            LOG.error("Failed to load properties from language file.");
                        }
                    }
                }
            } else {
                LOG.error("Failed to get all files in language file directory.");
            }

            // A missing en-us entry makes class initialization fail, since every lookup for an
            // unknown language falls back to it.
            if (!LAN_PROPERTIES_MAP.containsKey(DEFAULT_LAN)) {
                throw new IllegalArgumentException("Failed to load properties of default language " + DEFAULT_LAN);
            }
        }

        // Runs on both branches, so error code texts are merged even when the config home is
        // missing.
        loadErrorCodeRes();
    }

    private LanguageRepository() {
    }

    /**
     * Merges each message_<lan>.properties into the entry for that language, or adds it as a new
     * language; through putAll, a key present in both sources keeps the error code file's value.
     * Returns early when no Tomcat home is known.
     */
    public static void loadErrorCodeRes() {
        if (EnvUtil.getOmTomcatHome() == null) {
            LOG.error("No tomcat path, not load");
            return;
        }
        String LAN_PROPERTIES_DIR = EnvUtil.getOmTomcatHome() + ERROR_CODE_RES_LOCATION;
        File[] lanFiles = FileUtil.getAllFilesInDir(LAN_PROPERTIES_DIR);
        if (null != lanFiles && 0 != lanFiles.length) {
            for (File lanFile : lanFiles) {
                String filePath = FileUtil.getCanonicalPath(lanFile);
                String lan = getLanFromFileName(ERROR_CODE_RES_PATTERN, lanFile.getName());
                if (null != lan) {
                    Properties prop = FileUtil.loadProperties(filePath);
                    if (prop == null) {
                        LOG.error("Failed to load properties from language file.");
                    } else {
                        if (LAN_PROPERTIES_MAP.containsKey(lan)) {
                            LAN_PROPERTIES_MAP.get(lan).putAll(prop);
                        } else {
                            LAN_PROPERTIES_MAP.put(lan, prop);
                        }
                    }
                }
            }
        } else {
            LOG.error("Failed to get all files in error code resource directory.");
        }
    }

    /**
     * An empty id or language gives an empty string. Example: for fr-fr with no fr-fr entry the
     * en-us properties are searched; if the key is absent there, the metric reader is asked with
     * the original fr-fr and the id; if that also gives null, the id itself is returned.
     */
    public static String getLanResById(String lan, String id) {
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(lan)) {
            return "";
        }

        Properties prop = LAN_PROPERTIES_MAP.get(lan);
        if (null == prop) {
            prop = LAN_PROPERTIES_MAP.get(DEFAULT_LAN);
        }
        String lanRes = prop.getProperty(id);

        if (null == lanRes) {
            lanRes = metricConfigReader.getMetricDesByKey(lan, id);
        }

        if (null == lanRes) {
            LOG.debug("Can not find lanRes, id={}, lan={}.", id, lan);
            return id;
        } else {
            return lanRes;
        }
    }

    /**
     * Formats with Locale.ENGLISH, so the output does not depend on the JVM default locale; when
     * the id is not found, the id string itself serves as the format.
     */
    public static String getLanResById(String lan, String id, Object... args) {
        String res = getLanResById(lan, id);
        return String.format(Locale.ENGLISH, res, args);
    }

    /**
     * Returns one entry per loaded language, each resolved with the same fallbacks as
     * getLanResById.
     */
    public static HashMap<String, String> getAllLanResById(String id) {
        String[] allLan = getAllLan();
        HashMap<String, String> lanResMap = new HashMap<>();
        if (null != allLan) {
            for (String lan : allLan) {
                lanResMap.put(lan, getLanResById(lan, id));
            }
        }
        return lanResMap;
    }

    public static HashMap<String, String> getAllLanResById(String id, Object... args) {
        String[] allLan = getAllLan();
        HashMap<String, String> lanResMap = new HashMap<>();
        if (null != allLan) {
            for (String lan : allLan) {
                lanResMap.put(lan, getLanResById(lan, id, args));
            }
        }
        return lanResMap;
    }

    public static String[] getAllLan() {
        String[] allLan = new String[LAN_PROPERTIES_MAP.keySet().size()];
        return LAN_PROPERTIES_MAP.keySet().toArray(allLan);
    }

    /**
     * Returns group 1 of the first match, or null with an error log when the name is empty or does
     * not match.
     */
    public static String getLanFromFileName(Pattern pattern, String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Input fileName is empty. Return null.");
            return null;
        }
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            LOG.error("Input fileName is illegal. Return null.");
            return null;
        }
    }

    public static HashMap<String, String> getAllLanResByDescription(DescriptionCollection descriptionCollection) {
        String[] allLan = getAllLan();
        HashMap<String, String> lanResMap = new HashMap<>();
        if (allLan == null) {
            LOG.warn("Get ALL lan is null.");
            return lanResMap;
        }
        for (String lan : allLan) {
            lanResMap.put(lan, getDescription(lan, descriptionCollection));
        }
        return lanResMap;
    }

    /**
     * Each description is resolved for the language, formatted when it has arguments, and followed
     * by a space; the final trim removes the last space, so two entries give their two texts
     * joined by one space. A null collection gives "".
     */
    public static String getDescription(String lan, DescriptionCollection descriptionCollection) {
        if (descriptionCollection == null || descriptionCollection.getDescriptions() == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();

        for (Description des : descriptionCollection.getDescriptions()) {
            Object[] argsList = des.getArgs();
            if (argsList == null) {
                result.append(LanguageRepository.getLanResById(lan, des.getResID())).append(" ");
            } else {
                result.append(LanguageRepository.getLanResById(lan, des.getResID(), des.getArgs())).append(" ");
            }
        }
        return result.toString().trim();
    }

    private static final String SEPARATOR_PACK = "#@@#";

    /**
     * 将国际化资源文件里面key和参数格式化字符串返回给客户端
     * 例如 LanguageRepository.packMessage("key", "value1", "value2")
     * 返回"key#@@#value1#@@#value2"
     */
    public static String packMessage(final String resid, final Object... args) {
        // With null args only the id is returned; otherwise each argument is appended in its
        // string form, so a null argument becomes "null".
        StringBuffer buff = new StringBuffer(resid);
        if (args == null)
            return buff.toString();

        for (final Object arg : args) {
            buff.append(SEPARATOR_PACK).append(arg);
        }
        return buff.toString();
    }

    /**
     * 解析格式化字符串为对应.properties文件中的参数列表，其中第一个元素为资源索引id，后面元素为参数列表.
     * 以#@@#分隔.
     * 解析成为字符串数组.
     */
    public static Object[] unPackMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return new String[0];
        }
        // split reads the separator as a regex with no special characters and drops trailing empty
        // parts, so key#@@#a#@@# gives [key, a].
        return message.split(SEPARATOR_PACK);
    }

    /**
     * 解析格式化字符串中的资源索引id.
     * 如果没有找到id，则原样返回.
     */
    public static String unPackMessageForResid(String message) {
        Object[] packedMessage = unPackMessage(message);
        // The split can also be empty for input made only of separators, such as #@@#; the message
        // is then returned as is.
        if (packedMessage.length == 0) {
            return message;
        }

        return String.valueOf(packedMessage[0]);
    }

    /**
     * 解析格式化字符串中的参数列表.
     */
    public static Object[] unPackMessageForArgs(String message) {
        Object[] packedMessage = unPackMessage(message);
        // Example: key#@@#v1#@@#v2 splits into three parts and yields [v1, v2]; a message with no
        // separator yields an empty array.
        if (packedMessage.length <= 1) {
            return new String[0];
        }

        String[] args = new String[packedMessage.length - 1];
        System.arraycopy(packedMessage, 1, args, 0, args.length);
        return args;
    }

    /**
     * 根据 语言（如zh-cn等）对格式化后（XX#@@#aa）的字符串做国际化处理.
     * 返回国际化处理之后的字符串.
     */
    public static String getUnpackedMessage(String message, String language) {
        // Example: for key#@@#node1 the text for key in the given language is formatted with node1
        // as its only argument.
        if (StringUtils.isEmpty(message)) {
            return "";
        }
        String resId = unPackMessageForResid(message);
        String contentOfResId = getLanResById(language, resId);

        Object[] args = unPackMessageForArgs(message);
        return String.format(Locale.ENGLISH, contentOfResId, args);
    }

    /**
     * Only languages already in the map receive the extra properties; entries for other languages
     * are ignored, and existing keys are overwritten by the new values.
     */
    public static void loadMoreLanRes(Map<String, Properties> resPropertiesMap) {
        for (Map.Entry<String, Properties> lanRes : resPropertiesMap.entrySet()) {
            if (LAN_PROPERTIES_MAP.containsKey(lanRes.getKey())) {
                LAN_PROPERTIES_MAP.get(lanRes.getKey()).putAll(lanRes.getValue());
            }
        }
    }
}
