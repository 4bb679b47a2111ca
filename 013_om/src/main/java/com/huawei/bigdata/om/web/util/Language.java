/*
 * Holds one selectable language as short and long text, plus a selection marker that is the string
 * "selected" when chosen and empty otherwise.
 */
package com.huawei.bigdata.om.web.util;

/**
 * 语言类
 * 
 */
public class Language {
    private String shortText;

    private String longText;

    private String selected;

    public Language(String shortText, String longText) {
        this.shortText = shortText;
        this.longText = longText;
        // A new language starts unselected.
        this.selected = "";
    }

    public final String getLongText() {
        return longText;
    }

    public final String getShortText() {
        return shortText;
    }

    public final String getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        if (selected) {
            this.selected = "selected";
        } else {
            this.selected = "";
        }
    }

}
