/*
 * Pairs an enabled flag with a count, both set by the constructor.
 */
package com.draveno.globaldata;

public class FlagCount {
    public boolean enabled = false;
    public int count;

    public FlagCount(boolean lockFlag, int argCount) {
        count = argCount;
        enabled = lockFlag;
    }
}
