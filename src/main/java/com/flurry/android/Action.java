/*
 * Holds an action's name, its string parameters and the event it belongs to, each set once.
 */
package com.flurry.android;

import java.util.Map;

class Action {
    final String name;
    final Map<String, String> params;
    final Event event;

    Action(String name, Map<String, String> params, Event event) {
        this.name = name;
        this.params = params;
        this.event = event;
    }
}
