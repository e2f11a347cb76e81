/*
 * Sends each event to EventBus's default bus, reaching every subscriber registered there, such as
 * the tests' onEvent.
 */
package one.widebox.dsejims2.components.EventBusUtils;

import one.widebox.dsejims2.entity.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void post(BaseEvent event) {
        EventBus.getDefault().post(event);
    }
}
