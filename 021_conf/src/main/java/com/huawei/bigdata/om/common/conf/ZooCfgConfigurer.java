/*
 * Writes a config group as a "key=value" properties file into confDir, named after the group.
 * Trimmed keys and values are added to a PropertiesConfiguration and saved to a string first; the
 * file is written in UTF-8 only after saving succeeds. update is unsupported and setArgs ignores
 * its argument.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZooCfgConfigurer implements Configurer
{
    private static final Logger LOG = LoggerFactory.getLogger(ZooCfgConfigurer.class);

    private static final String FIELD_VALUE = "value";

    @Override
    public void update(ConfigGroup configGroup)
        throws IOException
    {
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    @Override
    public void create(ConfigGroup config, File confDir)
        throws IOException
    {
        PropertiesConfiguration properties = new PropertiesConfiguration();

        Map<String, Map<String, String>> configMap = config.getConfig();
        Set<Map.Entry<String, Map<String, String>>> entrySet = configMap.entrySet();
        for (Map.Entry<String, Map<String, String>> property : entrySet)
        {
            String key = property.getKey();
            String value = property.getValue().get(FIELD_VALUE);

            // A null key or value stops create with IllegalArgumentException naming the group, and
            // no file is written.
            Preconditions.checkArgument(key != null, "Key is null for the config group %s.", config.getName());
            Preconditions.checkArgument(value != null, "Value is null for the config group %s.", config.getName());

            properties.addProperty(key.trim(), value.trim());
        }

        // Lines are written as "key=value", with no spaces around the separator.
        properties.getLayout().setGlobalSeparator("=");
        StringWriter sw = new StringWriter();

        try
        {
            // Saving to memory first means a ConfigurationException, rethrown as IOException,
            // leaves the target file untouched.
            properties.save(sw);

            properties = null;
        }
        catch (ConfigurationException e)
        {
            LOG.error("PropertyFileConfigurer error.", e);
            throw new IOException(e);
        }

        String content = sw.toString();
        sw = null;

        String fileName = config.getName();
        fileName = fileName.trim();
        // The name is trimmed and only its last path component is kept, so " dir/zoo.cfg " becomes
        // "zoo.cfg".
        fileName = new File(fileName).getName();

        // Overwrites any existing file with the serialized content.
        FileUtils.write(new File(confDir, fileName), content, StandardCharsets.UTF_8);
    }

    @Override
    public void setArgs(Map<String, Value> map)
    {
    }

}
