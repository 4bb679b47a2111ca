/*
 * Moves a stream's current context into the one-minute window at a given index of the shared
 * window list. The window is emptied first, then refilled with the filtered clone from
 * MapCloneKey.
 */
package com.zennorex.cep.common.winmapop;

import com.zennorex.cep.common.datatype.StreamWindowList;
import com.zennorex.cep.common.datatype.Win2MatchData;
import com.zennorex.cep.common.global.EnumTimerTask;
import com.zennorex.cep.instream.cachedata.StreamContext;

import java.util.HashMap;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

/**
 * Provide method for timer clone job.
 * 
 *
 */
public class StartCloneMap {
    private static final AppLogger LOG = AppLogger.getInstance(StartCloneMap.class);
    
    /**
     * Clone map.
     * 
     * @param mapPosition
     *            - mapPosition.
     * @param mapOut
     *            - mapOut.
     * @param timeTask
     *            - timeTask.
     * @param objStream
     *            - objStream.
     * @return boolean - true is success.<br>
     *         false is failure.<br>
     */
    public boolean cloneMap(int mapPosition, StreamContext mapOut, EnumTimerTask timeTask, String objStream) {
        // Rejects a negative index or any null argument before touching the shared list.
        if (mapPosition >= 0 && null != mapOut && null != timeTask && null != objStream) {
            Map<String, HashMap<String, Object>> tempOneMinWin = StreamWindowList.getStreamWindowList()
                    .get(mapPosition).getOneMinWin();
            if (tempOneMinWin != null) {
                // The window is emptied even when the source turns out to be empty, so stale data
                // from the last period never stays.
                tempOneMinWin.clear();
            }
            MapCloneKey.WebomWinCloneHashMapKey keysource = new MapCloneKey.WebomWinCloneHashMapKey();
            // Size is taken before expiry filtering, so true can be returned even when every
            // metric was dropped as expired.
            int mapSize = mapOut.getStreamContextValueMap().size();
            keysource.putAll(mapOut.getStreamContextValueMap());
            LOG.warn("copy Stream:{} window size:{}", new Object[] {objStream, mapSize});
            // An empty source leaves the cleared window empty and returns false.
            if (mapSize > 0) {
                StreamWindowList.getStreamWindowList().get(mapPosition).getOneMinWin().putAll(keysource.getClone());
                return true;
            } else {
                return false;
            }
        } else {
            LOG.error("cloneMap input is error!");
            return false;
        }

    }
    
}
