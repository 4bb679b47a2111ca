/*
 * Changes a user's password at first login, using a new HttpClient built for the requested TLS
 * version. A GET to the web URL first yields a Set-Cookie header, and the JSESSIONID value is cut
 * from it. That session id is then sent as a cookie on a form POST to the password-change page,
 * carrying the username and the old and new passwords. Transport failures are logged and rethrown
 * as FirstTimeAccessException. The finally block releases the POST and shuts down the client's
 * connection manager, so each client serves exactly one call.
 */
package com.huawei.hadoop.om.rest.operation;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.distribution.util.ValidateUtil;
import com.huawei.bigdata.om.common.login.exception.FirstTimeAccessException;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.huawei.hadoop.om.rest.login.CasLogin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <初次登录修改密码操作>
 */
public class ResetPasswordAtFirstLogin
{

    private static final Logger LOG = LoggerFactory.getLogger(ResetPasswordAtFirstLogin.class);

    private static final String ENCODING = "UTF-8";

    /**
     * The same prefix is stripped from the Set-Cookie value and put back in front of the Cookie
     * header, so reading and writing the session id use one name.
     */
    private static final String JSESSION_ID_STRING = "JSESSIONID=";
    
    /**
     * Marks where the session id value ends inside the Set-Cookie header.
     */
    private static final String SEMICOLON_SEPARATOR = ";";
    
    private static final String SET_COOKIE = "Set-Cookie";

    /**
     * <resetPasswordAtFirstLogin>
     * @param webUrl :https路径
     * @param userNameToReset :要修改的用户
     * @param oldPassword :旧密码
     * @param newPassword :新密码
     * @param userTLSVersion :TLS版本，为空时使用TLSv1.2
     * @return String :修改密码请求的响应
     * @throws FirstTimeAccessException :没能与cas连接上
     * @throws InvalidInputParamException :参数为空
     */
    @SuppressWarnings("deprecation")
    public String resetPasswordAtFirstLogin(String webUrl, String userNameToReset, String oldPassword,
        String newPassword, String userTLSVersion)
        throws FirstTimeAccessException, InvalidInputParamException
    {
        LOG.info("Enter resetPasswordAtFirstLogin.");
        // userTLSVersion is left out of this check because a null or empty value falls back to
        // TLSv1.2 below.
        if (ValidateUtil.isEmpty(webUrl, userNameToReset, oldPassword, newPassword))
        {
            LOG.error("Invalid input param.");
            throw new InvalidInputParamException("Invalid input param.");
        }
        
        if (userTLSVersion == null || userTLSVersion.isEmpty())
        {
            userTLSVersion = "TLSv1.2";
        }
        
        // A fresh client is made for every call, because the finally block shuts it down.
        HttpClient httpClientForResetPwd = CasLogin.getHttpClient(userTLSVersion);
        
        LOG.info("The httpClient is {}.");
        if (ValidateUtil.isNull(httpClientForResetPwd))
        {
            LOG.error("Get http client error.");
            throw new FirstTimeAccessException("Get http client error.");
        }
        
        HttpPost httpPost = null;
        try
        {
            // visitWeb returns null for an empty URL or when the GET throws, and that null becomes
            // a FirstTimeAccessException here.
            HttpResponse visitWebResponse = visitWeb(httpClientForResetPwd, webUrl);
            if (visitWebResponse == null)
            {
                LOG.error("Visit web failed.");
                throw new FirstTimeAccessException("Visit web failed.");
            }
            LOG.info("The status for visit web is {}.", visitWebResponse.getStatusLine());
            // If no usable cookie is found, jSession is "" and the POST is still sent, with an
            // empty JSESSIONID cookie.
            String jSession = getJSessionId(visitWebResponse);
        
            // As with the GET, webUrl must end with a slash for this page path to join correctly.
            String changePwdUrl = webUrl + "access/modify_password.htm";
            LOG.info("The changePwdUrl is {}.", changePwdUrl);
            httpPost =
                constructHttpPost(changePwdUrl,
                    jSession,
                    constructValuePair(userNameToReset, oldPassword, newPassword));
            HttpResponse httpResponse = httpClientForResetPwd.execute(httpPost);
            LOG.info("The status for resetPasswordAtFirstLogin is {}.", httpResponse.getStatusLine());
            return HttpManager.getHttpResponseStr(httpResponse);
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.error("Login cas server failed because of UnsupportedEncodingException.",
                CommUtil.filterSensitive(e.getMessage()));
            // The new exception carries only the name of the caught exception type as its message.
            throw new FirstTimeAccessException("UnsupportedEncodingException");
        }
        catch (ClientProtocolException e)
        {
            LOG.error("Login cas server failed because of ClientProtocolException.", e);
            throw new FirstTimeAccessException("ClientProtocolException");
        }
        catch (IOException e)
        {
            LOG.error("Login cas server failed because of IOException.", e);
            throw new FirstTimeAccessException("IOException");
        }
        catch (IllegalStateException e)
        {
            LOG.error("Login cas server failed because of IllegalStateException.", e);
            throw new FirstTimeAccessException("IllegalStateException");
        }
        finally
        {
            // httpPost is still null when the visit fails or constructHttpPost throws, hence the
            // check.
            if (httpPost != null)
            {
                httpPost.releaseConnection();
            }
            
            if (httpClientForResetPwd != null)
            {
                // Shutting down the connection manager closes all connections of this client,
                // including the one the GET used.
                httpClientForResetPwd.getConnectionManager().shutdown();
            }
        }
    }
    
    /**
     * Builds the form fields in the order username, oldPassword, newPassword, confirmPassword; the
     * last repeats the new password.
     */
    private List<BasicNameValuePair> constructValuePair(String userNameToReset, String oldPassword, String newPassword)
    {
        List<BasicNameValuePair> requestDate = new ArrayList<BasicNameValuePair>();
        
        requestDate.add(new BasicNameValuePair("username", userNameToReset));
        requestDate.add(new BasicNameValuePair("oldPassword", oldPassword));
        requestDate.add(new BasicNameValuePair("newPassword", newPassword));
        requestDate.add(new BasicNameValuePair("confirmPassword", newPassword));
        return requestDate;
    }
    
    private HttpPost constructHttpPost(String changePwdUrl, String jSession, List<BasicNameValuePair> requestDate)
        throws UnsupportedEncodingException
    {
        final HttpPost httpPost = new HttpPost(changePwdUrl);
        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        
        // The cookie is set by hand, not through a cookie store; for example, jSession "ABC123"
        // gives the header "JSESSIONID=ABC123".
        httpPost.addHeader("Cookie", JSESSION_ID_STRING + jSession);
        
        httpPost.setEntity(new UrlEncodedFormEntity(requestDate, ENCODING));
        return httpPost;
    }
    
    /**
     * <VisitWeb>
     * @param httpClient HttpClient
     * @param webUrl 要访问的web地址
     * @return HttpResponse 访问的响应，webUrl为空时返回null
     */
    private HttpResponse visitWeb(HttpClient httpClient, String webUrl)
    {
        HttpResponse response = null;
        // With an empty URL no request is sent and null is returned, which the caller reports as a
        // visit failure.
        if (webUrl == null || webUrl.isEmpty())
        {
            LOG.warn("The webUrl is empty.");
            return null;
        }
        // 如果操作类型为空，那么设置默认的操作类型
        String operationName = "VisitWeb";
        if (operationName == null || operationName.isEmpty())
        {
            LOG.error("The operationName is emptey.");
            operationName = "UserOperation";
        }
        LOG.info("operation {},operationUrl is {}.", operationName, webUrl);
        
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        
        // The body stream is opened and closed in finally without being read; the caller later
        // uses only the status line and headers of the returned response.
        try
        {
            // 使用GET方法发送HTTP请求
            HttpGet httpGet = new HttpGet(webUrl);
            // 执行请求操作
            response = httpClient.execute(httpGet);
            // 获得响应输入流
            inputStream = response.getEntity().getContent();
            
            // 通过输入流构造一个BufferedReader对象
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName(ENCODING)));
            LOG.info("operation {} return= {}.", operationName);
        }
        catch (ClientProtocolException e1)
        {
            LOG.error("ClientProtocolException", e1);
        }
        catch (IOException e)
        {
            LOG.error("IOException", e);
        }
        finally
        {
            // The reader wraps inputStream, so closing it also closes the stream; the separate
            // close below covers the case where the reader was never created.
            if (null != bufferedReader)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    LOG.error("IOException", e);
                }
            }
            if (null != inputStream)
            {
                // 关闭输入流
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    LOG.error("IOException: close inputStream failed!", e);
                }
            }
        }
        LOG.info("SendHttpGetMessage for {} completely.", operationName);
        // Null when the GET threw; otherwise the response, whose body stream is already closed.
        return response;
    }
    
    /**
     * <得到JSESSIONID>
     * @param httpResponse :来自httpResponse的响应
     * @return String :返回JSESSIONID
     */
    private String getJSessionId(HttpResponse httpResponse)
    {
        LOG.info("Enter getJSessionId.");
        // Only the first Set-Cookie header is looked at, so the session cookie must come first for
        // its id to be found.
        Header resHeader = httpResponse.getFirstHeader(SET_COOKIE);
        String setCookie;
        if (resHeader == null)
        {
            setCookie = "";
        }
        else
        {
            setCookie = resHeader.getValue();
        }
        String jSessionId = "";
        
        // The check uses only lengths and the semicolon position, not the prefix text itself. For
        // example, "JSESSIONID=ABC123; Path=/web" is longer than 11 and has ';' at index 17, so
        // substring(11, 17) gives "ABC123". A value with no semicolon fails the check.
        if (null != setCookie && setCookie.length() > JSESSION_ID_STRING.length()
            && setCookie.indexOf(SEMICOLON_SEPARATOR) >= JSESSION_ID_STRING.length())
        {
            jSessionId = setCookie.substring(JSESSION_ID_STRING.length(), setCookie.indexOf(";"));
        }
        else
        {
            // The id stays "" in this case, and the caller still sends that empty id.
            LOG.warn("get JSessionId failed,Cookie format error.");
        }
        LOG.info("Exit getJSessionId.");
        return jSessionId;
    }
}
