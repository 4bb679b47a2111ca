/*
 * Supplies process-wide single instances of the monitor collector service and the PMS service.
 * Each implementation class is loaded through reflection by its fully qualified name, so it is not
 * referenced at compile time. Both factory methods are synchronized, so concurrent first calls
 * create only one instance of each.
 */
package com.zennorex.extern.pms;

import org.wcc.framework.log.AppLogger;

public final class PmsFactory {
    private static final AppLogger LOG = AppLogger.getInstance(PmsFactory.class);
    private static final String MONITOR_COLLECTOR_SERVICE = "com.zennorex.pms.service.impl.MonitorCollectorServiceImpl";
    private static final String PMS_SERVICE_IMPL = "com.zennorex.pms.service.impl.PmsServiceImpl";
    private static MonitorCollectorService monitorCollServer = null;
    private static IPmsService pmsService = null;

    private PmsFactory() {
    }

    /**
     * If loading or instantiation fails, the error is logged and null is returned. The field stays
     * null, so the next call tries again. newInstance needs an accessible no-argument constructor.
     * A class that does not implement the interface would fail the cast with an uncaught
     * ClassCastException.
     */
    public static synchronized MonitorCollectorService creatMonCollectorService() {
        if (null == monitorCollServer) {
            try {
                Class<?> monitorClass = getClass(MONITOR_COLLECTOR_SERVICE);
                if (null != monitorClass) {
                    monitorCollServer = (MonitorCollectorService) monitorClass.newInstance();
                }
            } catch (IllegalAccessException e) {
                LOG.error("IllegalAccessException:", e);
            } catch (InstantiationException e) {
                LOG.error("InstantiationException:", e);
            }
        }
        return monitorCollServer;
    }

    public static synchronized IPmsService createPmsService() {
        if (null == pmsService) {
            try {
                Class<?> serviceImpl = getClass(PMS_SERVICE_IMPL);
                if (null != serviceImpl) {
                    pmsService = (IPmsService) serviceImpl.newInstance();
                }
            } catch (IllegalAccessException e) {
                LOG.error("IllegalAccessException:", e);
            } catch (InstantiationException e) {
                LOG.error("InstantiationException:", e);
            }
        }
        return pmsService;
    }
    
    
    /**
     * Trims the name before lookup. It logs and returns null for a null or empty name, or for a
     * class that cannot be found.
     */
    private static Class<?> getClass(String className){
        if(null == className || className.isEmpty()){
            LOG.error("The className is empty.");
            return null;
        }
        try {
            return Class.forName(className.trim());
        } catch (ClassNotFoundException e) {
            LOG.error("ClassNotFoundException:", e);
        }
        return null;
    }
}
