/*
 * Stand-in for the KDC on the LDAP back end that the account service ACS logs its users in at (part
 * of the AcsHosts stand-in): the identity back end of its Kerby KDC.
 */
package standin.acs;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.kerby.kerberos.kerb.KrbErrorCode;
import org.apache.kerby.kerberos.kerb.KrbException;
import org.apache.kerby.kerberos.kerb.identity.backend.AbstractIdentityBackend;
import org.apache.kerby.kerberos.kerb.request.KrbIdentity;
import org.apache.kerby.kerberos.kerb.type.base.EncryptionKey;

/**
 * The identity back end of the KDC (Kerby), standing in for the KDC on the LDAP back end:
 * the users' principals come from the ACS's LDAP store as the stand-in scripts write them
 * (krbPrincipalKey "kvno:etype:hex", krbPasswordExpiration, krbLoginFailedCount), refused with the
 * MIT KDC's error texts when expired or locked; the KDC's own principals stay in memory.
 */
public class LdapKdcBackend extends AbstractIdentityBackend {
    private static final String CONTAINER = ",cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com";

    /** The LDAP store the ACS keeps its users in. */
    static LDAPInterface ldap;

    private final Map<String, KrbIdentity> builtins = new ConcurrentHashMap<>();

    @Override
    protected KrbIdentity doGetIdentity(String name) throws KrbException {
        if (builtins.containsKey(name)) {
            return builtins.get(name);
        }
        Entry entry;
        Entry policy;
        try {
            entry = ldap.getEntry("krbPrincipalName=" + name + CONTAINER);
            policy = ldap.getEntry("cn=default" + CONTAINER);
        } catch (LDAPException e) {
            throw new KrbException("LDAP lookup failed", e);
        }
        if (entry == null || !entry.hasAttribute("krbPrincipalKey")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = entry.getAttributeValue("krbPasswordExpiration");
        if (expiration != null && expiration.compareTo(format.format(new Date())) < 0) {
            throw new KrbException(KrbErrorCode.KDC_ERR_KEY_EXPIRED, "CLIENT KEY EXPIRED");
        }
        Integer failures = entry.getAttributeValueAsInteger("krbLoginFailedCount");
        Integer max = policy.getAttributeValueAsInteger("krbPwdMaxFailure");
        if (failures != null && max != null && max > 0 && failures >= max) {
            throw new KrbException(KrbErrorCode.KDC_ERR_CLIENT_REVOKED, "LOCKED_OUT");
        }
        KrbIdentity identity = new KrbIdentity(name);
        for (String key : entry.getAttributeValues("krbPrincipalKey")) {
            String[] parts = key.split(":");
            identity.setKeyVersion(Integer.parseInt(parts[0]));
            identity.addKey(new EncryptionKey(Integer.parseInt(parts[1]), HexFormat.of().parseHex(parts[2]),
                    Integer.parseInt(parts[0])));
        }
        return identity;
    }

    @Override
    protected KrbIdentity doAddIdentity(KrbIdentity identity) {
        builtins.put(identity.getPrincipalName(), identity);
        return identity;
    }

    @Override
    protected KrbIdentity doUpdateIdentity(KrbIdentity identity) {
        return doAddIdentity(identity);
    }

    @Override
    protected void doDeleteIdentity(String name) {
        builtins.remove(name);
    }

    @Override
    protected Iterable<String> doGetIdentities() {
        return new ArrayList<>(builtins.keySet());
    }
}
