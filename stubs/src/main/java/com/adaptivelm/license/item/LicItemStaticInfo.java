// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.item;

/**
 * A licence control item (BBOM) that the application registers.
 */
public class LicItemStaticInfo {
    private long resUnitType;

    private long itemType;

    private long itemId;

    private String itemName;

    private String itemDesc;

    private long maxVal;

    private long defaultVal;

    private long minVal;

    public long getResUnitType() {
        return resUnitType;
    }

    public void setResUnitType(long resUnitType) {
        this.resUnitType = resUnitType;
    }

    public long getItemType() {
        return itemType;
    }

    public void setItemType(long itemType) {
        this.itemType = itemType;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public long getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(long maxVal) {
        this.maxVal = maxVal;
    }

    public long getDefaultVal() {
        return defaultVal;
    }

    public void setDefaultVal(long defaultVal) {
        this.defaultVal = defaultVal;
    }

    public long getMinVal() {
        return minVal;
    }

    public void setMinVal(long minVal) {
        this.minVal = minVal;
    }
}
