/*
 * Writes a JAAS login file with a Server section and a Client section, both using the JDK's
 * Krb5LoginModule. create keeps only the last path element of the group name, asks
 * constructPropertyFile for the text, and writes it as UTF-8 into confDir. The stream is synced
 * and closed in every case. Subclasses override the public constructPropertyFile to change the
 * content while reusing create. update is rejected, setArgs does nothing, and a null group makes
 * create return without writing or logging.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.io.IOUtils;
import org.apache.hadoop.io.Writable;

/**
 * 提供Jaas文件生成的Configurer
 */
public class JaasFileConfigurer implements Configurer {
    private static final String FIELD_VALUE = "value";
    protected String fileExtension = ".conf";

    @Override
    public void update(ConfigGroup config) throws IOException {
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        FileOutputStream fos = null;
        if(config == null){
            return;
        }
        try {
            String fileName = config.getName();
            fileName = fileName.trim();
            fileName = new File(fileName).getName();
            Map<String, Map<String, String>> configMap = config.getConfig();
            // The content is built before the file is opened, so a missing or null key throws
            // before anything is created or truncated.
            String fileContent = constructPropertyFile(configMap);
            fos = new FileOutputStream(confDir + File.separator + fileName);
            fos.write(fileContent.getBytes("UTF-8"));
        } finally {
            SyncIOUtil.sync(fos);
            IOUtils.closeStream(fos);
        }
    }
    /**
     * Reads five server.* keys and four client.* keys, each from its "value" field. A key absent
     * from the map causes a NullPointerException on the chained get, while a present key with a
     * null value fails its check with IllegalArgumentException naming the key.
     */
    public String constructPropertyFile(Map<String, Map<String, String>> configMap) {
        Preconditions.checkArgument(configMap != null, "Input config is null.");
        // Get configuration from the server-end.
        String serverKeyTab = configMap.get("server.keyTab").get(FIELD_VALUE);
        String serverUseKeyTab = configMap.get("server.useKeyTab").get(FIELD_VALUE);
        String serverStoreKey = configMap.get("server.storeKey").get(FIELD_VALUE);
        String serverUseTicketCache = configMap.get("server.useTicketCache").get(FIELD_VALUE);
        String serverPrincipal = configMap.get("server.principal").get(FIELD_VALUE);

        // Get configuration from the client-end.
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

        // For example, useKeyTab "true", keyTab "/k/s.keytab" and principal "s/h@R" give lines
        // useKeyTab=true, keyTab="/k/s.keytab", … principal="s/h@R"; and then "};". principal is
        // the last Server option, so it takes the closing semicolon.
        StringBuilder strBuilder = new StringBuilder();
        // For Server section.
        strBuilder.append("Server {\n");
        strBuilder.append("com.sun.security.auth.module.Krb5LoginModule required\n");
        strBuilder.append("useKeyTab=" + serverUseKeyTab.trim() + "\n");
        strBuilder.append("keyTab=\"");
        strBuilder.append(serverKeyTab.trim() + "\"\n");
        strBuilder.append("storeKey=" + serverStoreKey.trim() + "\n");
        strBuilder.append("useTicketCache=" + serverUseTicketCache.trim() + "\n");
        strBuilder.append("principal=\"");
        strBuilder.append(serverPrincipal.trim());
        strBuilder.append("\";\n");
        strBuilder.append("};\n");
        // For Client section.
        strBuilder.append("Client {\n");
        strBuilder.append("com.sun.security.auth.module.Krb5LoginModule required\n");
        strBuilder.append("useKeyTab=" + clientUseKeyTab.trim() + "\n");
        strBuilder.append("principal=\"");
        strBuilder.append(clientPrincipal.trim() + "\"\n");
        strBuilder.append("useTicketCache=" + clientUseTicketCache.trim() + "\n");
        strBuilder.append("debug=" + clientDebug.trim() + ";\n");
        strBuilder.append("};");

        // The text ends with "};" and no trailing newline.
        return strBuilder.toString();
    }
    @Override
    public void setArgs(Map<String, Writable> args) {

    }

}
