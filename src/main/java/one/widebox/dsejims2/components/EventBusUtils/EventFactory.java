package one.widebox.dsejims2.components.EventBusUtils;

import one.widebox.dsejims2.entity.BaseEvent;

public class EventFactory {

    /** A new, empty event on each call, so that one post never changes another. */
    public static BaseEvent getInstance() {
        return new BaseEvent();
    }
}
