/*
 * Carries a single SSH key under the JSON key "ssh_key". Unknown keys are ignored on input, and a
 * null key is left out on output, which yields "{}".
 */
package com.huawei.bigdata.executor.service.clustersetup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SshOpsOpenRequest {
    @JsonProperty("ssh_key")
    private String sshKey;

    public String getSshKey() {
        return sshKey;
    }

    public void setSshKey(String sshKey) {
        this.sshKey = sshKey;
    }
}
