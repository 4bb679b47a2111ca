/*
 * During an upgrade command, copies a configured list of files and directories from the current
 * install home into the new install home. setArgs must run before create, because create reads the
 * command option type and the environment group from the stored args. create checks that the
 * command is UPGRADE, reads INSTALL_HOME and INSTALL_HOME_LINK_FILE from the environment, and
 * builds the source root from the bigdata home. parseParameters turns the "upgrade.recovery.files"
 * value into relative paths, and copyFiles copies each one from the source root into the upgrade
 * home. update is not supported.
 */
package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.common.utils.DirectoryCopyUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Upgrade Recovery configurer
 */
public class UpgradeRecoveryConfigurer implements Configurer
{

    private static final Logger LOG = LoggerFactory.getLogger(UpgradeRecoveryConfigurer.class);

    private static final String INSTALL_HOME_FIELD = "INSTALL_HOME";

    private static final String INSTALL_LINK_FIELD = "INSTALL_HOME_LINK_FILE";

    private static final String COMMA_SEPARATOR = ",";

    private static final String VALUE_FIELD = "value";

    private static final String UPGRADE_RECOVERY_FIELD = "upgrade.recovery.files";

    /**
     * Holds the map passed to setArgs; create reads its "CommandOptionType" and "env" entries, and
     * it stays null until setArgs is called.
     */
    private Map<String, Value> args;

    @Override
    public void update(ConfigGroup config)
        throws IOException {
        // Only create does any work; any call to update fails with UnsupportedOperationException.
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    @Override
    public void create(ConfigGroup config, File confDir)
        throws IOException {
        LOG.info("UpgradeRecoveryConfigurer parameter : confDir = " + confDir);

        // When ValidateUtil.isNull rejects the inputs, create logs and returns without throwing,
        // so the caller gets no error and nothing is copied.
        if (ValidateUtil.isNull(config, confDir, args))
        {
            LOG.error("Parameter error, config = {}, confDir = {}, args={}.", config, confDir, args);

            return;
        }

        // The empty default makes a missing option fail the UPGRADE comparison below rather than
        // throw.
        String commandOptionType = "";
        if (args.get("CommandOptionType") != null)
        {
            commandOptionType = args.get("CommandOptionType").getStr();
        }

        LOG.info("Commmand option type is {}", commandOptionType);

        // Any command other than UPGRADE returns here with nothing copied.
        if (!CommandOptionType.UPGRADE.toString().equals(commandOptionType))
        {
            LOG.info("Not upgrade operation, no need recovry files to upgrade home.");
            return;

        }
        EnvGroup envGroup = args.get("env").getEnvGroup();

        if (envGroup == null)
        {
            LOG.error("EnvGroup is null.");
            return;
        }

        Map<String, String> envVars = envGroup.getEnvVars();

        String upgradeHome = envVars.get(INSTALL_HOME_FIELD);

        String linkFile = envVars.get(INSTALL_LINK_FIELD);

        String bigdataHome = EnvUtil.getBigdataHome();

        if (ValidateUtil.isNull(upgradeHome, linkFile, bigdataHome))
        {
            LOG.error("Found invalid parameters, upgradeHome={}, linkFile={},bigdataHome={}.", upgradeHome, linkFile,
                bigdataHome);

            return;

        }

        // Example: bigdataHome "/opt/bd" and linkFile "current" give "/opt/bd/current", which is
        // used as the source root (orgInstallHome) for every copy.
        String linkFilePath = bigdataHome + File.separator + linkFile;

        // verifyFilePath throws IOException if the upgrade home is empty or absent on disk, so
        // create stops before any file is copied.
        verifyFilePath(upgradeHome);

        // Can be null when the config map, the recovery property or its value is missing or blank;
        // copyFiles treats null like an empty list.
        String[] copyFiles = parseParameters(config);

        copyFiles(copyFiles, linkFilePath, upgradeHome);

        return;

    }

    /**
     * Returns normally only for a non-empty path that exists on disk; otherwise it logs and throws
     * IOException.
     */
    private void verifyFilePath(String fileName)
        throws IOException
    {
        if (StringUtils.isEmpty(fileName))
        {
            LOG.error("verify failed, file path is empty.");
            throw new IOException("verify failed, file path is empty.");
        }

        if (!new File(fileName).exists())
        {
            LOG.error("Link file {} does not exist.", fileName);
            throw new IOException("Install Link file does not exist.");
        }

    }

    /**
     * Trims the "value" of the "upgrade.recovery.files" entry and splits it on commas.
     * StringUtils.split drops empty tokens but does not trim each token, so " conf/a.xml,,lib "
     * gives ["conf/a.xml", "lib"], and "a, b" gives ["a", " b"].
     */
    private String[] parseParameters(ConfigGroup configGroup)
    {
        Map<String, Map<String, String>> config = configGroup.getConfig();
        if (config == null)
        {
            LOG.info("configGroup member is null.");
            return null;

        }

        Map<String, String> recoveryProperty = config.get(UPGRADE_RECOVERY_FIELD);

        if (recoveryProperty == null)
        {
            LOG.info("{} config does not exist.", UPGRADE_RECOVERY_FIELD);
            return null;
        }

        String filesString = recoveryProperty.get(VALUE_FIELD);

        if (filesString == null || StringUtils.isEmpty(filesString.trim()))
        {
            return null;
        }

        return StringUtils.split(filesString.trim(), COMMA_SEPARATOR);
    }

    /**
     * Each entry is a relative path joined to both roots. Example: "conf/x.xml" copies
     * "/opt/bd/current/conf/x.xml" to "<upgradeHome>/conf/x.xml".
     */
    private void copyFiles(String[] files, String orgInstallHome, String upgradeHome)
        throws IOException
    {
        if (files == null || files.length == 0)
        {
            LOG.info("no files need upgrade.");
            return;

        }

        String srcFileName = "";
        String dstFileName = "";

        for (String file : files)
        {
            dstFileName = upgradeHome + File.separator + file;
            srcFileName = orgInstallHome + File.separator + file;

            File srcFile = new File(srcFileName);

            // check source file exist
            if (!srcFile.exists())
            {
                LOG.error("Ignore upgrade file {}, it does not exist.", srcFileName);
                // A missing source skips only that entry; the loop goes on with the rest.
                continue;
            }

            File dstFile = new File(dstFileName);

            LOG.info("copy {} to {}..", srcFileName, dstFileName);

            if (srcFile.isDirectory())
            {
                // Directories go to DirectoryCopyUtil; the delete-then-copy steps below apply only
                // to single files.
                DirectoryCopyUtil.copyDirectory(srcFile, dstFile);
            }
            else
            {
                if (dstFile.exists())
                {
                    LOG.info("Found file {} exists. delelte it", dstFile.getCanonicalFile());
                    // An existing target file is removed first, so the source content replaces it.
                    dstFile.delete();

                }

                FileUtils.copyFile(srcFile, dstFile);

                // FileUtils.copyFile does not carry permission bits, so the source's POSIX
                // permissions are set on the copy; for example, a script keeps its execute bit.
                // Files.getPosixFilePermissions throws UnsupportedOperationException on file
                // systems without POSIX attributes.
                Files.setPosixFilePermissions(Paths.get(dstFile.getCanonicalPath()),
                    Files.getPosixFilePermissions(Paths.get(srcFile.getCanonicalPath())));

            }

        }

    }

    /**
     * Stores the map reference as given; this call must come before create.
     */
    @Override
    public void setArgs(Map<String, Value> args) {
        this.args = args;
    }
}
