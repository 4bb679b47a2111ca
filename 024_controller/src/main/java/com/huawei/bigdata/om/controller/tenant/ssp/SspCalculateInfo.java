/*
 * Carries the inputs of one resource calculation from the configuration model to SspCalculator.
 * The constructor gathers them from three sources: the detail definition gives component, role,
 * resource name and factor, the tenant configuration gives the ratio, and the configuration
 * definition gives the item name and input value. SspCalculator reads ratio, factor and node to
 * compute a value, and falls back to the input value when these are missing. Component name and
 * resource name pick the share group whose factor divides the result.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailCTD;

public class SspCalculateInfo {
    /**
     * 表示计算过程中暂时不用量特性和数值一致性规则，而是采用强制的配值方式
     */
    public static final String CONSTRAINT_FORCE = "force";

    /**
     * 计算策略
     */
    private String method;
    
    /**
     * 输入的配置值
     */
    private String inputValue;
    
    /**
     * 节点对象
     */
    private Node node;
    
    /**
     * 服务名称
     */
    private String componentName;
    
    /**
     * 角色名称
     */
    private String roleName;
    
    /**
     * 资源名称
     */
    private String resourceName;
    
    /**
     * 具体的配置项名称
     */
    private String configName;
    
    /**
     * 系统资源总量的控制因子（系统使用资源 = 系统资源总量 × 系统资源控制因子），按百分比
     */
    private String factor;
    
    /**
     * 租户分配的资源比率，实例资源 = 系统使用资源 × 租户分配的资源比率，按百分比
     */
    private String ratio;
    
    /**
     * 校验方法
     */
    private String constraint;
    
    /**
     * Leaves every field null, so callers must fill them through the setters before handing the
     * info to SspCalculator.
     */
    public SspCalculateInfo() {
        
    }
    
    /**
     * Any of the three definition arguments may be null, and then its fields stay null; the node
     * is stored as given, even when null.
     */
    public SspCalculateInfo(SspDetailCTD detailCTD, SspConfiguration resConfig, Node node, ConfigurationDefinition configDef) {
        if(detailCTD != null) {
            this.componentName = detailCTD.getComponentName();
            // The generate-specific value becomes the factor that calculateMemoryByRatio applies
            // as a further percentage of the memory baseline.
            this.factor = detailCTD.getGenerateSpecific();
            this.roleName = detailCTD.getRoleName();
            // Component name and resource name must equal the keys SspCalculator uses when it
            // groups shared operators, or no share factor applies and results are divided by 1.
            this.resourceName = detailCTD.getResourceCTD();
        }
        
        if(resConfig != null) {
            // The ratio is a percentage string such as "30"; when it is blank the calculator
            // returns the input value unchanged.
            this.ratio = resConfig.getValue();
        }
        
        this.node = node;
        
        if(configDef != null) {
            this.configName = configDef.getName();
            // The definition's current value is the fallback result whenever a calculation cannot
            // run.
            this.inputValue = configDef.getValue();
        }
    }
    
    public String getMethod() {
        return method;
    }
    
    public void setMethod(String method) {
        this.method = method;
    }
    
    public String getInputValue() {
        return inputValue;
    }
    
    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }
    
    public Node getNode() {
        return node;
    }
    
    public void setNode(Node node) {
        this.node = node;
    }
    
    public String getConfigName() {
        return configName;
    }
    
    public void setConfigName(String configName) {
        this.configName = configName;
    }
    
    public String getFactor() {
        return factor;
    }
    
    public void setFactor(String factor) {
        this.factor = factor;
    }
    
    public String getRatio() {
        return ratio;
    }
    
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
    
    public String getConstraint() {
        return constraint;
    }
    
    public void setConstraint(String constraint) {
        this.constraint = constraint;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * SspCalculator's error logs print the whole info through this method, so every field appears
     * in those messages.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SspCalculateInfo [method=");
        builder.append(method);
        builder.append(", inputValue=");
        builder.append(inputValue);
        builder.append(", node=");
        builder.append(node);
        builder.append(", componentName=");
        builder.append(componentName);
        builder.append(", roleName=");
        builder.append(roleName);
        builder.append(", resourceName=");
        builder.append(resourceName);
        builder.append(", configName=");
        builder.append(configName);
        builder.append(", factor=");
        builder.append(factor);
        builder.append(", ratio=");
        builder.append(ratio);
        builder.append(", constraint=");
        builder.append(constraint);
        builder.append("]");
        return StringHelper.replaceBlank(builder.toString());
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    
    public String getRoleName() {
        return roleName;
    }

    
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
