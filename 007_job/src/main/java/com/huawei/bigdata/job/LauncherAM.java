/*
 * Runs inside a YARN container as the application master for one submitted job. main resolves the
 * container and application ids, loads the job's properties from HDFS keyed by the application id,
 * and then runs the launcher as the submitting user. run registers with the ResourceManager and
 * reflectively calls the static main of the handler class mapped from the job type; a finally
 * block then deletes the job's properties directory and unregisters. The final status sent at
 * unregistration is shared state: it starts as SUCCEEDED and run switches it to FAILED if anything
 * in its try block throws, so unregisterWithRM must come after the handler call.
 */
package com.huawei.bigdata.job;

import com.huawei.bigdata.job.action.AMRMCallBackHandler;
import com.huawei.bigdata.job.common.constant.JobConstants;
import com.huawei.bigdata.job.common.constant.JobType;
import com.huawei.bigdata.job.common.util.HdfsUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.yarn.api.ApplicationConstants;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ContainerId;
import org.apache.hadoop.yarn.api.records.FinalApplicationStatus;
import org.apache.hadoop.yarn.client.api.async.AMRMClientAsync;
import org.apache.hadoop.yarn.exceptions.YarnException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LauncherAM {

    public static final String MRS_ACTION_CONF_XML = "mrs.action.conf.xml";

    private static final Logger LOG = LoggerFactory.getLogger(LauncherAM.class);

    private AMRMClientAsync<?> amRmClientAsync;
    private AMRMCallBackHandler amrmCallBackHandler;

    /**
     * Reported to the ResourceManager on unregistration; stays SUCCEEDED unless run catches a
     * throwable from registration, class loading or the handler.
     */
    private FinalApplicationStatus finalStatus = FinalApplicationStatus.SUCCEEDED;

    /**
     * Maps a job type's display name to the class whose static main(String[]) run invokes; several
     * types share one class, e.g. HiveSql and HiveScript both go to HiveMain, and all three Spark
     * types go to SparkMain.
     */
    private static Map<String, String> handlerMains = new HashMap<>();

    static {
        handlerMains.put(JobType.DIST_CP.toName(), "com.huawei.bigdata.job.action.DistcpMain");
        handlerMains.put(JobType.HIVE_SQL.toName(), "com.huawei.bigdata.job.action.HiveMain");
        handlerMains.put(JobType.HIVE_SCRIPT.toName(), "com.huawei.bigdata.job.action.HiveMain");
        handlerMains.put(JobType.SPARK_SUBMIT.toName(), "com.huawei.bigdata.job.action.SparkMain");
        handlerMains.put(JobType.SPARK_SCRIPT.toName(), "com.huawei.bigdata.job.action.SparkMain");
        handlerMains.put(JobType.SPARK_SQL.toName(), "com.huawei.bigdata.job.action.SparkMain");
        handlerMains.put(JobType.MAP_REDUCE.toName(), "com.huawei.bigdata.job.action.MapReduceMain");
        handlerMains.put(JobType.FLINK.toName(), "com.huawei.bigdata.job.action.FlinkMain");
    }

    public LauncherAM(AMRMCallBackHandler amrmCallBackHandler) {
        this.amrmCallBackHandler = amrmCallBackHandler;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Mrs Job begin");
        System.out.println("=================================================================");

        // YARN normally puts the container id in the environment; when it is absent or empty the
        // first argument is used instead, so args must then hold at least one element.
        String containIdEnv = System.getenv(ApplicationConstants.Environment.CONTAINER_ID.name());
        if (containIdEnv == null || containIdEnv.isEmpty()) {
            containIdEnv = args[0];
        }

        Map<String, String> ommEnv = System.getenv();
        // The KRB5_CONF variable is used only for its parent directory: for a value of /a/b/x the
        // JVM is pointed at /a/b/krb5.conf, whatever file name the variable itself ends in.
        String bigDataHome = ommEnv.get("KRB5_CONF");
        if (bigDataHome != null) {
            Path path = new Path(bigDataHome);
            String realkrb5Path = path.getParent().toString();

            String krb5Path = realkrb5Path + File.separator + "krb5.conf";
            System.out.println("Safe mode now, start to load krb5.conf: " + krb5Path);
            System.setProperty("java.security.krb5.conf", krb5Path);
        }

        ContainerId containerId = ContainerId.fromString(containIdEnv);
        // The application id, not the container id, keys the properties path, so every attempt of
        // the same application reads the same job.properties file.
        final ApplicationId applicationId = containerId.getApplicationAttemptId().getApplicationId();
        final HashMap<String, Object> jobPropertiesMap = HdfsUtils.getProperties(
                String.format(JobConstants.PROPERTIES_HDFSDIR, applicationId));
        // Without properties there is no user or job type to act on, so startup stops here.
        if (jobPropertiesMap.size() == 0) {
            throw new Exception("jobPropertiesMap is null.");
        }
        final Configuration launcherConf = new Configuration();
        UserGroupInformation.setConfiguration(launcherConf);
        final String submitterUser = (String) jobPropertiesMap.get(JobConstants.USER);
        // 在kerberos环境下重新获取ugi，策略job提交者russer
        if (submitterUser != null && !submitterUser.isEmpty()) {
            // Credentials held by the container's current user are copied onto a remote user named
            // after the submitter, so the work inside doAs runs as the submitter while still
            // carrying those credentials.
            Credentials credentials = UserGroupInformation.getCurrentUser().getCredentials();
            UserGroupInformation ugi = UserGroupInformation.createRemoteUser(submitterUser);
            ugi.addCredentials(credentials);
            ugi.doAs(
                    new PrivilegedExceptionAction<Object>() {
                        @Override
                        public Object run() {
                            LauncherAM launcher = new LauncherAM(new AMRMCallBackHandler());
                            // The job type string comes straight from the properties map, and the
                            // application id is what the handler will receive.
                            launcher.run((String) jobPropertiesMap.get(JobConstants.JOB_TYPE),
                                    applicationId.toString());
                            return null;
                        }
                    });
        } else {
            throw new Exception("submit user is null.");
        }
    }

    public void run(String jobType, String appId) {
        if (null == JobType.getByName(jobType)) {
            System.out.println("Submit unknown job.job type:" + jobType);
            return;
        }
        try {
            // Registration comes before the handler so the container is a registered AM while the
            // job runs; if registration throws, the catch still marks the run FAILED.
            registerWithRM();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> klass = loader.loadClass(handlerMains.get(jobType));
            Method mainMethod = klass.getMethod("main", String[].class);
            String[] jobArgs = {appId};
            // The String array is wrapped in an Object[] so reflection passes it as the single
            // String[] parameter rather than spreading its elements as separate arguments.
            mainMethod.invoke(null, new Object[]{jobArgs});
        } catch (Throwable t) {
            finalStatus = FinalApplicationStatus.FAILED;
            LOG.error("invoke job main class error,exception:{}", t.getMessage());
            t.printStackTrace();
        } finally {
            // Removes the /mrs/job-properties/<appId> directory, the parent of the file main read,
            // whether the handler succeeded or not.
            HdfsUtils.rmHdfsFile(String.format(JobConstants.PROPERTIES_HDFS_DIR, appId));

            unregisterWithRM();
        }
        System.out.println("LauncherAm execute over");
    }

    private void registerWithRM() throws IOException, YarnException {
        // 1000 ms heartbeat interval to the ResourceManager; callbacks go to the handler given to
        // the constructor.
        amRmClientAsync = AMRMClientAsync.createAMRMClientAsync(1000, amrmCallBackHandler);
        amRmClientAsync.init(new Configuration());
        amRmClientAsync.start();
        // Empty host, port -1 and empty tracking URL: the AM exposes no RPC endpoint or tracking
        // page.
        amRmClientAsync.registerApplicationMaster("", -1, "");
    }

    public void unregisterWithRM() {
        // The client is null when registerWithRM never ran or failed before creating it, in which
        // case there is nothing to unregister.
        if (amRmClientAsync != null) {
            System.out.println("Stopping LauncherAm");
            try {
                // FAILED when the job main threw, SUCCEEDED otherwise.
                amRmClientAsync.unregisterApplicationMaster(finalStatus, "", "");
            } catch (YarnException | IOException e) {
                LOG.error("Error un-registering AM client");
                e.printStackTrace();
            } catch (Exception ex) {
                LOG.error("Error un-registering AM client");
                ex.printStackTrace();
            } finally {
                // Stopped in finally so the client's heartbeat thread ends even when
                // unregistration throws.
                amRmClientAsync.stop();
            }
        }
    }
}
