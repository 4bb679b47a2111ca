/*
 * Maps a language key to an error description, with add, get and clear all working on one map that
 * the second constructor can supply.
 */
package com.huawei.bigdata.om.web.model.proto;

import java.util.HashMap;
import java.util.Map;

/**
 *  错误描述映射
 *
 */
public class ErrorDescriptionRecoder {

    private Map<String, String> recoder = new HashMap<String, String>();

    public ErrorDescriptionRecoder() {
    }

    /**
     * Keeps the caller's map itself, so later add and clear calls change that map too.
     */
    public ErrorDescriptionRecoder(Map<String, String> recoder) {
        this.recoder = recoder;
    }

    /**
     * Adding the same lan twice keeps only the later description.
     */
    public void add(String lan, String description) {
        this.recoder.put(lan, description);
    }

    public void clear() {
        this.recoder.clear();
    }

    /**
     * Returns null when no description was added for lan.
     */
    public String get(String lan) {
        return this.recoder.get(lan);
    }

    public Map<String, String> getRecoder() {
        return recoder;
    }
}
