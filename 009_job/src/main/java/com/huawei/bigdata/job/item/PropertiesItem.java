/*
 * Properties item holding only the inherited name; it reports ItemType.PROPERTIES.
 */
package com.huawei.bigdata.job.item;

public class PropertiesItem extends InputPropertyItem {

    @Override
    ItemType type() {
        return ItemType.PROPERTIES;
    }
}
