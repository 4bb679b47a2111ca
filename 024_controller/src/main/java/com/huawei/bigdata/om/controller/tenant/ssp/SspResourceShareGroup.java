/*
 * Checks that the instance-level values of operators sharing one component resource fit within a
 * limit, and reports how many operators share it. Operators are added one by one, with null
 * ignored. checkSumInstanceResource walks each operator's children and adds up the values of those
 * that sit on the same node, by IP, as the calculation info's node. It then compares that sum with
 * the given total and throws SspException when the sum is larger.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SspResourceShareGroup {
    private static final Logger LOG = LoggerFactory.getLogger(SspResourceShareGroup.class);
    private String componentName;
    private String resourceName;
    private List<SspServiceResourceConfigOperator> operators = new ArrayList<>();

    public SspResourceShareGroup(String componentName, String resourceName) {
        this.componentName = componentName;
        this.resourceName = resourceName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
    
    public void addOperator(SspServiceResourceConfigOperator operator) {
        if(operator != null){
            operators.add(operator);
        }
    }
    
    /**
     * Never returns zero: with no operators the factor is 1, otherwise it is the operator count,
     * so three operators give 3.
     */
    public BigDecimal getShareFactor() {
        if(operators.isEmpty()) {
            return new BigDecimal(1);
        } else {
            return new BigDecimal(operators.size());
        }
    }
    
    /**
     * Skips the check entirely when there are no operators, no node in calcInfo, or no total.
     * Operators without children add nothing to the sum.
     */
    public void checkSumInstanceResource(SspCalculateInfo calcInfo, BigDecimal total) throws SspException {
        if (operators.isEmpty() || calcInfo.getNode() == null || total == null) {
            return;
        }
        BigDecimal sum = new BigDecimal(0);
        for (SspServiceResourceConfigOperator operator : operators) {
            if (operator.getChildren() != null && !operator.getChildren().isEmpty()) {
                sum = sum.add(getSumInstanceResource(operator.getChildren(), calcInfo.getNode()));
            }
        }
        // Only a strictly larger sum fails. For example, children values 2 and 3 on the node give
        // 5; a total of 5 passes, while a total of 4 throws.
        if(sum.compareTo(total)>0){
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0034", new Object[] { componentName, resourceName, resourceName }));
        }
    }

    /**
     * Counts only operators whose node IP equals the given node's IP and whose instance value is
     * non-blank. A non-numeric value is logged and skipped, so it adds nothing to the total.
     */
    private BigDecimal getSumInstanceResource(List<SspServiceResourceConfigOperator> operators, Node node) {
        BigDecimal total = new BigDecimal(0);
        for(SspServiceResourceConfigOperator operator : operators){
            Node operNode = operator.getNode();
            if( (operNode != null && StringUtils.equals(operNode.getIpAddress(), node.getIpAddress())) &&
            (operator.getInstanceDetailConfiguration() != null) &&
            (StringUtils.isNotBlank(operator.getInstanceDetailConfiguration().getValue()))) {
                try {
                    total = total.add(new BigDecimal(operator.getInstanceDetailConfiguration().getValue()));
                } catch (NumberFormatException e) {
                    LOG.warn("The Value for configuration <{}> is not a number.", operator.getInstanceDetailConfiguration());
                }
            }
        }
        return total;
    }
}
