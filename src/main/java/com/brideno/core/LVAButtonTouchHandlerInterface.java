/*
 * A callback that receives the id of the tab a touched button should open.
 */
package com.brideno.core;

public interface LVAButtonTouchHandlerInterface {
    void processButtonTouch(String tabIdToCall);
}
