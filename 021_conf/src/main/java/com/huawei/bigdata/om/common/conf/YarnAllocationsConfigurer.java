/*
 * Turns a config group's flat key/value entries into an Allocations object and writes it as an XML
 * file into a given directory. create walks each entry once. Five fixed keys set top-level values.
 * Keys starting with "queue.", "user" or "queuePlacementPolicy." go to resolveQueue, resolveUsers
 * or resolvePolicies, and any other key is ignored. List elements are addressed by a 1-based "[n]"
 * in the key, and each resolver pads its list with empty elements until position n exists, so
 * entries can arrive in any order.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.allocation.Allocations;
import com.huawei.bigdata.om.common.conf.allocation.ObjectFactory;
import com.huawei.bigdata.om.common.conf.allocation.Queue;
import com.huawei.bigdata.om.common.conf.allocation.Rule;
import com.huawei.bigdata.om.common.conf.allocation.User;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class YarnAllocationsConfigurer implements Configurer {

    /**
     * Name of the inner-map entry that holds each setting's raw string value.
     */
    private static final String FIELD_VALUE = "value";

    /**
     * Position used when a key has no index or one below 1, so such keys all land on the first
     * list element.
     */
    private static final int LIST_START_INDEX = 1;

    /**
     * Does nothing; allocations are only produced by create.
     */
    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {

        // The group name becomes the output file name.
        String fileName = config.getName();

        if (StringUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("File name is empty.");
        }
        fileName = StringUtils.trim(fileName);

        // Keeps only the last path component, so "conf/alloc.xml" becomes "alloc.xml" and the file
        // is always written directly inside confDir.
        fileName = new File(fileName).getName();

        Map<String, Map<String, String>> tmp = config.getConfig();

        // A null config map fails here with NullPointerException before any object is built.
        Preconditions.checkNotNull(tmp);

        Iterator<Map.Entry<String, Map<String, String>>> itr = tmp.entrySet().iterator();

        ObjectFactory objFac = new ObjectFactory();

        Allocations conf = objFac.createAllocations();

        while (itr.hasNext()) {
            Map.Entry<String, Map<String, String>> item = itr.next();

            Map<String, String> value = item.getValue();
            // If the inner map has no "value" entry this is null, and the numeric setters below
            // then fail in parseLong or parseDouble.
            String actValue = value.get(FIELD_VALUE);
            String key = item.getKey();

            switch (key) {
                case "userMaxAppsDefault":
                    conf.setUserMaxAppsDefault(Long.parseLong(actValue));
                    break;
                case "fairSharePreemptionTimeout":
                    conf.setFairSharePreemptionTimeout(Long.parseLong(actValue));
                    break;
                case "defaultMinSharePreemptionTimeout":
                    conf.setDefaultMinSharePreemptionTimeout(Long.parseLong(actValue));
                    break;
                case "queueMaxAppsDefault":
                    conf.setQueueMaxAppsDefault(Long.parseLong(actValue));
                    break;
                case "defaultQueueSchedulingPolicy":
                    conf.setDefaultQueueSchedulingPolicy(actValue);
                    break;
                default:
                    // Fixed cases are matched first, so "userMaxAppsDefault" never reaches the
                    // "user" prefix branch.
                    if (StringUtils.startsWith(key, "queue.")) {
                        // Each list-valued key is index-checked before its resolver grows a list,
                        // which caps list growth at the number of entries in the group.
                        checkListIndex(key, tmp.size());
                        resolveQueue(conf, key, actValue);
                    } else if (StringUtils.startsWith(key, "user")) {
                        checkListIndex(key, tmp.size());
                        resolveUsers(conf, key, actValue);
                    } else if (StringUtils.startsWith(key, "queuePlacementPolicy.")) {
                        checkListIndex(key, tmp.size());
                        resolvePolicies(conf, key, actValue);
                    }
                    break;
            }
        }

        // Marshals the filled Allocations to confDir/fileName.
        XMLUtils.objectToXml(conf, confDir + File.separator + fileName);
    }

    /**
     * Reads the text between the first "[" and the first "]": "user[3].name" gives "3". With 2
     * entries, "[3]" is rejected. Keys without brackets pass. A non-numeric index throws
     * NumberFormatException.
     */
    private static void checkListIndex(String key, int entryCount) {
        String tmpIndex = StringUtils.substringAfter(StringUtils.substringBefore(key, "]"), "[");
        if (StringUtils.isNotEmpty(tmpIndex) && Integer.valueOf(tmpIndex) > entryCount) {
            throw new IllegalArgumentException("List index in key " + key
                    + " exceeds the number of config entries.");
        }
    }

    /**
     * Exact keys set fields on the top-level queue. Every other "queue." key is treated as a
     * sub-queue entry, selected by its index and by the key suffix.
     */
    private void resolveQueue(Allocations conf, String key, String actValue) {
        switch (key) {
            case "queue.name":
                conf.getQueue().setName(actValue);
                return;
            case "queue.minResources":
                conf.getQueue().setMinResources(actValue);
                return;
            case "queue.maxResources":
                conf.getQueue().setMaxResources(actValue);
                return;
            case "queue.maxRunningApps":
                conf.getQueue().setMaxRunningApps(Long.parseLong(actValue));
                return;
            case "queue.weight":
                conf.getQueue().setWeight(Double.parseDouble(actValue));
                return;
            case "queue.schedulingPolicy":
                conf.getQueue().setSchedulingPolicy(actValue);
                return;
            case "queue.aclSubmitApps":
                conf.getQueue().setAclSubmitApps(actValue);
                return;
            case "queue.aclAdministerApps":
                conf.getQueue().setAclAdministerApps(actValue);
                return;
            case "queue.minSharePreemptionTimeout":
                conf.getQueue().setMinSharePreemptionTimeout(Long.parseLong(actValue));
                return;
            default:
                // Sub queue position is taken from the "[n]" part of the key, counting from 1
                String tmpIndex = StringUtils.substringAfter(StringUtils.substringBefore(key, "]"), "[");
                // "[0]" and negative indexes fall back to 1, so "queue.queue[0].name" and
                // "queue.queue[1].name" both address the first sub-queue.
                int index = StringUtils.isNotEmpty (tmpIndex) && Integer.valueOf(tmpIndex) > 0 ?
                        Integer.valueOf(tmpIndex) : LIST_START_INDEX;
                // Pads with empty queues. With one sub-queue and index 3, two are added so that
                // get(2) is valid.
                while (conf.getQueue().getQueue().size() < index) {
                    conf.getQueue().getQueue().add(new Queue());
                }
                Queue subQueue = conf.getQueue().getQueue().get(index - 1);
                // Matched by suffix only; a key with an unknown suffix still creates the padding
                // queues but sets nothing.
                if (StringUtils.endsWith(key, ".name")) {
                    subQueue.setName(actValue);
                } else if (StringUtils.endsWith(key, ".minResources")) {
                    subQueue.setMinResources(actValue);
                } else if (StringUtils.endsWith(key, ".maxResources")) {
                    subQueue.setMaxResources(actValue);
                } else if (StringUtils.endsWith(key, ".maxRunningApps")) {
                    subQueue.setMaxRunningApps(Long.parseLong(actValue));
                } else if (StringUtils.endsWith(key, ".weight")) {
                    subQueue.setWeight(Double.parseDouble(actValue));
                } else if (StringUtils.endsWith(key, ".schedulingPolicy")) {
                    subQueue.setSchedulingPolicy(actValue);
                } else if (StringUtils.endsWith(key, ".aclSubmitApps")) {
                    subQueue.setAclSubmitApps(actValue);
                } else if (StringUtils.endsWith(key, ".aclAdministerApps")) {
                    subQueue.setAclAdministerApps(actValue);
                } else if (StringUtils.endsWith(key, ".minSharePreemptionTimeout")) {
                    subQueue.setMinSharePreemptionTimeout(Long.parseLong(actValue));
                }
                return;
        }
    }

    /**
     * Uses the same index and padding scheme as sub-queues. For example, "user[2].maxRunningApps"
     * creates users 1 and 2 if they are missing and sets user 2's limit.
     */
    private void resolveUsers(Allocations conf, String key, String actValue) {
        String tmpIndex = StringUtils.substringAfter(StringUtils.substringBefore(key, "]"), "[");
        int index = StringUtils.isNotEmpty (tmpIndex) && Integer.valueOf(tmpIndex) >0 ?
                Integer.valueOf(tmpIndex) : LIST_START_INDEX;
        while (conf.getUser().size() < index) {
            conf.getUser().add(new User());
        }
        User user = conf.getUser().get(index - 1);
        if (StringUtils.endsWith(key, ".name")) {
            user.setName(actValue);
        } else if (StringUtils.endsWith(key, ".maxRunningApps")) {
            user.setMaxRunningApps(Long.parseLong(actValue));
        }
    }

    /**
     * Builds placement rules with the same index and padding scheme, so rule order in the XML
     * follows the "[n]" indexes rather than the entry order.
     */
    private void resolvePolicies(Allocations conf, String key, String actValue) {
        String tmpIndex = StringUtils.substringAfter(StringUtils.substringBefore(key, "]"), "[");
        int index = StringUtils.isNotEmpty (tmpIndex) && Integer.valueOf(tmpIndex) >0 ?
                Integer.valueOf(tmpIndex) : LIST_START_INDEX;
        while (conf.getQueuePlacementPolicy().getRule().size() < index) {
            conf.getQueuePlacementPolicy().getRule().add(new Rule());
        }
        Rule rule = conf.getQueuePlacementPolicy().getRule().get(index - 1);
        if (StringUtils.endsWith(key, ".name")) {
            rule.setName(actValue);
        } else if (StringUtils.endsWith(key, ".create")) {
            // Boolean.valueOf yields true only for "true", ignoring case; any other text,
            // including null, gives false.
            rule.setCreate(Boolean.valueOf(actValue));
        }
    }

    /**
     * Does nothing; this configurer takes no arguments.
     */
    @Override
    public void setArgs(Map<String, Value> args) {

    }
}
