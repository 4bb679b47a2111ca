/*
 * Stand-in for the Guardian token server's token identifier (outside code that no registry
 * serves): a Hadoop delegation token identifier of kind GUARDIAN_TOKEN.
 */
package com.huawei.guardian.token.server.security.token;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.security.token.delegation.AbstractDelegationTokenIdentifier;

/**
 * Identifies a delegation token of the Guardian service: owner, renewer and real user.
 */
public class DelegationTokenIdentifier extends AbstractDelegationTokenIdentifier {
    public static final Text GUARDIAN_TOKEN = new Text("GUARDIAN_TOKEN");

    public DelegationTokenIdentifier() {
        super();
    }

    public DelegationTokenIdentifier(Text owner, Text renewer, Text realUser) {
        super(owner, renewer, realUser);
    }

    @Override
    public Text getKind() {
        return GUARDIAN_TOKEN;
    }
}
