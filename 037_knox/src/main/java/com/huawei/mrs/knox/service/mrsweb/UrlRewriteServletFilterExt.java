/*
 * Wraps each request and response in the Ext rewrite wrappers and tells the response wrapper
 * whether body rewriting should be skipped. The init parameter ignore.body.rewrite.url.rule.list
 * lists rule names, and each name is looked up as ignore.body.rewrite.url.rule.<name> to get a
 * regex. A request whose URI fully matches any of these regexes is flagged, and MrsWebDispatch
 * then passes its body through unchanged.
 */
package com.huawei.mrs.knox.service.mrsweb;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.knox.gateway.filter.AbstractGatewayFilter;

/**
 * A servlet filter that does basic URL rewriting of a single {@link HttpServletRequest} and
 * {@link HttpServletResponse} pair.
 */
public class UrlRewriteServletFilterExt extends AbstractGatewayFilter {
  private List<String> urlIgnorePatternList;

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    super.init(filterConfig);

    // A missing list parameter gives no rules, and rule names that have no parameter of their own
    // are removed by the null filter.
    String[] ruleNameList = Optional.ofNullable(filterConfig.getInitParameter("ignore.body.rewrite.url.rule.list")).map(s -> s.split(",")).
            orElse(new String[] {});

    urlIgnorePatternList = Arrays.stream(ruleNameList).map(ruleName -> {
      return filterConfig.getInitParameter("ignore.body.rewrite.url.rule." + ruleName);
    }).filter(Objects::nonNull).collect(Collectors.toList());
  }

  protected void doFilter( HttpServletRequest request, HttpServletResponse response, FilterChain chain )
      throws IOException, ServletException {
    FilterConfig config = getConfig();
    UrlRewriteRequestExt wrapperRequest = new UrlRewriteRequestExt( config, request );
    UrlRewriteResponseExt wrapperResponse = new UrlRewriteResponseExt( config, wrapperRequest, response, shouldIgnoreBodyRewrite(request) );
    chain.doFilter( wrapperRequest, wrapperResponse );
  }

  private boolean shouldIgnoreBodyRewrite(HttpServletRequest request) {
    if (urlIgnorePatternList.size() > 0) {
      return urlIgnorePatternList.stream().anyMatch(s -> {
        return request.getRequestURI().matches(s);
      });
    } else {
      return false;
    }
  }
}
