/*
 * Holds no state; its constructor and onEvent do nothing.
 */
package com.draveno.righttovote;

public class PollEventHandler {
    public PollEventHandler(){}

    public void onEvent(String param){}
}
