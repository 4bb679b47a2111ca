/*
 * Streams text into a file in OBS through Hadoop's OBSFileSystem. The constructor stores the
 * location and file name and then calls init. init builds a Hadoop Configuration using the
 * endpoint read from the "meta" service configuration, opens the filesystem, creates or overwrites
 * the file and writes a UTF-8 byte order mark. Each write encodes its chunk as UTF-8 and enforces
 * a size cap, flush does nothing, and close shuts the stream and then the filesystem.
 */
package com.huawei.bigdata.executor.prestorest;

import com.huawei.bigdata.executor.exception.SizeLimitExpection;
import com.huawei.bigdata.executor.config.ApplicationPropertiesConfig;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.beans.ficonfig.ComponentConfigurations;

import java.io.IOException;
import java.io.Writer;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.obs.OBSFileSystem;
import org.apache.log4j.Logger;

public class OBSWriter extends Writer {

    private static final Logger LOGGER = Logger.getLogger(OBSWriter.class);
    private OBSFileSystem fSystem;
    private FSDataOutputStream stream;
    /**
     * This field is static, so every init overwrites it and only the configuration of the most
     * recent instance is kept. Each instance opens its filesystem with its own local copy.
     */
    private static Configuration conf;
    private String location;
    private String fileName;
    /**
     * The UTF-8 byte order mark, written once at the start of the file before any text. It is not
     * counted against the size cap.
     */
    private static final byte[] BOM_UTF_8 = new byte[] {
            (byte)0xEF, (byte)0xBB, (byte)0xBF};
    /**
     * The property is read in GiB and evaluated once when the class loads: a value of 2 gives 2 ×
     * 1073741824 = 2147483648. The multiplication is done in long arithmetic, so it does not
     * overflow. A non-numeric value makes Integer.valueOf throw during class initialization.
     */
    private static final long MAX_LENTH = 1024L * 1024L * 1024L * Integer.valueOf(ApplicationPropertiesConfig.getProperty("presto.max.result.size"));
    private static String obsConfigKeyEndPoint = "fs.obs.endpoint";
    private static String obsConfigKeyProvider = "fs.obs.security.provider";
    private static String obsConfigKeyImpl = "fs.obs.impl";
    private static String obsProvider = "com.obs.services.EcsObsCredentialsProvider";
    private static String obsImpl = "org.apache.hadoop.fs.obs.OBSFileSystem";
    /**
     * Counts the characters passed to write so far, not the encoded bytes. A character that takes
     * three bytes in UTF-8 adds only 1 here.
     */
    private long count;

    public OBSWriter(String location, String fileName) throws IOException {
        this.location = location;
        this.fileName = fileName;
        this.count = 0;
        init();
    }

    private void init() throws IOException {
        // Each instance builds its own configuration before publishing it to the shared field.
        Configuration instanceConf = new Configuration();
        String endPoint = getMetaConfig(obsConfigKeyEndPoint);
        instanceConf.set(obsConfigKeyEndPoint, endPoint);
        instanceConf.set(obsConfigKeyProvider, obsProvider);
        instanceConf.set(obsConfigKeyImpl, obsImpl);
        conf = instanceConf;
        fSystem = new OBSFileSystem();
        fSystem.initialize(URI.create(location), instanceConf);
        try {
            // The second argument true makes create overwrite an existing file with the same name.
            stream = fSystem.create(new Path(fileName), true);
            stream.write(BOM_UTF_8);
        } catch (IOException e) {
            // Closes whatever was already opened. Any failure during that close is attached as
            // suppressed, so the caller still sees the original IOException.
            try {
                close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }

    @Override
    public void write(final char[] cbuf, final int off, final int len)
            throws IOException {
        String content = new String(cbuf, off, len);
        // The count is increased before the check, so a rejected chunk still counts and every
        // later write also throws. For example, with 10 characters left under the cap, a
        // 20-character write leaves count at the cap plus 10 and writes nothing.
        count += len;
        if(count <= MAX_LENTH) {
            stream.write(content.getBytes("UTF-8"));
        } else {
            throw new SizeLimitExpection("Select result exceed the max size: " + MAX_LENTH + ", please change presto.max.result.size");
        }

    }

    @Override
    public void flush() {
        // Nothing is pushed out here; buffered bytes reach OBS only when close() closes the
        // stream.
        return;
    }
    @Override
    public void close() throws IOException {
        // The null checks cover an init that failed before the stream or the filesystem was
        // assigned.
        if (stream != null) {
            stream.close();
        }
        if (fSystem != null) {
            fSystem.close();
        }
    }

    /**
     * Scans every configuration entry of the "meta" service. If a name appears more than once, the
     * last match wins. The result is null when the name is missing or the service configuration is
     * unavailable.
     */
    private String getMetaConfig(String name) {
        String value = null;
        String serviceName = "meta";
        ComponentConfigurations componentConfigurations = FiMngSourceClient.getServiceConfigurations(serviceName);
        if (componentConfigurations != null) {
            for (com.huawei.bigdata.executor.service.clustersetup.Configuration config : componentConfigurations.getConfigurations()) {
                if (config.getName().equals(name)) {
                    value = config.getValue();
                }
            }
        }
        LOGGER.info("Get meta config: " + name + ", value:" + value);
        return value;
    }
}
