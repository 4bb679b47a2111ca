/*
 * Builds the nodedisk.ini disk-allocation file for one node. createDiskNodeFile reads a cached
 * JSON template of mount-disk resources. It keeps the requirements whose role matches the node's
 * roles, and keeps oms only on master or ungrouped nodes. Each requirement string is parsed into a
 * DiskResource, the list is sorted, and resources whose count is "all" are split off. Depending on
 * whether the summed role instances exceed, equal or fall short of holdDiskNum, one of three
 * strategies passes entry lines to FileUtil.writeFile. Some instances get their own entry and
 * others are joined with '#' into one shared entry. DiskResource.start is advanced while writing
 * to number the next disk of a multi-disk resource.
 */
package com.huawei.bigdata.executor.service.step.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.bigdata.common.constant.NodeGroupType;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.domain.MountDiskResource;
import com.huawei.bigdata.executor.service.FiMngServiceImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * calculate mount disk
 */
public class MountDiskUtil {
    private static final Logger LOG = LoggerFactory.getLogger(MountDiskUtil.class);

    private static final String FILE_CONF = ".conf";

    private static final String OMS = "oms";

    // eg:" y y n "
    private static final String FILE_CONF_END = " y y n ";

    private static final String FILE_CONF_JUNCTION = "#";

    private static final String DISK_DISTRIBUTION_JSON_FILE = "diskDistribution.json";

    /**
     * Output path under the executor Tomcat root. It is deleted at the start of each run and
     * returned to the caller even when generation fails.
     */
    private static final String TARGET_FILE = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "temp/nodedisk.ini";

    /**
     * Template parsed from diskDistribution.json, filled lazily by initMountDiskTemplate and kept
     * across calls. createDiskNodeFile works on a copied list so the oms removal never touches it.
     */
    private static List<MountDiskResource> mountDiskResources = new ArrayList<>();

    /**
     * Returns TARGET_FILE in every case. holdDiskNum is the number of disks to spread the matched
     * resources over. roles are the node's role names. groupName decides whether the oms resource
     * is kept.
     */
    public static String createDiskNodeFile(int holdDiskNum, List<String> roles, String groupName) {
        try {
            File file = new File(TARGET_FILE);
            // Old entries are removed so a new run does not build on the previous output. A failed
            // delete is only logged.
            if (file.exists() && !file.delete()) {
                LOG.error("delete the last hanging file failed");
            }

            // 读取模版（复制一份，避免修改缓存的模版）
            List<MountDiskResource> resources = new ArrayList<>(initMountDiskTemplate());

            // 非管控和扩容oms节点的不生成oms
            if (!(StringUtils.isEmpty(groupName) || NodeGroupType.isMasterGroup(groupName))) {
                // Only the first resource named oms (ignoring case) is removed. The break right
                // after remove is what keeps the enhanced-for loop from failing on the next
                // iteration.
                for (MountDiskResource resource : resources) {
                    if (resource.getName().equalsIgnoreCase(OMS)) {
                        resources.remove(resource);
                        break;
                    }
                }
            }

            List<DiskResource> diskResources = new ArrayList<>();
            for (MountDiskResource resource : resources) {
                for (String requirement : resource.getResourceRequirement()) {
                    // resourceToBean builds a fresh object per requirement on every call, so later
                    // changes to start and roleNum never reach the cached template.
                    DiskResource diskResource = resourceToBean(requirement);
                    DiskResource finalDiskResource = diskResource;
                    // oms requirements are taken without role matching, and their roleNum stays at
                    // the default 1.
                    if (OMS.equalsIgnoreCase(resource.getName())) {
                        diskResources.add(diskResource);
                    } else {
                        // A node role matches when it equals the resource role ignoring case, or
                        // starts with it case-sensitively. Non-oms requirements therefore need a
                        // non-null role.
                        if (roles.stream().anyMatch(role -> (role.equalsIgnoreCase(finalDiskResource.getRole())
                            || role.startsWith(finalDiskResource.getRole()))
                            && !diskResources.contains(finalDiskResource))) {
                            // roleNum becomes the number of matching node roles. For example,
                            // roles [DataNode, DataNode1, NodeManager] against role DataNode give
                            // 2, so that disk spec is allotted twice.
                            diskResource.setRoleNum((int) roles.stream()
                                .filter(role -> role.equalsIgnoreCase(finalDiskResource.getRole()) || role.startsWith(
                                    finalDiskResource.getRole()))
                                .count());
                            diskResources.add(diskResource);
                        }
                    }
                }
            }

            LOG.info("diskResources: " + diskResources.size());
            // No matching resources or zero disks ends the run with an empty file.
            if (CollectionUtils.isEmpty(diskResources) || 0 == holdDiskNum) {
                LOG.warn("Generate file nodedisk.ini failed! create empty nodedisk.ini.");
                FileUtil.writeFile("", TARGET_FILE);
                return TARGET_FILE;
            }
            // 1.按照优先级排序
            sortByPriority(diskResources);
            // 2.获取总数的资源和all资源
            ResourceReq req = getTotalDisk(diskResources);

            // 3.逻辑处理
            mountDisk(diskResources, req, holdDiskNum);
        } catch (Throwable e) {
            // Any failure is only logged, including a NumberFormatException from parsing count or
            // priority. The caller still gets the path, holding whatever was written so far.
            LOG.error("Generate file nodedisk.ini failed!", e);
        }

        return TARGET_FILE;
    }

    private static List<MountDiskResource> initMountDiskTemplate() throws IOException {
        // The template is parsed only while the cache is empty, so an empty JSON list is re-read
        // on every call.
        if (CollectionUtils.isEmpty(mountDiskResources)) {
            String diskDistributionPath = FiMngServiceImpl.class.getClassLoader()
                .getResource(DISK_DISTRIBUTION_JSON_FILE)
                .getPath();

            Gson gson = new Gson();

            mountDiskResources = gson.fromJson(FileUtil.readFile(diskDistributionPath),
                new TypeToken<List<MountDiskResource>>() {
                }.getType());
        }
        return mountDiskResources;
    }

    private static void mountDisk(List<DiskResource> diskResources, ResourceReq req, int holdDisks) {
        // totalCount counts instances of non-"all" resources. For example, a total of 5 with 3
        // disks takes the share strategy, 5 with 5 the exclusive-plus-all strategy, and 5 with 8
        // the fully exclusive strategy.
        if (req.getTotalCount() > holdDisks) {
            monopolyAndShare(diskResources, req, holdDisks);
        } else if (req.getTotalCount() == holdDisks) {
            allMonopolyExcludeCountAll(diskResources, req, holdDisks);
        } else {
            allMonopoly(diskResources, req, holdDisks);
        }
    }

    /**
     * 垄断和分享模式
     *
     * @param diskResources
     * @param req
     * @param holdDisks
     */
    private static void monopolyAndShare(List<DiskResource> diskResources, ResourceReq req, int holdDisks) {
        // Here diskResources holds only the non-"all" resources, because getTotalDisk removed the
        // others. With fewer disks than distinct resources, the first holdDisks-1 instances each
        // get their own entry, and every later instance is joined into one shared entry. For
        // example, 3 disks and instances A,B,C,D give entries A, B and C#D.
        if (holdDisks < diskResources.size()) {
            // 从头遍历，直到垄断的资源数量>=目标资源数量-1
            int count = 0;
            StringBuilder temp = new StringBuilder();
            for (DiskResource diskResource : diskResources) {
                for (int j = 0; j < diskResource.getRoleNum(); j++) {
                    // Once count reaches holdDisks-1, every remaining instance goes to the shared
                    // line. With holdDisks 1 this holds from the start, so everything is shared.
                    if (holdDisks - count <= 1) {
                        if (!StringUtils.isEmpty(temp.toString())) {
                            temp.append(FILE_CONF_JUNCTION);
                        }
                        // A single-disk resource is named by its alias alone. A multi-disk one
                        // appends start, such as alias2.conf for the second instance.
                        if (Integer.parseInt(diskResource.getCount()) == 1) {
                            temp.append(diskResource.getAlias()).append(FILE_CONF);
                        } else {
                            temp.append(diskResource.getAlias())
                                .append(diskResource.getStart())
                                .append(FILE_CONF);
                        }
                    } else {
                        if (Integer.parseInt(diskResource.getCount()) == 1) {
                            FileUtil.writeFile(diskResource.getAlias() + FILE_CONF + FILE_CONF_END, TARGET_FILE);
                        } else {
                            FileUtil.writeFile(diskResource.getAlias() + diskResource.getStart()
                                + FILE_CONF
                                + FILE_CONF_END, TARGET_FILE);
                        }
                    }
                    // start advances for every instance, even single-disk ones whose name ignores
                    // it.
                    diskResource.setStart(diskResource.getStart() + 1);
                    count++;
                }
            }
            // 处理all
            if (!CollectionUtils.isEmpty(req.getAllCounts())) {
                // getCountAllResource already ends with FILE_CONF_END, so the shared line gets no
                // second terminator here.
                FileUtil.writeFile(temp.append(FILE_CONF_JUNCTION)
                    .append(getCountAllResource(req.getAllCounts()))
                    .toString(), TARGET_FILE);
            } else if (!StringUtils.isEmpty(temp.toString())) {
                FileUtil.writeFile(temp.append(FILE_CONF_END).toString(), TARGET_FILE);
            }
        } else if (holdDisks == diskResources.size()) {
            // 所有资源先独占
            int count = 0;
            StringBuilder temp = new StringBuilder();
            for (DiskResource diskResource : diskResources) {
                for (int j = 0; j < diskResource.getRoleNum(); j++) {
                    // Only the instance at zero-based position holdDisks-1 is put into the shared
                    // line. Instances before and after it are written as their own entries. For
                    // example, 2 disks with A(roleNum 2),B give A1, then A2 plus the "all" part,
                    // then B.
                    if (holdDisks == count + 1) {
                        if (Integer.parseInt(diskResource.getCount()) == 1) {
                            temp.append(diskResource.getAlias()).append(FILE_CONF);
                        } else {
                            temp.append(diskResource.getAlias())
                                .append(diskResource.getStart())
                                .append(FILE_CONF);
                        }
                    } else {
                        if (Integer.parseInt(diskResource.getCount()) == 1) {
                            FileUtil.writeFile(diskResource.getAlias() + FILE_CONF + FILE_CONF_END, TARGET_FILE);
                        } else {
                            FileUtil.writeFile(
                                diskResource.getAlias() + diskResource.getStart() + FILE_CONF + FILE_CONF_END,
                                TARGET_FILE);
                        }
                    }
                    diskResource.setStart(diskResource.getStart() + 1);
                    count++;
                }
            }
            // 处理all循环模式
            if (!CollectionUtils.isEmpty(req.getAllCounts())) {
                FileUtil.writeFile(temp.append(FILE_CONF_JUNCTION)
                    .append(getCountAllResource(req.getAllCounts()))
                    .toString(), TARGET_FILE);
            } else if (!StringUtils.isEmpty(temp.toString())) {
                FileUtil.writeFile(temp.append(FILE_CONF_END).toString(), TARGET_FILE);
            }
        } else {
            // There are more disks than distinct resources here, so every instance gets its own
            // entry first. DataNode multi-disk resources then take extra numbered disks.
            List<DiskResource> multiple = new ArrayList<>();
            //分资源数量
            for (DiskResource diskResource : diskResources) {
                for (int j = 0; j < diskResource.getRoleNum(); j++) {
                    if (Integer.parseInt(diskResource.getCount()) == 1) {
                        FileUtil.writeFile(diskResource.getAlias() + FILE_CONF + FILE_CONF_END, TARGET_FILE);
                    } else {
                        FileUtil.writeFile(diskResource.getAlias() + diskResource.getStart() + FILE_CONF + FILE_CONF_END,
                            TARGET_FILE);
                        diskResource.setStart(diskResource.getStart() + 1);
                        //先占独一份资源再平分，在此收集
                        if ("DataNode".equalsIgnoreCase(diskResource.getRole())) {
                            multiple.add(diskResource);
                        }
                    }
                }
            }
            //剩余资源放到datanode中
            //处理all
            if (!CollectionUtils.isEmpty(req.getAllCounts())) {
                FileUtil.writeFile(getCountAllResource(req.getAllCounts()), TARGET_FILE);
            }
            // The shared "all" line uses one disk. For example, 8 disks, 3 distinct resources and
            // an "all" list give num 4, which monopolyLastDisk caps by each resource's count.
            int num = holdDisks - diskResources.size() - (CollectionUtils.isEmpty(req.getAllCounts()) ? 0 : 1);
            for (DiskResource diskResource : multiple) {
                monopolyLastDisk(diskResource, num);
            }
        }
    }

    /**
     * 所有硬盘参与所有垄断模式
     *
     * @param diskResources
     * @param req
     * @param holdDisks
     */
    private static void allMonopolyExcludeCountAll(List<DiskResource> diskResources, ResourceReq req, int holdDisks) {
        // Without "all" resources, total equals holdDisks and each instance simply gets one entry.
        if (CollectionUtils.isEmpty(req.getAllCounts())) {
            monopolyDisk(diskResources);
        } else {
            int count = 0;
            StringBuilder temp = new StringBuilder();
            for (DiskResource diskResource : diskResources) {
                for (int j = 0; j < diskResource.getRoleNum(); j++) {
                    // This loop runs once per disk of the resource, not once per instance. The
                    // suffix i restarts at 1 for each instance and does not use or advance start.
                    for (int i = 1; i <= Integer.parseInt(diskResource.getCount()); i++) {
                        // Only the disk at zero-based position holdDisks-1 is held back, then
                        // written joined with '#' to the "all" line. For example, 3 disks with
                        // A(count 2),B(count 1) give A1, A2, then B#all.
                        if (holdDisks == count + 1) {
                            if (Integer.parseInt(diskResource.getCount()) == 1) {
                                temp.append(diskResource.getAlias()).append(FILE_CONF);
                            } else {
                                temp.append(diskResource.getAlias()).append(i).append(FILE_CONF);
                            }
                        } else {
                            if (Integer.parseInt(diskResource.getCount()) == 1) {
                                FileUtil.writeFile(diskResource.getAlias() + FILE_CONF + FILE_CONF_END, TARGET_FILE);
                            } else {
                                FileUtil.writeFile(diskResource.getAlias() + i + FILE_CONF + FILE_CONF_END, TARGET_FILE);
                            }
                        }
                        count++;
                    }
                }
            }
            // 处理all循环模式
            FileUtil.writeFile(temp.append(FILE_CONF_JUNCTION)
                .append(getCountAllResource(req.getAllCounts()))
                .toString(), TARGET_FILE);
        }
    }

    /**
     * 全部独占模式
     *
     * @param diskResources
     * @param req
     * @param holdDisks
     */
    private static void allMonopoly(List<DiskResource> diskResources, ResourceReq req, int holdDisks) {
        //所有角色磁盘独占
        monopolyDisk(diskResources);
        //分配all资源
        if (!CollectionUtils.isEmpty(req.getAllCounts())) {
            // Each spare disk gets a copy of the "all" line. For example, 10 disks and total 6
            // give 4 copies. The first resource whose role equals or starts with DataNode is then
            // offered holdDisks-total-1 disks (3 here), or holdDisks-total when no "all" list
            // exists.
            int shareNum = holdDisks - req.getTotalCount();
            for (int j = 0; j < shareNum; j++) {
                FileUtil.writeFile(getCountAllResource(req.getAllCounts()), TARGET_FILE);
            }
        }
        //剩余资源放到datanode中
        monopolyLastDisk(diskResources.stream().filter(
            res -> res.getRole().equalsIgnoreCase("DataNode") || res.getRole().startsWith("DataNode")).findFirst()
            .orElse(null), holdDisks - req
            .getTotalCount() - (CollectionUtils.isEmpty(req.getAllCounts()) ? 0 : 1));
    }

    /**
     * 独占磁盘
     *
     * @param diskResources
     */
    private static void monopolyDisk(List<DiskResource> diskResources) {
        for (DiskResource diskResource : diskResources) {
            for (int j = 0; j < diskResource.getRoleNum(); j++) {
                // count is parsed as a number here, which holds because "all" resources were
                // already removed.
                if (Integer.parseInt(diskResource.getCount()) == 1) {
                    FileUtil.writeFile(diskResource.getAlias() + FILE_CONF + FILE_CONF_END, TARGET_FILE);
                } else {
                    FileUtil.writeFile(diskResource.getAlias() + diskResource.getStart() + FILE_CONF + FILE_CONF_END,
                        TARGET_FILE);
                    diskResource.setStart(diskResource.getStart() + 1);
                }
            }
        }
    }

    /**
     * 剩余资源放到datanode中
     *
     * @param diskResource
     * @param lastDisk
     */
    private static void monopolyLastDisk(DiskResource diskResource, int lastDisk) {
        if (null != diskResource) {
            int count = lastDisk;
            // The disk count is capped at the resource's count. For example, lastDisk 3 with count
            // 8 gives 3.
            if (count > Integer.parseInt(diskResource.getCount())) {
                count = Integer.parseInt(diskResource.getCount());
            }
            // The loop starts at 1, so it writes count-1 entries continuing from start. With start
            // 2 and count 3 it writes alias2 and alias3 and leaves start at 4. A value of 1 or
            // less writes nothing.
            for (int i = 1; i < count; i++) {
                FileUtil.writeFile(
                    diskResource.getAlias() + diskResource.getStart() + FILE_CONF + FILE_CONF_END, TARGET_FILE);
                diskResource.setStart(diskResource.getStart() + 1);
            }
        }
    }

    /**
     * 将all的字符串拼接
     *
     * @param resources
     * @return
     */
    private static String getCountAllResource(List<DiskResource> resources) {
        StringBuilder temp = new StringBuilder();
        for (DiskResource diskResource : resources) {
            for (int i = 0; i < diskResource.getRoleNum(); i++) {
                // The first alias gets no leading '#'.
                if (StringUtils.isEmpty(temp.toString())) {
                    temp.append(diskResource.getAlias()).append(FILE_CONF);
                } else {
                    temp.append(FILE_CONF_JUNCTION).append(diskResource.getAlias()).append(FILE_CONF);
                }
            }
        }
        // For X(roleNum 2) and Y(roleNum 1) this yields X.conf#X.conf#Y.conf followed by
        // FILE_CONF_END. An empty list yields FILE_CONF_END alone.
        return temp.append(FILE_CONF_END).toString();
    }

    /**
     * 磁盘规格按照优先级排序，同优先级按别名排序
     *
     * @param diskResources
     */
    private static void sortByPriority(List<DiskResource> diskResources) {
        // List.sort is stable, so sorting by alias first and then by priority leaves equal
        // priorities in alias order. A null alias would throw a NullPointerException.
        diskResources.sort(Comparator.comparing(DiskResource::getAlias));
        diskResources.sort(Comparator.comparing(DiskResource::getPriority));
    }

    /**
     * 获取总资源和all资源
     *
     * @param diskResources
     * @return
     */
    private static ResourceReq getTotalDisk(List<DiskResource> diskResources) {
        List<DiskResource> all = new ArrayList<>();
        int total = 0;
        for (Iterator<DiskResource> iterator = diskResources.iterator(); iterator.hasNext(); ) {
            DiskResource diskResource = iterator.next();
            // Resources with count "all" (ignoring case) are removed from the caller's list in
            // place. This is why later size checks and numeric count parsing see only numeric
            // resources.
            if ("all".equalsIgnoreCase(diskResource.getCount())) {
                all.add(diskResource);
                iterator.remove();
            } else {
                // Only non-"all" resources count towards the total, each by its roleNum.
                total += diskResource.getRoleNum();
            }
        }
        return new ResourceReq(all, total);
    }

    /**
     * 将字符串转换成类对象
     *
     * @param resource
     * @return
     */
    private static DiskResource resourceToBean(String resource) {
        DiskResource diskResource = new DiskResource();
        if (!StringUtils.isEmpty(resource)) {
            // Expected form is prefix:key=value,key=value. Text before the first ':' is ignored,
            // and so is anything after a second ':'.
            String[] temp1 = resource.split(":");
            if (temp1.length > 1) {
                String[] temp2 = temp1[1].split(",");
                for (String result : temp2) {
                    String[] temp3 = result.split("=");
                    // Pairs without '=' or with an empty value are skipped. Unset fields stay
                    // null, or 0 for priority.
                    if (temp3.length > 1) {
                        if ("priority".equals(temp3[0])) {
                            diskResource.setPriority(Integer.parseInt(temp3[1]));
                        } else if ("role".equals(temp3[0])) {
                            diskResource.setRole(temp3[1]);
                        } else if ("alias".equals(temp3[0])) {
                            diskResource.setAlias(temp3[1]);
                        } else {
                            // Any key other than priority, role or alias sets count. For example,
                            // count=2 or count=all. If several such keys appear, the last one
                            // wins.
                            diskResource.setCount(temp3[1]);
                        }
                    }
                }
            }
        }
        return diskResource;
    }

    /**
     * Result of getTotalDisk. allCounts holds the "all" resources and totalCount the summed
     * roleNum of the rest.
     */
    static class ResourceReq {
        private List<DiskResource> allCounts;

        private int totalCount;

        List<DiskResource> getAllCounts() {
            return allCounts;
        }

        public void setAllCounts(List<DiskResource> allCounts) {
            this.allCounts = allCounts;
        }

        int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        ResourceReq(List<DiskResource> allCounts, int totalCount) {
            this.allCounts = allCounts;
            this.totalCount = totalCount;
        }
    }

    /**
     * One disk requirement from the template, together with the per-run allocation state used
     * while writing entries.
     */
    static class DiskResource {
        private String role;
        private String alias;
        /**
         * Kept as text because it may be a number or "all". Numeric use parses it on each read.
         */
        private String count;
        private int priority;
        /**
         * Suffix of the next disk to name for a multi-disk resource. It starts at 1 and is
         * advanced by the writers.
         */
        private int start = 1;
        /**
         * Number of node roles matching this requirement, which is how many times its disk spec is
         * allotted.
         */
        private int roleNum = 1;

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        String getAlias() {
            return alias;
        }

        void setAlias(String alias) {
            this.alias = alias;
        }

        String getCount() {
            return count;
        }

        void setCount(String count) {
            this.count = count;
        }

        int getPriority() {
            return priority;
        }

        void setPriority(int priority) {
            this.priority = priority;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        int getRoleNum() {
            return roleNum;
        }

        void setRoleNum(int roleNum) {
            this.roleNum = roleNum;
        }
    }
}
