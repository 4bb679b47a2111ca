/*
 * Collects parsed Patch objects and merges those that share a name into one entry. Each incoming
 * patch has its components stamped with the directory it was read from. A merged Patch can
 * therefore hold components from several directories, each carrying its own patchDir.
 */
package com.huawei.bigdata.om.controller.model.patch;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 说明：Patch信息列表；
 *
 */
public class Patchs
{
    /**
     * Created empty in the constructor and returned directly by getPatchList, so callers see and
     * can change the live list.
     */
    private List<Patch> patchList;
    
    public Patchs()
    {
        patchList = new ArrayList<Patch>();
    }
    
    public List<Patch> getPatchList()
    {
        return patchList;
    }
    
    /**
     * Patches rejected by ValidateUtil.isNull, or with no components, are dropped. The patch
     * directory is stamped before the merge check, so components moved into an existing patch keep
     * the new directory. Adding P with [B] when P with [A] is already stored gives P with [A, B];
     * duplicate components are not removed.
     */
    public void addPatch(Patch newPatch, String compPatchDir)
    {
        // 如果新patch为空，或者patch名为空；
        if(null == newPatch || ValidateUtil.isNull(newPatch, newPatch.getName()))
        {
            return;
        }
        
        // 如果patch中无组件，则忽略该patch;
        if(CollectionUtils.isEmpty(newPatch.getComponentList()))
        {
            return;
        }
        //向组件中填充patch补丁目录
        List<Component> componentList = newPatch.getComponentList();
        for (Component component : componentList)
        {
            component.setPatchDir(compPatchDir);
        }
        
        // 如果patch列表中间存在patch；
        for (Patch patch : patchList)
        {
            // 首先根据patch名查找是否存在patch；
            if(newPatch.getName().equals(patch.getName()))
            {
                //把新patch的组件追加到已有patch的组件列表中；
                patch.getComponentList().addAll(newPatch.getComponentList());
                return;
            }
        }
        
        // 保存patch对象；
        patchList.add(newPatch);
    }
    
    @Override
    public String toString()
    {
        return patchList.toString();
    }
}
