// Stand-in for the IM SDK's com.hyphenate.chat.EMGroupManager: the logged-in account's groups, from the IM server.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * getGroup answers from memory (filled at login and by the server calls); the *FromServer calls
 * block and must not run on the main thread, the async ones answer on the main thread. Group
 * changes come with the /im/sync poll and reach the listeners on the main thread.
 */
public class EMGroupManager {

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** The joined group with this id from memory, or null. */
    public EMGroup getGroup(String groupId) {
        synchronized (groups) {
            return groups.get(groupId);
        }
    }

    public List<EMGroup> getAllGroups() {
        synchronized (groups) {
            return new ArrayList<EMGroup>(groups.values());
        }
    }

    /** Nothing to do: login has already loaded them from the server. */
    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        JSONObject request = new JSONObject();
        request.put("token", client.token());
        Object data = ImLink.post("/im/groups", request);
        restore(data instanceof JSONArray ? (JSONArray) data : new JSONArray());
        return getAllGroups();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        JSONObject request = new JSONObject();
        request.put("token", client.token());
        request.put("groupId", groupId);
        JSONObject json = ImLink.postObject("/im/group", request);
        EMGroup group;
        synchronized (groups) {
            group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId);
                JSONArray members = json.getJSONArray("members");
                if (members != null && members.contains(client.getCurrentUser())) {
                    groups.put(groupId, group);
                }
            }
        }
        group.update(json);
        return group;
    }

    public void asyncGetGroupFromServer(final String groupId, final EMValueCallBack<EMGroup> callback) {
        ImLink.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    answer(callback, getGroupFromServer(groupId), null);
                } catch (HyphenateException e) {
                    answer(callback, null, e);
                }
            }
        });
    }

    public void asyncGetJoinedGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        ImLink.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    answer(callback, getJoinedGroupsFromServer(), null);
                } catch (HyphenateException e) {
                    answer(callback, null, e);
                }
            }
        });
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    // ---- for the client ----

    void reset() {
        synchronized (groups) {
            groups.clear();
        }
    }

    /** The joined groups are exactly these. */
    void restore(JSONArray joined) {
        synchronized (groups) {
            Map<String, EMGroup> old = new LinkedHashMap<String, EMGroup>(groups);
            groups.clear();
            for (Object o : joined) {
                JSONObject json = (JSONObject) o;
                String id = json.getString("groupId");
                EMGroup group = old.containsKey(id) ? old.get(id) : new EMGroup(id);
                group.update(json);
                groups.put(id, group);
            }
        }
    }

    /** Group events from /im/sync (poll thread): memory now, listeners on the main thread. */
    void events(JSONArray events) {
        for (Object o : events) {
            JSONObject event = (JSONObject) o;
            final String type = event.getString("type");
            final String groupId = event.getString("groupId");
            final String groupName = event.getString("groupName");
            final String member = event.getString("member");
            synchronized (groups) {
                EMGroup group = groups.get(groupId);
                if ("added".equals(type)) {
                    if (group == null) {
                        group = new EMGroup(groupId);
                        JSONObject json = new JSONObject();
                        json.put("name", groupName);
                        json.put("members", new JSONArray());
                        group.update(json);
                        groups.put(groupId, group);
                    }
                    group.memberJoined(member);
                } else if ("removed".equals(type) || "destroyed".equals(type)) {
                    groups.remove(groupId);
                } else if (group != null && "memberJoined".equals(type)) {
                    group.memberJoined(member);
                } else if (group != null && "memberExited".equals(type)) {
                    group.memberExited(member);
                }
            }
            if ("added".equals(type)) {
                try {
                    getGroupFromServer(groupId);
                } catch (HyphenateException e) {
                    // keeps the name-only entry until the next fetch
                }
            }
            // The SDK calls group change listeners on its own background thread. Here they run on
            // the main looper, or at once on the calling poll thread when the process has no
            // looper.
            ImLink.onMain(new Runnable() {
                @Override
                public void run() {
                    for (EMGroupChangeListener listener : listeners) {
                        if ("removed".equals(type)) {
                            listener.onUserRemoved(groupId, groupName);
                        } else if ("destroyed".equals(type)) {
                            listener.onGroupDestroyed(groupId, groupName);
                        } else if ("memberJoined".equals(type)) {
                            listener.onMemberJoined(groupId, member);
                        } else if ("memberExited".equals(type)) {
                            listener.onMemberExited(groupId, member);
                        }
                    }
                }
            });
        }
    }

    private static <T> void answer(final EMValueCallBack<T> callback, final T value, final HyphenateException error) {
        if (callback == null) {
            return;
        }
        // Unlike the SDK, which calls EMValueCallBack from its own background thread, this stub
        // posts both outcomes to the main looper, or runs them at once on the worker thread when
        // there is no looper.
        ImLink.onMain(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }
}
