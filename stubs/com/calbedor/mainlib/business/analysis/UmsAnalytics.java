// Stand-in for the host's analytics service: posted events and page views are kept in EVENTS.
package com.calbedor.mainlib.business.analysis;

import com.calbedor.mainlib.common.user.UserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UmsAnalytics {

    public static class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, UmsParams params) {
            this.name = name;
            this.params = params == null ? Collections.<String, String>emptyMap() : params.toMap();
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    /** The signed-in user's id, 0 when signed out. */
    public static int getUserId() {
        UserHelper.User user = UserHelper.getUser();
        return user == null ? 0 : user.getUserId();
    }

    public static void postEventWithParams(String name, UmsParams params) {
        EVENTS.add(new Event(name, params));
    }

    public static void postEventWithSpecialParams(String name, UmsParams params) {
        EVENTS.add(new Event(name, params));
    }

    public static void beginPv(String label, UmsParams params) {
        EVENTS.add(new Event(label, params));
    }

    public static void endPv(String label) {
        EVENTS.add(new Event(label, null));
    }
}
