/*
 * Job name item with only the inherited name, reporting ItemType.NAME.
 */
package com.huawei.bigdata.job.item;

public class NameItem extends InputPropertyItem {
    @Override
    ItemType type() {
        return ItemType.NAME;
    }
}
