package com.zennorex.extern.swms;

import com.zennorex.extern.swms.model.NodesBulkInfo;

/**
 * subscriber operation framework to WS to OM tracker.
 *
 */
public interface ISwmsSubscrHandleService {

    /**
     * registry server information to OM tracker for configuration update<br>
     * Application call this API after it finished initialize its configuration in order to start offering service.<br>
     * OM tracker will invoke <code>notifyConfigUpdate</code> defines in {@link INotifyConfigUpdate}
     * after configuration update on WS to OM tracker.
     * 
     * @param url, URL of server updated/registered.
     * @param SoD, service identifier allocation on server.
     * @param nodeType, node type of node updated/registered.
     * @return Info. is registered successfully on OM tracker.
     */
    boolean registerConfigUpdate(final String url, int SoD, final String nodeType);

    /**
     * query OM resource data in pages<br>
     * Application calls this API to synchronize all OM resource data on WS to OM tracker in page interval,
     * once notified through {@link INotifyConfigUpdate#notifyConfigUpdate()}.
     * 
     * @param offsetPages, bulk nodes returned from the OM resource file starting from the index of this parameter.
     * @param maxNodes, bulk maximum nodes returned from the OM resource file depends on the parameter.
     * @return OM resource data.
     */
    NodesBulkInfo queryBulkNodes(int offsetPages, int maxNodes);
    
}
