/*
 * Groups metric ids under a category and a period; ids can be added one at a time and sorted in
 * place.
 */
package com.huawei.bigdata.om.web.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetricCatalog
{
    private String category;

    private int period;

    private List<String> metricIds;

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public List<String> getMetricIds()
    {
        return metricIds;
    }

    public void setMetricIds(List<String> metricIds)
    {
        this.metricIds = metricIds;
    }

    /**
     * Skips null and empty ids and creates the list on the first add, so a catalog filled only
     * through this method never holds null ids.
     */
    public void addMetricId(String id)
    {
        if (null == id || id.isEmpty())
        {
            return;
        }
        if (this.metricIds == null)
        {
            this.metricIds = new ArrayList<String>();
        }
        this.metricIds.add(id);
    }

    /**
     * Sorts in natural String order, so ids b, a10 and a2 end up as a10, a2, b; a null list is
     * left as is.
     */
    public void sortMetricIds()
    {
        if (null == this.metricIds)
        {
            return;
        }
        Collections.sort(this.metricIds);
    }

    @Override
    public String toString()
    {
        return new StringBuilder("{category=").append(category).append(" period=").append(period).append(" metricIds=")
                .append(metricIds).append("}").toString();
    }

}
