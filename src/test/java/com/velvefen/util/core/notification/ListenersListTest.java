/*
 * Checks that a listener which removes itself while being notified does not stop the next one. The
 * first firing reaches both listeners and the second reaches only the one left, giving [first,
 * second, second].
 */
package com.velvefen.util.core.notification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ListenersListTest {

    @Test
    public void aListenerThatRemovesItselfLetsTheOthersBeNotified() {
        ListenersList listeners = new ListenersList(this);
        List<String> notified = new ArrayList<>();
        listeners.addListener(new StateListener() {
            @Override
            public void onStateChanged(StateEvent stateEvent) {
                notified.add("first");
                listeners.removeListener(this);
            }
        });
        listeners.addListener(stateEvent -> notified.add("second"));
        listeners.fireChanged();
        listeners.fireChanged();
        assertEquals("[first, second, second]", notified.toString());
    }
}
