/*
 * Installs pending patches on newly added services or role instances, and merges consecutive
 * upgrade paths within one patch package into a single install call. Both entry points ask the
 * patch manager whether the component has anything to install and tell the shared tracker how many
 * progress events to expect. They then walk the cluster's sorted component patch paths, hand each
 * merged group to the patch implementation and collect every instance it reports as failed. The
 * package list is loaded once after injection and backs the same-package test used while merging,
 * so lookups reflect the packages known when the bean was created.
 */
package com.huawei.bigdata.om.controller.patch;

import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.persistence.entities.ComponentPatchPathEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.PatchTracker;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class InstallServicePatchTask extends SimpleTask {
    private static final Logger LOG = LoggerFactory.getLogger(InstallServicePatchTask.class);

    private static final int PATCH_EVENT_NUM_FOR_EACH_INSTANCE = 2; // 每个实例每个补丁对应的进度事件数

    @Inject
    PatchImpl patchImpl;

    @Inject
    private PatchManager patchManager;

    // 注册监控对象
    private PatchTracker tracker = new PatchTracker(getStep(), 10000);

    /**
     * Snapshot of every patch package, filled by init after injection; hasSamePackage resolves
     * pack names against it, so it must be loaded before any install method runs.
     */
    private List<PatchPackageEntity> pkgs;

    public InstallServicePatchTask() {
        super("RESID_OM_NODE_0005");
    }

    @PostConstruct
    protected void init() {
        pkgs = patchManager.getAllPatchPackage();
    }

    /**
     * 新增服务实例，获取可待安装的补丁路径，按路径安装补丁
     */
    public List<ManagedRoleInstance> installPatch4NewService(int clusterId, ManagedService service, float percent) {
        // 针对某个服务的所有实例安装补丁
        LinkedList<ManagedRoleInstance> failureInstances = new LinkedList<ManagedRoleInstance>();
        // A null service, or a component with nothing to install, yields an empty list before any
        // progress is reported. The pending check uses the service's own cluster id, while the
        // rest of the method uses the clusterId argument.
        if (service == null
                || !patchManager.hasPatch2Install(service.getAssociatedCluster().getId(), service.getComponentName())) {
            return failureInstances;
        }

        int instanNum = service.getRoleInstances().size();
        int patchNum = patchManager.getComponentPatches4Cluster(clusterId, service.getComponentName()).size();
        // The tracker is told to expect two events per instance per patch and to reach the given
        // percent: for example, 3 instances and 4 patches announce 24 events.
        tracker.processInfoChanged(String.format(Locale.ENGLISH, "start to install %s patch.", service.getName()),
                percent, instanNum * patchNum * PATCH_EVENT_NUM_FOR_EACH_INSTANCE);
        List<ComponentPatchPathEntity> paths = patchManager.getSortedComponentPatchPaths4Cluster(clusterId,
                service.getComponentName());
        if (paths.isEmpty()) {
            return failureInstances;
        }
        // 相邻路径的源包与目标包属于同一补丁包时，合并补丁一起安装
        List<String> patcheList = new LinkedList<String>();
        // Each outer pass starts a group at path i. The inner loop absorbs each following path
        // whose source and destination resolve to the same package, and it advances i itself, so
        // the outer increment lands on the first path not yet installed. For paths p0, p1, p2
        // where only p1 is same-package, p0 and p1 install together from p0's source to p1's
        // destination with two patch names, then p2 installs alone.
        for (int i = 0; i < paths.size(); i++) {
            patcheList.clear();
            ComponentPatchPathEntity path = paths.get(i);
            String srcWorkspace = path.getSrcPackName();
            String dstWorkspace = path.getDstPackName();
            patcheList.add(patchManager.getPatchNameByPatchPack(dstWorkspace));
            for (; i + 1 < paths.size(); i++) {
                if (hasSamePackage(paths.get(i + 1))) {
                    path = paths.get(i + 1);
                    dstWorkspace = path.getDstPackName();
                    patcheList.add(patchManager.getPatchNameByPatchPack(dstWorkspace));
                } else {
                    break;
                }
            }
            // Patch names are put in version order before the whole group is installed from the
            // first path's source to the last absorbed path's destination.
            PatchPackageUtil.sortPatchVersion(patcheList);
            failureInstances.addAll(patchImpl.installPatch(srcWorkspace, dstWorkspace, patcheList, service, tracker));
        }
        return failureInstances;
    }

    /**
     * Per-service worker for the public overload. It runs the same grouping walk as
     * installPatch4NewService, but installs onto the given instances only and takes the component
     * name directly, with no pending-patch check of its own.
     */
    private List<ManagedRoleInstance> installPatch4NewInstances(int clusterId, String serviceName,
            List<ManagedRoleInstance> instances, float percent) {
        LinkedList<ManagedRoleInstance> failureInstances = new LinkedList<ManagedRoleInstance>();
        int instanNum = instances.size();
        int patchNum = patchManager.getComponentPatches4Cluster(clusterId, serviceName).size();
        tracker.processInfoChanged(
                String.format(Locale.ENGLISH, "start to install instance patch for service %s.", serviceName),
                percent, instanNum * patchNum * PATCH_EVENT_NUM_FOR_EACH_INSTANCE);
        List<ComponentPatchPathEntity> paths =
                patchManager.getSortedComponentPatchPaths4Cluster(clusterId, serviceName);
        if (paths.isEmpty()) {
            return failureInstances;
        }
        // 相邻路径的源包与目标包属于同一补丁包时，合并补丁一起安装
        List<String> patches = new LinkedList<String>();
        for (int i = 0; i < paths.size(); i++) {
            patches.clear();
            ComponentPatchPathEntity path = paths.get(i);
            String srcWorkspace = path.getSrcPackName();
            String dstWorkspace = path.getDstPackName();
            patches.add(patchManager.getPatchNameByPatchPack(dstWorkspace));
            for (; i + 1 < paths.size(); i++) {
                if (hasSamePackage(paths.get(i + 1))) {
                    path = paths.get(i + 1);
                    dstWorkspace = path.getDstPackName();
                    patches.add(patchManager.getPatchNameByPatchPack(dstWorkspace));
                } else {
                    break;
                }
            }
            PatchPackageUtil.sortPatchVersion(patches);
            failureInstances.addAll(patchImpl.installPatch(clusterId, srcWorkspace, dstWorkspace, patches, instances,
                    tracker));
        }
        return failureInstances;
    }

    /**
     * Buckets instances by service name, dropping those whose component has nothing pending, then
     * patches each bucket in turn and concatenates their failures.
     */
    public List<ManagedRoleInstance> installPatch4NewInstances(int clusterId, List<ManagedRoleInstance> instances,
            float percent) {
        // 实例按照serviceName分筐
        Map<String, List<ManagedRoleInstance>> serviceInstancesMap = new HashMap<String, List<ManagedRoleInstance>>();
        for (ManagedRoleInstance instance : instances) {
            String serviceName = instance.getAssociatedService().getName();
            if (!patchManager.hasPatch2Install(instance.getAssociatedService().getAssociatedCluster().getId(),
                    instance.getAssociatedService().getComponentName())) {
                continue;
            }
            List<ManagedRoleInstance> instLst = serviceInstancesMap.get(serviceName);
            if (instLst == null) {
                instLst = new LinkedList<ManagedRoleInstance>();
                serviceInstancesMap.put(serviceName, instLst);
            }
            instLst.add(instance);
        }
        float curPercent = getStep().getStepProgress().getPercentageOfCompletion();
        // The span from the step's current completion to the target is split evenly over the
        // buckets: at 20 percent with a target of 80 and 3 buckets, the buckets end at 40, 60 and
        // 80. With no buckets this float division gives a non-finite value, but the loop below
        // then never runs.
        float incrdPercent = (percent - curPercent) / serviceInstancesMap.size();
        LinkedList<ManagedRoleInstance> failureInstances = new LinkedList<ManagedRoleInstance>();
        // Buckets follow HashMap iteration order, so the order in which services are patched is
        // not fixed.
        for (Map.Entry<String, List<ManagedRoleInstance>> entry : serviceInstancesMap.entrySet()) {
            curPercent += incrdPercent;
            // All instances in a bucket share one service, so the first one supplies the component
            // name passed as the service name.
            failureInstances.addAll(installPatch4NewInstances(clusterId,
                    entry.getValue().get(0).getAssociatedService().getComponentName(), entry.getValue(), curPercent));
        }
        return failureInstances;
    }

    /**
     * Merge test for the path walk: true when the path's source and destination pack names map to
     * the same package name.
     */
    private boolean hasSamePackage(ComponentPatchPathEntity path) {
        String srcPkgName = getPackageNameByPackName(pkgs, path.getSrcPackName());
        String dstPkgName = getPackageNameByPackName(pkgs, path.getDstPackName());
        return StringUtils.equals(srcPkgName, dstPkgName);
    }

    private String getPackageNameByPackName(List<PatchPackageEntity> pkgs, String packName) {
        for (PatchPackageEntity pkg : pkgs) {
            if (StringUtils.equals(pkg.getPackName(), packName)) {
                return pkg.getPackageName();
            }
        }
        // When no pack matches, the empty string is returned, so a path whose two pack names are
        // both unknown compares as same-package.
        return "";
    }
}
