/*
 * Both public methods check their inputs, build a new HTTPS client with its own cookie store
 * through clientBuilder, send one GET to webUrl through access and, on status 200, return that
 * same client so its cookies and connections serve the caller's later requests. The password path
 * leaves the credentials to the client's provider, while the keytab path first logs a Subject in
 * through JAAS, turns it into a base64 token with spnegoToken and sets the Authorization header
 * itself. Every failure reaches the caller as an exception.
 */
package com.huawei.bigdata.om.common.login;

import com.huawei.bigdata.om.common.auth.Krb5Configuration;
import com.huawei.bigdata.om.common.login.exception.AuthenticationException;
import com.huawei.bigdata.om.common.login.exception.FailedResponseException;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.huawei.bigdata.om.common.login.exception.WrongUsernameOrPasswordException;
import com.huawei.bigdata.om.common.login.util.CommonX509TrustManager;

import java.io.IOException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs in to the web API over HTTPS and hands back the client that holds the session. The
 * server's certificate is checked by CommonX509TrustManager. With a password the client sends HTTP
 * basic credentials; with a keytab it logs in to Kerberos and opens the session with a SPNEGO
 * ("Negotiate") token for the service HTTP@host, after which the session cookie carries the calls.
 */
public class BasicAuthAccess {
    private static final Logger LOG = LoggerFactory.getLogger(BasicAuthAccess.class);

    /**
     * Mechanism OID passed to createContext in spnegoToken; the token built with it is what the
     * Negotiate header carries.
     */
    private static final String SPNEGO_OID = "1.3.6.1.5.5.2";

    public HttpClient loginAndAccess(String webUrl, String userName, String password) throws Exception {
        if (StringUtils.isAnyEmpty(webUrl, userName, password)) {
            throw new InvalidInputParamException("web url, user name and password are needed.");
        }
        CredentialsProvider credentials = new BasicCredentialsProvider();
        // AuthScope.ANY offers these credentials to whatever host and realm challenges the
        // request, and the client sends them in reply to that challenge.
        credentials.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userName, password));
        CloseableHttpClient httpClient = clientBuilder().setDefaultCredentialsProvider(credentials).build();
        return access(httpClient, new HttpGet(webUrl));
    }

    public HttpClient loginByKeytabAndAccess(String webUrl, String userName, String keytabPath) throws Exception {
        if (StringUtils.isAnyEmpty(webUrl, userName, keytabPath)) {
            throw new InvalidInputParamException("web url, user name and keytab are needed.");
        }
        // login() fills this empty Subject through the "oms" entry of a Krb5Configuration built
        // from keytabPath and userName; spnegoToken then runs as this Subject.
        Subject subject = new Subject();
        try {
            new LoginContext("oms", subject, null, new Krb5Configuration(keytabPath, userName)).login();
        } catch (LoginException e) {
            LOG.error("Kerberos login of {} failed.", userName, e);
            throw new AuthenticationException("Kerberos login failed for " + userName);
        }
        String host = URI.create(webUrl).getHost();
        // getHost keeps the brackets of an IPv6 literal, so a URL with host [::1] gives "[::1]",
        // trimmed to "::1" for the service name HTTP@::1.
        if (host.startsWith("[")) {
            host = host.substring(1, host.length() - 1);
        }
        // The token is built before the client, so a Kerberos failure leaves no client to close.
        String token = spnegoToken(subject, "HTTP@" + host);
        CloseableHttpClient httpClient = clientBuilder().build();
        HttpGet request = new HttpGet(webUrl);
        // Sent on the first request without waiting for a 401 challenge; this client has no
        // credentials provider to answer one.
        request.setHeader(HttpHeaders.AUTHORIZATION, "Negotiate " + token);
        return access(httpClient, request);
    }

    /**
     * A close error is attached to the original exception as suppressed, so the caller still sees
     * why the login failed.
     */
    private static void closeQuietly(CloseableHttpClient httpClient, Exception cause) {
        try {
            httpClient.close();
        } catch (IOException e) {
            cause.addSuppressed(e);
        }
    }

    private static String spnegoToken(Subject subject, String service) throws AuthenticationException {
        try {
            // The GSS calls run as subject so they build the token from the ticket of the keytab
            // login.
            byte[] token = Subject.doAs(subject, (PrivilegedExceptionAction<byte[]>) () -> {
                GSSManager manager = GSSManager.getInstance();
                Oid spnego = new Oid(SPNEGO_OID);
                // Null credentials select the default initiator credentials, which under doAs come
                // from subject; the name is parsed in service@host form.
                GSSContext context = manager.createContext(
                        manager.createName(service, GSSName.NT_HOSTBASED_SERVICE), spnego, null,
                        GSSContext.DEFAULT_LIFETIME);
                try {
                    // Without mutual authentication no reply from the server is needed, so one
                    // initSecContext call with empty input yields the whole first token.
                    context.requestMutualAuth(false);
                    return context.initSecContext(new byte[0], 0, 0);
                } finally {
                    context.dispose();
                }
            });
            return Base64.getEncoder().encodeToString(token);
        } catch (PrivilegedActionException e) {
            // doAs wraps the checked exception of the action; a GSSException keeps its own
            // message, any other cause gets a generic one.
            Exception cause = e.getException();
            LOG.error("Getting a ticket for {} failed.", service, cause);
            throw new AuthenticationException(cause instanceof GSSException ? cause.getMessage()
                    : "Getting a ticket for " + service + " failed.");
        }
    }

    /**
     * Returns the client once the request got status 200. On any failure the client is closed
     * before the exception is passed on.
     */
    private static HttpClient access(CloseableHttpClient httpClient, HttpGet request) throws Exception {
        try {
            HttpResponse response;
            try {
                response = httpClient.execute(request);
                // Reading the body out releases the connection back to the pool of the client that
                // is returned.
                EntityUtils.consumeQuietly(response.getEntity());
            } catch (IOException e) {
                LOG.error("Access to {} failed.", request.getURI(), e);
                throw new FailedResponseException("Access failed: " + e.getMessage());
            }
            int status = response.getStatusLine().getStatusCode();
            // 401 and 403 both count as refused credentials; any other status but 200, e.g. 204 or
            // 500, is a plain failed response.
            if (status == HttpStatus.SC_UNAUTHORIZED || status == HttpStatus.SC_FORBIDDEN) {
                throw new WrongUsernameOrPasswordException("Login refused with status " + status);
            }
            if (status != HttpStatus.SC_OK) {
                throw new FailedResponseException("Access failed with status " + status);
            }
        } catch (Exception e) {
            closeQuietly(httpClient, e);
            throw e;
        }
        return httpClient;
    }

    private static HttpClientBuilder clientBuilder() throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[] {new CommonX509TrustManager()}, new SecureRandom());
        // Each client gets its own BasicCookieStore, so the sessions of different logins never
        // share cookies.
        return HttpClients.custom()
                .setSSLSocketFactory(new SSLConnectionSocketFactory(sslContext))
                .setDefaultCookieStore(new BasicCookieStore());
    }
}
