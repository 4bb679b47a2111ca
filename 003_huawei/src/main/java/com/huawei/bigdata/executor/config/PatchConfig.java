/*
 * Spring configuration that holds the SSH batch size from patch.ssh.batch.size, which defaults to
 * 20 when the property is absent.
 */
package com.huawei.bigdata.executor.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PatchConfig {
    @Value("${patch.ssh.batch.size:20}")
    private int sshBatchSize;

    public int getSshBatchSize() {
        return sshBatchSize;
    }

    public void setSshBatchSize(int sshBatchSize) {
        this.sshBatchSize = sshBatchSize;
    }
}
