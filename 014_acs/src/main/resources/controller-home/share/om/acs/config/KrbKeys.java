/*
 * Stand-in helper of the account service's Kerberos scripts (the product's kadmin, kinit and ktutil
 * are not rebuilt): the key work the stand-in scripts cannot do in the shell. It decrypts the
 * passwords the account service hands to the scripts (AES-256 with the work key of crypt_key_dir),
 * derives the Kerberos keys of a principal from a password, makes random keys, and writes and reads
 * keytabs in the MIT keytab format, all through Apache Kerby. Keys are printed and read as
 * "etype:hex" (etype as its number). acs-ldap.sh compiles and runs it.
 *
 *   keys PRINCIPAL CIPHER          the keys of the encrypted password
 *   plainkeys PRINCIPAL PASSWORD   the keys of a plain password (kadmin.local cpw -pw)
 *   randkeys                       random keys
 *   keytab FILE PRINCIPAL KVNO KEY...  adds the keys to the keytab FILE (created when missing)
 *   keytabkeys FILE PRINCIPAL      the keys of the principal in the keytab FILE
 */
import java.io.File;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.apache.kerby.kerberos.kerb.crypto.EncryptionHandler;
import org.apache.kerby.kerberos.kerb.keytab.Keytab;
import org.apache.kerby.kerberos.kerb.keytab.KeytabEntry;
import org.apache.kerby.kerberos.kerb.type.KerberosTime;
import org.apache.kerby.kerberos.kerb.type.base.EncryptionKey;
import org.apache.kerby.kerberos.kerb.type.base.EncryptionType;
import org.apache.kerby.kerberos.kerb.type.base.PrincipalName;
import org.wcc.framework.util.encrypt.PasswordUtil;

public final class KrbKeys {
    private static final List<EncryptionType> TYPES =
            Arrays.asList(EncryptionType.AES256_CTS_HMAC_SHA1_96, EncryptionType.AES128_CTS_HMAC_SHA1_96);

    private static final HexFormat HEX = HexFormat.of();

    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "keys":
                passwordKeys(args[1], PasswordUtil.decryptByAes256(args[2]));
                break;
            case "plainkeys":
                passwordKeys(args[1], args[2]);
                break;
            case "randkeys":
                for (EncryptionType type : TYPES) {
                    print(EncryptionHandler.random2Key(type));
                }
                break;
            case "keytab":
                File file = new File(args[1]);
                Keytab keytab = file.exists() ? Keytab.loadKeytab(file) : new Keytab();
                for (int i = 4; i < args.length; i++) {
                    String[] key = args[i].split(":");
                    keytab.addEntry(new KeytabEntry(new PrincipalName(args[2]), KerberosTime.now(),
                            Integer.parseInt(args[3]), new EncryptionKey(Integer.parseInt(key[0]), HEX.parseHex(key[1]))));
                }
                keytab.store(file);
                break;
            case "keytabkeys":
                for (KeytabEntry entry : Keytab.loadKeytab(new File(args[1])).getKeytabEntries(new PrincipalName(args[2]))) {
                    print(entry.getKey());
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    private static void passwordKeys(String principal, String password) throws Exception {
        if (password.isBlank()) {
            return;
        }
        for (EncryptionType type : TYPES) {
            print(EncryptionHandler.string2Key(principal, password, type));
        }
    }

    private static void print(EncryptionKey key) {
        System.out.println(key.getKeyType().getValue() + ":" + HEX.formatHex(key.getKeyData()));
    }
}
