/*
 * Stand-in for the hosts the account service ACS (014_acs) talks to that the tree lacks: the
 * authorization service AOS (a JDK HTTP server at 127.0.0.1:21761, aos.rest.server.url of
 * acs.properties, answering the role operations in XML: return code 0, and the roles
 * System_administrator, Manager_administrator and default for the role information query) and the
 * KDC the ACS logs its users in at (Apache Kerby's SimpleKdcServer, realm HADOOP.COM at
 * 127.0.0.1:21732 over TCP as the ACS's krb5.conf names it, reading the users' principals from the
 * ACS's LDAP store, LdapKdcBackend). At start it adds to the LDAP store the inner groups of the
 * roles, which the AOS has the ACS create for its roles.
 * Start: java standin.acs.AcsHosts, with the LDAP store's password in ACS_LDAP_BINDPW (as the ACS's
 * Kerberos scripts take it) and its LDAPS certificate trusted (javax.net.ssl.trustStore).
 */
package standin.acs;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPConnectionPool;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.util.ssl.SSLUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.kerby.kerberos.kerb.server.KdcConfigKey;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

/**
 * Starts the AOS and the KDC of the account service on loopback.
 */
public final class AcsHosts {
    static final String LDAP_BIND_DN = "cn=root,dc=hadoop,dc=com";

    static final int LDAP_PORT = 21750;

    public static final int AOS_PORT = 21761;

    /** The request bodies AOS received, as "METHOD path body". */
    public static final List<String> AOS_REQUESTS = Collections.synchronizedList(new ArrayList<>());

    public static final List<String> ROLES = List.of("System_administrator", "Manager_administrator", "default");

    public static final int KDC_PORT = 21732;

    private static HttpServer aos;

    private AcsHosts() {
    }

    public static void main(String[] args) throws Exception {
        start(System.getenv("ACS_LDAP_BINDPW"));
        System.out.println("AOS at http://127.0.0.1:" + AOS_PORT + "/web/api, KDC HADOOP.COM at 127.0.0.1:" + KDC_PORT);
        Thread.currentThread().join();
    }

    /** Starts the AOS and the KDC, the latter on the LDAP store at 127.0.0.1:21750 bound with the password. */
    public static synchronized void start(String ldapPassword) throws Exception {
        if (aos != null) {
            return;
        }
        LDAPConnection connection = new LDAPConnection(new SSLUtil().createSSLSocketFactory(), "127.0.0.1", LDAP_PORT,
                LDAP_BIND_DN, ldapPassword);
        LdapKdcBackend.ldap = new LDAPConnectionPool(connection, 1, 4);
        addInnerGroups();
        startAos();
        startKdc();
    }

    /** The inner groups of the AOS roles, which AOS has the account service create for them. */
    private static void addInnerGroups() throws Exception {
        int gid = 20001;
        for (String roleName : ROLES) {
            try {
                LdapKdcBackend.ldap.add("dn: cn=" + roleName + "_1,ou=Groups,dc=hadoop,dc=com", "objectClass: top",
                        "objectClass: posixGroup", "cn: " + roleName + "_1", "gidNumber: " + gid++);
            } catch (LDAPException e) {
                if (e.getResultCode() != ResultCode.ENTRY_ALREADY_EXISTS) {
                    throw e;
                }
            }
        }
    }

    /** The KDC of krb5.conf (TCP), with the principals of the LDAP store (LdapKdcBackend). */
    private static void startKdc() throws Exception {
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(Files.createTempDirectory("acs-kdc").toFile());
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm("HADOOP.COM");
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(KDC_PORT);
        kdc.getBackendConfig().setString(KdcConfigKey.KDC_IDENTITY_BACKEND, LdapKdcBackend.class.getName());
        kdc.init();
        kdc.start();
    }

    private static void startAos() throws Exception {
        aos = HttpServer.create(new InetSocketAddress("127.0.0.1", AOS_PORT), 0);
        aos.createContext("/web/api/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            AOS_REQUESTS.add(exchange.getRequestMethod() + " " + path + " " + body);
            // the AOS's CommonResponse as JAXB writes it (common_response, its payload by type)
            StringBuilder response = new StringBuilder("<common_response><returnCode>0</returnCode>");
            if (path.endsWith("/rolexml/information")) {
                response.append("<role_info_query_response>");
                for (String roleName : ROLES) {
                    response.append(role(roleName));
                }
                response.append("</role_info_query_response>");
            }
            byte[] out = response.append("</common_response>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        aos.start();
    }

    private static String role(String name) {
        return "<roleInformations><name>" + name + "</name><ctime>1</ctime><innerGroupName>" + name
                + "_1</innerGroupName></roleInformations>";
    }
}
