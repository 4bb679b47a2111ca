/*
 * Builds a category named after a metric's role and starts it with one group made from that same
 * metric.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("category")
public class Category extends Role
{

    public Category(Metric metric)
    {
        super();
        name=metric.getRole();
        Group group = new Group(metric);
        groupList.add(group);
    }

}
