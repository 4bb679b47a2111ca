/*
 * Declares storage for patches (MRSPatch, PatchProfile), the actions run for them (PatchAction)
 * and per-host patch states (HostPatchState, HostInfo). Most methods address a patch by name,
 * while getMRSPatch, updateHostPatchState, deleteNotInstalledHost and deleteNotUninstalledHost
 * take a patchId. addPatchAction, getPatchAction and listPatchAction declare the checked
 * PatchException; no other method declares a checked exception.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.service.beans.patch.HostInfo;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchProfile;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;

import java.util.List;

public interface IPatchOpDao {
    /**
     * Returns a list even though it is given a single patchId.
     */
    List<MRSPatch> getMRSPatch(String patchId);

    void addMRSPatch(MRSPatch mrsPatch);

    void updateMRSPatch(MRSPatch mrsPatch);

    void updateMRSPatchState(String patchName, PatchState state);

    void deleteMRSPatchWithName(String patchName);

    List<PatchProfile> listPatches();

    List<MRSPatch> listPatchesWithState(PatchState state);

    void addPatchAction(PatchAction patchAction) throws PatchException;

    void updatePatchAction(PatchAction patchAction);

    List<PatchAction> getPatchAction(String patchName) throws PatchException;

    List<PatchAction> getPatchAction(String patchName, PatchAction.PatchActionType actionType) throws PatchException;

    List<PatchAction> listPatchAction() throws PatchException;

    void deletePatchActionWithName(String patchName);

    void deleteHostsWithIps(List<String> ips);

    void addHostPatchStates(List<HostPatchState> hosts);

    List<HostPatchState> getPatchHosts(String patchName);

    List<HostPatchState> getPatchHostsWithState(String patchName, PatchState state);

    /**
     * Takes states as raw integers, unlike getPatchHostsWithState, which takes a PatchState.
     */
    List<HostPatchState> getPatchHostsWithStates(String patchName, List<Integer> states);

    List<HostInfo> getSkipOrFailedHosts(String patchName);

    /**
     * This overload takes a list of ips and an int state; the next takes an old and a new
     * PatchState instead.
     */
    void updateHostPatchState(String patchId, List<String> ips, int state);

    void updateHostPatchState(String patchId, PatchState oldState, PatchState newstate);

    void deleteHostPatchStateWithName(String patchName);

    void deleteNotInstalledHost(String patchId);

    void deleteNotUninstalledHost(String patchId);

    void deleteHostsWithoutState(String patchName, PatchState state);

    void upsertHostPatchState(List<HostPatchState> hosts);
}
