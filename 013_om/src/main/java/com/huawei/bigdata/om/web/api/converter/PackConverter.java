/*
 * Converts controller-side pack, product and component models into the web API models returned to
 * callers. convert2APIPacks and convert2APIPackList walk one or two levels of pack lists and hand
 * each PackInfo to convert2APIPack. convert2APIProducts gathers the comma-separated product names
 * of all packs into a deduplicated list through addProduct. convert2APIComponents descends from
 * components to their roles and relations. All methods are static and share no state beyond the
 * logger and the constants, and every list they return is freshly built.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfoList;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Relation;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.web.api.model.pack.APIAssociates;
import com.huawei.bigdata.om.web.api.model.pack.APIComponent;
import com.huawei.bigdata.om.web.api.model.pack.APIComponentRole;
import com.huawei.bigdata.om.web.api.model.pack.APIComponents;
import com.huawei.bigdata.om.web.api.model.pack.APIPack;
import com.huawei.bigdata.om.web.api.model.pack.APIPackList;
import com.huawei.bigdata.om.web.api.model.pack.APIPacks;
import com.huawei.bigdata.om.web.api.model.pack.APIProduct;
import com.huawei.bigdata.om.web.api.model.pack.APIProducts;
import com.huawei.bigdata.om.web.api.model.role.APIRoleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 组件包领域模型与API层模型对象转换器类
 */
public class PackConverter
{
    /**
     * Used only to warn when a role carries a missing or unrecognized role type.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PackConverter.class);
    
    /**
     * Separator for both a pack's product names and its dependency names; pieces are not trimmed,
     * so "A, B" yields "A" and " B".
     */
    private static final String DEPEND_SPLITER = ",";
    
    /**
     * Product reported when no pack names any product; addProduct also keeps it at the head of the
     * list.
     */
    private static final String DEFAULT_PRODUCT = "HD";
    
    /**
     * 组件包领域模型与API层列表模型对象转换器类
     * 
     * @param packs
     * @return
     */
    public static APIPacks convert2APIPacks(Packs packs)
    {
        APIPacks apiPacks = new APIPacks();
        List<APIPack> apipackList = new ArrayList<APIPack>();
        // The list is attached before it is filled, so the result always carries a non-null list,
        // empty when packs or its pack list is null or empty.
        apiPacks.setPacks(apipackList);
        
        // 遍历PackList
        if (null != packs && null != packs.getPackList() && packs.getPackList().size() > 0)
        {
            for (PackInfo packInfo : packs.getPackList())
            {
                APIPack apiPack = convert2APIPack(packInfo);
                apipackList.add(apiPack);
            }
        }
        return apiPacks;
    }
    
    /**
     * 转换产品列表
     * 
     * @param packs
     * @return APIProducts
     */
    public static APIProducts convert2APIProducts(Packs packs)
    {
        APIProducts apiProducts = new APIProducts();
        List<APIProduct> apipackSet = new ArrayList<APIProduct>();
        apiProducts.setPacks(apipackSet);
        
        // 遍历PackList
        if (null != packs && null != packs.getPackList() && packs.getPackList().size() > 0)
        {
            for (PackInfo packInfo : packs.getPackList())
            {
                // 一个组件包所属产品, 会有多个
                String packProduct = packInfo.getProduct();
                // Packs with a null or empty product contribute nothing to the result.
                if (StringUtils.isNotEmpty(packProduct))
                {
                    
                    // 中间会用,号隔开
                    if (packProduct.contains(DEPEND_SPLITER))
                    {
                        // For example "A,HD,A" gives A, HD and A; addProduct appends A, inserts HD
                        // in front of it and drops the repeated A, leaving [HD, A].
                        String[] products = packProduct.split(DEPEND_SPLITER);
                        for (String product : products)
                        {
                            APIProduct apiProduct = new APIProduct();
                            apiProduct.setProduct(product);
                            addProduct(apiProduct, apipackSet);
                        }
                    }
                    else
                    {
                        APIProduct newAPIProduct = new APIProduct();
                        newAPIProduct.setProduct(packProduct);
                        addProduct(newAPIProduct, apipackSet);
                        
                    }
                }
            }
        }
        
        // 默认加一个HD
        if (apipackSet == null || apipackSet.size() == 0)
        {
            APIProduct newAPIProduct = new APIProduct();
            newAPIProduct.setProduct(DEFAULT_PRODUCT);
            addProduct(newAPIProduct, apipackSet);
        }
        
        return apiProducts;
    }
    
    /**
     * 添加产品,如果产品已经存在则不添加;默认产品放在首位
     * 
     * @param apiProduct
     * @param apipackSet
     */
    private static void addProduct(APIProduct apiProduct, List<APIProduct> apipackSet)
    {
        // Linear scan for an equal name; StringUtils.equals treats two nulls as equal, and the
        // first occurrence of a name is the one kept.
        for (APIProduct product : apipackSet)
        {
            if (StringUtils.equals(apiProduct.getProduct(), product.getProduct()))
            {
                return;
            }
        }
        
        // The default product is inserted at index 0 so it leads the list wherever the packs named
        // it; every other name keeps first-seen order.
        if (StringUtils.equals(apiProduct.getProduct(), DEFAULT_PRODUCT))
        {
            apipackSet.add(0, apiProduct);
        }
        else
        {
            apipackSet.add(apiProduct);
        }
    }
    
    /**
     * PackInfo 转换为 APIPack
     * 
     * @param packInfo
     * 
     * @return APIPack
     */
    public static APIPack convert2APIPack(PackInfo packInfo)
    {
        APIPack apiPack = new APIPack();
        // The pack's display name fills the type field; the plain name goes to packName below.
        apiPack.setType(packInfo.getDisplayName());
        apiPack.setVersion(packInfo.getVersion());
        apiPack.setPatchVersion(packInfo.getPatchVersion());
        apiPack.setPackName(packInfo.getName());
        apiPack.setCpuTypes(packInfo.getCpuTypes());
        apiPack.setProduct(packInfo.getProduct());
        // With no depends string the pack gets this empty growable list.
        List<String> dependPackList = new ArrayList<String>();
        String depends = packInfo.getDepends();
        if (depends != null)
        { // 中间会用,号隔开
            String[] dependPacks = depends.split(DEPEND_SPLITER);
            // Arrays.asList gives a fixed-size list backed by the split array, so later code must
            // not add to or remove from it; an empty depends string still yields one empty-string
            // entry, since "".split(",") returns [""].
            dependPackList = Arrays.asList(dependPacks);
        }
        
        apiPack.setDepends(dependPackList);
        return apiPack;
    }
    
    /*
     * 将模型对象转换为API层对象
     */
    public static APIComponents convert2APIComponents(List<Component> components)
    {
        APIComponents apiComponents = new APIComponents();
        // Components are converted in input order and appended to the list held by the result; the
        // argument must not be null since it is iterated without a check.
        for (Component component : components)
        {
            APIComponent apiComponent = convert2APIComponent(component);
            apiComponents.getComponents().add(apiComponent);
        }
        
        return apiComponents;
    }
    
    /*
     * 将模型对象转换为API层对象
     */
    private static APIComponent convert2APIComponent(Component component)
    {
        APIComponent apiComponent = new APIComponent();
        apiComponent.setMutiServices(component.isMutiServices());
        // Relations go through a helper that accepts a null list and returns an empty one for it.
        apiComponent.setAssociates(convert2APIComponentRelationList(component.getRelation()));
        apiComponent.setComponentName(component.getComponentName());
        apiComponent.setNecessary(component.isNecessary());
        apiComponent.setDescription(component.getDescription());
        apiComponent.setDepends(component.getDependencies());
        // Roles are converted one by one; unlike relations, the role list is iterated without a
        // null check.
        apiComponent.setRoles(convert2APIComponentRoleList(component.getRoleList()));
        apiComponent.setVersion(component.getVersion());
        apiComponent.setComponentId(component.getComponentId());
        // The component's own rolling flag is copied here, while each role derives its flag
        // separately from its rolling config.
        apiComponent.setSupportRollingRestart(component.isRollingSupport());
        return apiComponent;
    }
    
    /*
     * 将模型对象转换为API层对象列表
     */
    private static List<APIComponentRole> convert2APIComponentRoleList(ArrayList<Role> roleList)
    {
        List<APIComponentRole> roles = new ArrayList<APIComponentRole>();
        for (Role role : roleList)
        {
            APIComponentRole apiComponentRole = convert2APIComponentRole(role);
            roles.add(apiComponentRole);
        }
        
        return roles;
    }
    
    /*
     * 将模型对象转换为API层对象列表
     */
    private static List<APIAssociates> convert2APIComponentRelationList(List<Relation> relationList)
    {
        List<APIAssociates> apiRelations = new ArrayList<APIAssociates>();
        
        if (null != relationList && relationList.size() > 0)
        {
            for (Relation relation : relationList)
            {
                APIAssociates apiRelation = new APIAssociates();
                apiRelation.setDesc(relation.getDesc());
                // The relation's value is taken as the associated component's name; desc is copied
                // unchanged.
                apiRelation.setComponentName(relation.getValue());
                apiRelations.add(apiRelation);
            }
        }
        
        return apiRelations;
    }
    
    /*
     * 将模型对象转换为API层对象
     */
    private static APIComponentRole convert2APIComponentRole(Role role)
    {
        APIComponentRole apiComponentRole = new APIComponentRole();
        apiComponentRole.setName(role.getName());
        apiComponentRole.setDescription(role.getDescription());
        // codename becomes shortName, and the min and max instance counts below become requiredMin
        // and requiredMax.
        apiComponentRole.setShortName(role.getCodename());
        apiComponentRole.setLinkGroup(role.getLinkGroup());
        apiComponentRole.setDepends(role.getDependencies());
        apiComponentRole.setStep(role.getStep());
        apiComponentRole.setStepMin(role.getStepMin());
        apiComponentRole.setRequiredMin(role.getMinInstances());
        apiComponentRole.setRequiredMax(role.getMaxInstances());
        apiComponentRole.setOptional(role.isOptional());
        apiComponentRole.setCrossPlatform(role.getCrossPlatform());
        apiComponentRole.setDeployLimit(role.getDeployLimit());
        apiComponentRole.setDisableHalfDeleteMin(role.getDisableHalfDeleteMin());
        apiComponentRole.setCleanupStrategy(role.getCleanupStrategy());
        apiComponentRole.setCleanupDesc(role.getCleanupDesc());
        apiComponentRole.setAzTopoRule(role.getAzTopoRule());
        apiComponentRole.setSupportDecom(role.isSupportDecom());
        // 角色类型，判断是否合法并转换
        if (StringUtils.isNotEmpty(role.getRoleType()) && CommonConverter.isValidRoleType(role.getRoleType()))
        {
            apiComponentRole.setRoleType(APIRoleType.valueOf(role.getRoleType()));
        }
        else
        {
            LOG.warn("RoleType is invalid, componentName is {}", apiComponentRole.getName());
        }
        apiComponentRole.setMaxMultiRoles(role.getMaxMultiRoles());
        
        // True only when a rolling config exists and its strategy string is non-empty; a config
        // with an empty strategy reads as not supporting rolling restart.
        apiComponentRole.setSupportRollingRestart(
            (role.getRollingConfig() != null) && StringUtils.isNotEmpty(role.getRollingConfig().getStrategy()));
        
        return apiComponentRole;
    }
    
    /**
     * Converts a list of pack groups into a list of APIPacks, one per group and in the same order,
     * each filled the same way convert2APIPacks fills its result.
     */
    public static APIPackList convert2APIPackList(PackInfoList packs)
    {
        APIPackList apiPackList = new APIPackList();
        List<APIPacks> apiPacksList = new ArrayList<APIPacks>();
        apiPackList.setApiPacksList(apiPacksList);
        
        if (null != packs && null != packs.getPackInfoList() && packs.getPackInfoList().size() > 0)
        {
            for (Packs packInfos : packs.getPackInfoList())
            {
                APIPacks apiPacks = new APIPacks();
                List<APIPack> packList = new ArrayList<APIPack>();
                apiPacks.setPacks(packList);
                
                // A null group or one with no packs still adds an APIPacks with an empty list, so
                // the output count always matches the input group count.
                if (null != packInfos && null != packInfos.getPackList() && packInfos.getPackList().size() > 0)
                {
                    for (PackInfo packInfo : packInfos.getPackList())
                    {
                        APIPack apiPack = convert2APIPack(packInfo);
                        packList.add(apiPack);
                    }
                }
                apiPacksList.add(apiPacks);
            }
        }
        
        return apiPackList;
    }
    
}
