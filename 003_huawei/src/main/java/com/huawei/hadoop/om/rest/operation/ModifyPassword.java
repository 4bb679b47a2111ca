/*
 * Sends a logged-in user's own password change as a URL-encoded form POST over an HttpClient the
 * caller supplies. It returns the server's response text, or an empty string when one of the
 * caught request exceptions occurs. A second static method runs a shell command and passes its
 * output through EncryptUtils.wccdec to get a database password. The two methods share only the
 * logger and the charset constant and keep no state between calls.
 */
package com.huawei.hadoop.om.rest.operation;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.util.ValidateUtil;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <修改密码 >
 */
public final class ModifyPassword
{
    /**
     * The class is final and has only static methods, so this protected constructor can be called
     * only from within this package.
     */
    protected ModifyPassword()
    {
    }

    private static final Logger LOG = LoggerFactory.getLogger(ModifyPassword.class);
    
    private static final String ENCODING = "UTF-8";

    /**
     *  实现修改密码功能
     * @param httpClient :httpClient连接
     * @param oldPassWord :旧密码
     * @param newPassword :新密码
     * @param webUrl :web地址
     * @return String 响应字符串，失败时返回空字符串
     * @throws InvalidInputParamException :参数为空
     */
    public static String modifyPassword(HttpClient httpClient, String oldPassWord, String newPassword, String webUrl)
        throws InvalidInputParamException
    {
        LOG.info("Enter resetPassword.");
        HttpResponse httpResponse = null;
        // An empty old password, new password or URL is rejected before any request is built; the
        // client is checked on its own because it is not a string.
        if (ValidateUtil.isEmpty(oldPassWord, newPassword, webUrl))
        {
            LOG.error("Invalid input param.");
            throw new InvalidInputParamException("Invalid input param.");
        }
        
        if (ValidateUtil.isNull(httpClient))
        {
            LOG.error("Http client is empty.");
            throw new InvalidInputParamException("Http client is empty.");
        }
        
        String resetPasswordUrl = webUrl + "access/modify_self_password.htm";
        LOG.info("The url for resetPassword is {}.", resetPasswordUrl);
        HttpPost httpPost = new HttpPost(resetPasswordUrl);
        
        List<BasicNameValuePair> requestDate = new ArrayList<BasicNameValuePair>();
        
        requestDate.add(new BasicNameValuePair("oldPassword", oldPassWord));
        requestDate.add(new BasicNameValuePair("newPassword", newPassword));
        // confirmPassword repeats the new password, so the confirmation field always matches.
        requestDate.add(new BasicNameValuePair("confirmPassword", newPassword));
        
        try
        {
            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The form is encoded in UTF-8 to agree with the charset named in the Content-Type
            // header above.
            httpPost.setEntity(new UrlEncodedFormEntity(requestDate, ENCODING));
            httpResponse = httpClient.execute(httpPost);
            return HttpManager.getHttpResponseStr(httpResponse);
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.error("Reset password failed because of UnsupportedEncodingException.",
                CommUtil.filterSensitive(e.getMessage()));
        }
        catch (ClientProtocolException e)
        {
            LOG.error("Reset password failed because of ClientProtocolException.", e);
        }
        catch (IOException e)
        {
            LOG.error("Reset password failed because of IOException.", e);
        }
        catch (IllegalStateException e)
        {
            LOG.error("Login cas server failed because of IllegalStateException.", e);
        }
        // Reached only after one of the caught exceptions, so callers must treat an empty string
        // as failure.
        return "";
    }
    
    // 获取数据库密码
    public static String getGsqldbPwd()
    {
        try
        {
            // The command output is decrypted as it is; any exception, including a failing
            // command, is logged and turns into a null return.
            return EncryptUtils.wccdec(ShellUtil.runCommand("${OMS_PATH}/getdbNameOrPasswd 2"));
        }
        catch (Exception e)
        {
            LOG.error("get database pwd failed.", e);
        }
        return null;
    }
}
