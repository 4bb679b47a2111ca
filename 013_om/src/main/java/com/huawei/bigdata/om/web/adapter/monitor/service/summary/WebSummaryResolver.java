/*
 * Builds a link-list KeyProperty with one entry per instance of the item's role in the context's
 * service. Each link title uses the item name as a template and fills in the role, host, HA state
 * and health placeholders for that instance. The web UI address is attached only to instances that
 * are not standby or unknown, unless the item allows standby links.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service.summary;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.summary.WebSummaryItem;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析summary的KeyProperty信息
 */
public class WebSummaryResolver implements SummaryResolver {
    private static final Logger LOG = LoggerFactory.getLogger(WebSummaryResolver.class);

    /**
     * Offset between ASCII lower-case and upper-case letters, used to capitalize the health
     * status.
     */
    private static final int THIRTYTWO = 32;

    private WebSummaryItem si;

    public WebSummaryResolver(WebSummaryItem si) {
        this.si = si;
    }

    /**
     * 解析summary的KeyProperty信息
     */
    @Override
    public KeyProperty<?> resolve(int clusterId, SummaryResolverContext summaryResolverContext) {
        Client controllerClient = summaryResolverContext.getClient();
        String serviceName = summaryResolverContext.getServiceName();

        String showName = getShowName(si.getDescription(), summaryResolverContext.getLan());
        KeyProperty<List<LinkValue>> entry = new KeyProperty<>();
        entry.setKey(getShowName(si.getDescription(), "en-us"));
        entry.setName(showName);
        entry.setType(KeyPropertyValueEnum.LINK);

        String roleName = si.getRoleName();
        List<LinkValue> linkvalues = new ArrayList<>();
        Collection<RoleInstance> roleInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        // A null instance collection, or a service or role name flagged by ValidateUtil.isNull,
        // returns the entry without ever setting its value.
        if (null == roleInstances || ValidateUtil.isNull(serviceName, roleName)) {
            LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
            return entry;
        }
        for (RoleInstance instance : roleInstances) {
            // Role names are compared ignoring case, and instances of other roles are skipped
            // silently.
            if (roleName.equalsIgnoreCase(instance.getRoleName())) {
                LinkValue activeValue = new LinkValue();
                String hostName = "";
                hostName = instance.getNode().getHostName();
                // A missing HA state fills %HAStatus% with an empty string.
                String haStatus = null == instance.getHaStatus() ? "" : instance.getHaStatus().getDescription();
                String healthStatusLower = instance.getHealthStatus().toString().toLowerCase();
                // 首字母转大写
                char[] charArray = healthStatusLower.toCharArray();
                // Subtracting 32 from the lower-case first letter gives its upper-case form, so
                // "good" becomes "Good".
                charArray[0] -= THIRTYTWO;
                String healthStatus = "";
                healthStatus = String.valueOf(charArray);
                String webUITitle = si.getItemName();
                webUITitle = webUITitle.replace("%roleName%", roleName);
                webUITitle = webUITitle.replace("%hostName%", hostName);
                webUITitle = webUITitle.replace("%HAStatus%", haStatus);
                webUITitle = webUITitle.replace("%healthStatus%", healthStatus);
                activeValue.setTitle(webUITitle);
                // The link is added to the list before its URL is set; because the list holds the
                // same object, a URL set below still shows up.
                linkvalues.add(activeValue);

                // A null HA state counts as neither standby nor unknown, so such instances get a
                // URL.
                if (!(ProcessHAState.STANDBY.equals(instance.getHaStatus())
                        || ProcessHAState.UNKNOWN.equals(instance.getHaStatus()))
                        || si.isLinkStandBy()) {
                    String webUIAddress = instance.getWebUIAddress();
                    activeValue.setUrl(webUIAddress);
                }
            }
        }
        entry.setValue(linkvalues);
        return entry;
    }
}
