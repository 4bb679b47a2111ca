/*
 * Builds one audit object type entry for display: an English name and a localized description of
 * the type, plus the list of its operations, each named the same two ways. All lookups go through
 * LanguageRepository at construction, so the object holds plain strings afterwards.
 */
package com.huawei.bigdata.om.web.model.proto.auditlog;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ObjectTypeArray {

    /**
     * 类型名称
     */
    private String typeName;

    /**
     * 类型描述
     */
    private String typeDesc;

    /**
     * 该类型下的操作列表
     */
    private List<ObjectTypeInfo> ops;

    /**
     * 提供构造函数，在其中进行赋值
     *
     * @param lan
     * @param typeID
     * @param opsID
     */
    public ObjectTypeArray(String lan, String typeID, String[] opsID, List<String> operaterDescList) {
        // The name always comes from the en-us resources, whatever lan is, while typeDesc uses the
        // caller's language.
        this.typeName = LanguageRepository.getLanResById("en-us", typeID);
        this.typeDesc = LanguageRepository.getLanResById(lan, typeID);
        this.ops = init(lan, opsID, operaterDescList);
    }

    private List<ObjectTypeInfo> init(String lan, String[] opsID, List<String> operaterDescList) {
        List<ObjectTypeInfo> objectTypeInfos = new ArrayList<>();
        // A null or empty opsID or operaterDescList yields an empty, non-null list rather than
        // null.
        if (opsID == null || opsID.length == 0 || CollectionUtils.isEmpty(operaterDescList)) {
            return objectTypeInfos;
        }
        // Keeps opsID order and only IDs present in operaterDescList; for opsID {a, b, c} and list
        // [c, a] the result holds a then c. A repeated ID in opsID gives a repeated entry.
        for (String opID : opsID) {
            if (operaterDescList.contains(opID)) {
                ObjectTypeInfo objectTypeInfo = new ObjectTypeInfo();
                objectTypeInfo.setOpName(LanguageRepository.getLanResById("en-us", opID));
                objectTypeInfo.setOpDesc(LanguageRepository.getLanResById(lan, opID));
                objectTypeInfos.add(objectTypeInfo);
            }
        }
        return objectTypeInfos;
    }

    /**
     * @return the typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @param typeName the typeName to set
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * @return the typeDesc
     */
    public String getTypeDesc() {
        return typeDesc;
    }

    /**
     * @param typeDesc the typeDesc to set
     */
    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * @return the ops
     */
    public List<ObjectTypeInfo> getOps() {
        return ops;
    }

    /**
     * @param ops the ops to set
     */
    public void setOps(ArrayList<ObjectTypeInfo> ops) {
        this.ops = ops;
    }

}
