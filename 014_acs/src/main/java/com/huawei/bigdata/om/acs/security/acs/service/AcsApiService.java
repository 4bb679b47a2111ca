/*
 * Builds a composite of API sub-services whose classes are listed in configuration, and drives
 * their lifecycle. init first instantiates each configured class by reflection and adds it in the
 * listed order, then hands over to the parent's init. start and stop only delegate to the parent.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.security.acs.common.exception.InnerErrorException;
import com.huawei.bigdata.om.acs.security.acs.common.service.CompositeService;
import com.huawei.bigdata.om.acs.security.acs.common.service.Service;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * ACS权限API服务总集，管理内部所有子API服务模块的生成、启动、停止和维护
 *
 */
public class AcsApiService extends CompositeService {
    private static final AppLogger LOG = AppLogger.getInstance(AcsApiService.class);

    //读取服务配置文件
    private static Configuration conf = new ACSConfiguration();

    //API服务串行分隔符
    private static final String SERVICE_CLASS_REGEX = ",";

    public AcsApiService() {
        super(ServiceName.ACS_API_SERVICE_MODULE.getServiceName());
    }

    @Override
    public synchronized void init() throws Exception {
        // Sub-services are created and added before super.init() is called, so they are already
        // part of the composite when the parent's init runs.
        createServices();
        super.init();
    }

    @Override
    public synchronized void start() throws Exception {
        super.start();
    }

    @Override
    public synchronized void stop() throws Exception {
        super.stop();
    }

    /**
     * 生成全部API服务，顺序由配置文件决定
     * @throws Exception 生成失败
     */
    private synchronized void createServices() throws Exception {

        String clConf = conf.getString("acs.api.services");
        if(StringUtils.isBlank(clConf)) {throw new InnerErrorException("api service class name not found.");}
        // Entries are not trimmed: "a.B,c.D" gives two loadable names, but "a.B, c.D" gives " c.D"
        // with a leading space, which Class.forName cannot load.
        String[] classNameArray = clConf.split(SERVICE_CLASS_REGEX);
        Class<?> cls = null;
        for(String className : classNameArray) {
            try {
                cls = Class.forName(className);
                // Each class needs an accessible no-argument constructor and must implement
                // Service; otherwise newInstance or the cast fails and the catch below stops
                // creation at that entry.
                addService((Service) cls.newInstance());
                LOG.info("create api service from class : " + className);
            } catch (Exception e) {
                // Services added for earlier entries stay in the composite, and the thrown message
                // carries only the class name.
                throw new Exception("create instance failed : " + className);
            }
        }
    }

}
