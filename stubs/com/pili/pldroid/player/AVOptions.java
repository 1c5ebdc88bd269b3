// Stand-in for Qiniu PLDroidPlayer 1.3.2's com.pili.pldroid.player.AVOptions: only the members this app calls.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Player options, set before a path is given to the view. The stand-in plays through the host's
 * own media player, so only the prepare timeout changes anything; the decoder choice is kept but
 * the host picks its decoder itself.
 */
public class AVOptions {

    /** Milliseconds a source may take to get ready before the player reports an error. */
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    /** 0 software decoding, 1 hardware decoding, 2 automatic. */
    public static final String KEY_MEDIACODEC = "mediacodec";

    private final Map<String, Integer> integers = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = integers.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean containsKey(String key) {
        return integers.containsKey(key);
    }
}
