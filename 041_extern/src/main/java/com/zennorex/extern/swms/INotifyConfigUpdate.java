package com.zennorex.extern.swms;

/**
 * 
 * Notify OM tracker subscriber to update configuration.
 *
 */
public interface INotifyConfigUpdate {
    /**
     * Invoked when configure file on OMM is updated.<br>
     * The implementer of this method should update all configurations that subscribed to OM Tracker to the local memory.
     * 
     * @return true if the configurations update is successful, false otherwise. 
     */
    boolean notifyConfigUpdate();
}
