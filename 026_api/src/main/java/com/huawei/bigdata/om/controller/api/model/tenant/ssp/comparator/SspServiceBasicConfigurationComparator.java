/*
 * Orders SSP service basic configurations by service name, putting null objects and then null
 * names first. As a side effect, each comparison first sorts both objects' configuration lists in
 * place with a shared SspConfigurationComparator, so sorting services also leaves each service's
 * configurations ordered.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.comparator;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceBasicConfiguration;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SspServiceBasicConfigurationComparator
 */
public class SspServiceBasicConfigurationComparator implements Comparator<SspServiceBasicConfiguration>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * One instance is reused for every list sort and never changes after construction.
     */
    private final SspConfigurationComparator sspConfigurationComparator = new SspConfigurationComparator();

    @Override
    public int compare(SspServiceBasicConfiguration o1, SspServiceBasicConfiguration o2)
    {
        if (o1 == null)
        {
            return (o2 == null) ? 0 : -1;
        }
        if (o2 == null)
        {
            return 1;
        }

        // Mutates the compared objects, and every comparison re-sorts both lists, so one service's
        // list may be sorted many times during a single sort.
        sortSspConfigurations(o1.getConfigurations());
        sortSspConfigurations(o2.getConfigurations());

        return compareService(o1, o2);
    }

    private int compareService(SspServiceBasicConfiguration o1, SspServiceBasicConfiguration o2)
    {
        if (o1.getServiceName() == null)
        {
            return (o2.getServiceName() == null) ? 0 : -1;
        }
        if (o2.getServiceName() == null)
        {
            return 1;
        }

        // Plain String order, case-sensitive.
        return o1.getServiceName().compareTo(o2.getServiceName());
    }

    private void sortSspConfigurations(List<SspConfiguration> configurations)
    {
        // Null or empty lists are skipped, since Collections.sort on null would throw
        // NullPointerException.
        if (configurations == null || configurations.isEmpty())
        {
            return;
        }

        Collections.sort(configurations, sspConfigurationComparator);
    }

}
