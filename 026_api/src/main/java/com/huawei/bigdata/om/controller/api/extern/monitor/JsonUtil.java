/*
 * Fetches text over HTTP or HTTPS and pulls selected attributes out of JSON documents shaped as a
 * "beans" array of named objects. getJSON and the URL form of getJsonValuesAbsolute go through
 * getRestResponse, which reports any failure as an empty string that callers turn into null. Both
 * getHttpsJSON overloads go through getHttpsResponse, which reports failure as null. Both
 * getJsonValuesAbsolute overloads share getJsonValue for parsing, while toAlikeJson stands apart,
 * serializing an object with Gson and then swapping its JSON punctuation. The class holds no
 * mutable state, and every HTTPS call builds and shuts down its own client.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor;

import com.google.gson.Gson;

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

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 提供获取与解析Json信息的工具方法
 * 
 */
public class JsonUtil
{    
    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(JsonUtil.class);
    
    /**
     * scheme protocol
     */
    private static final String SCHEME = "https";
    
    /**
     * https Defalut port
     */
    private static final int HTTPS_DEFALUT_PORT = 443;
    
    /**
     * default Timeout
     */
    private static final int DEFAULT_TIMEOUT = 60 * 1000;
    
    /**
     * 将Java Bean转换为Java Bean形式Json
     * @param obj java bean
     * @return Json/错误发生返回空字符串
     */
    public static String toAlikeJson(Object obj)
    {
        //返回的json串
        String json = "";
        
        //创建Gson
        Gson gson = new Gson();
        // Any Gson failure, and a null result, yield "" rather than an exception, so callers
        // cannot tell an error from an empty result.
        try
        {
            json = gson.toJson(obj);
            
            if (null == json)
            {
                return "";
            }

            // Each character is swapped everywhere in the text, including inside string values, so
            // {"a":"x,y"} becomes ("a"*"x;y").
            json = json.replace('{', '(').replace('}', ')').replace(',', ';').replace(':', '*');
        }
        catch (Exception e)
        {
            return "";
        }
        
        //返回
        return json;
    }
    
    /**
     * 得到服务器返回的Rest信息，如果出错则返回空字符串
     * 
     * @param url 要访问的Url
     * @return 服务器返回的Rest信息
     */
    private static String getRestResponse(URL url)
    {
        //输入URL
        if (null == url)
        {
            // A null URL is treated like a failed connection and reported with the empty string.
            LOG.error("Get rest msg error. null == url");
            return "";
        }
        
        //连接对象
        HttpURLConnection con = null;
        
        //输入流
        InputStream in = null;
        
        //输入流
        BufferedReader br = null;
        
        try
        {
            // Opening the connection does not contact the server; getInputStream below connects
            // and sends the request, and an error status also surfaces there as an IOException.
            con = (HttpURLConnection)url.openConnection();
            
            //建立链接
            in = con.getInputStream();
            
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            
            StringBuffer rspBuffer = new StringBuffer();
            
            //读取返回值
            String strLine;
            
            LineIterator lineItr = new LineIterator(br);
            // Each line is re-terminated with "\n", so a body "a\r\nb" comes back as "a\nb\n"; an
            // empty body yields "", which callers cannot tell apart from a failure.
            while (lineItr.hasNext() && (strLine = lineItr.next()) != null)
            {
                rspBuffer.append(strLine).append("\n");
            }
            
            //返回
            return rspBuffer.toString();
        }
        catch (IOException e)
        {
            // Connection and read failures collapse to the empty string, and the cause appears
            // only in the log.
            LOG.error("Get rest msg error. connect Failed, url: " + url.toString(), e);
            return "";
        }
        finally
        {
            //关闭流,不用管返回值
            IOUtils.closeQuietly(br);
            // The reader is closed before the raw stream it wraps, and the connection is released
            // only after both are done.
            IOUtils.closeQuietly(in);
            
            //关闭连接
            IOUtils.close(con);
        }
    }
    
    /**
     * 得到Json串中beans下指定对象的指定属性值
     * 
     * @param keys 要取值的对象名称及其属性名称列表
     * @param url 目标Json的URL
     * @return 指定key的值，错误则返回null
     */
    public static Map<String, Map<String, String>> getJsonValuesAbsolute(Map<String, List<String>> keys, URL url)
    {
        // 得到http返回信息 
        String responseMsg = getRestResponse(url);
        // An empty body and a failed request both arrive here as "" and are reported as null, the
        // same result as a parse failure.
        if ("".equals(responseMsg))
        {
            return null;
        }
        return getJsonValue(responseMsg, keys);
    }
    
    /**
     * 得到Json串中beans下指定对象的指定属性值
     * 
     * @param keys 要取值的对象名称及其属性名称列表
     * @param jsonData 要处理的json字符串
     * @return 指定key的值，错误则返回null
     */
    public static Map<String, Map<String, String>> getJsonValuesAbsolute(String jsonData, Map<String, List<String>> keys)
    {        
        // jsonData is not checked here; malformed text is caught inside getJsonValue and returned
        // as null.
        return getJsonValue(jsonData, keys);
    }
    
    /**
     * 得到Json串中的指定值
     * @param responseMsg json串
     * @param keys 指定json内的属性
     * @return 返回指定key的值
     */    
    private static Map<String, Map<String, String>> getJsonValue(String responseMsg, Map<String, List<String>> keys)
    {
        try
        {
            // 做JSON格式转换，解析
            JSONObject jsonObject = new JSONObject(responseMsg);
            
           
            //获取所有bean对象
            JSONArray beanArray = jsonObject.getJSONArray("beans");
            
            JSONObject object = null;
            
            Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();
            String strValue = null;
            String strName = null;
           
            List<String> subNameList = null;
            // Expects text like {"beans":[{"name":"a","x":"1"}]}; with keys {a=[x]} the result is
            // {a={x=1}}.
            for (int i = 0; i < beanArray.length(); i++)
            {
                object = beanArray.getJSONObject(i);
                
                // A bean without a "name" field throws JSONException, which aborts the whole parse
                // with null.
                strName = object.getString("name");
                
                subNameList = null;
                // Map keys are unique, so at most one entry matches, and its attribute list is the
                // one used.
                for (Map.Entry<String, List<String>> keyEntrys: keys.entrySet())
                {
                    if (strName.equals(keyEntrys.getKey()))
                    {
                        subNameList = keyEntrys.getValue();
                    }
                }

                // Beans whose name was not requested are skipped and get no entry in the result.
                if (null != subNameList)
                {
                    for (String subName: subNameList)
                    {
                        // If several beans share a name, their attributes land in the same inner
                        // map, and later beans overwrite earlier values for the same attribute.
                        Map<String, String> subValues = values.get(strName);
                        if (null == subValues)
                        {
                            subValues = new HashMap<String, String>();
                            values.put(strName, subValues);
                        }
                        // getString throws for a requested attribute the bean lacks, so one
                        // missing attribute turns the whole result into null rather than a partial
                        // map; non-string values come back in string form.
                        strValue = object.getString(subName);
                        subValues.put(subName,  strValue);
                    }
                }
            }
           
            return values;
            
        }
        catch (JSONException e)
        {
            // Logs the full response text, which can be large.
            LOG.error("fail to parse joson,and content=" + responseMsg);
            return null;
        }
    }
    
    /**
     * 得到Json串
     * @param urlStr 要访问的URL
     * @return Json串，错误则返回null
     */
    public static String getJSON(String urlStr)
    {
        URL url = null;
        try
        {
            // A malformed address returns null and is logged at info level rather than error.
            url = new URL(urlStr);
        }
        catch (MalformedURLException e)
        {
            LOG.info("Get metrics error. usr format is error", e);
            return null;
        }
        
        String responseMsg = getRestResponse(url);
        // An empty body and a request failure both map to null here.
        if ("".equals(responseMsg))
        {
            return null;
        }
        return responseMsg;
    }
    
    /**
     * https方式获取json,默认超时时间60s
     * @param httpsUrlStr https请求url
     * @return https请求返回消息
     */
    public static String getHttpsJSON(String httpsUrlStr)
    {
        // A null or empty address is rejected before any client is built.
        if (StringUtils.isEmpty(httpsUrlStr))
        {
            LOG.error("getHttpsJSON error. httpsUrlStr is empty");
            return null;
        }
        String responseMsg = getHttpsResponse(httpsUrlStr, DEFAULT_TIMEOUT);
        
        // getHttpsResponse reports every failure as null, while an empty body passes through as ""
        // with only a warning.
        if(null == responseMsg)        
        {
            LOG.error("getHttpsResponse error. responseMsg is null");
            return null;
        }
        
        if ("".equals(responseMsg))
        {
            LOG.warn("getHttpsResponse responseMsg is empty");
            return  responseMsg;
        }
        
        return responseMsg;
    }
    
    /**
     * https方式获取json
     * @param httpsUrlStr https请求url
     * @param timeout 超时时间(毫秒)
     * @return https请求返回消息
     */
    public static String getHttpsJSON(String httpsUrlStr, int timeout)
    {
        if (StringUtils.isEmpty(httpsUrlStr))
        {
            LOG.error("getHttpsJSON error. httpsUrlStr is empty");
            return null;
        }
        // Same flow as the one-argument overload, but the caller's timeout in milliseconds is used
        // for both connecting and reading.
        String responseMsg = getHttpsResponse(httpsUrlStr, timeout);
        
        if(null == responseMsg)        
        {
            LOG.error("getHttpsResponse error. responseMsg is null");
            return null;
        }
        
        if ("".equals(responseMsg))
        {
            LOG.warn("getHttpsResponse responseMsg is empty");
            return  responseMsg;
        }
        
        return responseMsg;
    }
    
    /**
     * https方式获取rest信息
     * @param httpsConnector https请求地址
     * @param timeout 超时时间(毫秒)
     * @return 返回的rest信息
     */
    private static String getHttpsResponse(String httpsConnector, int timeout)
    {
        if(StringUtils.isEmpty(httpsConnector))
        {
            return null;
        }
        // This client only supplies default parameters to the client built below and never sends
        // the request.
        HttpClient client = new DefaultHttpClient();
        SSLContext ctx = null;
        try
        {
            //JDK
            ctx = SSLContext.getInstance("TLS");
        }
        catch(NoSuchAlgorithmException e)
        {
            // A JVM without a TLS provider ends the call with null.
            LOG.error("No Provider supports a TrustManagerFactorySpi implementation for the specified protocol.", e);
            return null;
        }
        
        LOG.debug("The ctx is " + ctx);
        try
        {
            X509TrustManager trustManager = new HttpsX509TrustManager();
            // No key managers are given, so no client certificate is offered; server certificates
            // are judged by HttpsX509TrustManager, and the default random source is used.
            ctx.init(null, new TrustManager[] {trustManager}, null);
        }
        catch(KeyManagementException e)
        {
            LOG.error("This operation fails.");
            return null;
        }
        
        LOG.debug("The trustManager init successfully.");
        SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        SchemeRegistry registry = new SchemeRegistry();
        // Only the https scheme is registered, with 443 as its default port, and host names are
        // matched by the browser-compatible verifier set above.
        registry.register(new Scheme(SCHEME, HTTPS_DEFALUT_PORT, ssf));
        BasicClientConnectionManager mgr = new BasicClientConnectionManager(registry);
        HttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

        //设置Http参数，注意设置超时时间
        HttpParams httpParameters = httpClient.getParams();

        // The connect timeout bounds establishing the connection, while the socket timeout bounds
        // each wait for data rather than the whole transfer.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);

        HttpGet httpGet = null;
        httpGet = new HttpGet(httpsConnector);

        HttpResponse response = null;
        
        InputStream in = null;
        BufferedReader br = null;
        
        String rsp = null;
        // Protocol and I/O errors both end with null, and the cause is logged.
        try
        {
            response = httpClient.execute(httpGet);
            in = response.getEntity().getContent();
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            StringBuilder rspBuffer = new StringBuilder();

            // 读取返回值
            String strLine;
            LineIterator lineItr = new LineIterator(br);
            while (lineItr.hasNext() && (strLine = lineItr.next()) != null)
            {
                // Lines are joined with the platform line separator, unlike the "\n" used by
                // getRestResponse, so the same body can come back differently on the two paths.
                rspBuffer.append(strLine).append(System.getProperty("line.separator"));
            }

            rsp = rspBuffer.toString();
        }
        catch (ClientProtocolException e)
        {
            LOG.error("The specified client protocal is invalid", e);
            return null;
        }
        catch (IOException e)
        {
            LOG.error("The specified client protocal is invalid", e);
            return null;
        }
        finally
        {
            
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(in);
            // Shutting down the connection manager frees its single connection, so each call
            // builds and discards its own client.
            httpClient.getConnectionManager().shutdown();
        }

        return rsp;
    }
    
   
}
