/*
 * Implements the "replace" URL rewrite function by running a regex replacement on the original
 * request URL, or on only its path or only its query part. initialize must run before resolve,
 * because it creates the frontend processor that resolve uses to prefix replacements with the
 * gateway URL. The parameters are the regex, the replacement and optional "name-value" flags:
 * isQuery, decodeReplacement and addFrontendUrl.
 */
package com.huawei.mrs.knox.service.mrsweb;

import com.huawei.mrs.knox.message.MrsGatewayMessage;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.knox.gateway.filter.rewrite.api.UrlRewriteEnvironment;
import org.apache.knox.gateway.filter.rewrite.api.UrlRewriteFunctionDescriptor;
import org.apache.knox.gateway.filter.rewrite.api.UrlRewriteFunctionDescriptorFactory;
import org.apache.knox.gateway.filter.rewrite.impl.UrlRewriteFunctionProcessorFactory;
import org.apache.knox.gateway.filter.rewrite.spi.UrlRewriteContext;
import org.apache.knox.gateway.filter.rewrite.spi.UrlRewriteFunctionProcessor;
import org.apache.knox.gateway.i18n.messages.MessagesFactory;

public class ReplaceFunctionProcessor implements UrlRewriteFunctionProcessor<ReplaceFunctionDescriptor> {
  private UrlRewriteFunctionProcessor  frontend;
  private static final MrsGatewayMessage LOG = MessagesFactory.get(MrsGatewayMessage.class);

  public String name() {
    return ReplaceFunctionDescriptor.FUNCTION_NAME;
  }

  @Override
  public void initialize(UrlRewriteEnvironment environment, ReplaceFunctionDescriptor descriptor) throws Exception {
    UrlRewriteFunctionDescriptor rewriteFunctionDescriptor = UrlRewriteFunctionDescriptorFactory.create("frontend");
    frontend  = UrlRewriteFunctionProcessorFactory.create("frontend", rewriteFunctionDescriptor);
    frontend.initialize(environment, rewriteFunctionDescriptor);
  }

  public void destroy() throws Exception {
  }

  @Override
  public List<String> resolve(UrlRewriteContext context, List<String> parameters) throws Exception {
    List<String> result = new ArrayList<String>();
    // match the .* only if the rest url doesn't contain 'http' (which also covers 'https')
    String regex =parameters.get(0).replace("*","*?").replace(".*","((?!http).)*");
    String replacement = parameters.get(1);
    // With only two parameters, the regex runs against the whole original URL.
    String target = context.getOriginalUrl().getPattern();
    String otherPart ="";
    boolean isQuery = false;
    HashMap<String,String> extraParams = new HashMap<String,String>();
    if(parameters.size() >=3){
      for(int i=2;i< parameters.size();i++)
        extraParams.put(parameters.get(i).split("-")[0], parameters.get(i));
      String isQueryString = extraParams.get("isQuery");
      //UrlRewriteContext context 中originalUrl是从request来的，query 为解析后的，
      // 干脆直接用一下正则表达式将Query部分分隔，否则context.getParam出来query部分
      //并未从原始的url中解析过来
      String[] parts = context.getOriginalUrl().getPattern().split("\\?");
      // Only the part after the first '-' is parsed, and Boolean.valueOf returns false for
      // anything other than "true" in any case.
      isQuery = isQueryString!=null?Boolean.valueOf(isQueryString.split("-")[1]):false;
      // For "/p?a=1" with isQuery true, only "a=1" is rewritten and returned without the path;
      // with isQuery false, "/p" is rewritten and "?a=1" is held in otherPart.
      target = parts.length >1&&isQuery?parts[1]:parts[0];
      otherPart = parts.length >1&&!isQuery ? "?"+parts[1]:"";
      //如果原目标replacement经过了两次URL编码，则需要先decode一次，否则无法识别
      String decodeReplacement = extraParams.get("decodeReplacement");
      String addFrontEndUrl = extraParams.get("addFrontendUrl");
      if(decodeReplacement!=null && Boolean.valueOf(decodeReplacement.split("-")[1]))
        replacement = URLDecoder.decode(replacement,"UTF-8");
      if(addFrontEndUrl!=null && Boolean.valueOf(addFrontEndUrl.split("-")[1])){
          // Resolves the frontend "url" function and appends '/', then prefixes the replacement
          // with it. A third flag part "encode" URL-encodes this prefix, and any other third part
          // URL-decodes it.
          String frontendUrl = frontend.resolve(context, Arrays.asList("url")).get(0)+"/";
          if(addFrontEndUrl.split("-").length >2){
              //解析后的replacement如果不再需要进行URL编码，直接使用url会丢失/,需要先解码
              if(addFrontEndUrl.split("-")[2].equals("encode"))
                frontendUrl = URLEncoder.encode(frontendUrl,"UTF-8");
              else
                frontendUrl = URLDecoder.decode(frontendUrl,"UTF-8");              
          }
          replacement = frontendUrl+replacement;
      }
    }
    
    // The replacement follows Matcher rules, so $1 in it refers to a group of the regex.
    String outcome = target.replaceAll(regex, replacement);
    // Reattaches the untouched query after the rewritten path, for example "/new" plus "?a=1".
    if(!isQuery && !StringUtils.isEmpty(otherPart))
      outcome+=otherPart;
    result.add(outcome);
    LOG.resolveReplaceFunction(target, outcome);
    return result;
  }

  /**
   * Package-private access to the frontend processor; it is null until initialize has run.
   */
  UrlRewriteFunctionProcessor getFrontend() {
    return frontend;
  }
}
