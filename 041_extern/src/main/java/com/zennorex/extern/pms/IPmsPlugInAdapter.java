/*
 * Per-bean hooks: three take a BaseMetricInfoBean and return one, while isValid only reports a
 * boolean about the given data.
 */
package com.zennorex.extern.pms;

public interface IPmsPlugInAdapter {
    BaseMetricInfoBean beforeHander(BaseMetricInfoBean monitorData); 
    
    BaseMetricInfoBean afterHander(BaseMetricInfoBean affferData);
    
    /**
     * 
     * 判断数据有效性
     * 
     */
    boolean isValid(BaseMetricInfoBean monitorData);
    
    BaseMetricInfoBean changeValue(BaseMetricInfoBean afferData);
    
}
