/*
 * Registers a Knox rewrite provider under its own name that reuses the stock URL rewrite
 * deployment and then changes two steps. When the provider is contributed, a rewrite pairs file
 * from the classpath is copied into WEB-INF if it is present. When the filter is contributed for a
 * resource, the given params and every provider param are put on one filter backed by
 * UrlRewriteServletFilterExt, together with the service's role.
 */
package com.huawei.mrs.knox.service.mrsweb;

import com.huawei.mrs.knox.message.MrsGatewayMessage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.knox.gateway.deploy.DeploymentContext;
import org.apache.knox.gateway.descriptor.FilterParamDescriptor;
import org.apache.knox.gateway.descriptor.ResourceDescriptor;
import org.apache.knox.gateway.filter.rewrite.impl.UrlRewriteDeploymentContributor;
import org.apache.knox.gateway.i18n.messages.MessagesFactory;
import org.apache.knox.gateway.topology.Provider;
import org.apache.knox.gateway.topology.Service;
import org.jboss.shrinkwrap.api.asset.StringAsset;

/**
 * The "rewrite" provider named url-rewrite-ext: Knox's URL rewriting with UrlRewriteServletFilterExt
 * as the filter (the provider's params, such as the body rewrite ignore rules, become its init
 * params), and the rewrite.txt pairs of MrsWebDispatch in the topology's WEB-INF.
 */
public class UrlRewriteExtDeploymentContributor extends UrlRewriteDeploymentContributor {
  /**
   * The name that a topology's provider entry selects, as in the gateway test's url-rewrite-ext.
   */
  public static final String PROVIDER_IMPL_NAME = "url-rewrite-ext";
  private static final String REWRITE_PAIRS_RESOURCE = "/mrsweb/" + MrsWebDispatch.DESCRIPTOR_DEFAULT_FILE_NAME;
  private static final MrsGatewayMessage LOG = MessagesFactory.get(MrsGatewayMessage.class);

  @Override
  public String getName() {
    return PROVIDER_IMPL_NAME;
  }

  @Override
  public void contributeProvider(DeploymentContext context, Provider provider) {
    // The parent's contribution runs first, so the standard rewrite setup is in place before the
    // pairs file is added.
    super.contributeProvider(context, provider);
    try (InputStream in = UrlRewriteExtDeploymentContributor.class.getResourceAsStream(REWRITE_PAIRS_RESOURCE)) {
      // If the resource is not on the classpath, the file is skipped and no error is raised.
      if (in != null) {
        context.getWebArchive().addAsWebInfResource(new StringAsset(IOUtils.toString(in, StandardCharsets.UTF_8)),
            MrsWebDispatch.DESCRIPTOR_DEFAULT_FILE_NAME);
      }
    } catch (IOException e) {
      // The overridden method declares no checked exceptions, so a read failure is rethrown
      // unchecked and stops the deployment.
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void contributeFilter(DeploymentContext context, Provider provider, Service service,
      ResourceDescriptor resource, List<FilterParamDescriptor> params) {
    // Copies the caller's list rather than adding to it, and treats null as an empty list.
    List<FilterParamDescriptor> filterParams = params == null ? new ArrayList<>() : new ArrayList<>(params);
    if (provider != null) {
      // Each provider param is appended after the given ones as a filter init param with the same
      // name and value.
      for (Map.Entry<String, String> param : provider.getParams().entrySet()) {
        filterParams.add(resource.createFilterParam().name(param.getKey()).value(param.getValue()));
      }
    }
    // The filter gets the provider's role and name and the extended servlet filter as its
    // implementation. A service.role param carries the role of the service being deployed.
    resource.addFilter().role(getRole()).name(getName()).impl(UrlRewriteServletFilterExt.class)
        .params(filterParams).param().name("service.role").value(service.getRole());
    LOG.contributeCustomFilter(UrlRewriteServletFilterExt.class.getName());
  }
}
