package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.DirectoryCopyUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.exceptions.OperationFailedException;
import com.huawei.bigdata.om.controller.api.common.patch.TarHandler;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsForCreateClient;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.model.proto.client.GetClientConfigurationsRequest;
import com.huawei.hlink.Achiver;
import com.huawei.hlink.HardLinkFilter;
import com.huawei.hlink.PatternHardLinkFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function description: Client Creation Utility
 */
public class CreationUtil {
  /**
   * dateformate
   */
  public static final String DATEFORMATSTR = "yyyy-MM-dd HH:mm:ss";

  /**
   * public lib
   */
  public static final String PUBLIC_LIB = "publicLib";

  /**
   * the package path of jre
   */
  public static final String JDK_PACKAGE_DIR = "inst" + File.separator + "jre";

  /**
   * java security relative path
   */
  public static final String JRE_SECURITY_RELATIVE_PATH =
      "jre" + File.separator + "lib" + File.separator + "security";

  /**
   * tomcat certificate name
   */
  public static final String TOMCAT_CRT = "tomcat.crt";

  /**
   * Java cacerts name
   */
  public static final String CA_CERTS = "cacerts";

  /**
   * REALM configuration file path
   */
  public static final String KRB_REALM_CONFIG_PATH =
      EnvUtil.getControllerHome() + "/share/om/acs/config/KRB_REALM_CONFIG";

  /**
   * Controller properties file path
   */
  public static final String CONTROLLER_PROPERTIES_PATH =
      EnvUtil.getControllerConfHome() + "controller.properties";

  /**
   * The character of separated platform and OS types
   */
  public static final String PLATFORM_OS_SPLIT_TYPE = "-";

  /**
   * path om
   */
  public static final String PATH_OM = "om";

  /**
   * path share
   */
  public static final String PATH_SHARE = "share";

  /**
   * the directory of client installation package
   */
  public static final String DIR_CLIENT_INSTALL_PACKAGE =
      EnvUtil.getBigdataDataHome() + File.separator + "FusionInsight-Client"
          + File.separator;

  /**
   * Temp client file prefix
   */
  public static final String TEMP_CLIENTFILE_NAME_PREFIX = "clientFile_";

  /**
   * 3 hours : 3 * 3600000
   */
  public static final long TEMP_CLIENTFILE_OUTOFDATE_TIME = 10800000L;

  private static final String COMMON_KRB_CLIENT = "KrbClient";

  private static final String CLIENT_FILE_SUFFIX = "ClientConfig";

  private static final String ONLY_CONFIG_SUFFIX = "ConfigFiles";

  private static final String OUTER_CLIENT_FILE_SUFFIX = "Client";

  private static final String OUTER_CLUSTER_SUFFIX = "Cluster";

  private static final String UNDERLINE = "_";

  private static final int READ_BUFFER_SIZE = 4 * 1024;

  private static final String CASS_ERVER = "casserver";

  private static final String TWO_SPACES = " ";

  private static final String CHARACTER_NEWLINE = System
      .getProperty("line.separator");

  private static final String DOT = ".";

  private static final String COLON = ": ";

  private static final String COLON_EN = ":";

  private static final String COMMA = ",";

  private static final String SEMICOLON = ";";

  private static final String JRE_TAR_GZ = "jdk.tar.gz";

  private static final String JRE_PATH = "/JDK";

  private static final String COMMON_PATH = "common";

  private static final String INSTALL = "install";

  private static final String PATCH_PATH = "patch";

  private static final String CLIENT_PATH = "client";

  private static final String INSTALL_PATH_INI = "installPatch.ini";

  private static final String HOSTS_FILE_NAME = "hosts";

  private static final String README_FILE_NAME = "readme";

  private static final String REALM_FILE_NAME = "realm.ini";

  private static final String CLIENT_PROPERTIES_FILE_NAME = "client.properties";

  private static final Logger LOG = LoggerFactory
      .getLogger(CreationUtil.class);

  private static final String TAR_SUFFIX = ".tar";

  private static final String SLASH = File.separator;

  private static final String BIGDATA_CLIENT_DIR = "client_package_dir";

  // Adds user to be exported Keytab file
  private static final String CLIENT_CONF_REGISTER_USER =
      "client.conf.register.username";

  // Adds the exported keytab Keytab file path
  private static final String CLIENT_CONF_REGISTER_SECURITY_KEYTAB =
      "client.conf.register.security.keytab";

  private static final String BIGDATA_CLIENT_PACKAGE_NAME =
      "client_package_name";

  private static final String BIGDATA_CLIENT_REGISTER_DIR =
      "client_register_dir";

  private static final String BIGDATA_CLIENT_REGISTER_FILE =
      "client_register_file";

  private static final String TEMP = "temp";

  private static final String CLIENT_DIR = "client";

  private static final String PACKAGED_DISTRIBUTABLES = "packaged-distributables";

  private static final String COMPONENT_VERSION_FILE = "version.properties";

  private static final String CLIENT_VERSION_FILE = "VERSION";

  private static final String CLIENT_PACKAGE_NAME_PREFIX = "FusionInsight";

  // The path of downloadClientConfig.properties
  private static final String CLIENT_PROPERTIES_FILE =
      "config/downloadClientConfig.properties";

  // Whether to successfully extract the client installation package
  private static final String KEY_PACKAGE_DIR_EXIST = "package_dir_exist";

  // BATCH_UPGRADE client upgrade files
  private static final String CLIENT_BATCH_UPGRADE_SHELL_DIR =
      "batch_upgrade";

  //base Client
  private static final String CLIENTREGISTER_KEYTAB = "clientregister.keytab";

  private static final String BASE = "BASE";

  /**
   * Gets the installed services
   *
   * @param clusterId clusterId
   * @param client    the client type
   * @return the list of installed services
   */
  public static List<String> getInstalledServices(int clusterId, Client client) {
    // A null client or null service collection gives an empty list instead of failing.
    List<String> serviceList = new ArrayList<String>();
    if (client == null) {
      return serviceList;
    }
    Collection<Component> components = client.getServices(clusterId);
    if (components == null) {
      return serviceList;
    }

    for (Component component : components) {
      if (component.isInstalled()) {
        serviceList.add(component.getName());
      }
    }
    return serviceList;
  }

  /**
   * getConfigurations From components
   *
   * @param configurationsSummary configurationsSummary
   * @param serviceName           serviceName
   * @return configurations of the service, or null if not found
   */
  private static List<ConfigurationDefinition> getConfigurations(
      ConfigurationsSummary configurationsSummary, String serviceName) {
    // Exact name match; returns the first match, or null if the summary has no such component.
    List<ComponentConfigurations> componentConfigurationsList = configurationsSummary
        .getComponents();
    for (ComponentConfigurations tmpComponentConfigurations : componentConfigurationsList) {
      if (tmpComponentConfigurations.getComponentName().equals(serviceName)) {
        return tmpComponentConfigurations.getConfigurations();
      }
    }
    return null;
  }

  /**
   * getClientPath
   *
   * @param client       client
   * @param clusterId    clusterId
   * @param serviceNames service names
   * @return map of service name to its client path
   */
  private static Map<String, String> getClientPath(Client client, int clusterId,
                                                   List<String> serviceNames) {
    Map<String, String> clientPathMap = new HashMap<String, String>();
    for (String serviceName : serviceNames) {
      String comDirName = client.getClientPath(clusterId, serviceName);
      if (null != comDirName) {
        clientPathMap.put(serviceName, comDirName);
      }
    }
    return clientPathMap;
  }

  /**
   * Gets the configurations of each service in the client path map
   *
   * @param clientPathMap        clientPathMap
   * @param configurationsSummary configurationsSummary
   * @return Map<String, List < ConfigurationDefinition>>
   */
  private static Map<String, List<ConfigurationDefinition>> getServiceConfigurations(
      Map<String, String> clientPathMap,
      ConfigurationsSummary configurationsSummary) {

    // TreeMap orders services by name, which fixes the processing order in createServicesClients.
    Map<String, List<ConfigurationDefinition>> serviceConfigurationsMap =
        new TreeMap<String, List<ConfigurationDefinition>>();

    Map<String, String> pathClientMap = new HashMap<String, String>();

    for (Map.Entry<String, String> component : clientPathMap.entrySet()) {
      String serviceName = component.getKey();
      String clientPath = component.getValue();
      LOG.debug("getServiceConfigurations {} {}", serviceName, clientPath);
      serviceConfigurationsMap.put(serviceName,
          getConfigurations(configurationsSummary, serviceName));
      pathClientMap.put(clientPath, serviceName);
    }

    return serviceConfigurationsMap;
  }

  private static List<String> getCertFiles() {
    List<String> certFiles = new ArrayList<String>();
    certFiles.add(
        getConcatenatedString(EnvUtil.getJavaHome(), SLASH,
            JRE_SECURITY_RELATIVE_PATH, SLASH, TOMCAT_CRT));
    certFiles.add(
        getConcatenatedString(EnvUtil.getJavaHome(), SLASH,
            JRE_SECURITY_RELATIVE_PATH, SLASH, CA_CERTS));

    return certFiles;
  }

  /**
   * Creates the tarFile
   *
   * @param clusterId            cluster Id
   * @param client               client
   * @param configurationsSummary configurationsSummary
   * @param serviceNames         service name list
   * @param rootPath             client root directory
   * @param stackInfo            stackInfo
   * @param zipFileName          zipFile Name
   * @param request              request
   * @return the file path
   * @throws IOException IOException
   */
  public static String createTarFile(int clusterId, Client client,
                                     ConfigurationsSummary configurationsSummary, List<String> serviceNames,
                                     String rootPath, String stackInfo, String zipFileName,
                                     GetClientConfigurationsRequest request) throws IOException {
    LOG.info("Enter createTarFile.");

    if (CollectionUtils.isEmpty(serviceNames)) {
      throw new IllegalArgumentException("Service list is empty.");
    }

    String temDirName;
    List<Node> nodes;
    String clientPath;
    String packageSubDir;

    // Old temp directories are purged before the new one is named. The new tmpDir is left in place
    // holding the returned package, and a later call purges it once it is three hours old.
    cleanVerboseClientTempFiles(getConcatenatedString(rootPath, SLASH, CLIENT_DIR));
    temDirName = TEMP_CLIENTFILE_NAME_PREFIX + System.currentTimeMillis();

    // client temp dir
    String tmpDir = getConcatenatedString(rootPath, SLASH, CLIENT_DIR, SLASH, temDirName);

    List<String> certFiles = getCertFiles();

    nodes = client.getDownloadClientNodeInfo(clusterId);

    String pkgDir = getConcatenatedString(EnvUtil.getControllerHome(), SLASH, PACKAGED_DISTRIBUTABLES, SLASH);
    LOG.info("pkgDir = {}", pkgDir);

    clientPath = getConcatenatedString(pkgDir, getClientConfigInfo(BIGDATA_CLIENT_DIR), SLASH);

    // If the request platform already contains the os type, use it directly; otherwise prefix the os type of the first node
    String platform = request.getPlatform();
    LOG.info("request platform:{}", platform);
    // A platform that already contains the separator is used as the whole sub directory name.
    // Otherwise it becomes "<first node OS type>-<platform>", so nodes must not be empty in that
    // case.
    if (platform.contains(PLATFORM_OS_SPLIT_TYPE)) {
      packageSubDir = request.getPlatform();
    } else {
      packageSubDir = nodes.get(0).getOsType() + "-" + request.getPlatform();
    }
    LOG.info("clientPath:{}, packageSubDir:{}", clientPath, packageSubDir);
    // packageSubDir comes from the request and is joined into paths below. Both checks run before
    // any of those paths is used.
    checkSubDir(getConcatenatedString(EnvUtil.getControllerHome(), SLASH, JDK_PACKAGE_DIR), packageSubDir);
    checkSubDir(getConcatenatedString(EnvUtil.getBigdataHome(), SLASH, PACKAGED_DISTRIBUTABLES), packageSubDir);
    String jrePath = getConcatenatedString(EnvUtil.getControllerHome(),
        SLASH, JDK_PACKAGE_DIR, SLASH, packageSubDir, SLASH);

    // zipFileName must contain ".tar". The part before its first occurrence names the staging
    // folder: "Cluster_1_X_ClientConfig.tar" gives temp/Cluster_1_X_ClientConfig/. Without ".tar",
    // indexOf returns -1 and substring throws.
    String tempPath = getConcatenatedString(tmpDir, SLASH, TEMP, SLASH,
        zipFileName.substring(0, zipFileName.indexOf(TAR_SUFFIX)), SLASH);

    // Runs before the copies below, because they read from the extracted client directory under
    // pkgDir.
    deCompressClientPacket(pkgDir);

    // Config-only packages skip the common files, the JDK and, later, every component package.
    if (!request.isOnlyConfig()) {
      //Copy the common library files
      createCommonClientFiles(clientPath, tempPath, jrePath, certFiles);
    }

    //Add client upgrade files
    copyClientUpgrade(clientPath, tempPath);

    // Blocks until the keytab export succeeds or gives up, which can take about twenty minutes;
    // see exportClientregisterKeytab.
    copyKeytab(tempPath);

    // get info of cluster
    Cluster cluster = client.getClusterInfoById(clusterId);
    // calculate service version condition map by clusterId and serviceNames
    Map<String, String> servicesOfPackMap = calServicesOfPackMap(clusterId,
        serviceNames, client);

    // write static info to pack
    writeStaticInfo(client, nodes, tempPath, cluster, servicesOfPackMap);

    // get client paths of services
    Map<String, String> clientPathMap = getClientPath(client, clusterId,
        serviceNames);
    // get service configurations by client paths and configurations summary
    Map<String, List<ConfigurationDefinition>> serviceConfigurationsMap = getServiceConfigurations(
        clientPathMap, configurationsSummary);
    String packComponentFolder = getConcatenatedString(
        EnvUtil.getBigdataHome(), SLASH, PACKAGED_DISTRIBUTABLES,
        SLASH, packageSubDir, SLASH);
    LOG.info("packComponentFolder {}, packageSubDir:{}", packComponentFolder, packageSubDir);

    // create directory and files
    createServicesClients(clusterId, client, stackInfo, request,
        packComponentFolder, tempPath, clientPathMap,
        serviceConfigurationsMap);

    String outerClientFileName = getOuterClientTarFileName(
        cluster.getName(), clusterId, serviceNames, CLIENT_PACKAGE_NAME_PREFIX);
    String clientPackPath = zipClient(tmpDir, zipFileName, outerClientFileName);
    LOG.info("Leave createTarFile.");
    return clientPackPath;
  }

  private static void checkSubDir(String baseDir, String subDir) throws IOException {
    // Both paths are canonicalized, resolving ".." and symbolic links, before the prefix test. A
    // sub directory such as "../x" that lands outside baseDir throws IllegalArgumentException.
    Path base = new File(baseDir).getCanonicalFile().toPath();
    Path target = new File(baseDir, subDir).getCanonicalFile().toPath();
    if (!target.startsWith(base)) {
      throw new IllegalArgumentException("Invalid platform: " + subDir);
    }
  }

  private static void copyKeytab(String tempPath) {
    // The keytab is copied only after a successful export. A failed export or copy leaves the
    // package without clientregister.keytab and does not stop the build.
    if (exportClientregisterKeytab()) {
      try {
        // copy controller keytab file to client
        String registerKeytabFile = getClientConfigInfo(CLIENT_CONF_REGISTER_SECURITY_KEYTAB);
        registerKeytabFile = registerKeytabFile.replace("<CONTROLLER_HOME>", "");
        LOG.info("copy keytab file: controllerKeytabFile={}, ControllerHome={}",
            registerKeytabFile, EnvUtil.getControllerHome());
        File srcFile = new File(getConcatenatedString(EnvUtil.getControllerHome(),
            registerKeytabFile));
        // tempPath ends with a separator, so the keytab lands directly inside it.
        File destFile = new File(getConcatenatedString(tempPath, CLIENTREGISTER_KEYTAB));
        DirectoryCopyUtil.doCopyFile(srcFile, destFile, false);
      } catch (IOException e) {
        LOG.error("Copy oms keytab file error", e);
      }
    }
  }

  private static void copyClientUpgrade(String clientPath, String tempPath) {
    try {
      File srcFile = new File(
          getConcatenatedString(clientPath, CLIENT_BATCH_UPGRADE_SHELL_DIR,
              SLASH));
      // Missing upgrade scripts are only logged; the package is built without them.
      File destFile = new File(getConcatenatedString(tempPath,
          CLIENT_BATCH_UPGRADE_SHELL_DIR, SLASH));
      DirectoryCopyUtil.copyDirectory(srcFile, destFile);
    } catch (IOException e) {
      LOG.error("Copy client upgrade files error", e);
    }
  }

  private static void writeStaticInfo(Client client, List<Node> nodes, String tempPath,
                                      Cluster cluster, Map<String, String> servicesOfPackMap) {
    // All four files are written in one try block. An IOException in one skips the files after it
    // and is only logged.
    try {
      // create and write hosts file
      FileUtils.writeStringToFile(
          new File(getConcatenatedString(tempPath, SLASH,
              HOSTS_FILE_NAME)), getHostsInfo(client, nodes));
      // create and write realm.ini configuration
      FileUtils.writeStringToFile(
          new File(getConcatenatedString(tempPath, SLASH,
              REALM_FILE_NAME)), getRealmInfo());
      // create and write readme
      FileUtils.writeStringToFile(
          new File(getConcatenatedString(tempPath, SLASH,
              README_FILE_NAME)), getReadMeInfo(cluster,
              servicesOfPackMap));
      // get version and write to client.properties
      FileUtils.writeStringToFile(
          new File(getConcatenatedString(tempPath, SLASH,
              CLIENT_PROPERTIES_FILE_NAME)),
          getClientInfo(cluster.getId(), client,
              getVersion(servicesOfPackMap)));
    } catch (IOException e) {
      LOG.error("Failed to create hosts file.", e);
    }
  }

  private static Map<String, String> calServicesOfPackMap(int clusterId,
                                                          List<String> serviceNames, Client client) {
    // Groups services by pack name. Each value is "service;version" entries joined by commas, e.g.
    // "A;1.0,B;1.0" for two services in the same pack.
    Map<String, String> servicesOfPackMap = new HashMap<String, String>();
    for (String service : serviceNames) {
      Component component = client.getService(clusterId, service);
      if (servicesOfPackMap.containsKey(component.getPackName())) {
        servicesOfPackMap.put(
            component.getPackName(),
            servicesOfPackMap.get(component.getPackName()) + COMMA + service
                + SEMICOLON + component.getVersion());
      } else {
        servicesOfPackMap.put(component.getPackName(),
            service + SEMICOLON + component.getVersion());
      }
    }
    return servicesOfPackMap;
  }

  private static String getReadMeInfo(Cluster cluster,
                                      Map<String, String> servicesOfPackMap) {
    StringBuilder readMeInfo = new StringBuilder();
    readMeInfo.append("CLUSTER NAME").append(COLON)
        .append(cluster.getName()).append(CHARACTER_NEWLINE)
        .append("CLUSTER ID").append(COLON)
        .append(cluster.getId());

    readMeInfo.append(CHARACTER_NEWLINE).append(CHARACTER_NEWLINE);
    readMeInfo.append(CHARACTER_NEWLINE);
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
    // CurStackUpgradeTime must be epoch milliseconds as text. An empty value leaves the time
    // blank, and other non-numeric text throws NumberFormatException. The US locale keeps day and
    // month names in English.
    readMeInfo.append("CLIENT CREATED TIME").append(COLON).
        append(StringUtils.isEmpty(cluster.getCurStackUpgradeTime()) ? "" : sdf.format(new Date(Long.valueOf(cluster.getCurStackUpgradeTime()))));
    return readMeInfo.toString();
  }

  /**
   * Gets the version
   * @param servicesOfPackMap call pack
   * @return the version
   */
  private static String getVersion(Map<String, String> servicesOfPackMap) {
    // Takes the last two underscore-separated fields of each pack name: "P_Type_1.0" gives
    // "Type:1.0,". Every entry ends with a comma, which getClientInfo removes.
    StringBuilder versionSb = new StringBuilder();
    if (!servicesOfPackMap.isEmpty()) {
      for (Map.Entry<String, String> entry : servicesOfPackMap.entrySet()) {
        String packType = StringUtils.substringAfterLast(
            StringUtils.substringBeforeLast(entry.getKey(), UNDERLINE),
            UNDERLINE);
        String packVersion = StringUtils.substringAfterLast(
            entry.getKey(), UNDERLINE);
        versionSb.append(packType).append(":").append(packVersion)
            .append(",");
      }
    }

    return versionSb.toString();
  }

  /**
   * get client info
   *
   * @param clusterId cluster ID
   * @param client client
   * @param version BIG_DATA version
   * @return Client information
   */
  private static String getClientInfo(int clusterId, Client client, String version) {
    StringBuilder clientInfoSb = new StringBuilder();

    clientInfoSb.append("clusterId=").append(clusterId).append(
        CHARACTER_NEWLINE);

    clientInfoSb.append("version=");
    String versionStr = version;
    // Removes the last comma of version
    versionStr = versionStr.substring(0, versionStr.length() - 1);
    clientInfoSb.append(versionStr);

    clientInfoSb.append(CHARACTER_NEWLINE).append("omsServers=");

    StringBuilder omsServersIpSb = new StringBuilder();

    // The active OMS node must exist; only its address may be null. A null active address with a
    // standby present yields ",<standby address>".
    String activeOMSBusinessIp = getActiveOMSNode(client).getBusinessIpAddress();
    LOG.info("activeOMSBusinessIp {}.", activeOMSBusinessIp);

    if (activeOMSBusinessIp != null) {
      omsServersIpSb.append(activeOMSBusinessIp);
    } else {
      LOG.warn("The value of activeOMSBusinessIp is empty. omsServers in client.properties will be set as null.");
    }

    if (null != getStandbyOMSNode(client)) {
      String standbyOMSBusinessIp = getStandbyOMSNode(client)
          .getBusinessIpAddress();

      if (standbyOMSBusinessIp != null) {
        omsServersIpSb.append(COMMA).
            append(standbyOMSBusinessIp);
      }
    }

    clientInfoSb.append(omsServersIpSb);

    return clientInfoSb.toString();
  }

  /**
   * get realm information of client realm.ini
   * It will use default value when the property file is empty. ip:10.10.10.10 realm:HADOOP.COM
   *
   * @return realm information
   */
  private static String getRealmInfo() {
    String realmIp = HandleProperties
        .readPropertiesByFilePath(CONTROLLER_PROPERTIES_PATH).get(
            "om.realm.parse.ip");

    if (StringUtils.isEmpty(realmIp)) {
      LOG.warn("The value of realm ip is empty. Now set it's value to 10.10.10.10 for client download.");
      realmIp = "10.10.10.10";
    }

    String realm = HandleProperties.readPropertiesByFilePath(
        KRB_REALM_CONFIG_PATH).get("default_realm");

    if (StringUtils.isEmpty(realm)) {
      LOG.warn("The value of realm is empty. Now set it's value to HADOOP.COM for client download.");
      realm = "HADOOP.COM";
    }

    String realmInfo = new StringBuilder().append(realmIp).append(TWO_SPACES)
        .append("hadoop.").append(realm.toLowerCase())
        .append(CHARACTER_NEWLINE).toString();

    return realmInfo;
  }

  /**
   * Builds the hosts information. Each node gives a line
   * $businessIp$ $hostname$ $hostname$.
   * followed by a last line
   * $controllerIp$ casserver
   *
   * @param client client
   * @param nodes  the node list
   * @return hosts info
   */
  private static String getHostsInfo(Client client, List<Node> nodes) {
    StringBuilder sb = new StringBuilder();

    if (null != nodes) {
      // One line per node, with the second host name ending in a dot. Null nodes leave only the
      // casserver line.
      for (Node node : nodes) {
        sb.append(node.getBusinessIpAddress()).append(TWO_SPACES)
            .append(node.getHostName()).append(TWO_SPACES)
            .append(node.getHostName()).append(DOT)
            .append(CHARACTER_NEWLINE);
      }
    }

    // Adds the casserver IP address
    String controllerIp = client.getControllerIp();
    sb.append(controllerIp).append(TWO_SPACES).append(CASS_ERVER)
        .append(CHARACTER_NEWLINE);
    return sb.toString();
  }


  /**
   * Compression packages
   *
   * @param tmpDir            tmp directory
   * @param zipFileName       tar file Name
   * @param outerClientFileName outer client file name
   * @return the tar file path
   *
   * @throws IOException IOException
   */
  private static String zipClient(String tmpDir, String zipFileName, String outerClientFileName)
      throws IOException {
    String tmpClientDir = getConcatenatedString(tmpDir, SLASH, TEMP);
    String zipPath = getConcatenatedString(tmpDir, File.separator,
        zipFileName);
    HardLinkFilter hardLinkFilter = new PatternHardLinkFilter(null, "*.jar");
    Achiver achiver = new Achiver(hardLinkFilter);
    achiver.createGzipTar(new File(zipPath), new File(tmpClientDir), false);
    String sha256String;
    try (InputStream zipInput = new FileInputStream(zipPath)) {
      sha256String = DigestUtils.sha256Hex(zipInput);
    }
    // sha256sum format: hex digest, two spaces, then the file name, so the archive can be checked
    // with sha256sum -c.
    String sha256 = sha256String.trim() + "  " + zipFileName;

    String sha256FileName = zipFileName + ".sha256";
    File sha256File = new File(tmpDir + File.separator + sha256FileName);
    FileUtils.writeStringToFile(sha256File, sha256);

    String clientPackPath = tmpDir + File.separator + outerClientFileName;
    //write outer client tar file
    FileUtils.deleteQuietly(new File(tmpClientDir));
    FileUtils.forceMkdir(new File(tmpClientDir));
    FileUtils.copyFileToDirectory(new File(zipPath), new File(tmpClientDir));
    FileUtils.copyFileToDirectory(sha256File, new File(tmpClientDir));
    createTar(new File(tmpClientDir), new File(clientPackPath));
    //clean up the directory
    FileUtils.deleteQuietly(new File(tmpClientDir));
    FileUtils.deleteQuietly(sha256File);
    FileUtils.deleteQuietly(new File(zipPath));

    return clientPackPath;
  }

  /**
   * Copy the component client version file to the client directory and append the pack version
   *
   * @param component           the component
   * @param client              client type
   * @param componentClientPath the component client path
   * @param tempClientPath      the temp client path
   * @param serviceName         the service name
   */
  private static void copyClientVersionFile(Component component, Client client,
                                            String componentClientPath, String tempClientPath, String serviceName) {
    // version.properties sits in the parent of the component client directory. The target folder
    // is created by copyCompScript, which must run first.
    String clientVersionFile = componentClientPath + SLASH + ".." + SLASH + COMPONENT_VERSION_FILE;
    String tgtVersionFile = tempClientPath + SLASH + serviceName + SLASH + CLIENT_VERSION_FILE;

    String packName = null;
    try {
      if (!FileUtil.copyFile(clientVersionFile, tgtVersionFile)) {
        LOG.error("Copy service({}) client version file failed.", serviceName);
        return;
      }

      // The component ID without its last underscore field, e.g. "P_1.0_X" gives "P_1.0".
      packName = getPackNameByCompont(component);

      FileWriter fw = null;
      try {
        fw = new FileWriter(new File(tgtVersionFile), true);
        fw.write("pack_version=" + packName);
        fw.flush();
      } finally {
        if (fw != null) {
          fw.close();
        }
      }

    } catch (Exception e) {
      LOG.error("Generate client version file for service({}) failed, catched exception {}.", serviceName, e.getMessage());
    }
  }

  private static Node getActiveOMSNode(Client client) {
    return client.getActiveOMSNodeBasicInfo();
  }

  private static Node getStandbyOMSNode(Client client) {
    return client.getStandbyOMSNodeBasicInfo();
  }


  /**
   * Services come in the TreeMap's sorted name order. For a package shared by several services,
   * the alphabetically first one extracts it and the later ones link to that copy. Services
   * without a client path are absent from the map and get no directory at all.
   */
  private static void createServicesClients(int clusterId, Client client,
                                            String stackInfo, GetClientConfigurationsRequest request, String pkgDir,
                                            String tempPath, Map<String, String> clientPathMap,
                                            Map<String, List<ConfigurationDefinition>> serviceConfigurationsMap)
      throws IOException {
    Map<String, String> pkgDataSets = new HashMap<>();

    boolean hasCopied = false;

    for (Map.Entry<String, List<ConfigurationDefinition>> service : serviceConfigurationsMap
        .entrySet()) {
      String pkgName;
      String serviceName = service.getKey();
      Component component = client.getService(clusterId, serviceName);
      if (request.isOnlyConfig()) {
        pkgName = "";
      } else {
        // Gets the component client directory
        String componentClientPath = clientPathMap.get(serviceName);

        // Copies the component client directory
        copyCompScript(componentClientPath, tempPath, serviceName);

        // Gets the component client package name
        pkgName = client.getServiceInstallPackageName(clusterId, serviceName);

        hasCopied = copyPublicLib(serviceName, tempPath, hasCopied);

        // Copies the client version file to client directory
        copyClientVersionFile(component, client, componentClientPath, tempPath, serviceName);
      }

      // An empty package name, from config-only mode or none reported, builds only the
      // configuration files.
      if (pkgName.isEmpty()) {
        createFiles(client, serviceName, service.getValue(), tempPath,
            stackInfo, null, null, pkgDataSets);
      } else {
        String packName = client.getBasePackNameByServiceName(clusterId, serviceName);
        String componentPkgDir = pkgDir + packName + File.separator;
        LOG.debug("componentPkgDir serviceName {}, {}",
            componentPkgDir, serviceName);
        createFiles(client, serviceName, service.getValue(), tempPath,
            stackInfo, componentPkgDir, pkgName, pkgDataSets);
        String pkgPath = componentPkgDir + pkgName;
        // Recorded only after createFiles, so the first service still extracts the package. Later
        // services with the same package path find it here and get a symbolic link instead.
        if (!pkgDataSets.containsKey(pkgPath)) {
          pkgDataSets.put(pkgPath, serviceName);
        }
      }
    }
  }


  /**
   * Get the pack name according to the component
   *
   * @param component get pack info
   * @return the packname
   */
  private static String getPackNameByCompont(Component component) {
    return StringUtils.substringBeforeLast(component.getComponentId(), UNDERLINE);
  }

  /**
   * Copies the publicLib directory.
   *
   * @param serviceName service name
   * @param tempPath    the temp path
   * @param hasCopied   boolean for indicate if publicLib has been copied
   * @return whether publicLib has been copied
   * @throws IOException if copying the publicLib directory fails
   */
  private static boolean copyPublicLib(String serviceName, String tempPath,
                                       boolean hasCopied) throws IOException {
    // The first service with a publicLib folder has it copied to tempPath/publicLib. Every
    // service's own publicLib is then deleted, and later ones are not merged. Must run after
    // copyCompScript, which brings the folder in.
    File publicLibDir = FileUtils.getFile(tempPath, serviceName, PUBLIC_LIB);
    if (!publicLibDir.exists() || !publicLibDir.isDirectory()) {
      return hasCopied;
    }
    if (!hasCopied) {
      try {
        DirectoryCopyUtil.copyDirectory(publicLibDir, FileUtils.getFile(
            tempPath, PUBLIC_LIB));
        hasCopied = true;
      } catch (IOException e) {
        LOG.error("Failed to copy the publicLib directory to tempPath.");
        // A failed copy aborts the whole package build, and this service's publicLib is left in
        // place.
        throw e;
      }
    }
    FileUtils.deleteQuietly(publicLibDir);
    return hasCopied;
  }

  /**
   * Clean up the client file created for a long time, avoid client file to be created for a long time when compressing download packets continuously
   *
   * @param tempDir the temp directory
   */
  private static void cleanVerboseClientTempFiles(String tempDir) {
    // Example: at now = 20,000,000 ms the cutoff is 9,200,000. A directory stamped 9,000,000 is
    // deleted; one stamped 9,300,000 stays.
    try {
      File tempRootFile = new File(tempDir);
      final long currentTimeMillis = System.currentTimeMillis();

      File[] clientTempFiles = tempRootFile.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          if (name.startsWith(TEMP_CLIENTFILE_NAME_PREFIX)) {
            String suffixName = name.substring(TEMP_CLIENTFILE_NAME_PREFIX
                .length());
            // A name with the prefix but a non-numeric suffix throws here. The exception leaves
            // listFiles and ends the whole pass in the catch below, so nothing is deleted in that
            // run.
            long oldTime = Long.parseLong(suffixName);
            return (oldTime < currentTimeMillis
                - TEMP_CLIENTFILE_OUTOFDATE_TIME);
          } else {
            return false;
          }
        }
      });

      if (clientTempFiles != null) {
        for (File file : clientTempFiles) {
          FilesUtil.deleteDirectory(file);
        }
      }
    } catch (Exception e) {
      LOG.warn("Delete verbose client temp files failed.", e);
    }
  }

  /**
   * Extract client tar.gz package to the package path
   *
   * @param packagePath the package path
   * @throws FileNotFoundException FileNotFoundException
   * @throws IOException           IOException
   */
  private static synchronized void deCompressClientPacket(String packagePath)
      throws FileNotFoundException, IOException {
    // Gets whether the package is extracted successfully
    String packageDirExist = getClientConfigInfo(KEY_PACKAGE_DIR_EXIST);
    // The class-level lock and the persisted package_dir_exist flag make extraction happen once.
    // Concurrent callers wait here, and after a success every later call returns early. A missing
    // or failed archive leaves the flag unset, so the next call tries again.
    boolean packageExist = StringUtils.isNotEmpty(packageDirExist) ? Boolean
        .parseBoolean(packageDirExist) : false;
    if (packageExist) {
      // If the package is decompressed successfully, skip the extraction
      return;
    }

    // Gets the name of client installation package from configuration file
    File file = new File(
        getConcatenatedString(packagePath, getClientConfigInfo(BIGDATA_CLIENT_PACKAGE_NAME)));
    if (file.isFile()) {
      try {
        TarGZCompress.deCompressTarGzip(file, new File(packagePath));
        // The flag is written only after extraction completes, so an extraction that throws is
        // retried next time.
        setClientConfigInfo(KEY_PACKAGE_DIR_EXIST, Boolean.toString(true));
      } catch (ArchiveException e) {
        LOG.error("", e);
      }
    } else {
      LOG.error("Client tar.gz package did not exist!");
    }
  }

  /**
   * copy client scripts
   *
   * @param clientPath client path
   * @param tempPath   temp path
   * @param comDirName component directory
   */
  private static void copyCompScript(String clientPath, String tempPath,
                                     String comDirName) {
    try {
      File srcFile = new File(clientPath);
      File destFile = new File(new StringBuilder(tempPath).append(SLASH)
          .append(comDirName).toString());
      DirectoryCopyUtil.copyDirectory(srcFile, destFile);
    } catch (IOException e) {
      LOG.error("Copy service client scripts error", e);
    }
  }


  /**
   * Copy the common client files, the register file and the JDK to the temp directory
   * @param clientPath client path
   * @param tempPath  the temp path
   * @param jrePath the jre path
   * @param certFiles cert files
   */
  private static void createCommonClientFiles(String clientPath, String tempPath, String jrePath, List<String> certFiles) {
    try {
      // Selects regular files only. Copy failures here are logged, and the JDK step below still
      // runs.
      FileFilter fileFilter = FileFilterUtils.and(
          FileFilterUtils.fileFileFilter(),
          new WildcardFileFilter("*"));
      File srcFile = new File(clientPath);
      File targetFile = new File(tempPath);
      DirectoryCopyUtil.copyDirectory(srcFile, targetFile, fileFilter);

      String registerFilePath = getConcatenatedString(EnvUtil.getControllerHome(), SLASH, PATH_SHARE,
          SLASH, PATH_OM, SLASH, getClientConfigInfo(BIGDATA_CLIENT_REGISTER_DIR), SLASH,
          getClientConfigInfo(BIGDATA_CLIENT_REGISTER_FILE));
      srcFile = new File(registerFilePath);
      File destFile = new File(getConcatenatedString(tempPath, SLASH, getClientConfigInfo(BIGDATA_CLIENT_REGISTER_FILE)));
      DirectoryCopyUtil.doCopyFile(srcFile, destFile, false);
    } catch (IOException e) {
      LOG.error("Copy common files error", e);
    }

    try {
      String jreDir = getConcatenatedString(tempPath, JRE_PATH, SLASH);
      // The certificates are copied into the shared platform JRE folder jrePath, which is then
      // packed as JDK/jdk.tar.gz. They stay in that folder after this package is built.
      for (String certFile : certFiles) {
        File srcCertFile = new File(certFile);
        File dstCertFile = new File(jrePath);
        FileUtils.copyFileToDirectory(srcCertFile, dstCertFile);
      }
      File srcFile = new File(
          getConcatenatedString(clientPath, JRE_PATH));
      File destFile = new File(jreDir);
      DirectoryCopyUtil.copyDirectory(srcFile, destFile);
      TarGZCompress.createTarGZ(jrePath,
          getConcatenatedString(jreDir, JRE_TAR_GZ), false);
    } catch (IOException e) {
      LOG.error("", e);
    }
  }

  /**
   * Gets the property value by using the key.
   *
   * @param key the property key
   * @return the queried property value
   */
  private static String getClientConfigInfo(String key) {
    // A missing key returns null. The empty string is returned only when loading throws
    // IOException.
    InputStream in = null;
    String queryValue = "";

    try {
      in = CreationUtil.class.getClassLoader()
          .getResourceAsStream(CLIENT_PROPERTIES_FILE);
      Properties prop = new Properties();
      prop.load(in);
      queryValue = (String) prop.get(key);
    } catch (IOException e) {
      LOG.error("Failed to read properties.", e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
          LOG.error("Close properties failed:", ex);
        }
      }
    }

    return queryValue;
  }

  /**
   * Write properties based on keys and values
   *
   * @param key   the property key
   * @param value the property value
   */
  private static void setClientConfigInfo(String key, String value) {
    // Reads the bundled resource and writes it back through the resource URL's file path. This
    // only works when the resource is a plain file on disk. The whole file is rewritten, with
    // every key kept plus the new value.
    InputStream in = null;
    OutputStream out = null;
    try {
      in = CreationUtil.class.getClassLoader()
          .getResourceAsStream(CLIENT_PROPERTIES_FILE);
      Properties prop = new Properties();
      prop.load(in);
      prop.setProperty(key, value);
      out = new FileOutputStream(CreationUtil.class.getClassLoader()
          .getResource(CLIENT_PROPERTIES_FILE).getFile());
      prop.store(out, "");
    } catch (IOException e) {
      LOG.error("", e);
    } finally {
      SyncIOUtil.sync(out);
      if (out != null) {
        try {
          out.close();
        } catch (IOException ex) {
          LOG.error("", ex);
        }
      }
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
          LOG.error("", ex);
        }
      }
    }
  }

  /**
   * Concatenated string
   *
   * @param args args
   * @return the new string
   */
  private static String getConcatenatedString(String... args) {
    StringBuffer buffer = new StringBuffer();
    for (String arg : args) {
      buffer.append(arg);
    }
    return buffer.toString();
  }

  /**
   * Method description: Get TAR ball file name. File name format :
   * XXX_Cluster_$clusterID$_$ServiceName_or_Services$_ClientConfig.tar
   * XXX_Cluster_$clusterID$_$ServiceName_or_Services$_ClientConfig_ConfigFiles.tar
   * XXX is the prefix of the package name and is empty by default
   *
   * @param clusterName  the cluster name
   * @param clusterId    the cluster ID
   * @param serviceNames service names
   * @param onlyConfig   "ConfigFiles" is added to packet name only if value is true
   * @param preFix       prefix
   * @return the tar file name
   */
  public static String getTarFileName(String clusterName, int clusterId,
                                      List<String> serviceNames, String preFix, boolean onlyConfig) {
    StringBuffer buffer = new StringBuffer("");
    // Every whitespace character becomes an underscore, so prefix " My Pack " with one service X
    // in cluster 1 gives "My_Pack_Cluster_1_X_ClientConfig.tar". A null or multi-service list
    // gives "Services".
    if (StringUtils.isNotBlank(preFix)) {
      buffer.append(preFix.trim().replaceAll("\\s", UNDERLINE))
          .append(UNDERLINE);
    }
    buffer.append(OUTER_CLUSTER_SUFFIX).append(UNDERLINE).append(clusterId)
        .append(UNDERLINE);
    if (null != serviceNames && 1 == serviceNames.size()) {
      buffer.append(serviceNames.get(0));
    } else {
      buffer.append("Services");
    }

    buffer.append(UNDERLINE).append(CLIENT_FILE_SUFFIX);
    if (onlyConfig) {
      buffer.append(UNDERLINE).append(ONLY_CONFIG_SUFFIX);
    }
    buffer.append(TAR_SUFFIX);
    return buffer.toString();
  }

  /**
   * Outer client file name, format XXX_Cluster_$ClusterID$_$Name$_Client.tar.
   * $Name$ is the service name when a single service is selected.
   * When exactly two services are selected and one of them is KrbClient, $Name$ is the other service name.
   * Otherwise $Name$ is Services.
   * @param clusterName   the cluster name
   * @param clusterId    the cluster Id
   * @param serviceNames service names
   * @param preFix    the prefix
   * @return the outer tar file name
   */
  private static String getOuterClientTarFileName(String clusterName, int clusterId,
                                                  List<String> serviceNames, String preFix) {
    if (CollectionUtils.isEmpty(serviceNames)) {
      throw new IllegalArgumentException("Service list is empty.");
    }
    StringBuffer buffer = new StringBuffer();
    if (StringUtils.isNotBlank(preFix)) {
      buffer.append(preFix.trim().replaceAll("\\s", UNDERLINE))
          .append(UNDERLINE);
    }
    buffer.append(OUTER_CLUSTER_SUFFIX).append(UNDERLINE).append(clusterId)
        .append(UNDERLINE);
    // KrbClient paired with one other service names the package after that service: ["KrbClient",
    // "X"] with prefix "P" and cluster 1 gives "P_Cluster_1_X_Client.tar". Two services without
    // KrbClient, or three or more, give "Services".
    if (1 == serviceNames.size()) {
      buffer.append(serviceNames.get(0));
    } else if (2 == serviceNames.size()
        && (StringUtils.equals(serviceNames.get(0), COMMON_KRB_CLIENT) || StringUtils
        .equals(serviceNames.get(1), COMMON_KRB_CLIENT))) {
      if ((serviceNames.get(0)).equals(COMMON_KRB_CLIENT)) {
        buffer.append(serviceNames.get(1));
      } else {
        buffer.append(serviceNames.get(0));
      }
    } else {
      buffer.append("Services");
    }

    buffer.append(UNDERLINE).append(OUTER_CLIENT_FILE_SUFFIX).append(TAR_SUFFIX);
    return buffer.toString();
  }

  /**
   * Creates the client configuration files of a service and places its installation package
   * (extracted, or linked to an already placed identical package).
   *
   * @param client            client type
   * @param serviceName       service name
   * @param configurations    configuration files
   * @param rootPath          root path
   * @param stack             stack info
   * @param pkgDir            client package folder
   * @param pkgName           client package name
   * @param pkgDataSets       placed package paths mapped to the owning service
   * @throws IOException IOException
   */
  private static void createFiles(Client client, String serviceName,
                                  List<ConfigurationDefinition> configurations, String rootPath, String stack,
                                  String pkgDir, String pkgName, Map<String, String> pkgDataSets) throws IOException {
    LOG.debug("createFiles enter {}, {}, {}", serviceName, pkgDir, pkgName);
    ValidateUtil.checkNull(serviceName, rootPath);
    String pkgPath = null;
    if (pkgDir != null && pkgName != null) {
      pkgPath = pkgDir + pkgName;
    }
    String compDir = new StringBuilder(rootPath).append(SLASH)
        .append(serviceName).toString();
    // getConfigurations returns null for services absent from the summary; no config folder is
    // generated for them.
    if (!CollectionUtils.isEmpty(configurations)) {
      // Gets path component client configs
      String compConfDir = new StringBuilder(compDir).append(SLASH)
          .append("config").toString();

      ConfigurationsForCreateClient configurationForClient = new ConfigurationsForCreateClient();
      configurationForClient.setConfigurations(configurations);
      configurationForClient.setCompConfDir(compConfDir);
      configurationForClient.setStack(stack);
      client.createConfigForComponentsClient(configurationForClient);
    }

    if (StringUtils.isNotEmpty(pkgPath)) {
      try {
        // The link target is relative to the link's own directory: B/<pkgName> points to
        // "../A/<pkgName>". It therefore stays valid after the tree is archived and unpacked
        // elsewhere. An existing file at the link path makes createSymbolicLink throw, which is
        // only logged below.
        if (pkgDataSets.containsKey(pkgPath)) {
          //Creates symbolic links to the same installation package
          String linkFile = compDir + File.separator + pkgName;
          String dstFile = ".." + File.separator + pkgDataSets.get(pkgPath) + File.separator + pkgName;
          Files.createSymbolicLink(Paths.get(linkFile), Paths.get(dstFile));
          LOG.debug("Create symbolic link, file:{}, dstFile:{}.", linkFile, dstFile);
        } else if (new File(pkgPath).exists()) {
          //Decompress the client installation package
          String tmpPkgPath = "";
          try {
            tmpPkgPath = compDir + File.separator + pkgName;
            new TarHandler().extractFile(new File(pkgPath), new File(tmpPkgPath));
            LOG.info("uncompress file, srcfile:{}, dstDir:{}.", pkgPath, tmpPkgPath);
          } catch (OperationFailedException e) {
            LOG.error("Failed to uncompress file {} to {} ", pkgPath, tmpPkgPath);
          }
        } else {
          LOG.error("file {} not exists", pkgPath);
        }
      } catch (IOException e) {
        LOG.error("", e);
      }
    }
  }

  /**
   * Archives one file into the tar stream.
   *
   * @param file the specified file
   * @param taos the tar output stream
   * @param entry the entry to put
   * @param out the underlying output stream
   * @throws IOException IOException
   */
  private static void archiveFile(File file, TarArchiveOutputStream taos, TarArchiveEntry entry, OutputStream out)
      throws IOException {
    // The size goes into the header, so it must be set before putArchiveEntry. closeArchiveEntry
    // throws if the bytes written differ from it, so a file that changes length while being read
    // fails its entry.
    entry.setSize(file.length());
    taos.putArchiveEntry(entry);

    InputStream is = new FileInputStream(file);
    BufferedInputStream bis = new BufferedInputStream(is);

    byte[] data = new byte[READ_BUFFER_SIZE];
    int count;

    try {
      while ((count = bis.read(data, 0, READ_BUFFER_SIZE)) != -1) {
        taos.write(data, 0, count);
      }
    } finally {
      IOUtils.closeQuietly(bis);
      IOUtils.closeQuietly(is);
      try {
        taos.flush();
        SyncIOUtil.sync(out);
        taos.closeArchiveEntry();
      } catch (IOException e) {
        LOG.error("", e);
      }
    }
  }


  /**
   * createTar
   * @param srcPath source path
   * @param tarPath tar path
   * @throws IOException IOException
   */
  private static void createTar(File srcPath, File tarPath) throws IOException {
    URI base = srcPath.toURI();
    // Used as a stack (push/pop), so the walk is depth-first. A directory's entry is written
    // before any of its children.
    Deque<File> queue = new LinkedList<File>();
    queue.push(srcPath);
    OutputStream out = new FileOutputStream(tarPath);
    TarArchiveOutputStream zout = null;
    try {
      zout = new TarArchiveOutputStream(out);
      // GNU long-name mode allows entry names longer than the 100-character tar name field.
      zout.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
      while (!queue.isEmpty()) {
        srcPath = queue.pop();
        File[] fileList = srcPath.listFiles();
        if (fileList == null) {
          continue;
        }
        for (File kid : fileList) {
          // Directory URIs end in "/", so relativizing against the root gives names like
          // "svc/config/" for directories and "svc/file" for files. The root itself gets no entry.
          String name = base.relativize(kid.toURI()).getPath();

          // Gets file permissions
          int mode = getFileMode(kid);
          TarArchiveEntry entry = new TarArchiveEntry(name);

          entry.setMode(mode);
          if (kid.isDirectory()) {
            queue.push(kid);
            putArchiveEntry(zout, entry);
          } else {
            Path path = kid.toPath();
            // isDirectory follows links, so a symbolic link to a directory is descended as a
            // directory. Only links to files or dangling links reach here, and they are stored as
            // link entries with their target text unchanged.
            if (Files.isSymbolicLink(path)) {
              entry = new TarArchiveEntry(name, TarArchiveEntry.LF_SYMLINK);
              entry.setLinkName(Files.readSymbolicLink(path).toString());
              LOG.debug("Archive file, link source:{}, link target:{}.",
                  name, entry.getLinkName());
              // The replacement entry starts with a default mode, so the mode is set again.
              entry.setMode(mode);
              putArchiveEntry(zout, entry);
            } else {
              archiveFile(kid, zout, entry, out);
            }
          }
        }
      }
    } finally {
      if (null != zout) {
        zout.flush();
      }
      IOUtils.closeQuietly(zout);
    }

    SyncIOUtil.sync(out);
    IOUtils.closeQuietly(out);
  }

  /**
   * putArchiveEntry
   * @param out out
   * @param entry entry
   * @throws IOException IOException
   */
  private static void putArchiveEntry(TarArchiveOutputStream out, TarArchiveEntry entry) throws IOException {
    try {
      out.putArchiveEntry(entry);
    } finally {
      // Closed in finally, so a directory or link entry is always closed before the next
      // putArchiveEntry.
      out.closeArchiveEntry();
    }
  }

  /**
   * getFileMode
   * @param file file
   * @return the result
   */
  public static int getFileMode(File file) {
    Set<PosixFilePermission> permissionSet;
    try {
      permissionSet = Files.getPosixFilePermissions(Paths.get(file.getCanonicalPath()));
    } catch (IOException | UnsupportedOperationException e) {
      LOG.warn("Failed to convert file mode.", e);
      return 0700;
    }
    String mode = PosixFilePermissions.toString(permissionSet);
    char[] modeChar = mode.toCharArray();
    int sum = 0;
    int bit = 1;
    // Walks the nine-character rwx string from the right, doubling the bit at each step, so the
    // sum holds the permission bits in the form tar expects. Example: "rwxr-x---" gives
    // 256+128+64+32+8 = 488, which is octal 0750.
    for (int i = modeChar.length - 1; i >= 0; i--) {
      if (modeChar[i] != '-') {
        sum += bit;
      }
      bit += bit;
    }

    return sum;
  }

  /**
   * Execute the script to export the keytab keytab file
   * @return true if ok, or false.
   */
  public static boolean exportClientregisterKeytab() {
    // Obtain the user and Keytab file path for exporting keytab
    String userName = getClientConfigInfo(CLIENT_CONF_REGISTER_USER);
    // The placeholder is replaced by the controller home to give the absolute path passed to the
    // script. copyKeytab strips the placeholder instead and prepends the same home, so both refer
    // to one file.
    String registerKeytabFile = getClientConfigInfo(CLIENT_CONF_REGISTER_SECURITY_KEYTAB);
    registerKeytabFile = registerKeytabFile.replace("<CONTROLLER_HOME>", EnvUtil.getControllerHome());

    // Calls the script to export keytab
    String[] command = {
        EnvUtil.getControllerHome() + "/sbin/scriptLauncher.sh",
        EnvUtil.getControllerHome() + "/meta-0.0.1-SNAPSHOT/kerberos/scripts/genkeytab.sh",
        userName,
        registerKeytabFile,
        "keytab"
    };
    LOG.info("Execute command : parameter userName = {}, file = {}, ControllerHome = {}", userName,
        registerKeytabFile, EnvUtil.getControllerHome());

    ScriptExecutionResult executeResult = null;
    boolean isSuccess = false;
    int trycount = 0;
    int MAX_TRY_COUNT = 12;
    // Try the command up to MAX_TRY_COUNT times
    while (trycount < MAX_TRY_COUNT) {
      // Up to 12 attempts, each with a 90 s script timeout and a 10 s pause after every failure,
      // including the last. The worst case is about 12 × 100 s = 20 minutes. An interrupt during
      // the pause is only logged, and the retries continue.
      executeResult = ScriptExecutorFactory.getHandler().executeLocalShell(
          command, 90 * 1000, null, false);
      LOG.info("Execute command result : {}. ", executeResult);
      if (executeResult != null && executeResult.getExitCode() == 0) {
        isSuccess = true;
        break;
      } else {
        LOG.error("Create keytab failed, detail is : {}", executeResult);
        try {
          LOG.error("Sleep 10s, then try again, trycount is {}.", trycount);
          Thread.sleep(10 * 1000);
        } catch (InterruptedException e) {
          LOG.error("Exception for wait.", e);
        }
        trycount++;
      }
    }
    if (!isSuccess) {
      LOG.error("Create keytab failed, reach max trycount = {}.", MAX_TRY_COUNT);
      return false;
    }

    return true;
  }

}
