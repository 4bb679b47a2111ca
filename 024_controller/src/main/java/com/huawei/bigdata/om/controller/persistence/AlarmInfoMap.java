package com.huawei.bigdata.om.controller.persistence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map of alarm (or event) values to their descriptions in one language. Its text form is the
 * one the web console parses from the alarm tables: "{key=value@key=value}", the entries
 * separated by "@" because the descriptions may hold commas.
 *
 * @param <K> the key
 * @param <V> the value
 */
public class AlarmInfoMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        Iterator<Map.Entry<K, V>> it = entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, V> entry = it.next();
            sb.append(entry.getKey()).append('=').append(entry.getValue());
            if (it.hasNext()) {
                sb.append('@');
            }
        }
        return sb.append('}').toString();
    }
}
