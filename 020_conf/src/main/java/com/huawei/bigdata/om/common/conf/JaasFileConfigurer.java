/*
 * Writes a JAAS login configuration from nine entries of a configuration group, with a Server and
 * a Client section that both use Krb5LoginModule. create builds the text with
 * constructPropertyFile and writes it as UTF-8 to confDir under the group name, with any directory
 * part removed. An existing file of that name is overwritten.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class JaasFileConfigurer implements Configurer {
    /**
     * field to get the value for a config parameter in past
     */
    private static final String FIELD_VALUE = "value";

    protected String fileExtension = ".conf";

    @Override
    public void update(ConfigGroup config) throws IOException {
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        // create the JAAS configuration file
        if (null == config || null == confDir) {
            return;
        }

        String fileName = new File(config.getName().trim()).getName();

        Map<String, Map<String, String>> configMap = config.getConfig();
        String fileContent = constructPropertyFile(configMap);

        try (FileOutputStream fos = new FileOutputStream(confDir + File.separator + fileName)) {
            fos.write(fileContent.getBytes("UTF-8"));
        }
    }

    /**
     * Generate property file string.
     */
    public String constructPropertyFile(Map<String, Map<String, String>> configMap) {
        // Each of the nine keys needs an entry in the map; the checks below run after all reads
        // and only report a null value.
        Preconditions.checkArgument(configMap != null, "Input config is null.");
        String serverKeyTab = configMap.get("server.keyTab").get(FIELD_VALUE);
        String serverUseKeyTab = configMap.get("server.useKeyTab").get(FIELD_VALUE);
        String serverStoreKey = configMap.get("server.storeKey").get(FIELD_VALUE);
        String serverUseTicketCache = configMap.get("server.useTicketCache").get(FIELD_VALUE);
        String serverPrincipal = configMap.get("server.principal").get(FIELD_VALUE);
        String clientPrincipal = configMap.get("client.principal").get(FIELD_VALUE);
        String clientUseKeyTab = configMap.get("client.useKeyTab").get(FIELD_VALUE);
        String clientUseTicketCache = configMap.get("client.useTicketCache").get(FIELD_VALUE);
        String clientDebug = configMap.get("client.debug").get(FIELD_VALUE);
        Preconditions.checkArgument(serverKeyTab != null, "server.keyTab value is null");
        Preconditions.checkArgument(serverUseKeyTab != null, "server.useKeyTab value is null");
        Preconditions.checkArgument(serverStoreKey != null, "server.storeKey value is null");
        Preconditions.checkArgument(serverUseTicketCache != null, "server.useTicketCache value is null");
        Preconditions.checkArgument(serverPrincipal != null, "server.principal value is null");
        Preconditions.checkArgument(clientPrincipal != null, "client.principal value is null");
        Preconditions.checkArgument(clientUseKeyTab != null, "client.useKeyTab value is null");
        Preconditions.checkArgument(clientUseTicketCache != null, "client.useTicketCache value is null");
        Preconditions.checkArgument(clientDebug != null, "client.debug value is null");

        // Lines end with "\n" on every platform, and the text ends with "};" and no newline.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Server {\n");
        strBuilder.append("com.sun.security.auth.module.Krb5LoginModule required\n");
        // Example: server.useKeyTab "true " and server.keyTab "/etc/x.keytab" give the lines
        // useKeyTab=true and keyTab="/etc/x.keytab"; keyTab and principal values are quoted, flags
        // are not.
        strBuilder.append("useKeyTab=" + serverUseKeyTab.trim() + "\n");
        strBuilder.append("keyTab=\"");
        strBuilder.append(serverKeyTab.trim() + "\"\n");
        strBuilder.append("storeKey=" + serverStoreKey.trim() + "\n");
        strBuilder.append("useTicketCache=" + serverUseTicketCache.trim() + "\n");
        // The semicolon after the principal ends the Server login module entry, so principal stays
        // the last option of this section.
        strBuilder.append("principal=\"");
        strBuilder.append(serverPrincipal.trim());
        strBuilder.append("\";\n");
        strBuilder.append("};\n");
        strBuilder.append("Client {\n");
        strBuilder.append("com.sun.security.auth.module.Krb5LoginModule required\n");
        strBuilder.append("useKeyTab=" + clientUseKeyTab.trim() + "\n");
        strBuilder.append("principal=\"");
        strBuilder.append(clientPrincipal.trim() + "\"\n");
        strBuilder.append("useTicketCache=" + clientUseTicketCache.trim() + "\n");
        // The Client entry ends after debug instead, so an option added to Client goes before this
        // line.
        strBuilder.append("debug=" + clientDebug.trim() + "" + ";\n");
        strBuilder.append("};");

        return strBuilder.toString();
    }

    @Override
    public void setArgs(Map<String, Value> args) {
    }
}
