/*
 * Callback that receives a StateEvent describing an object's state change.
 */
package com.velvefen.util.core.notification;

public interface StateListener {

    void onStateChanged(StateEvent stateEvent);
}
