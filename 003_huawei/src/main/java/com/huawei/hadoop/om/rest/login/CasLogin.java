/*
 * Drives a login through the manager's CAS server and returns the HttpClient that holds the
 * resulting session cookies. Both logins follow one shape: build a client with its own cookie
 * store and lax redirects, authenticate at the CAS login URL for the web base, then call
 * checkWebLogin to confirm that the web base answers 200 through the same client. The password
 * path scrapes the login form's hidden fields and posts them back with the credentials. The keytab
 * path writes the keytab to a temporary file, logs in to Kerberos with it and lets SPNEGO answer
 * the CAS challenge inside Subject.doAs.
 */
package com.huawei.hadoop.om.rest.login;

import com.huawei.bigdata.om.common.login.exception.FirstTimeAccessException;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.huawei.bigdata.om.common.login.exception.WrongUsernameOrPasswordException;
import com.huawei.hadoop.om.rest.exception.GetCasLoginPageException;
import com.huawei.hadoop.om.rest.exception.LoginCasServerException;
import com.huawei.hadoop.om.rest.exception.WebLoginCheckException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthSchemeProvider;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.auth.SPNegoSchemeFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs in to the manager through its CAS server and hands back an HttpClient whose cookies
 * carry the session. casUrl is the CAS base ("https://host:port/cas/"), webUrl the manager's
 * web base that CAS grants the ticket for.
 */
public final class CasLogin {
    private static final Logger LOG = LoggerFactory.getLogger(CasLogin.class);

    private static final String DEFAULT_TLS = "TLSv1.2";

    /**
     * Captures the name and value of the form's lt and execution inputs; it expects name before
     * value inside the tag, so an input that lists value first is not matched.
     */
    private static final Pattern HIDDEN_INPUT =
        Pattern.compile("<input[^>]*name=\"(lt|execution)\"[^>]*value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /**
     * Text whose presence in the login answer means CAS asks for a new password.
     */
    private static final String MODIFY_PASSWORD_MARK = "modify_password";

    private CasLogin() {
    }

    /**
     * A client that keeps cookies, follows redirects of any method and speaks the given TLS
     * version.
     */
    public static HttpClient getHttpClient(String tlsVersion) {
        return builder(tlsVersion).build();
    }

    /**
     * Form login: reads the login page, posts the user's name and password with the page's
     * hidden fields, then checks that the manager's web base answers.
     */
    public static HttpClient usernamePasswordLogin(String casUrl, String webUrl, String userName, String password)
        throws InvalidInputParamException, GetCasLoginPageException, LoginCasServerException,
        FirstTimeAccessException, WebLoginCheckException, WrongUsernameOrPasswordException {
        if (isEmpty(casUrl) || isEmpty(webUrl) || isEmpty(userName) || isEmpty(password)) {
            throw new InvalidInputParamException("Invalid input param.");
        }
        HttpClient httpClient = getHttpClient(DEFAULT_TLS);
        String loginUrl = loginUrl(casUrl, webUrl);
        Map<String, String> hidden = new HashMap<>();
        try {
            HttpResponse page = httpClient.execute(new HttpGet(loginUrl));
            // The body is read before the status check, which consumes the entity and releases the
            // connection even when the page is rejected.
            String body = page.getEntity() == null ? "" : EntityUtils.toString(page.getEntity());
            if (page.getStatusLine().getStatusCode() != 200) {
                throw new GetCasLoginPageException("Get cas login page failed: " + page.getStatusLine());
            }
            Matcher matcher = HIDDEN_INPUT.matcher(body);
            while (matcher.find()) {
                // A field seen twice keeps its last value; if none is found, the form is posted
                // without hidden fields.
                hidden.put(matcher.group(1), matcher.group(2));
            }
        } catch (IOException e) {
            throw new GetCasLoginPageException("Get cas login page failed: " + e.getMessage());
        }

        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("username", userName));
        form.add(new BasicNameValuePair("password", password));
        hidden.forEach((key, value) -> form.add(new BasicNameValuePair(key, value)));
        form.add(new BasicNameValuePair("_eventId", "submit"));
        HttpPost post = new HttpPost(loginUrl);
        post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
        try {
            // LaxRedirectStrategy also follows redirects of this POST, so a login that CAS
            // redirects to the service is judged by the final page's status.
            HttpResponse answer = httpClient.execute(post);
            String body = answer.getEntity() == null ? "" : EntityUtils.toString(answer.getEntity());
            int status = answer.getStatusLine().getStatusCode();
            // The order matters: 401 or 403 means bad credentials before anything else, and a
            // password-change page is recognised even when it answers 200. Only after those does
            // any other status of 300 or more count as a CAS failure.
            if (status == 401 || status == 403) {
                throw new WrongUsernameOrPasswordException("Wrong username or password.");
            }
            if (body.contains(MODIFY_PASSWORD_MARK)) {
                throw new FirstTimeAccessException("The password must be changed at first login.");
            }
            if (status >= 300) {
                throw new LoginCasServerException("Login cas server failed: " + answer.getStatusLine());
            }
        } catch (IOException e) {
            throw new LoginCasServerException("Login cas server failed: " + e.getMessage());
        }
        // A 200 from the web base through the same cookie store shows that the session was
        // accepted.
        checkWebLogin(httpClient, webUrl);
        return httpClient;
    }

    /**
     * Kerberos login with the user's keytab: the client authenticates to CAS by SPNEGO as
     * userName, then checks that the manager's web base answers.
     */
    public static HttpClient usernameKeytabLogin(String casUrl, String webUrl, String userName, byte[] keytab)
        throws Exception {
        if (isEmpty(casUrl) || isEmpty(webUrl) || isEmpty(userName) || keytab == null || keytab.length == 0) {
            throw new InvalidInputParamException("Invalid input param.");
        }
        // The login module reads the keytab from a path, so the bytes go into a temporary file
        // that the finally block deletes on every exit.
        File keytabFile = File.createTempFile("cas-login", ".keytab");
        try {
            // Read and write are cleared for everyone and then granted to the owner only, before
            // any key bytes are written.
            keytabFile.setReadable(false, false);
            keytabFile.setReadable(true, true);
            keytabFile.setWritable(false, false);
            keytabFile.setWritable(true, true);
            Files.write(keytabFile.toPath(), keytab);
            // A failed Kerberos login ends the method here, before any HTTP request is sent.
            Subject subject = kerberosLogin(userName, keytabFile.getAbsolutePath());
            // The true flag strips the port from the host when SPNEGO builds the server's service
            // name, so the ticket is requested for the host name alone.
            Registry<AuthSchemeProvider> schemes =
                RegistryBuilder.<AuthSchemeProvider>create().register(AuthSchemes.SPNEGO, new SPNegoSchemeFactory(true))
                    .build();
            BasicCredentialsProvider credentials = new BasicCredentialsProvider();
            // SPNEGO takes the user's ticket from the Subject active in doAs; this empty
            // credential only gives the provider an entry for every scope, so that the client
            // answers the Negotiate challenge.
            credentials.setCredentials(AuthScope.ANY, new Credentials() {
                @Override
                public Principal getUserPrincipal() {
                    return null;
                }

                @Override
                public String getPassword() {
                    return null;
                }
            });
            HttpClient httpClient = builder(DEFAULT_TLS).setDefaultAuthSchemeRegistry(schemes)
                .setDefaultCredentialsProvider(credentials).build();
            String loginUrl = loginUrl(casUrl, webUrl);
            // The request must run inside doAs so the GSS layer finds the Subject's Kerberos
            // credentials; checkWebLogin afterwards needs only the session cookies and runs
            // outside it.
            Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
                HttpResponse answer = httpClient.execute(new HttpGet(loginUrl));
                EntityUtils.consumeQuietly(answer.getEntity());
                if (answer.getStatusLine().getStatusCode() >= 300) {
                    throw new LoginCasServerException("Login cas server failed: " + answer.getStatusLine());
                }
                return null;
            });
            checkWebLogin(httpClient, webUrl);
            return httpClient;
        } finally {
            if (!keytabFile.delete()) {
                LOG.warn("Delete temp keytab {} failed.", keytabFile);
            }
        }
    }

    private static Subject kerberosLogin(String userName, String keytabPath) throws Exception {
        // An in-memory JAAS configuration answers every entry name with the same Krb5LoginModule
        // entry: keytab only, no prompt, and storeKey keeps the key in the Subject for GSS use.
        Configuration conf = new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                Map<String, String> options = new HashMap<>();
                options.put("useKeyTab", "true");
                options.put("keyTab", keytabPath);
                options.put("principal", userName);
                options.put("storeKey", "true");
                options.put("doNotPrompt", "true");
                options.put("isInitiator", "true");
                return new AppConfigurationEntry[] {
                    new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)
                };
            }
        };
        // The context name is arbitrary because conf answers every name, and no callback handler
        // is needed because doNotPrompt rules out prompting.
        LoginContext context = new LoginContext("CasLogin", new Subject(), null, conf);
        context.login();
        return context.getSubject();
    }

    private static void checkWebLogin(HttpClient httpClient, String webUrl) throws WebLoginCheckException {
        try {
            HttpResponse answer = httpClient.execute(new HttpGet(webUrl));
            EntityUtils.consumeQuietly(answer.getEntity());
            // Any status other than 200, including a 3xx that was not followed, fails the check.
            if (answer.getStatusLine().getStatusCode() != 200) {
                throw new WebLoginCheckException("Web login check failed: " + answer.getStatusLine());
            }
        } catch (IOException e) {
            throw new WebLoginCheckException("Web login check failed: " + e.getMessage());
        }
    }

    private static HttpClientBuilder builder(String tlsVersion) {
        // Each client gets a fresh cookie store, which keeps the sessions of different logins
        // apart.
        HttpClientBuilder builder = HttpClientBuilder.create().setDefaultCookieStore(new BasicCookieStore())
            .setRedirectStrategy(new LaxRedirectStrategy());
        try {
            SSLContext sslContext = SSLContext.getDefault();
            // Only one protocol version is enabled; an empty tlsVersion falls back to TLSv1.2, and
            // the default hostname verifier checks the certificate against the host.
            builder.setSSLSocketFactory(new SSLConnectionSocketFactory(sslContext,
                new String[] {isEmpty(tlsVersion) ? DEFAULT_TLS : tlsVersion}, null,
                SSLConnectionSocketFactory.getDefaultHostnameVerifier()));
        } catch (NoSuchAlgorithmException e) {
            // Without a context no socket factory is set, and the builder's own default is used.
            LOG.error("No TLS context, the JVM's default is used.", e);
        }
        return builder;
    }

    private static String loginUrl(String casUrl, String webUrl) {
        String base = casUrl.endsWith("/") ? casUrl : casUrl + "/";
        return base + "login?service=" + URLEncoder.encode(webUrl, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
