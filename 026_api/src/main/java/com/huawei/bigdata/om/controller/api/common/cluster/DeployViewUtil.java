/*
 * Builds install, configuration, adapter and patch-backup paths under the home directory returned
 * by EnvUtil.getBigdataHome. Most path methods first classify the pack name with
 * getDeployViewVersion into V1, V2 or V3, then join the layout for that version. A pack's
 * directory name is the pack name with its whitespace turned into underscores. V2 layouts further
 * shorten that directory to the baseline stack given by ClusterVersion. The only state is the
 * logger and string constants, though version detection may read a VERSION file on disk.
 */
package com.huawei.bigdata.om.controller.api.common.cluster;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DeployViewUtil {
    private static final Logger LOG = LoggerFactory.getLogger(DeployViewUtil.class);

    /**
     * Separators used to locate the version suffix. The last space wins over the last underscore,
     * and a dot in the suffix marks a name with no release version.
     */
    private static final String SINGLE_UNDERLINE = "_";

    private static final String SINGLE_SPACE = " ";

    private static final String SINGLE_DOT = ".";

    private static final String FILENAME_SUFFIX_TAR_GZ = ".tar.gz";

    /**
     * Joined as patch/backup under the home directory by getPatchBackupRootDir.
     */
    private static final String PATCH_DIR = "patch";

    private static final String PATCH_BACKUP_DIR = "backup";

    /**
     * 获取安装包下的目录名称，如果以.tar.gz结尾则删除该后缀，此函数只用于确定在哪里放置数据，不能用于解压使用
     * 比如packName.tar.gz目录名称就会修改为packName
     */
    public static String getTargetDirName(String packageName) {
        // Only a trailing .tar.gz is removed, cut at its last occurrence. HDFS_V100R002C60.tar.gz
        // becomes HDFS_V100R002C60, while a name ending in .tgz or .tar comes back unchanged.
        ValidateUtil.checkEmpty(new String[] {packageName});
        //只删除.tar.gz后缀，其它后缀保持不变
        return StringUtils.endsWith(packageName, FILENAME_SUFFIX_TAR_GZ) ? StringUtils.substringBeforeLast(packageName,
                FILENAME_SUFFIX_TAR_GZ) : packageName;
    }

    /**
     * 获取安装包的目录名称，名称中的空白字符替换为下划线
     */
    public static String getPackInstallDirectory(String pack) {
        ValidateUtil.checkNull(new String[] {pack});
        // Each run of whitespace becomes one underscore, so FusionInsight V100R002C60 gives
        // FusionInsight_V100R002C60. The name is not trimmed first, so a leading or trailing space
        // also becomes an underscore.
        return pack.replaceAll("\\s+", "_");
    }

    /**
     * 根据包名中的版本后缀确定部署视图版本
     */
    public static DeployViewVersion getDeployViewVersion(String packName) {
        ValidateUtil.checkEmpty(new String[] {packName});
        LOG.debug("The packName is {}.", packName);
        // Trimming before the space test stops a trailing space from producing an empty suffix,
        // which would otherwise be classed as V3.
        String pack = StringUtils.trim(packName);
        //最后一个空格或下划线后面的信息都是版本信息
        String suffix = StringUtils.EMPTY;
        // A space anywhere takes precedence over underscores. In Fusion Insight_V100R002C60 the
        // suffix is Insight_V100R002C60, which sorts below V100R002C60 and is classed V1. With
        // neither separator present, substringAfterLast returns an empty string.
        if (StringUtils.contains(pack, SINGLE_SPACE)) {
            suffix = StringUtils.substringAfterLast(pack, SINGLE_SPACE);
        } else {
            suffix = StringUtils.substringAfterLast(pack, SINGLE_UNDERLINE);
        }
        // An empty suffix, or one holding a dot as in HBase_6.5.1, counts as carrying no release
        // version and maps to V3. Every branch assigns a constant, so the result is never null.
        DeployViewVersion version = null;
        //如果suffix中包含"."则表示这个名称里面没有加版本号，则设置为V3版本
        if (StringUtils.isEmpty(suffix) || StringUtils.contains(suffix, SINGLE_DOT)) {
            version = DeployViewVersion.V3;
        } else {
            //CompareString是如果小于返回是负数，所以按版本从低到高依次对比
            if (suffix.compareTo("V100R002C60") < 0) {
                // String.compareTo is lexicographic by character, not numeric. For example,
                // V100R002C50 sorts before V100R002C60 and maps to V1.
                version = DeployViewVersion.V1;
            } else if (suffix.compareTo("V100R002C70") < 0) {
                // V100R002C60SPC200 is not below V100R002C60, since it is longer with the same
                // start. Its character after V100R002C is 6, which sorts below the 7 in
                // V100R002C70, so it maps to V2.
                version = DeployViewVersion.V2;
            } else if (isLibraVersion(suffix)) {
                // Reached only from V100R002C70 onward, where a matching base version on this host
                // keeps the pack at V2. Anything else falls to V3, such as V100R002C80, or
                // V100R002SPC800, whose S sorts above C.
                LOG.info("This is LibrA product version {}.", packName);
                version = DeployViewVersion.V2;
            } else {
                version = DeployViewVersion.V3;
            }
        }
        return version;
    }

    /**
     * Judgment for Libra version: V100R002C70 <= suffix < V100R002C80
     * and
     * BaseVersion(suffix) == BaseVersion(current)
     */
    private static boolean isLibraVersion(String suffix) {
        // 1、when the pack version >= V100R002C70 and < V100R002C80, it may belong to Libra version.
        if (suffix.compareTo("V100R002C70") >= 0
                && suffix.compareTo("V100R002C80") < 0) {

            // 2、current version base version must equal target package base version.
            LOG.info("Judgment for Libra version. the suffix is {}.", suffix);
            // Both paths hang off the home directory. The OMS file is checked first, so when both
            // files exist only its first line decides.
            String omsVersionFileName = EnvUtil.getBigdataHome() + "/om-0.0.1/etc/om/VERSION";
            String agentVersionFileName = EnvUtil.getBigdataHome() + "/nodeagent/etc/agent/VERSION";
            File omsVersionFile = new File(omsVersionFileName);
            if (omsVersionFile.exists()) {
                return isEqualBaseVersion(suffix, omsVersionFileName);
            }

            // Consulted only when the OMS file is absent.
            File agentVersionFile = new File(agentVersionFileName);
            if (agentVersionFile.exists()) {
                return isEqualBaseVersion(suffix, agentVersionFileName);
            }
        }
        // Suffixes outside the C70 to C80 range, or hosts with neither VERSION file, give false,
        // which sends the pack to V3.
        return false;
    }

    /**
     * The base version is the text before the first SPC, or the whole string when SPC is absent.
     * Suffix V100R002C70SPC200 and file line V100R002C70SPC100 both give V100R002C70 and match.
     * The parameter also receives the agent file path.
     */
    private static boolean isEqualBaseVersion(String suffix, String omsVersionFileName) {
        String targetBaseVersion = StringUtils.substringBefore(suffix, "SPC");
        String sourceVersion = readFile(omsVersionFileName);
        String sourceBaseVersion = StringUtils.substringBefore(sourceVersion, "SPC");
        LOG.info("The target pack {} base version is {}, source pack {} base version is {}.", suffix,
                targetBaseVersion, sourceVersion, sourceBaseVersion);
        // The file's first line must hold the version alone, since any extra text makes the
        // strings differ. An unreadable or empty file gives an empty source base, which never
        // equals a suffix starting with V100R002C7.
        return targetBaseVersion.equals(sourceBaseVersion);
    }

    private static String readFile(String fileName) {
        // Returns only the first line, decoded as UTF-8. It returns an empty string when opening
        // or reading throws IOException, a missing file included, and the reader is closed quietly
        // in finally on every path.
        BufferedReader bufferReader = null;
        try {
            bufferReader =
                    new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            final LineIterator lineItr = new LineIterator(bufferReader);
            // hasNext guards an empty file, so an empty string is returned rather than calling
            // next with no line.
            return lineItr.hasNext() ? lineItr.next() : StringUtils.EMPTY;
        } catch (IOException e) {
            LOG.error("read version file {} for exception: {}.", fileName, e);
            return StringUtils.EMPTY;
        } finally {
            IOUtils.closeQuietly(bufferReader);
        }
    }

    /**
     * 获取当前使用的最新版本安装路径
     */
    public static String getInstanceCurrentInstallHome(String pack, String packageName, String processName) {
        // packageName is not checked and is appended as given, so a .tar.gz suffix stays in V1 and
        // V2 paths, and processName is used only by V3. For example, pack HBase_V100R002C80 is V3
        // and gives home/FusionInsight_Current/processName/install.
        ValidateUtil.checkEmpty(new String[] {pack, processName});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);

        String installHome = "";
        switch (version) {
        case V1:
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packageName) // ${BIGDATA_HOME}/packageName
                            .toString();
            break;
        case V2:
            //${BIGDATA_HOME}/FusionInsight/Fusion/components/HDFS/role_xxx
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("FusionInsight") //FusionInsight
                            .append(File.separator)
                            .append(packageName) //Fusion/components/HDFS/role_xxx
                            .toString();
            break;
        case V3:
            // ${BIGDATA_HOME}/FusionInsight_Current/processName/install
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("FusionInsight_Current")
                            .append(File.separator)
                            .append(processName)
                            .append(File.separator)
                            .append("install") // FusionInsight_Current/component/install
                            .toString();
            break;
        default:
            installHome = StringUtils.EMPTY;
            break;
        }
        return installHome;
    }

    /**
     * 获取实际的版本安装路径
     * ${BIGDATA_HOME}/FusionInsight_V100R002C30/Fusion/components/HDFS/role_XXX
     */
    public static String getInstanceActualInstallHome(String pack, String packageName) {
        // Every version strips .tar.gz from packageName first, and V1 omits the pack directory
        // entirely. For example, pack HBase_V100R002C80 is V3, so packageName controller.tar.gz
        // gives home/HBase_V100R002C80/install/controller.
        ValidateUtil.checkEmpty(new String[] {pack, packageName});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);

        String installHome = StringUtils.EMPTY;
        switch (version) {
        case V1:
            String baseName =
                    getTargetDirName(packageName);// Fusion/components/HDFS/role_xxx
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(baseName)
                            .toString();
            break;
        case V2:
            // baseName and packDir were declared in an earlier case. The whole switch body is one
            // scope, so later cases only assign them.
            baseName =
                    getTargetDirName(packageName);// Fusion/components/HDFS/role_xxx
            String packDir = getPackInstallDirectory(pack);
            // V2 keeps the pack's leading word but replaces its version with the baseline stack,
            // so two packs with the same baseline resolve to the same directory.
            packDir = getDeployViewV2PackDir(packDir);

            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //FusionInsight_V100R002C30
                            .append(File.separator)
                            .append(baseName) // Fusion/components/HDFS/role_xxx
                            .toString();
            break;
        case V3:
            baseName =
                    getTargetDirName(packageName);// Fusion/components/HDFS/role_xxx
            // V3 uses the full pack directory, without baseline reduction, and adds an install
            // level.
            packDir = getPackInstallDirectory(pack);
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) // FusionInsight_V100R002C30
                            .append(File.separator)
                            .append("install")
                            .append(File.separator)
                            .append(baseName) // install/controller
                            .toString();
            break;
        default:
            installHome = StringUtils.EMPTY;
            break;
        }
        return installHome;
    }

    /**
     * V100R002SPC701=${BIGDATA_HOME}/packages/FusionInsight_V100R002SPC701/Reporter_V100R002SPC701.tar.gz
     */
    public static String getInstanceInstallPackage(String basePack, String packageName) {
        // There is no version check, so the path is always home/packages/packDir/packageName, with
        // packageName kept whole. For example, basePack FusionInsight V100R002C60 with HDFS.tar.gz
        // gives home/packages/FusionInsight_V100R002C60/HDFS.tar.gz.
        ValidateUtil.checkEmpty(new String[] {basePack, packageName});
        StringBuilder installPackagePath = new StringBuilder(EnvUtil.getBigdataHome()).append(File.separator)
                .append("packages").append(File.separator)
                .append(getPackInstallDirectory(basePack)) //FusionInsight_V100R002SPC701
                .append(File.separator).append(packageName);
        LOG.debug("Get installation package path:{} for pack:{}.", installPackagePath.toString(), basePack);
        return installPackagePath.toString();
    }

    /**
     * 获取当前版本V2的路径
     * 例如：FusionInsight_V100R002SPC701
     * 如果取不到则直接返回当前版本路径
     * packDir=FusionInsight_V100R002
     */
    private static String getDeployViewV2PackDir(String packDir) {
        // Any exception, including one from ClusterVersion rejecting the version text, makes the
        // method return packDir unchanged instead of failing.
        String v2PackDir;
        try {
            // A name without an underscore yields an empty version here, and the result then
            // depends on how ClusterVersion handles it.
            String packVersion = StringUtils.substringAfterLast(packDir, SINGLE_UNDERLINE);
            ClusterVersion clusterVersion = new ClusterVersion(packVersion);
            packVersion = clusterVersion.getBaselineStack();
            // The prefix is cut at the first underscore while the version was cut at the last. So
            // A_B_V100R002C60 loses its middle part and becomes A_ plus the baseline stack.
            v2PackDir = StringUtils.substringBefore(packDir, SINGLE_UNDERLINE) + SINGLE_UNDERLINE + packVersion;
        } catch (Exception e) {
            v2PackDir = packDir;
        }
        return v2PackDir;
    }

    /**
     * V1: ${BIGDATA_HOME}/baseName/adapter
     * V2: ${BIGDATA_HOME}/packDir/baseName/adapter
     * V3: ${BIGDATA_HOME}/adapters/HBase_V100R002C80/regionserver
     * 
     * @param packageName
     *            HBase_V100R002C60
     * @param serviceName
     *            regionserver
     * @param pack
     *            HBase_V100R002C60
     */
    public static String getActualAdaptersHome(String pack, String serviceName, String packageName) {
        // baseName and packDir are computed before the switch. V1 and V2 use baseName and ignore
        // serviceName, while V3 uses serviceName and ignores baseName. The documented example pack
        // HBase_V100R002C60 is actually V2, since its suffix equals C60 and sorts below C70.
        ValidateUtil.checkEmpty(new String[] {pack, serviceName, packageName});
        String baseName = getTargetDirName(packageName);
        String packDir = getPackInstallDirectory(pack);
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);
        String adaptersHome = StringUtils.EMPTY;
        switch (version) {
        case V1:
            adaptersHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(baseName) //Fusion/components/HDFS/role_xxx
                            .append(File.separator)
                            .append("adapter") //adapter
                            .toString();
            break;
        case V2:
            // Only V2 shortens packDir to the baseline stack; V3 keeps the whole pack directory,
            // such as HBase_V100R002SPC700.
            packDir = getDeployViewV2PackDir(packDir);
            adaptersHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //FusionInsight_V100R002C60
                            .append(File.separator)
                            .append(baseName) //Fusion/components/HDFS/role_xxx
                            .append(File.separator)
                            .append("adapter") //adapter
                            .toString();
            break;
        case V3:
            adaptersHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("adapters") //adapters
                            .append(File.separator)
                            .append(packDir) //HBase_V100R002SPC700(multi version package name)
                            .append(File.separator)
                            .append(serviceName) //regionserver(single version package name)
                            .toString();// ${BIGDATA_HOME}/adapters/HBase_V100R002SPC700/regionserver
            break;
        default:
            adaptersHome = StringUtils.EMPTY;
            break;
        }
        return adaptersHome;
    }

    /**
     * Only V3 yields a path; V1 and V2 return an empty string, which callers must handle. For
     * example, HBase_V100R002SPC800 has S where the thresholds have C, and S sorts above C. It is
     * therefore not below C60, C70 or C80, resolves to V3, and gives
     * home/HBase_V100R002SPC800/processName/install.
     */
    public static String getInstancePackInstallHome(String pack, String processName) {
        ValidateUtil.checkEmpty(new String[] {pack, processName});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);
        String installHome = StringUtils.EMPTY;
        if (DeployViewVersion.V3.equals(version)) {
            //HBase_V100R002SPC800
            String packDir = getPackInstallDirectory(pack);
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) // HBase_V100R002SPC800
                            .append(File.separator)
                            .append(processName) // webserver
                            .append(File.separator)
                            .append("install") // install
                            .toString();// ${BIGDATA_HOME}/HBase_V100R002SPC800/webserver/install
        }
        return installHome;
    }

    /**
     * 获取当前最新版本的配置文件路径
     * 如果是V3获取到的数据可能为空
     */
    public static String getCurrentConfHome(String pack, String processName) {
        // Only the version matters here, not the pack directory. V1 gives home/etc/processName and
        // V2 gives home/FusionInsight/etc/processName. V3 moves etc after the process, giving
        // home/FusionInsight_Current/processName/etc.
        ValidateUtil.checkEmpty(new String[] {pack, processName});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);
        String confHome = StringUtils.EMPTY;
        switch (version) {
        case V1:
            confHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("etc") //etc
                            .append(File.separator)
                            .append(processName) //NameNode
                            .toString(); //${BIGDATA_HOME}/etc/NameNode
            break;
        case V2:
            confHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("FusionInsight") //FusionInsight
                            .append(File.separator)
                            .append("etc") //etc
                            .append(File.separator)
                            .append(processName) //NameNode
                            .toString();//${BIGDATA_HOME}/FusionInsight/etc/NameNode
            break;
        case V3:
            //package name: HBase-V100R002SPC800
            confHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("FusionInsight_Current") // FusionInsight_Current
                            .append(File.separator)
                            .append(processName) //role
                            .append(File.separator)
                            .append("etc") // etc
                            .toString(); // ${BIGDATA_HOME}/FusionInsight_Current/AlarmServer/etc
            break;
        default:
            confHome = StringUtils.EMPTY;
            break;
        }
        return confHome;
    }

    /**
     * 获取实际的配置文件路径，注意：此处获取的进程有可能为空或无效路径
     */
    public static String getActualConfHome(String pack, String processName) {
        // V1 matches getCurrentConfHome. V2 puts etc/processName under the baseline-reduced pack
        // directory, and V3 puts processName/etc under the full pack directory. None of these
        // paths is checked for existence.
        ValidateUtil.checkEmpty(new String[] {pack, processName});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);
        String confHome = StringUtils.EMPTY;
        String packDir;
        switch (version) {
        case V1:
            confHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("etc") //etc
                            .append(File.separator)
                            .append(processName) //Fusion/components/HDFS/role_xx
                            .toString();
            break;
        case V2:
            packDir = getPackInstallDirectory(pack);
            packDir = getDeployViewV2PackDir(packDir);
            confHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) // FusionInsight_C60SPC200
                            .append(File.separator)
                            .append("etc") // etc
                            .append(File.separator)
                            .append(processName) //Fusion/components/HDFS/role_xx
                            .toString();
            break;
        case V3:
            packDir = getPackInstallDirectory(pack);
            confHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //HBase_V100R002SPC800
                            .append(File.separator)
                            .append(processName) //role(single run client)
                            .append(File.separator)
                            .append("etc") //etc
                            .toString(); //${BIGDATA_HOME}/HBase_V100R002SPC800/role/etc
            break;
        default:
            confHome = StringUtils.EMPTY;
            break;
        }
        return confHome;
    }

    /**
     * 获取过程当前目录
     */
    public static String getProcessCurrentDir(String processName) {
        // There is no version check, so the layout is always the V3 current directory without the
        // install level.
        ValidateUtil.checkEmpty(new String[] {processName});
        return
        new StringBuffer(EnvUtil.getBigdataHome())
                .append(File.separator)
                .append("FusionInsight_Current") //FusionInsight_Current
                .append(File.separator)
                .append(processName) //AlarmServer
                .toString();// ${BIGDATA_HOME}/FusionInsight_Current/${process}
    }

    /**
     * 获取过程实际安装目录 ${BIGDATA_HOME}/HBase_V100R002SPC701/regionserver
     */
    public static String getProcessActualDir(String processName, String pack) {
        // Arguments come as processName then pack, the reverse of the other methods here. The pack
        // directory is used without version dispatch or baseline reduction.
        ValidateUtil.checkEmpty(new String[] {processName, pack});
        return new StringBuffer(EnvUtil.getBigdataHome())
                .append(File.separator) // /
                .append(getPackInstallDirectory(pack)) //产品目录
                .append(File.separator) // /
                .append(processName)
                .toString();// ${BIGDATA_HOME}/HBase_V100R002SPC701/regionserver
    }

    /**
     * 获取安装包根目录，用于数据存放、对包的初始化操作
     * V1: ${BIGDATA_HOME}
     * V2: ${BIGDATA_HOME}/FusionInsight_V100R002SPC701
     * V3: ${BIGDATA_HOME}/FusionIsight_V100R002SPC701/install
     */
    public static String getPackRootInstallDir(String pack) {
        // V1 returns the home directory itself. V2 uses the baseline-reduced pack directory, and
        // V3 uses the full pack directory plus install.
        ValidateUtil.checkEmpty(new String[] {pack});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);

        String installHome = StringUtils.EMPTY;
        switch (version) {
        case V1:
            installHome = EnvUtil.getBigdataHome();
            break;
        case V2:
            String packDir = getPackInstallDirectory(pack);
            packDir = getDeployViewV2PackDir(packDir);
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //FusionIsight_V100R002SPC701
                            .toString();// ${BIGDATA_HOME}/FusionIsight_V100R002SPC701
            break;
        case V3:
            packDir = getPackInstallDirectory(pack);
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //HBase_V100R002SPC800
                            .append(File.separator)
                            .append("install") //install
                            .toString(); // ${BIGDATA_HOME}/HDFS_V100R002SPC800/install
            break;
        default:
            installHome = StringUtils.EMPTY;
            break;
        }
        return installHome;
    }

    /**
     * 获取安装包的根目录, 用于配置数据存放、对包的初始化操作
     * V1: ${BIGDATA_HOME}
     * V2: ${BIGDATA_HOME}/FusionInsight_V100R002SPC701
     * V3: ${BIGDATA_HOME}/FusionIsight_V100R002SPC701
     */
    public static String getPackRootDir(String pack) {
        // Same as getPackRootInstallDir, except that V3 stops at the pack directory without
        // install.
        ValidateUtil.checkEmpty(new String[] {pack});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);

        String installHome = StringUtils.EMPTY;
        String packDir = StringUtils.EMPTY;
        switch (version) {
        case V1:
            installHome = EnvUtil.getBigdataHome();
            break;
        case V2:
            packDir = getPackInstallDirectory(pack);
            packDir = getDeployViewV2PackDir(packDir);
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //FusionIsight_V100R002SPC701
                            .toString();// ${BIGDATA_HOME}/FusionIsight_V100R002SPC701
            break;
        case V3:
            packDir = getPackInstallDirectory(pack);
            installHome =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //HBase_V100R002SPC800
                            .toString(); // ${BIGDATA_HOME}/HBase_V100R002SPC800
            break;
        default:
            installHome = StringUtils.EMPTY;
            break;
        }
        return installHome;
    }
    
    
    /**
     * 获取当前最新的目录
     */
    public static String  getCurrentRootDir()
    {
        // Always home/FusionInsight_Current, with no pack involved. The overload taking a pack
        // name differs, giving home/FusionInsight for V2 and an empty string for V1.
        return new StringBuffer(EnvUtil.getBigdataHome())
                .append(File.separator)
                .append("FusionInsight_Current")
                .toString();
    }

    /**
     * 获取安装包的根配置文件目录，用于配置数据存放、对包的初始化操作
     * V1: ${BIGDATA_HOME}/etc
     * V2: ${BIGDATA_HOME}/FusionInsight_V100R002SPC701/etc
     */
    public static String getPackRootConfDir(String pack) {
        // V1 gives home/etc, and V2 gives the baseline-reduced pack directory plus etc.
        ValidateUtil.checkEmpty(new String[] {pack});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(pack);

        String confDir = StringUtils.EMPTY;
        String packDir = StringUtils.EMPTY;
        switch (version) {
        case V1:
            confDir =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("etc") //etc
                            .toString();
            break;
        case V2:
            packDir = getPackInstallDirectory(pack);
            packDir = getDeployViewV2PackDir(packDir);
            confDir =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append(packDir) //FusionInsight_xxx
                            .append(File.separator)
                            .append("etc") //etc
                            .toString();// ${BIGDATA_HOME}/FusionIsight_V100R002SPC701/etc
            break;
        case V3: //it is empty
        default:
            confDir = StringUtils.EMPTY;
            break;
        }
        return confDir;
    }

    /**
     * 获取包对应的当前版本安装的根目录
     * V1:返回空字符串
     * V2:${BIGDATA_HOME}/FusionInsight
     * V3:统一为${BIGDATA_HOME}/FusionInsight_Current
     */
    public static String getCurrentRootDir(String packName) {
        // V1 has no current root; it falls to the default branch and yields an empty string.
        ValidateUtil.checkEmpty(new String[] {packName});
        DeployViewVersion version = DeployViewUtil.getDeployViewVersion(packName);
        String rootDir = StringUtils.EMPTY;
        switch (version) {
        case V2:
            rootDir =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("FusionInsight")
                            .toString();
            break;
        case V3:
            rootDir =
                    new StringBuffer(EnvUtil.getBigdataHome())
                            .append(File.separator)
                            .append("FusionInsight_Current") //FusionInsight_Current
                            .toString();
            break;
        default:
            rootDir = StringUtils.EMPTY;
            break;
        }
        return rootDir;
    }

    public static String getPatchBackupRootDir(String packName) {
        // packName is used as given, with no whitespace replacement and no version check, giving
        // home/patch/backup/packName/components.
        ValidateUtil.checkEmpty(new String[] {packName});
        return new StringBuffer(EnvUtil.getBigdataHome())
                .append(File.separator)
                .append(PATCH_DIR)
                .append(File.separator)
                .append(PATCH_BACKUP_DIR)
                .append(File.separator)
                .append(packName)
                .append(File.separator)
                .append("components") //components
                .toString();
    }
}
