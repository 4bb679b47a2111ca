// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.manager;

import com.adaptivelm.license.callback.LicenseManagerCallbacks;
import com.adaptivelm.license.common.LicenseException;
import com.adaptivelm.license.item.LicItemStaticInfo;
import com.adaptivelm.license.manager.internal.LicManagerStaticConfig;
import com.adaptivelm.license.manager.internal.LicPrdBasicData;

import java.util.ArrayList;
import java.util.List;

/**
 * The set-up of the licence manager of this process: its configuration, the control items, the
 * product and the application callbacks. Setting it up grants nothing: no licence key is ever
 * accepted by this stand-in.
 */
public final class LicenseManagerConfig {

    private static final LicenseManagerConfig INSTANCE = new LicenseManagerConfig();

    private LicManagerStaticConfig staticConfig;

    private final List<LicItemStaticInfo> items = new ArrayList<>();

    private LicPrdBasicData productBasicData;

    private LicenseManagerCallbacks callbacks;

    private boolean enabled;

    private LicenseManagerConfig() {
    }

    public static LicenseManagerConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init(LicManagerStaticConfig config) throws LicenseException {
        if (config == null) {
            throw new LicenseException("No licence manager configuration.", -1);
        }
        this.staticConfig = config;
    }

    public synchronized void registerBbomControlInfo(List<LicItemStaticInfo> itemList) throws LicenseException {
        checkInitialised();
        items.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
    }

    public synchronized void setProductBasicData(LicPrdBasicData data) throws LicenseException {
        checkInitialised();
        this.productBasicData = data;
    }

    public synchronized void registerCallback(LicenseManagerCallbacks appCallbacks) throws LicenseException {
        checkInitialised();
        this.callbacks = appCallbacks;
    }

    public synchronized void enable() throws LicenseException {
        checkInitialised();
        if (productBasicData == null) {
            throw new LicenseException("No product registered.", -1);
        }
        enabled = true;
    }

    synchronized boolean isEnabled() {
        return enabled;
    }

    synchronized LicenseManagerCallbacks getCallbacks() {
        return callbacks;
    }

    private void checkInitialised() throws LicenseException {
        if (staticConfig == null) {
            throw new LicenseException("The licence manager is not initialised.", -1);
        }
    }
}
