/*
 * Proxies Spark history web pages, rewriting absolute links that point at the job-history host and
 * port so they go through the job-history dispatcher's gateway path instead.
 */
package com.huawei.bigdata.knox.proxy.sparkhistoryweb;

import com.huawei.bigdata.knox.proxy.ClusterWebHttpClientDispatch;
import com.huawei.bigdata.knox.proxy.jobhistoryweb.JobHistoryWebHttpClientDispatch;
import com.huawei.bigdata.knox.util.Constants;

import javax.servlet.http.HttpServletRequest;

public class SparkHistoryWebHttpClientDispatch extends ClusterWebHttpClientDispatch
{
    /**
     * Built once at class load from the Spark role name.
     */
    public static final String TARGET_PATH = ClusterWebHttpClientDispatch.createTargetPath(Constants.KNOX_ROLE_SPARKWEB);

    @Override
    protected String getTargetPath()
    {
        return TARGET_PATH;
    }

    @Override
    protected String parseContent(HttpServletRequest req, String content)
    {
        content = content.replaceAll(Constants.SPARTHISTORYWEB_MRWEB_REPLACE_RULE_1,
                JobHistoryWebHttpClientDispatch.TARGET_PATH);

        return content;
    }
}
