/*
 * Downloads configuration files from the controller host into confDir over SSH. create reads the
 * controller IP, the upload directory and the SFTP port from the args set through setArgs. It then
 * walks every config entry, taking the file name from the part of its "value" before the first
 * "(". Entries whose "vConf" JSON has a "dir" key are grouped by target subdirectory under
 * confDir; all other entries go into one list for confDir itself. Each subdirectory group is
 * fetched first and the plain list last, using SSHUtils.enhanceDownloadByPubKey, and any failed
 * download raises IOException.
 */
package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.SSHUtils;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadConfigFileConfigurer implements Configurer {
    private static final String FIELD_VALUE = "value";

    private static final String FIELD_VCONF = "vConf";

    private static final Logger LOG = LoggerFactory.getLogger(UploadConfigFileConfigurer.class);

    /**
     * Set by setArgs; create reads "ControllerIP", the upload-path constant and "SftpServerPort"
     * from it.
     */
    private Map<String, Value> args;

    /**
     * Does nothing; files are fetched only by create.
     */
    @Override
    public void update(ConfigGroup config) throws IOException {
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        // When ValidateUtil.isNull rejects the inputs, create logs and returns without error and
        // nothing is downloaded.
        if (ValidateUtil.isNull(config, confDir, args)) {
            LOG.error("Error : parameter error, config = {}, confDir = {}.", config, confDir);
            return;
        }

        String omsIp = args.get("ControllerIP").getStr();
        String omsConfigDir = args.get(Constants.CONTROLLER_CONFIG_UPLOADPATH).getStr();
        String omsSftpPort = args.get("SftpServerPort").getStr();
        // The port starts at 22. A non-numeric port such as "abc", or a negative one such as "-1",
        // falls back to 22. Only negative values are replaced, so "0" is kept as given.
        int port = 22;

        try{
            port = Integer.parseInt(omsSftpPort);
            if ( 0 > port){
                port = 22;
                LOG.error("Error : SFTP port {} invalid, set default to 22.", omsSftpPort);
            }
        }catch (Exception e){
            LOG.error("Error : SFTP port {} invalid, set default to 22.", omsSftpPort);
            port = 22;
        }
        // When ValidateUtil.isEmpty rejects the IP or upload directory, create throws
        // FileNotFoundException, a subtype of IOException.
        if (ValidateUtil.isEmpty(omsIp, omsConfigDir)) {
            LOG.error("Error : parameter error, omsIp = {}, omsConfigDir = {}.", omsIp, omsConfigDir);
            throw new FileNotFoundException("File copy failed, OMS IP = " + omsIp + ", ConfigDir = " + omsConfigDir);
        }

        Map<String, Map<String, String>> configMap = config.getConfig();
        if (null == configMap) {
            LOG.info("Warn : config set is null, no config is updated.");
            return;
        }
        Set<Map.Entry<String, Map<String, String>>> entrySet = configMap.entrySet();

        // fileNames collects the files for confDir itself. fileInfoMap maps each resolved
        // subdirectory to a set of names, so the same name listed twice for one directory is
        // fetched once.
        List<String> fileNames = new ArrayList<String>();
        Map<String, Set<String>> fileInfoMap = new HashMap<String, Set<String>>();
        for (Map.Entry<String, Map<String, String>> property : entrySet) {
            String value = property.getValue().get(FIELD_VALUE);
            String vConf = property.getValue().get(FIELD_VCONF);
            boolean hasSubDir = false;
            // A "vConf" that is not valid JSON aborts create with IOException before any download
            // starts.
            if (StringUtils.isNotEmpty(vConf)) {
                try {
                    JSONObject vConfJSONString = new JSONObject(vConf);
                    hasSubDir = vConfJSONString.has("dir");
                    if (hasSubDir) {
                        String subDir = vConfJSONString.getString("dir");
                        // resolveSubDir keeps the target directory inside confDir or throws.
                        String dstConfigDir = resolveSubDir(FileUtil.getCanonicalPath(confDir), subDir);
                        // Reuses the set already stored for this directory, so all entries for the
                        // same subdirectory share one download call.
                        Set<String> fileNamesSet  = fileInfoMap.containsKey(dstConfigDir) ? (Set)fileInfoMap.get(dstConfigDir) : new HashSet();

                        if (!StringUtils.isBlank(value)) {
                            // Example: "core-site.xml(x)" splits into ["core-site.xml", "x)"] and
                            // keeps "core-site.xml". A value with no "(" yields a single token and
                            // is skipped.
                            String[] fileNameInfo = StringUtils.split(value, "(");
                            if (fileNameInfo.length <= 1) {
                                LOG.info("Warn : Skip download file {}.", value);
                            }else{
                                fileNamesSet.add(fileNameInfo[0]);
                                fileInfoMap.put(dstConfigDir, fileNamesSet);
                            }
                        }
                    }

                } catch (JSONException e) {
                    LOG.error("Parse the subDir failed.");
                    throw new IOException("Parse the subDir failed, vConf = " + vConf, e);
                }
            }
            // Only entries without a "dir" reach this branch; entries with a blank value are
            // skipped silently.
            if (!StringUtils.isBlank(value) && !hasSubDir) {
                String[] fileNameInfo = StringUtils.split(value, "(");
                if (fileNameInfo.length <= 1) {
                    LOG.info("Warn : Skip download file {}.", value);
                    // Skips just this entry; the remaining entries are still collected.
                    continue;
                }
                value = fileNameInfo[0];
                fileNames.add(value);
            }
        }

        // HashMap order decides which subdirectory is fetched first. The first failed group
        // throws, so later groups and the confDir list are not fetched.
        for (Map.Entry<String, Set<String>> fileInfo : fileInfoMap.entrySet()) {
            List<String> fileNamesWithSubDir  = new ArrayList<String>(fileInfo.getValue());
            boolean result = SSHUtils.enhanceDownloadByPubKey(omsIp, port, omsConfigDir, fileInfo.getKey(), fileNamesWithSubDir);
            // If download file from OMS failed, throw an exception
            if (!result) {
                throw new IOException("File copy from OMS failed, file list is " + fileNamesWithSubDir);
            }
        }

        // When the confDir list is empty, create returns here; the subdirectory downloads above
        // have already finished.
        if (fileNames.isEmpty()) {
            LOG.info("Warn : config set is empty, no config is updated.");
            return;
        }

        boolean result = SSHUtils.enhanceDownloadByPubKey(omsIp, port, omsConfigDir, FileUtil
                .getCanonicalPath(confDir), fileNames);
        if(!result){
            throw new IOException("File copy from OMS failed, file list is " + fileNames);
        }
    }

    /**
     * Joins and normalizes the two paths, then requires the result to start with the base path.
     * Path.startsWith compares whole name elements. With base "/etc/conf", subDir "a/../b" gives
     * "/etc/conf/b" and is accepted, while "../x" gives "/etc/x" and throws IOException.
     */
    private String resolveSubDir(String baseDir, String subDir) throws IOException {
        Path basePath = Paths.get(baseDir).normalize();
        Path dstPath = Paths.get(baseDir, subDir).normalize();
        if (!dstPath.startsWith(basePath)) {
            LOG.error("Error : sub directory {} is outside of {}.", subDir, baseDir);
            throw new IOException("Invalid sub directory " + subDir);
        }
        return dstPath.toString();
    }

    /**
     * Stores the map reference; this call must come before create.
     */
    @Override
    public void setArgs(Map<String, Value> args) {
        this.args = args;
    }
}
