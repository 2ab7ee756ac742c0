/*
 * Runs the subclass's execute step only while the public done flag is false.
 */
package com.baidu.platform;

public abstract class GuardedTask {
    public boolean done;

    public abstract void execute();

    public final void runOnce() {
        if (!this.done) {
            execute();
        }
    }
}
