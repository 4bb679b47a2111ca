package com.huawei.bigdata.distribution.channel.util;

import java.security.PublicKey;

import net.schmizz.sshj.transport.verification.HostKeyVerifier;

/**
 * HostKeyVerifier that accepts every host key without any check.
 */
public class AllPassHostKeyVerifier implements HostKeyVerifier {

    @Override
    public boolean verify(String hostname, int port, PublicKey key) {
        //verify all passed.
        return true;
    }
}
