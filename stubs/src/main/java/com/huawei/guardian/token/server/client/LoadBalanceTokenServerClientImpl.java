/*
 * Stand-in for the Guardian token server's client (outside code that no registry serves). The
 * Guardian server is not rebuilt: tokens are issued by an in-process Hadoop delegation token
 * secret manager, for the current user, so that jobs get a token of the right kind.
 */
package com.huawei.guardian.token.server.client;

import com.huawei.guardian.token.server.security.token.DelegationTokenIdentifier;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;
import org.apache.hadoop.security.token.delegation.AbstractDelegationTokenSecretManager;

/**
 * Gets Guardian delegation tokens for the current user.
 */
public class LoadBalanceTokenServerClientImpl {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final long HOUR_MS = 60L * 60 * 1000;

    private static final SecretManager SECRET_MANAGER = new SecretManager();

    private Configuration conf;

    public void init(Configuration configuration) throws IOException {
        this.conf = configuration;
        synchronized (SECRET_MANAGER) {
            if (!SECRET_MANAGER.isRunning()) {
                SECRET_MANAGER.startThreads();
            }
        }
    }

    public Token<DelegationTokenIdentifier> getDelegationToken(String renewer) throws IOException {
        if (conf == null) {
            throw new IOException("The client is not initialised.");
        }
        UserGroupInformation user = UserGroupInformation.getCurrentUser();
        Text realUser = user.getRealUser() == null ? null : new Text(user.getRealUser().getUserName());
        DelegationTokenIdentifier identifier =
            new DelegationTokenIdentifier(new Text(user.getUserName()), new Text(renewer), realUser);
        return new Token<>(identifier, SECRET_MANAGER);
    }

    private static final class SecretManager extends AbstractDelegationTokenSecretManager<DelegationTokenIdentifier> {
        private SecretManager() {
            super(DAY_MS, 7 * DAY_MS, DAY_MS, HOUR_MS);
        }

        @Override
        public DelegationTokenIdentifier createIdentifier() {
            return new DelegationTokenIdentifier();
        }
    }
}
