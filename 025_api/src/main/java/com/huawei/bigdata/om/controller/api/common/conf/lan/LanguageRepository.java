/*
 * Keeps localized text per language code in one shared map, filled once when the class loads.
 * Files matching res_(.+).properties in the controller conf lan directory are loaded first, then
 * message_(.+).properties error-code files from the Tomcat tree are merged on top. A lookup takes
 * a language and a resource id, falls back to the English properties and then to
 * MetricConfigReader, and returns the id itself when nothing matches. packMessage and the unpack
 * methods carry a resource id with its arguments as one separator-joined string, which can later
 * be formatted into any loaded language.
 */
package com.huawei.bigdata.om.controller.api.common.conf.lan;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: provide method to get language property
 */
public class LanguageRepository {
    private static final Logger LOG = LoggerFactory.getLogger(LanguageRepository.class);

    /**
     * Maps a language code captured from a file name to its properties. Those Properties objects
     * are changed in place by putAll in loadErrorCodeRes and loadMoreLanRes.
     */
    private static final ConcurrentHashMap<String, Properties> lanPropertiesMap = new ConcurrentHashMap<>();

    public static final String ENGLISH = "en-us";

    public static final String CHINESE = "zh-cn";

    private static final String REGEX = "res_(.+).properties";

    public static final String DEFAULT_LAN = ENGLISH;

    private static final Pattern LAN_RES_FILE_NAME_PATTERN = Pattern.compile(REGEX);

    public static final String LAN_RES_DIR_NAME = "lan";

    private static final Pattern ERROR_CODE_RES_PATTERN = Pattern.compile("message_(.+).properties");

    private static final String ERROR_CODE_RES_LOCATION =
            "/webapps/web/WEB-INF/classes/validator/locale/resource";

    /**
     * Consulted only when the chosen language properties lack the requested id.
     */
    private static MetricConfigReader metricConfigReader = MetricConfigReader.getInstance();

    private static final String SEPARATOR_PACK = "#@@#";

    static {
        // Without a conf home the map gets an empty English entry, so English lookups still find a
        // Properties object, whose keys come only from error-code files merged later. Otherwise
        // each file whose name yields a language group is loaded, and non-matching files are
        // skipped after getLanFromFileName logs an error.
        if (EnvUtil.getControllerConfHome() == null) {
            lanPropertiesMap.put(ENGLISH, new Properties());
            LOG.error("No controller conf path, not load");
        } else {
            String lanPropertiesDir = EnvUtil.getControllerConfHome() + File.separator + LAN_RES_DIR_NAME;

            File[] lanFiles = FileUtil.getAllFilesInDir(lanPropertiesDir);

            if (null == lanFiles || 0 == lanFiles.length) {
                LOG.error("Failed to get all files in language file directory.");
            } else {
                // Entries are keyed by the captured group, so res_zh-cn.properties is stored under
                // zh-cn. A later file with the same group replaces the earlier one.
                lanPropertiesMap.clear();
                for (File lanFile : lanFiles) {
                    String filePath = FileUtil.getCanonicalPath(lanFile);

                    String lan = getLanFromFileName(LAN_RES_FILE_NAME_PATTERN, lanFile.getName());

                    if (null != lan) {
                        Properties prop = FileUtil.loadProperties(filePath);
                        if (prop != null) {
                            lanPropertiesMap.put(lan, prop);
                        } else {
                            LOG.error("Failed to load properties from language file.");
                        }
                    }
                }
            }

            // This check runs before error-code files are merged, so a message file for en-us
            // cannot satisfy it. A lan directory with no files also ends here, and the class then
            // fails to initialize.
            if (!lanPropertiesMap.containsKey(DEFAULT_LAN)) {
                throw new IllegalArgumentException("Failed to load properties of default language " + DEFAULT_LAN);
            }
        }

        // Runs after the lan files, so error-code keys overwrite any identical keys from them. It
        // also runs when the conf home is missing.
        loadErrorCodeRes();
    }

    private LanguageRepository() {
    }

    /**
     * 加载om-tomcat/webapps/web/WEB-INF/classes/validator/locale/resource下的错误码资源文件,补充国际化资源
     */
    public static void loadErrorCodeRes() {
        String lanPropertiesDir;
        // Returns without changing anything when the Tomcat home is unknown, and languages loaded
        // from the lan directory stay as they are.
        if (EnvUtil.getOmTomcatHome() == null) {
            LOG.error("No tomcat path, not load");
            return;
        }
        lanPropertiesDir = EnvUtil.getOmTomcatHome() + ERROR_CODE_RES_LOCATION;

        File[] lanFiles = FileUtil.getAllFilesInDir(lanPropertiesDir);

        if (null == lanFiles || 0 == lanFiles.length) {
            LOG.error("Failed to get all files in error code resource directory.");
        } else {
            for (File lanFile : lanFiles) {
                String filePath = FileUtil.getCanonicalPath(lanFile);

                String lan = getLanFromFileName(ERROR_CODE_RES_PATTERN, lanFile.getName());

                if (null != lan) {
                    Properties prop = FileUtil.loadProperties(filePath);
                    if (prop != null) {
                        // An existing language gains the error-code keys, with duplicates
                        // overwritten. A language seen only here gets a new entry of its own, so
                        // getAllLan lists it too.
                        if (lanPropertiesMap.containsKey(lan)) {
                            lanPropertiesMap.get(lan).putAll(prop);
                        } else {
                            lanPropertiesMap.put(lan, prop);
                        }
                    } else {
                        LOG.error("Failed to load properties from language file.");
                    }
                }
            }
        }
    }

    /**
     * 获取指定id在指定语言的国际化表示
     *
     * @param lan 多国语言
     * @param id  配置项
     * @return 国际化信息
     */
    public static String getLanResById(String lan, String id) {
        // lan must be non-null because ConcurrentHashMap rejects null keys. An unknown code falls
        // back to the English properties.
        Properties prop = lanPropertiesMap.get(lan);
        if (null == prop) {
            prop = lanPropertiesMap.get(ENGLISH);
        }

        // The static block guarantees an English entry and nothing removes it, so prop is non-null
        // here.
        String lanRes = prop.getProperty(id);
        if (null == lanRes) {
            // The metric reader receives the caller's original language, not the English fallback.
            lanRes = metricConfigReader.getMetricDesByKey(lan, id);
        }

        if (null == lanRes) {
            LOG.debug("Can not find lanRes, id={}, lan={}.", id, lan);
            // A miss yields the id unchanged, so callers always get a non-null string.
            return id;
        }
        return lanRes;
    }

    /**
     * 获取指定id在指定语言的国际化表示,并用参数格式化
     *
     * @param lan  多国语言
     * @param id   配置项
     * @param args 多参数的可变参数，根据个数动态获取相应的参数
     * @return 国际化信息
     */
    public static String getLanResById(String lan, String id, Object... args) {
        // For example, a resource "Host %s is down" with the arg node1 gives "Host node1 is down".
        // A missing resource formats the id text itself, and a placeholder without a matching
        // argument makes String.format throw.
        String res = getLanResById(lan, id);
        return String.format(res, args);
    }

    /**
     * 获取所有语言的指定id的国际化信息
     *
     * @param id 配置项
     * @return 国际化信息 HashMap<String, String> {lan, res}
     */
    public static HashMap<String, String> getAllLanResById(String id) {
        // Produces one entry per loaded language, each resolved with the same fallbacks as
        // getLanResById.
        String[] allLan = getAllLan();
        HashMap<String, String> lanResMap = new HashMap<>();
        if (null != allLan) {
            for (String lan : allLan) {
                lanResMap.put(lan, getLanResById(lan, id));
            }
        }
        return lanResMap;
    }

    /**
     * 获取指定id在所有语言的国际化表示,并用参数格式化
     *
     * @param id   配置项
     * @param args 多参数的可变参数，根据个数动态获取相应的参数
     * @return 国际化信息 HashMap<String, String> {lan, res}
     */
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

    /**
     * 获取所有支持的语言
     *
     * @return 语言配置项列表
     */
    public static String[] getAllLan() {
        // Takes a snapshot of the current keys, ordered by ConcurrentHashMap iteration rather than
        // by load order.
        String[] allLan = new String[lanPropertiesMap.keySet().size()];

        return lanPropertiesMap.keySet().toArray(allLan);
    }

    /**
     * 获取语言文件名中的语言标记
     *
     * @param pattern  pattern
     * @param fileName 文件名
     * @return String lan (pattern的第一个分组)
     */
    public static String getLanFromFileName(Pattern pattern, String fileName) {
        // An empty or null name yields null, which the loaders treat as a file that is not a
        // language file.
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Input fileName is empty. Return null.");
            return null;
        }
        Matcher m = pattern.matcher(fileName);
        // find accepts a match anywhere in the name, and the unescaped dots in the pattern match
        // any character. For example, res_en-us.properties yields en-us.
        if (m.find()) {
            return m.group(1);
        } else {
            LOG.error("Input fileName is illegal. Return null.");
            return null;
        }
    }

    /**
     * 将DescriptionCollection转换为所有语言的描述
     *
     * @param descriptionCollection descriptionCollection
     * @return 各语言描述 HashMap<String, String> {lan, res}
     */
    public static HashMap<String, String> getAllLanResByDescription(DescriptionCollection descriptionCollection) {
        // Returns a map from language to text, with one entry per loaded language, each built by
        // getDescription.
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
     * 根据指定语言,将DescriptionCollection转换为该语言描述
     *
     * @param lan                   多国语言
     * @param descriptionCollection Description资源集合
     * @return Description资源
     */
    public static String getDescription(String lan, DescriptionCollection descriptionCollection) {
        // A null collection yields an empty string instead of failing.
        if (descriptionCollection == null || descriptionCollection.getDescriptions() == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (Description des : descriptionCollection.getDescriptions()) {
            Object[] argsList = des.getArgs();
            // With null args the resource text is used as is, so a literal percent sign in it is
            // not interpreted. A non-null array, even an empty one, goes through String.format.
            if (argsList == null) {
                // 无参数时不做格式化
                result.append(getLanResById(lan, des.getResID())).append(" ");
                continue;
            }
            result.append(getLanResById(lan, des.getResID(), des.getArgs())).append(" ");
        }
        // Each piece is followed by a space, and trim removes the last one, so the pieces A and B
        // give "A B".
        return result.toString().trim();
    }

    /**
     * 打包信息
     *
     * @param resid 国际化 资源id
     * @param args  国际化 多参数的可变参数
     * @return String
     */
    public static String packMessage(String resid, Object... args) {
        // For example, packMessage("RES_ID", "a", 3) gives RES_ID#@@#a#@@#3. StringBuffer.append
        // turns a null argument into the text null.
        StringBuffer buff = new StringBuffer(resid);

        // An explicit null array returns the id alone. A call with no varargs passes an empty
        // array, which gives the same result.
        if (args == null) {
            return buff.toString();
        }

        for (Object arg : args) {
            buff.append(SEPARATOR_PACK).append(arg);
        }
        return buff.toString();
    }

    /**
     * 拆包信息
     *
     * @param message 需拆包的信息 String类型
     * @return Object[] 拆包后的信息
     */
    public static Object[] unPackMessage(String message) {
        // Empty or null input yields an empty array. Otherwise split treats the separator as a
        // regex, which contains no special characters.
        if (StringUtils.isEmpty(message)) {
            return new String[0];
        }
        return message.split(SEPARATOR_PACK);
    }

    public static String unPackMessageForResid(String message) {
        Object[] packedMessage = unPackMessage(message);
        // An empty split result returns the message unchanged, including null or empty input.
        if (packedMessage.length == 0) {
            return message;
        }

        return String.valueOf(packedMessage[0]);
    }

    public static Object[] unPackMessageForArgs(String message) {
        Object[] packedMessage = unPackMessage(message);
        // Every piece after the first is an argument, and they come back as Strings. The resource
        // placeholders must therefore accept strings, for example %s rather than %d.
        if (packedMessage.length <= 1) {
            return new String[0];
        }
        String[] args = new String[packedMessage.length - 1];
        System.arraycopy(packedMessage, 1, args, 0, args.length);
        return args;
    }

    /**
     * Reverses packMessage for one language. For example, RES_ID#@@#a#@@#3 looks up RES_ID and
     * formats it with the strings a and 3.
     */
    public static String getUnpackedMessage(String message, String language) {
        if (StringUtils.isEmpty(message)) {
            return "";
        }

        String resId = LanguageRepository.unPackMessageForResid(message);

        String contentOfResId = LanguageRepository.getLanResById(language, resId);

        Object[] args = LanguageRepository.unPackMessageForArgs(message);
        return String.format(contentOfResId, args);
    }

    /**
     * Only languages already in the map receive the extra keys, with duplicates overwritten.
     * Entries for any other language are ignored.
     */
    public static void loadMoreLanRes(Map<String, Properties> resPropertiesMap) {
        for (Map.Entry<String, Properties> lanRes : resPropertiesMap.entrySet()) {
            if (lanPropertiesMap.containsKey(lanRes.getKey())) {
                lanPropertiesMap.get(lanRes.getKey()).putAll(lanRes.getValue());
            }
        }
    }

}
