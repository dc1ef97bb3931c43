/*
 * Callbacks for accepting or declining terms, each passed the parent's class name.
 */
package com.brideno.helper;

public interface ListenerTermActions {
    void onClickAccept(String classNameParent);

    void onClickDecline(String classNameParent);
}
