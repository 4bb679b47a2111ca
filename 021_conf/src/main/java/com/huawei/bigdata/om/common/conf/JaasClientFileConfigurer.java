/*
 * Writes only a Client section: overrides constructPropertyFile so that the inherited create
 * writes a single Kerberos login entry built from six client.* keys. Unlike the parent's Client
 * section, this one also writes keyTab and storeKey.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;

import java.util.Map;

/**
 * 提供client侧Jaas文件生成的Configurer
 * 
 */
public class JaasClientFileConfigurer extends JaasFileConfigurer {
    private static final String FIELD_VALUE = "value";
    @Override
    public String constructPropertyFile(Map<String, Map<String, String>> configMap) {
        Preconditions.checkArgument(configMap != null, "Input config is null.");
        // Get configuration from the client-end.
        String clientPrincipal = configMap.get("client.principal").get(FIELD_VALUE);
        String clientUseKeyTab = configMap.get("client.useKeyTab").get(FIELD_VALUE);
        String clientKeyTab = configMap.get("client.keyTab").get(FIELD_VALUE);
        String clientUseTicketCache = configMap.get("client.useTicketCache").get(FIELD_VALUE);
        String clientDebug = configMap.get("client.debug").get(FIELD_VALUE);
        String clientStoreKey = configMap.get("client.storeKey").get(FIELD_VALUE);
        Preconditions.checkArgument(clientPrincipal != null, "client.principal value is null");
        Preconditions.checkArgument(clientUseKeyTab != null, "client.useKeyTab value is null");
        Preconditions.checkArgument(clientUseTicketCache != null, "client.useTicketCache value is null");
        Preconditions.checkArgument(clientKeyTab != null, "client.keyTab value is null");
        Preconditions.checkArgument(clientDebug != null, "client.debug value is null");
        Preconditions.checkArgument(clientStoreKey != null, "client.storeKey value is null");
        StringBuilder strBuilder = new StringBuilder();
        // For Client section.
        strBuilder.append("Client {\n");
        strBuilder.append("com.sun.security.auth.module.Krb5LoginModule required\n");
        // Boolean-style options are written bare, while keyTab and principal are quoted. For
        // example, keyTab "/k/u.keytab" gives keyTab="/k/u.keytab".
        strBuilder.append("useKeyTab=" + clientUseKeyTab.trim() + "\n");
        strBuilder.append("keyTab=\"" + clientKeyTab.trim() + "\"\n");
        strBuilder.append("principal=\"");
        strBuilder.append(clientPrincipal.trim() + "\"\n");
        strBuilder.append("useTicketCache=" + clientUseTicketCache.trim() + "\n");
        strBuilder.append("storeKey=" + clientStoreKey.trim() + "\n");
        // debug is the last option, so it carries the semicolon that ends the login-module entry.
        strBuilder.append("debug=" + clientDebug.trim() + ";\n");
        // No newline follows the closing "};".
        strBuilder.append("};");
        return strBuilder.toString();
    }

}
