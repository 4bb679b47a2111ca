/*
 * Marks a tenant flag properties file during cluster create or update commands, so that the tenant
 * Yarn status is flagged for refresh. invoke reads the tenant.yarn.status key and writes the
 * update value only when the key is blank. Reads and writes both go through prepareTmsFlagProp,
 * which loads the file under CONTROLLER_HOME once into the shared tmsFlagProperties field and
 * turns autosave on. A load failure leaves that field null, so each later access tries the load
 * again.
 */
package com.huawei.bigdata.om.controller.tenant;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostInstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterCreateCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterUpdateCommandContext;

import java.io.File;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.BuilderParameters;
import org.apache.commons.configuration2.builder.FileBasedBuilderParametersImpl;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用来判断MRS安装过程中的场景，并打上标记。<br>
 *
 */
public class PostInstallEntryPoint4Tms implements ICommandPostInstallEntryPoint {

    private static final Logger LOG = LoggerFactory.getLogger(PostInstallEntryPoint4Tms.class);

    /**
     * 安装时，租户动作状态是否需要刷新。<br>
     */
    private static final String FLAG_TENANT_YARN_STATUS = "tenant.yarn.status";

    /**
     * 标记值：update，租户动作状态需要刷新<br>
     */
    private static final String FLAG_VALUE_UPDATE = "update";

    /**
     * TMS flag file.
     */
    private static final String TMS_FLAG_FILE = "/share/om/aos/config/tms_flag.properties";

    /**
     * TMS装入配置。
     */
    private PropertiesConfiguration tmsFlagProperties = null;

    @Override
    public boolean isBlockMode() {
        return false;
    }

    @Override
    public String description() {
        return "Prepare tenant management module.";
    }

    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        InvokeMessage msg = new InvokeMessage();

        // Only cluster create and update contexts are handled; any other command gets the new
        // message back untouched.
        if (commandContext instanceof ClusterCreateCommandContext
            || commandContext instanceof ClusterUpdateCommandContext) {
            // isBlank is true for a missing key, for an empty or whitespace value, and for the
            // null that a failed load returns. In that last case setProperty tries the load again,
            // and its false result is ignored. An existing value such as update is left as it is.
            if (StringUtils.isBlank(getProperty(FLAG_TENANT_YARN_STATUS))) {
                // mark: update
                setProperty(FLAG_TENANT_YARN_STATUS, FLAG_VALUE_UPDATE);
            }
        }

        // The message is returned as constructed, whether or not the flag was written.
        return msg;
    }

    /**
     * Get value of the key.<br>
     *
     * @param key key
     * @return value of the key.
     */
    private String getProperty(String key) {
        String value = null;

        // Returns null when the file cannot be loaded, so callers cannot tell a failed load from a
        // missing key.
        if (prepareTmsFlagProp()) {
            value = tmsFlagProperties.getString(key);
        }

        return value;
    }

    /**
     * Prepare tmsFlagProperties.<br>
     *
     * @return true——prepare成功，false——prepare失败。
     */
    @SuppressWarnings("unchecked")
    private boolean prepareTmsFlagProp() {
        // Loads lazily on first use and keeps the configuration for the life of this object, so
        // later calls do not read the file again.
        if (tmsFlagProperties == null) {
            File file = getTmsFlagFile();
            try {
                // The builder reads the file as UTF-8; only the configuration it yields is kept,
                // and the builder itself goes out of scope after this block.
                FileBasedConfigurationBuilder<PropertiesConfiguration> builder = new FileBasedConfigurationBuilder<PropertiesConfiguration>(
                    PropertiesConfiguration.class)
                    .configure(new BuilderParameters[]{new FileBasedBuilderParametersImpl().setFile(file)
                        .setEncoding("UTF-8")});

                tmsFlagProperties = builder.getConfiguration();
                // With autosave on, each setProperty on the loaded configuration is written back
                // to the file, which is why setProperty never saves explicitly.
                builder.setAutoSave(true);
            } catch (ConfigurationException e) {
                LOG.error("Load properties: {} encountered ConfigurationException.", TMS_FLAG_FILE);
                // Resetting to null makes the next call try the load again rather than keep a
                // partly built value.
                tmsFlagProperties = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Get tms flag file method.<br>
     *
     * @return file.
     */
    private File getTmsFlagFile() {
        // The variable is read with getenv(name) and, if blank, again through the full environment
        // map. TMS_FLAG_FILE is then appended: for example, /opt/c gives
        // /opt/c/share/om/aos/config/tms_flag.properties.
        String controllerHome = System.getenv("CONTROLLER_HOME");
        if (StringUtils.isBlank(controllerHome)) {
            controllerHome = System.getenv().get("CONTROLLER_HOME");
        }
        return new File(controllerHome + TMS_FLAG_FILE);
    }

    /**
     * Set proprty: key = value.<br>
     * 
     * @param key
     *            key
     * @param value
     *            value
     * @return true——设置成功，false——设置失败。
     */
    private boolean setProperty(String key, String value) {
        LOG.info("Set property: {}={}.", StringHelper.replaceBlank(key), StringHelper.replaceBlank(value));
        // Returns false without writing when the file could not be loaded; the key and value are
        // still logged first.
        if (prepareTmsFlagProp()) {
            tmsFlagProperties.setProperty(key, value);
            return true;
        }
        return false;
    }

}
