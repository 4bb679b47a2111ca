/*
 * Fetches monitoring data over a plain URL connection, over HTTPS with Apache HttpClient, or over
 * JMX, and returns it as a string, an Optional string or nested maps. getJsonValuesAbsolute either
 * fetches a body through getRestResponse or takes JSON already in hand, then passes it to
 * getJsonValue, which picks named attributes out of the objects in a "beans" array.
 * getRestResponse signals failure with "", getHttpsResponse with null and getJMXResponse with
 * Optional.empty(). Each call builds its own connection or client and releases it before
 * returning, and only the logger is shared between calls.
 */
package com.huawei.bigdata.om.agent.util;

import com.huawei.bigdata.om.controller.api.extern.monitor.HttpsX509TrustManager;
import com.google.gson.Gson;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.extern.monitor.JMXUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil {

    private static final Logger LOG = org.slf4j.LoggerFactory.getLogger(JsonUtil.class);

    private static final String SCHEME = "https";

    private static final int HTTPS_DEFALUT_PORT = 443;

    private static final int SUCCESS_CODE = 200;

    /**
     * Serializes obj with Gson and then swaps the JSON delimiters one character at a time: braces
     * become parentheses, commas become semicolons and colons become asterisks. For example,
     * {"a":1,"b":2} becomes ("a"*1;"b"*2). Brackets and quotes stay as they are, and the same
     * characters inside string values are replaced as well. A null Gson result or any exception
     * yields "".
     */
    public static String toAlikeJson(Object obj) {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(obj);
            if(null == json) {
                return "";
            }
            json = json.replace('{', '(');
            json = json.replace('}', ')');
            json = json.replace(',', ';');
            json = json.replace(':', '*');
            return json;
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * Parses the string into a URL and delegates to the URL overload. A malformed string is logged
     * through StringHelper.replaceBlank and returns "", the same result callers see for a failed
     * fetch.
     */
    public static String getRestResponse(String url) {
        URL httpUrl;
        try {
            httpUrl = new URL(url);
        } catch (MalformedURLException e) {
            LOG.error("The monitorUrl url [" + StringHelper.replaceBlank(url) + "] specified is malformed.", e);
            return "";
        }
        return getRestResponse(httpUrl);
    }

    /**
     * Opens a connection with its default settings, since no timeouts are set here, and reads the
     * body as UTF-8 through LineIterator. Each line is returned with "\n" after it, so a body of
     * "a\r\nb" comes back as "a\nb\n". A null URL or any IOException returns "", which
     * getJsonValuesAbsolute treats as no data.
     */
    public static String getRestResponse(URL url) {
        if (null == url) {
            LOG.error("Get rest msg error. null == url");
            return "";
        }

        HttpURLConnection con = null;
        InputStream in = null;
        BufferedReader br = null;
        try {
            con = (HttpURLConnection)url.openConnection();
            in = con.getInputStream();
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String strLine = null;
            StringBuffer rspBuffer = new StringBuffer();
            LineIterator lineItr = new LineIterator(br);
            while (lineItr.hasNext()) {
                strLine = lineItr.next();
                if (strLine == null) {
                    break;
                }
                rspBuffer.append(strLine).append("\n");
            }
            return rspBuffer.toString();
        } catch (IOException e) {
            LOG.error("Get rest msg error. connect Failed, url: " + url.toString(), e);
            return "";
        } finally {
            // The reader and the raw stream are closed in separate try blocks, so a failure
            // closing one still lets the other close and the connection disconnect.
            try {
                if (null != br) {
                    br.close();
                    br = null;
                }
            } catch (IOException e) {
                LOG.error("closed Failed, url: " + url.toString(), e);
            }

            try {
                if (null != in) {
                    in.close();
                    in = null;
                }
            } catch (IOException e) {
                LOG.error("closed Failed, url: " + url.toString(), e);
            }

            if (null != con) {
                con.disconnect();
            }
        }
    }

    /**
     * Fetches the body from url and extracts the requested bean attributes. An empty response,
     * from either a failed fetch or an empty body, returns null rather than an empty map.
     */
    public static Map<String, Map<String, String>> getJsonValuesAbsolute(Map<String, List<String>> keys, URL url) {
        String responseMsg = getRestResponse(url);
        if ("".equals(responseMsg)) {
            return null;
        }
        return getJsonValue(responseMsg, keys);
    }

    /**
     * Runs the same extraction on JSON the caller already holds, without any fetch.
     */
    public static Map<String, Map<String, String>> getJsonValuesAbsolute(String jsonData, Map<String, List<String>> keys) {
        return getJsonValue(jsonData, keys);
    }
    /**
     * Expects a body shaped like {"beans":[{"name":...},...]}, where keys maps a bean name to the
     * attribute names wanted. The result maps each bean name to its attributes and their string
     * forms. For example, keys {"X":["a","c"]} and beans [{"name":"X","a":1,"b":2}] give
     * {"X":{"a":"1"}}: c is absent and b was not requested. Beans whose name is not in keys are
     * left out. Unparsable text, a missing "beans" array or a bean without "name" returns null.
     */
    private static Map<String, Map<String, String>> getJsonValue(String responseMsg, Map<String, List<String>> keys) {
        try {
            JSONObject jsonObject = new JSONObject(responseMsg);
            JSONArray beanArray = jsonObject.getJSONArray("beans");
            JSONObject object = null;
            Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();
            String strValue = null;
            String strName = null;
            List<String> subNameList = null;
            Map<String, String> subValues = null;
            for (int i = 0; i < beanArray.length(); i++) {
                object = beanArray.getJSONObject(i);
                strName = object.getString("name");
                subNameList = null;
                for (Map.Entry<String, List<String>> keyEntrys : keys.entrySet()) { // key:name, value:namelist
                    if (strName.equals(keyEntrys.getKey())) {
                        subNameList = keyEntrys.getValue();
                    }
                }
                if (null == subNameList) {
                    continue;
                }

                for (String subName : subNameList) {
                    // The inner map is created before the attribute check, so a matched bean with
                    // a non-empty list appears in the result even when none of its attributes
                    // exist. Beans that share a name merge into one inner map, and later values
                    // overwrite earlier ones.
                    subValues = values.get(strName);
                    if (null == subValues) {
                        subValues = new HashMap<String, String>();
                        values.put(strName, subValues);
                    }

                    if (!object.has(subName)) {
                        continue;
                    }
                    strValue = object.getString(subName);
                    subValues.put(subName, strValue);
                }
            }
            return values;

        } catch (JSONException e) {
            LOG.error("Fail to parse joson,and content=" + responseMsg);
            return null;
        }
    }

    /**
     * Performs one GET with a TLS context initialised with HttpsX509TrustManager and
     * browser-compatible hostname checks. Connect and socket timeouts come from Configuration and
     * default to 60000 ms each. Only status 200 returns the body. An empty URL, a failure setting
     * up TLS, any other status, or an IO or protocol error returns null.
     */
    public static String getHttpsResponse(String httpsConnector) {
        if (StringUtils.isEmpty(httpsConnector)) {
            return null;
        }
        // This client only supplies its default parameters to the client built below with the
        // custom connection manager.
        HttpClient client = new DefaultHttpClient();
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            LOG.error("No Provider supports a TrustManagerFactorySpi implementation for the specified protocol.", e);
            return null;
        }
        LOG.debug("The ctx is {}", ctx);
        try {
            X509TrustManager trustManager =  new HttpsX509TrustManager();
            ctx.init(null, new TrustManager[] { trustManager }, null);
        } catch (KeyManagementException e) {
            LOG.error("This operation fails", e);
            return null;
        }
        LOG.debug("The trustManager init successfully.");
        Configuration configuration = new Configuration();
        int connectionTimeout = configuration.getInt("om.nodeagent.http.connection.timeout", 60000);
        int soTimeout = configuration.getInt("om.nodeagent.http.socket.timeout", 60000);
        LOG.debug("om.nodeagent.http.connection.timeout is " + connectionTimeout);
        LOG.debug("om.nodeagent.http.socket.timeout is " + soTimeout);
        SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        SchemeRegistry registry = new SchemeRegistry();
        // Only the https scheme is registered, with 443 as the port used when the URL gives none.
        registry.register(new Scheme(SCHEME, HTTPS_DEFALUT_PORT, ssf));
        BasicClientConnectionManager mgr = new BasicClientConnectionManager(registry);
        HttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
        httpClient.getParams().setParameter("http.connection.timeout", connectionTimeout);
        httpClient.getParams().setParameter("http.socket.timeout", soTimeout);
        HttpGet httpGet = null;
        httpGet = new HttpGet(httpsConnector);
        HttpResponse response = null;
        InputStream in = null;
        BufferedReader br = null;
        String rsp = null;
        try {
            LOG.debug("before time {}",System.currentTimeMillis());
            response = httpClient.execute(httpGet);
            LOG.debug("after time {}",System.currentTimeMillis());
            if(null == response) {
                LOG.error("httpClient return null.");
                return null;
            }
            int statusCode = response.getStatusLine().getStatusCode();
            LOG.debug("response is {}",response.toString());
            if (SUCCESS_CODE != statusCode) {
                LOG.error("get https response error, status code = " + statusCode);
                LOG.error("get https response error, response is " + response.toString());
                return null;
            }
            in = response.getEntity().getContent();
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String strLine = null;
            StringBuilder rspBuffer = new StringBuilder();
            LineIterator lineItr = new LineIterator(br);
            while (lineItr.hasNext()) {
                strLine = lineItr.next();
                if (strLine == null) {
                    break;
                }
                // Unlike getRestResponse, lines are joined with the platform line separator, so
                // the result ends lines with "\n" or "\r\n" depending on the system.
                rspBuffer.append(strLine).append(System.getProperty("line.separator"));
            }
            rsp = rspBuffer.toString();
        } catch (ClientProtocolException e) {
            LOG.error("The specified client protocal is invalid", e);
            return null;
        } catch (IOException e) {
            LOG.error("The specified client protocal is invalid", e);
            return null;
        } finally {
            // The manager is shut down in finally so the connection is released on every path,
            // including the early returns for a null response or a status other than 200.
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(in);
            // when HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            httpClient.getConnectionManager().shutdown();
        }
        return rsp;
    }

    /**
     * Opens a connector through JMXUtil and reads each named attribute from one MBean. Each value
     * goes through String.valueOf, so a null attribute becomes "null", and the values are returned
     * as a JSON object string. For example, names ["Count"] with value 42 give {"Count":"42"}, and
     * an empty names array gives {}. An empty URL, a connection failure or any attribute error
     * yields Optional.empty(), and one failing attribute discards the values already read. The
     * connector is closed by try-with-resources.
     */
    public static Optional<String> getJMXResponse(String jmxUrl, String objectName, String[] attributeNames) {
        if (StringUtils.isEmpty(jmxUrl)) {
            LOG.info("jmxUrl is empty.");
            return Optional.empty();
        }

        Map<String, String> responseMap = new HashMap<>();
        try (JMXConnector connector = JMXUtil.getJMXConnector(jmxUrl)) {
            MBeanServerConnection mbsc = connector.getMBeanServerConnection();
            for(int i = 0; i < attributeNames.length;i++){
                // A malformed objectName raises MalformedObjectNameException, which is a
                // JMException, and is handled by the second catch.
                responseMap.put(attributeNames[i],String.valueOf(mbsc.getAttribute(new ObjectName(objectName), attributeNames[i])));
            }
            JSONObject jsonObject = new JSONObject(responseMap);
            return Optional.of(jsonObject.toString());

        } catch (IOException e) {
            LOG.error("Failed connect to {}.", jmxUrl, e);
        } catch (JMException | JSONException e) {
            LOG.error("Failed fetch attributes from bean {}.", objectName, e);
        }
        return Optional.empty();
    }
}
