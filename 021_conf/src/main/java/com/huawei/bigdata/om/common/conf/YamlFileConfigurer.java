/*
 * Renders a config group as YAML-style lines and writes them to confDir under the group's file
 * name. Each entry becomes "key: value", or a block form when its "extend" JSON names the type
 * "mix", "list" or "map". The lines are sorted and then written, replacing any existing file.
 * update and setArgs do nothing.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YamlFileConfigurer implements Configurer {

    private static final String FIELD_VALUE = "value";

    private static final Logger LOG = LoggerFactory.getLogger(YamlFileConfigurer.class);

    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    @Override
    public void create(ConfigGroup config, File confDir)
            throws IOException {
        if (null == config) {
            LOG.error("config is null.");
            return;
        }

        String fileName = config.getName();
        if (StringUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("File name is empty.");
        }

        // Only the last path component is kept, so the name "a/b/x.yaml" writes confDir/x.yaml.
        fileName = new File(fileName).getName();

        Map<String, Map<String, String>> tmp = config.getConfig();
        // A config group with no config map fails here with NullPointerException before anything
        // is written.
        Preconditions.checkNotNull(tmp);

        Iterator<Map.Entry<String, Map<String, String>>> itr = tmp.entrySet().iterator();

        List<String> result = new ArrayList<>();
        while (itr.hasNext()) {
            Map.Entry<String, Map<String, String>> item = itr.next();
            Map<String, String> value = item.getValue();
            String tmpStr = value.get(FIELD_VALUE);
            String extend = value.get("extend");

            if (StringUtils.isNotEmpty(extend)) {
                ExtendManager manage = JsonUtil.json2Object(extend,
                        ExtendManager.class);

                // If JsonUtil returns no object, the entry is dropped and gets no line at all.
                if (manage == null)
                    continue;

                switch (manage.getType()) {
                    case "mix":
                        // The value is placed verbatim under the key on the following lines; for
                        // example, "k" with "  a: 1" gives "k:\n  a: 1".
                        result.add(item.getKey() + ":\n" + tmpStr);
                        break;
                    case "list":
                        // Example: the value "a,b" becomes "k:\n- a\n- b".
                        List<String> tmpList = new ArrayList<>(Arrays.asList(StringUtils.split(value.get(FIELD_VALUE), ",")));

                        StringBuffer sb = new StringBuffer(item.getKey() + ":");
                        for (String strItem : tmpList) {
                            sb.append("\n- ").append(strItem);
                        }
                        result.add(sb.toString());
                        break;
                    case "map":
                        // Example: "x:1,y:2" becomes "k:\n x: 1\n y: 2". A part that does not
                        // split into exactly two pieces, such as "bad", adds no pair, but the
                        // newline after earlier parts is still added.
                        String[] values = StringUtils.split(value.get(FIELD_VALUE), ",");
                        StringBuffer buff = new StringBuffer();
                        for (int i =  0; i < values.length; i++) {
                            String[] keyValues = StringUtils.split(values[i], ":");
                            if (keyValues.length == 2) {
                                buff.append(" ").append(keyValues[0]).append(": ").append(keyValues[1]);
                            }
                            if (i != values.length - 1) {
                                buff.append("\n");
                            }
                        }
                        // When no part forms a valid pair, only "k:" is written.
                        if (StringUtils.isEmpty(buff.toString())) {
                            result.add(item.getKey() + ":");
                        }else {
                            result.add(item.getKey() + ":\n" + buff.toString());
                        }
                        break;
                    default:
                        // An unknown type is rendered the same way as an entry with no extend.
                        result.add(item.getKey() + ": " + tmpStr);
                        break;
                }
            } else {
                result.add(item.getKey() + ": " + tmpStr);
            }
        }

        // With no lines, the method returns without writing, and any existing file is left
        // unchanged.
        if (result.isEmpty()) {
            return ;
        }

        // Sorting the rendered strings gives a fixed order whatever the map's iteration order.
        // Multi-line blocks sort as whole strings, so they are ordered by their leading key.
        Collections.sort(result, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        // The append flag false overwrites the file; the platform default encoding and line
        // separator are used.
        FileUtils.writeLines(new File(confDir + File.separator + fileName), result, false);

        return ;
    }

    @Override
    public void setArgs(Map<String, Value> args) {}

    /**
     * Holds the "type" read from an entry's "extend" JSON; no other field is read.
     */
    class ExtendManager {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
