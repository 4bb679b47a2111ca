/*
 * Proxies the ResourceManager UI, switching between an active and a standby address taken from
 * properties. defaultRmwebIp is static and shared by every instance. doGet writes it into each
 * outbound URL's host. When a request fails with an IOException, executeOutboundRequest switches
 * the address and returns a synthetic 307 to the target path marked with rmweb_retry=true. A
 * second failure on that marked request is thrown instead. A 307 reaching writeResponse also
 * switches the address and points the browser at the gateway root. parseContent strips absolute
 * hosts from links and hides kill and confirm actions on some pages.
 */
package com.huawei.bigdata.knox.proxy.rmweb;

import com.huawei.bigdata.knox.proxy.ClusterWebHttpClientDispatch;
import com.huawei.bigdata.knox.util.PropertiesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.knox.gateway.filter.rewrite.impl.UrlRewriteResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * ResourceManager web UI proxy dispatcher
 */
public class ResourceManagerWebHttpClientDispatch extends ClusterWebHttpClientDispatch {
	
	private static Logger log = LoggerFactory.getLogger(ResourceManagerWebHttpClientDispatch.class);
	
    public static final String TARGET_PATH = ClusterWebHttpClientDispatch.createTargetPath("rmweb");
    private static final String RMWEB_ACTIVE_IP = PropertiesUtil.getInstance().get("rmweb_active_ip");
    private static final String RMWEB_STANDBY_IP = PropertiesUtil.getInstance().get("rmweb_standby_ip");
    //标记转发使用的IP地址,初始化为主IP地址
	private static volatile String defaultRmwebIp = PropertiesUtil.getInstance().get("rmweb_active_ip");
    
    @Override
    protected String getTargetPath() {
        return TARGET_PATH;
    }

    @Override
    protected String parseContent(HttpServletRequest request, String content) {
        content = content.replaceAll("(?:http:)?//[a-zA-Z0-9_\\-\\:\\.]*?(?=/proxy/|/cluster/)","");

        String uri = request.getRequestURI();
        if(uri.endsWith("/scheduler")){
            // resourcemanager//scheduler
            content = content.replace("onclick=\"confirmAction()\"", "");
        }else if (uri.matches(".*?/app/application_.*")) {
            //resourcemanager/app/application_xxx
            content = content.replace("onclick=\"confirmAction()\"", " style=\"display:none\" onclick=\"confirmAction()\"");
        }else if(uri.matches(".*?/proxy/application_.*?/stages.*")){
            //resourcemanager/proxy/application_1521734040360_0581/stages/stage/?id=452&attempt=0
            content = content.replace("(kill)</a>", "</a>");
        }

        return content;
    }

    /**
    * 重写proxy请求时的doGet方法,
	* 动态解析url,将真实的主机替换为当前转发使用的IP地址
	*/
	@Override
	public void doGet(URI url, HttpServletRequest request, HttpServletResponse response) throws IOException, URISyntaxException {
		// When url is null nothing is sent and the response is left untouched.
		if (url != null) {
			//获取url的字符串
			String urlStr = url.toString();
			//替换 "//" 与 ":" 之间的主机部分
			urlStr = urlStr.replaceAll("(?<=//).*?(?=:)", defaultRmwebIp);
			url = URI.create(urlStr);
			//调用父类doGet方法
			super.doGet(url, request, response);
		}
	}

	/**
	 * 当ResourceManager宕机时,回复307给浏览器,
	 * 此时浏览器会再次发送请求给knox,由于已更改defaultRmwebIp地址，可以转发到正常服务上
	 */
	@Override
	protected void writeResponse(HttpServletRequest request, HttpServletResponse response, InputStream stream)
			throws IOException {
		// Any 307, whether from the backend or built here, switches the address before the body is
		// written.
		if(307 == response.getStatus()) {
			changeRmwebIp();//触发切换IP,变更所有rmweb的proxy地址
			//返回给浏览器,提示浏览器重新发送
			((HttpServletResponse) ((UrlRewriteResponse)response).getResponse()).setHeader("Location", "/gateway/sandbox/");
		}
		super.writeResponse(request, response, stream);
	}
    
	/**
	 * 处理proxy请求失败的情况
	 */
	@Override
	protected HttpResponse executeOutboundRequest(HttpUriRequest outboundRequest) throws IOException {
		try {
			return super.executeOutboundRequest(outboundRequest);
		} catch (IOException e) {
			//记录日志
			log.error("Failed to request " + outboundRequest.getURI().toString().replaceAll("[^0~9\\w&/%#=]", "") + ", {}", e.getMessage());
			//宕机
			changeRmwebIp();//触发切换IP,变更所有rmweb的proxy地址
			// The retry marker stops the loop. A request that already carries rmweb_retry=true
			// fails with the original exception, after the address has been switched once more.
			String requestQuery = outboundRequest.getURI().getQuery();
			if(requestQuery != null && requestQuery.contains("rmweb_retry=true")) {
				throw e;
			}
			//构造307重定向响应,带上rmweb_retry=true重试标记
			ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
			StatusLine responseStatus = new BasicStatusLine(protocolVersion, 307, "");
			BasicHttpResponse response = new BasicHttpResponse(responseStatus);
			// The redirect goes to the RM target path with only the retry marker, so the original
			// request path and query are not kept.
			response.addHeader( "Location", new StringBuilder().append(ResourceManagerWebHttpClientDispatch.TARGET_PATH).append("?").append("rmweb_retry=true").toString() );
			return response;
		}
	}

	/**
	 * 切换IP地址
	 */
	private void changeRmwebIp() {
		// Toggles under a class-wide lock so concurrent failures switch one at a time. Each call
		// flips the address, so two calls in a row return to the starting one.
		synchronized (ResourceManagerWebHttpClientDispatch.class) {
			if(RMWEB_ACTIVE_IP.equals(defaultRmwebIp)) {
				defaultRmwebIp = RMWEB_STANDBY_IP;
			} else {
				defaultRmwebIp = RMWEB_ACTIVE_IP;
			}
			log.error("Error occurs, change Rmweb ip to {}.", defaultRmwebIp);
		}
	}
    
}
