/*
 * Rewrites NodeManager UI pages for the gateway. Root-relative href and src values get a prefix
 * built from the node's host and port in the request URI. Then the two rules in Constants send
 * ResourceManager and job history links to those services' target paths.
 */
package com.huawei.bigdata.knox.proxy.nmweb;

import com.huawei.bigdata.knox.proxy.ClusterWebHttpClientDispatch;
import com.huawei.bigdata.knox.proxy.jobhistoryweb.JobHistoryWebHttpClientDispatch;
import com.huawei.bigdata.knox.proxy.rmweb.ResourceManagerWebHttpClientDispatch;
import com.huawei.bigdata.knox.util.Constants;

import javax.servlet.http.HttpServletRequest;

/**
 * NodeManager web UI proxy dispatcher
 */
public class NodeManagerWebHttpClientDispatch extends ClusterWebHttpClientDispatch {

    public static final String TARGET_PATH = ClusterWebHttpClientDispatch.createTargetPath("nmweb");
    /**
     * The ResourceManager target path without its last character.
     */
    private static String rm_url = ResourceManagerWebHttpClientDispatch.TARGET_PATH.substring(0, ResourceManagerWebHttpClientDispatch.TARGET_PATH.length()-1);
    
    @Override
    protected String getTargetPath() {
        return TARGET_PATH;
    }

    @Override
    protected String parseContent(HttpServletRequest request, String content) {
        String uri = request.getRequestURI();
        // For example, "node1:8042/x" gives the prefix "/node1/8042/", so href="/static/a.css"
        // becomes href="/node1/8042/static/a.css". Both quote styles are handled, with any spaces
        // around '='.
        String prefix = '/' + NodeManagerWebHttpClientDispatch.getNodeUrlPrefix(uri) + '/';
        content = content
                .replaceAll("(?i)href\\s*=\\s*\"/", "href=\"" + prefix)
                .replaceAll("(?i)href\\s*=\\s*'/", "href='" + prefix)
                .replaceAll("(?i)src\\s*=\\s*\"/", "src=\"" + prefix)
                .replaceAll("(?i)src\\s*=\\s*'/", "src='" + prefix);

        content = content
                .replaceAll(Constants.NMWEB_RMWEB_REPLACE_RULE_1, rm_url);

        content = content
        		.replaceAll(Constants.NMWEB_MRWEB_REPLACE_RULE_1, JobHistoryWebHttpClientDispatch.TARGET_PATH);

        return content;
    }

    private static String getNodeUrlPrefix(String uri) {
        String tmp = uri.replaceAll("https?://","");
        int flag = tmp.indexOf("/");
        if (flag < 0) {
            return tmp.replaceAll(":","/");
        }
        return tmp.substring(0, flag).replaceAll(":","/");
    }
}
