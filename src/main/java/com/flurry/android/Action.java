package com.flurry.android;

import java.util.Map;

/**
 * Holds an action's name, its string parameters and the event that goes with it.
 */
class Action {
    final String name;
    final Map<String, String> params;
    final Event event;

    Action(String str, Map<String, String> map, Event event) {
        this.name = str;
        this.params = map;
        this.event = event;
    }
}
