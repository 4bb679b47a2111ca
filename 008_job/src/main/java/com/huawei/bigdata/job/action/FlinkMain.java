/*
 * Launches a Flink job on YARN from a request map and runs the Flink command-line client inside
 * the current JVM. runJob copies the request into fields (user, job tag, security flag, passwords)
 * that the helpers share, then works in a fixed order. On a secured cluster it generates a key
 * store and trust store and rewrites flink-conf.yaml. It finds the program JAR in the arguments,
 * copies it from HDFS to local disk, and rebuilds the command with a YARN tag, a ship directory
 * and the local JAR path. It then builds a Hadoop conf directory from merged site files, sets
 * logging and environment variables, drops HADOOP_TOKEN_FILE_LOCATION, and submits through
 * CliFrontend under Flink's installed security context, turning a non-zero exit code into an
 * exception.
 */
package com.huawei.bigdata.job.action;

import com.huawei.bigdata.job.common.util.HdfsUtils;
import com.huawei.bigdata.job.common.util.XMLUtil;
import com.huawei.bigdata.job.util.GenerateKeyStoreAndTrustStore;
import com.huawei.bigdata.job.utils.EnvUpdater;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.flink.client.cli.CliFrontend;
import org.apache.flink.client.cli.CliFrontendParser;
import org.apache.flink.client.cli.CustomCommandLine;
import org.apache.flink.client.cli.DefaultCLI;
import org.apache.flink.client.cli.ProgramOptions;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.GlobalConfiguration;
import org.apache.flink.runtime.security.SecurityConfiguration;
import org.apache.flink.runtime.security.SecurityUtils;
import org.apache.flink.yarn.cli.FlinkYarnSessionCli;
import org.apache.log4j.PropertyConfigurator;

/**
 * Main class for Flink schedule.
 */
public class FlinkMain extends LauncherMain {
    private static final Log LOG = LogFactory.getLog(FlinkMain.class);

    /**
     * Digest algorithm for getEncryptedString; SHA-256 yields 32 bytes, which become 64 hex
     * characters.
     */
    private static final String SHATYPE = "SHA-256";

    private static final String LOGFILE = "log.file";

    private static final String LOG4JCONF = "log4j.configuration";

    private static final String LOGBACK = "logback.configurationFile";

    private static final String FLINKCONF = "FLINK_CONF_DIR";

    private static final String FLINKLIB = "FLINK_LIB_DIR";

    private static final String FLINKOPT = "FLINK_OPT_DIR";

    /**
     * Prefix of the ZooKeeper root path; replaceFlinkConfContent appends the user's hashCode, so
     * user "a" (hash 97) gives /flink97 and a negative hash gives a path such as /flink-5.
     */
    private static final String FLINK_ZK_PATH = "/flink";

    /**
     * Argument value after which reconstructCommand inserts the -yD tag and, on secured clusters,
     * the -yt ship directory.
     */
    private static final String YARNCLUSTER = "yarn-cluster";

    /**
     * Each is merged into <name>.merge in the working directory, then moved by createHadoopConf
     * into FLINK_HADOOP_CONF under its plain name.
     */
    private static final String[] HADOOP_SITE_FILES_FLINK = {"core-site.xml", "hdfs-site.xml", "yarn-site.xml"};

    private static final String MERGE_SUFFIX = ".merge";

    /**
     * Directory relative to the working directory that collects the merged Hadoop files;
     * updateFlinkEnv points HADOOP_CONF_DIR at it.
     */
    private static final String FLINK_HADOOP_CONF = "Flink_Hadoop_Conf";

    private static final String HADOOP_CONF_DIR = "HADOOP_CONF_DIR";

    private static final String KEYSTORE_FILE_NAME = "flink.keystore";

    private static final String TRUSTSTORE_FILE_NAME = "flink.truststore";

    private static final String SSL = "ssl";

    // relative directory holding the generated key store and trust store
    private String sslPath;

    /**
     * Job identifier from the request; it names the ssl directory, the yarn.tags value and the
     * keytab file, and is passed to the key store generator.
     */
    private String jobTag;

    private String user;

    /**
     * Read only on secured clusters; used to build the stores and written to the internal and rest
     * SSL password keys.
     */
    private String pwd;

    /**
     * Written to the top-level SSL key, keystore and truststore password keys.
     */
    private String encryptPwd;

    // true is a security cluster
    private boolean isSecurityCluster = false;

    public static void main(String[] args) throws Exception {
        run(FlinkMain.class, args);
    }

    @Override
    protected void runJob(Map<String, Object> request) throws Exception {
        user = (String) request.get("user");
        // Unboxing: a missing cluster.is.sec entry throws NullPointerException here.
        isSecurityCluster = (Boolean) request.get("cluster.is.sec");
        jobTag = (String) request.get("job.tag");
        // For jobTag "42" this gives ssl_42.
        sslPath = "ssl" + "_" + jobTag;
        List<String> argsList = (List<String>) request.get("arguments");
        if (isSecurityCluster) {
            pwd = (String) request.get("flink.pwd");
            encryptPwd = (String) request.get("flink.encryptPwd");
            // Runs before extractApplicationJarPath, so the configuration that method loads from
            // ./ already holds the rewritten flink-conf.yaml.
            setFlinkSecurity();
        }

        // argsList must start with the Flink action, because the parser skips index 0; the run
        // options and JAR path follow it.
        String sourceJarPath = extractApplicationJarPath(argsList.toArray(new String[0]));
        Map<String, String> properties = (Map<String, String>) request.get("properties");
        // The local path returned here replaces the HDFS path in the rebuilt command.
        String mainJarNewPath = HdfsUtils.copyFileToLocal(sourceJarPath, properties);
        String flinkApplicationTag = "yarn.tags=" + jobTag;

        // reconstructCommand finds the JAR by string equality, so sourceJarPath must appear in
        // argsList exactly as extracted.
        List<String> commandLine = reconstructCommand(argsList, sourceJarPath, mainJarNewPath, flinkApplicationTag);
        // prepare hadoop conf files on client
        for (String s : HADOOP_SITE_FILES_FLINK) {
            // These .merge files must exist before createHadoopConf, which only picks up names
            // ending in .merge.
            XMLUtil.mergeConf(s, properties, s + ".merge", false);
        }
        createHadoopConf();
        setFlinkLog4jProperties();
        // Must run before getConfigurationDirectoryFromEnv below, which reads the FLINK_CONF_DIR
        // this call sets to the working directory.
        updateFlinkEnv();
        deleteHadoopTokenFileLocationEnv();
        // System.getenv reads the map just altered by reflection, so this prints when the removal
        // took effect or the variable was never set.
        if (null == System.getenv("HADOOP_TOKEN_FILE_LOCATION")) {
            System.out.println("Hadoop Token File Location after renew condition is null.");
        }
        LOG.info("Submit Flink job begin");
        // submit Flink job in this JVM (CliFrontend.main ends it before the launcher unregisters)
        String confDir = CliFrontend.getConfigurationDirectoryFromEnv();
        Configuration configuration = GlobalConfiguration.loadConfiguration(confDir);
        CliFrontend cli = new CliFrontend(configuration, CliFrontend.loadCustomCommandLines(configuration, confDir));
        // Installs Flink's security context from the loaded configuration, which on secured
        // clusters includes the keytab and principal lines written by replaceFlinkConfContent,
        // before the command runs inside runSecured.
        SecurityUtils.install(new SecurityConfiguration(configuration));
        int exitCode = SecurityUtils.getInstalledContext()
                .runSecured(() -> cli.parseAndRun(commandLine.toArray(new String[0])));
        // Any non-zero return of parseAndRun fails the job with an exception carrying the code.
        if (exitCode != 0) {
            throw new Exception("Flink job failed with exit code " + exitCode);
        }
    }

    private void setFlinkLog4jProperties() {
        try {
            File file = new File("");
            String localPath = file.getCanonicalPath() + "/";
            String hostName = InetAddress.getLocalHost().getHostName();
            String fileName = "flink-" + user + "-client-" + hostName + ".log";
            // The log file is flink-<user>-client-<host>.log in the YARN container log directory;
            // if yarn.app.container.log.dir is unset the path starts with "null/".
            System.setProperty(LOGFILE, System.getProperty("yarn.app.container.log.dir") + "/" + fileName);
            PropertyConfigurator.configure(localPath + "log4j-cli.properties");
        } catch (IOException e) {
            // Failure is only logged and the job goes on to submission.
            LOG.error("Update flink log4j properties failed.", e);
        }
    }

    private void updateFlinkEnv() throws Exception {
        // Starts from a copy of the current environment, so every existing variable is kept and
        // only the entries below are overridden.
        Map<String, String> env = new HashMap<>(System.getenv());
        try {
            File directory = new File("");
            String localPath = directory.getCanonicalPath() + "/";
            // Conf, lib and opt all point to the working directory, the same place
            // replaceFlinkConfContent and extractApplicationJarPath read flink-conf.yaml from.
            env.put(FLINKCONF, localPath);
            env.put(FLINKLIB, localPath);
            env.put(FLINKOPT, localPath);
            env.put(HADOOP_CONF_DIR, localPath + FLINK_HADOOP_CONF);
            // On secured clusters no proxy user is set; there the user is written as the Kerberos
            // principal in flink-conf.yaml.
            if (!isSecurityCluster) {
                // set schedule job owner
                env.put("HADOOP_PROXY_USER", user);
            }
            EnvUpdater.setEnv(env);
        } catch (Exception e) {
            LOG.error("Update flink env failed.", e);
            // Rethrown so runJob stops before submitting.
            throw e;
        }
    }

    // configure ssl file
    private void setFlinkSecurity() throws Exception {
        // Stores are generated under sslPath with pwd; because the exception is rethrown,
        // flink-conf.yaml is only rewritten after generation succeeds.
        GenerateKeyStoreAndTrustStore generateKeyStoreAndTrustStore =
                new GenerateKeyStoreAndTrustStore(sslPath, jobTag, pwd);
        try {
            generateKeyStoreAndTrustStore.generateKeyStoreAndTrustStore();
        } catch (Exception e) {
            LOG.error("set flink security conf failed.", e);
            throw e;
        }
        replaceFlinkConfContent(pwd, encryptPwd);
    }

    // configure flink-conf.yaml file
    private void replaceFlinkConfContent(String pwd, String encryptPwd) throws IOException, NoSuchAlgorithmException {
        File file = new File("flink-conf.yaml");
        StringBuilder content = new StringBuilder();
        String line = null;
        File localPath = new File("");
        // Lines are matched by key prefix including the colon, so security.ssl.keystore: does not
        // catch security.ssl.internal.keystore:. Unmatched lines are copied unchanged, and keys
        // absent from the file are not added.
        try (BufferedReader bufIn = new BufferedReader(new FileReader(file))) {
            while ((line = bufIn.readLine()) != null) {
                if (line.startsWith("security.cookie:")) {
                    // The cookie is the lowercase SHA-256 hex of the user name, 64 characters.
                    line = "security.cookie" + ": " + getEncryptedString(user);
                } else if (line.startsWith("security.ssl.encrypt.enabled:")) {
                    line = "security.ssl.encrypt.enabled" + ": " + "true";
                } else if (line.startsWith("security.kerberos.login.keytab:")) {
                    // Absolute path built from the working directory, for example
                    // <cwd>/42_user.keytab for job tag 42.
                    line = "security.kerberos.login.keytab"
                            + ": "
                            + localPath.getCanonicalPath()
                            + "/"
                            + jobTag
                            + "_user.keytab";
                } else if (line.startsWith("security.kerberos.login.principal:")) {
                    line = "security.kerberos.login.principal" + ": " + user;
                } else if (line.startsWith("security.ssl.keystore:")) {
                    // Relative path into sslPath, the same directory reconstructCommand passes
                    // with -yt on secured clusters.
                    line = "security.ssl.keystore" + ": " + "./" + sslPath + "/" + KEYSTORE_FILE_NAME;
                } else if (line.startsWith("security.ssl.key-password:")) {
                    // Top-level SSL passwords take encryptPwd, while the internal and rest ones
                    // below take pwd.
                    line = "security.ssl.key-password" + ": " + encryptPwd;
                } else if (line.startsWith("security.ssl.keystore-password:")) {
                    line = "security.ssl.keystore-password" + ": " + encryptPwd;
                } else if (line.startsWith("security.ssl.truststore:")) {
                    line = "security.ssl.truststore" + ": " + "./" + sslPath + "/" + TRUSTSTORE_FILE_NAME;
                } else if (line.startsWith("security.ssl.truststore-password:")) {
                    line = "security.ssl.truststore-password" + ": " + encryptPwd;
                } else if (line.startsWith("env.java.opts:")) {
                    // Keeps the existing JVM options and appends the flag.
                    line = line + " -Djdk.security.allowNonCaAnchor=true";
                } else if (line.startsWith("high-availability.zookeeper.path.root:") && user != null) {
                    line = "high-availability.zookeeper.path.root" + ": " + FLINK_ZK_PATH + user.hashCode();
                } else if (line.startsWith("security.ssl.internal.keystore:")) {
                    line = "security.ssl.internal.keystore" + ": " + "./" + sslPath + "/" + KEYSTORE_FILE_NAME;
                } else if (line.startsWith("security.ssl.internal.key-password:")) {
                    line = "security.ssl.internal.key-password" + ": " + pwd;
                } else if (line.startsWith("security.ssl.internal.keystore-password:")) {
                    line = "security.ssl.internal.keystore-password" + ": " + pwd;
                } else if (line.startsWith("security.ssl.internal.truststore:")) {
                    line = "security.ssl.internal.truststore" + ": " + "./" + sslPath + "/" + TRUSTSTORE_FILE_NAME;
                } else if (line.startsWith("security.ssl.internal.truststore-password:")) {
                    line = "security.ssl.internal.truststore-password" + ": " + pwd;
                } else if (line.startsWith("security.ssl.rest.keystore:")) {
                    line = "security.ssl.rest.keystore" + ": " + "./" + sslPath + "/" + KEYSTORE_FILE_NAME;
                } else if (line.startsWith("security.ssl.rest.key-password:")) {
                    line = "security.ssl.rest.key-password" + ": " + pwd;
                } else if (line.startsWith("security.ssl.rest.keystore-password:")) {
                    line = "security.ssl.rest.keystore-password" + ": " + pwd;
                } else if (line.startsWith("security.ssl.rest.truststore:")) {
                    line = "security.ssl.rest.truststore" + ": " + "./" + sslPath + "/" + TRUSTSTORE_FILE_NAME;
                } else if (line.startsWith("security.ssl.rest.truststore-password:")) {
                    line = "security.ssl.rest.truststore-password" + ": " + pwd;
                }
                content.append(line).append("\n");
            }
        } catch (FileNotFoundException fe) {
            LOG.error("read flink conf file failed because file not found.", fe);
        } catch (IOException ioe) {
            LOG.error("read flink conf file failed", ioe);
            throw new IOException("read flink conf file failed");
        } catch (NoSuchAlgorithmException ne) {
            LOG.error("security cookie generate failed.", ne);
            throw new NoSuchAlgorithmException("security cookie generate failed.");
        }

        // Writes to a side file first, then deletes the original and renames; failures in delete
        // or rename are logged, not thrown.
        File fileOut = new File("flink-conf_new.yaml");
        if (fileOut.exists()) {
            if (!fileOut.delete()) {
                LOG.error((fileOut.getCanonicalFile() + " delete make failure"));
            }
        }
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileOut))) {
            bw.write(content.toString());
        } catch (IOException e) {
            LOG.error("write flink conf file failed", e);
            throw e;
        }
        if (file.exists()) {
            if (!file.delete()) {
                LOG.error((file.getCanonicalFile() + " delete make failure"));
            }
        }
        if (!fileOut.renameTo(file)) {
            LOG.error((file.getCanonicalFile() + " rename make failure"));
        }
    }

    public String extractApplicationJarPath(String[] args) throws Exception {
        final Configuration configuration = GlobalConfiguration.loadConfiguration("./");
        final List<CustomCommandLine> customCommandLines = new ArrayList<>(2);
        // Registers the YARN session options under short prefix y and long prefix yarn, so -yD,
        // -yt and the like parse, alongside the default CLI options.
        final FlinkYarnSessionCli flinkYarnSessionCli = new FlinkYarnSessionCli(configuration, "./", "y", "yarn");
        customCommandLines.add(flinkYarnSessionCli);
        customCommandLines.add(new DefaultCLI());
        Options customCommandLineOptions = new Options();

        for (CustomCommandLine customCommandLine : customCommandLines) {
            customCommandLine.addGeneralOptions(customCommandLineOptions);
            customCommandLine.addRunOptions(customCommandLineOptions);
        }
        // Drops args[0], the action such as run; an empty args array makes copyOfRange throw
        // because start 1 exceeds end 0.
        String[] params = Arrays.copyOfRange(args, 1, args.length);
        Options commandOptions = CliFrontendParser.getRunCommandOptions();
        Options commandLineOptions = CliFrontendParser.mergeOptions(commandOptions, customCommandLineOptions);
        // The true flag stops option parsing at the first non-option, so the JAR path and the
        // program's own arguments stay as leftover arguments rather than being read as Flink
        // options.
        CommandLine commandLine = CliFrontendParser.parse(commandLineOptions, params, true);
        ProgramOptions runOptions = ProgramOptions.create(commandLine);
        // ProgramOptions derives the JAR path from the parsed command line; null means none was
        // given.
        if (runOptions.getJarFilePath() == null) {
            throw new Exception("The program JAR file was not specified.");
        }
        return runOptions.getJarFilePath();
    }

    // reconstruct command, add the application tag and the ssl path, and point to the local jar
    public List<String> reconstructCommand(
            List<String> argsList, String sourceJarPath, String mainJarNewPath, String flinkApplicationTag)
            throws Exception {
        List<String> commandLine = new ArrayList<String>();
        int length = argsList.size();

        // Example on a secured cluster with tag yarn.tags=42: [run, -m, yarn-cluster,
        // hdfs:/a/app.jar, x] becomes [run, -m, yarn-cluster, -yD, yarn.tags=42, -yt, ssl_42/,
        // hdfs:/a/app.jar, x] before the JAR entry is replaced. Each yarn-cluster occurrence gets
        // its own insertion.
        for (int i = 0; i < length; i++) {
            String value = argsList.get(i);
            commandLine.add(value);
            if (YARNCLUSTER.equals(value)) {
                commandLine.add("-yD");
                commandLine.add(flinkApplicationTag);
                if (isSecurityCluster) {
                    commandLine.add("-yt");
                    commandLine.add(sslPath + "/");
                }
            }
        }

        // indexOf finds the first entry equal to sourceJarPath; if none matches it returns -1 and
        // set throws IndexOutOfBoundsException.
        int index = commandLine.indexOf(sourceJarPath);
        commandLine.set(index, mainJarNewPath);
        return commandLine;
    }

    public void createHadoopConf() throws Exception {
        // Relative to the working directory; it is created if missing, and a failure is only
        // logged.
        File hadoopConfPath = new File(FLINK_HADOOP_CONF);
        if (!hadoopConfPath.exists()) {
            if (!hadoopConfPath.isDirectory()) {
                if (!hadoopConfPath.mkdirs()) {
                    LOG.error((hadoopConfPath.getCanonicalPath() + " delete make failure"));
                }
            }
        }
        File srcPath = new File(".");
        // Scans only the working directory. For example, core-site.xml.merge is copied to
        // Flink_Hadoop_Conf/core-site.xml, overwriting any earlier copy, and the .merge file is
        // then deleted.
        File[] files = srcPath.listFiles();
        for (File f : files) {
            if (f.getName().endsWith(MERGE_SUFFIX)) {
                // replace drops every occurrence of .merge in the name, not just a trailing one.
                String fileName = f.getName().replace(MERGE_SUFFIX, "");
                File dstFile = new File(hadoopConfPath, fileName);
                FileUtils.copyFile(f, dstFile);
                if (f.isFile()) {
                    if (!f.delete()) {
                        LOG.error((f.getCanonicalFile() + " delete make failure"));
                    }
                }
            }
        }
    }

    // removes HADOOP_TOKEN_FILE_LOCATION from the backing map of the process environment via reflection
    public static void deleteHadoopTokenFileLocationEnv() throws Exception {
        try {
            // System.getenv returns an unmodifiable wrapper; the field m of the nested
            // UnmodifiableMap class holds the underlying map, which is made accessible and changed
            // directly.
            Class[] classes = Collections.class.getDeclaredClasses();
            Map<String, String> env = System.getenv();
            for (Class cl : classes) {
                if ("java.util.Collections$UnmodifiableMap".equals(cl.getName())) {
                    Field field = cl.getDeclaredField("m");
                    final Field field2 = field;
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        public Object run() {
                            field2.setAccessible(true);
                            return null;
                        }
                    });
                    Object obj = field.get(env);
                    Map<String, String> map = (Map<String, String>) obj;
                    // Stays empty when the variable is absent; remove("", null) then finds no such
                    // entry, so nothing is removed.
                    String deleteKey = "";
                    for (String key : map.keySet()) {
                        if ("HADOOP_TOKEN_FILE_LOCATION".equals(key)) {
                            System.out.println("system env map remove " + key + " index exist");
                            deleteKey = key;
                        }
                    }
                    System.out.println("system env map remove begin deleteKey " + deleteKey);
                    // The two-argument remove deletes the entry only while it still maps to the
                    // value just read.
                    map.remove(deleteKey, map.get(deleteKey));
                    System.out.println("system env  map remove end deleteKey " + deleteKey);
                }
            }
        } catch (NoSuchFieldException e) {
            // Fallback: the same field lookup is repeated and, if it succeeds, the whole backing
            // map is cleared instead of one key.
            LOG.error("delete Hadoop TokenFile failure.", e);
            Class[] classes = Collections.class.getDeclaredClasses();
            Map<String, String> env = System.getenv();
            for (Class cl : classes) {
                if ("java.util.Collections$UnmodifiableMap".equals(cl.getName())) {
                    Field field = cl.getDeclaredField("m");
                    final Field field2 = field;
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        public Object run() {
                            field2.setAccessible(true);
                            return null;
                        }
                    });
                    Object obj = field.get(env);
                    Map<String, String> map = (Map<String, String>) obj;
                    map.clear();
                }
            }
        }
    }

    /**
     * Digests the bytes of strText in the platform default charset; a null strText throws
     * NullPointerException.
     */
    private String getEncryptedString(String strText) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(SHATYPE);
        messageDigest.update(strText.getBytes());
        byte[] byteBuffer = messageDigest.digest();
        StringBuffer strHexString = new StringBuffer();
        // Each byte is masked with 0xff so negatives map into 0 to 255, then zero-padded to two
        // digits: byte 0x0a gives "0a" and byte -1 gives "ff".
        for (int i = 0; i < byteBuffer.length; i++) {
            String hex = Integer.toHexString(0xff & byteBuffer[i]);
            if (hex.length() == 1) {
                strHexString.append('0');
            }
            strHexString.append(hex);
        }
        return strHexString.toString();
    }
}
