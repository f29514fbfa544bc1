// Stand-in for Forge's Event (net.minecraftforge.eventbus.api): base of every posted event, with cancel state.
package net.minecraftforge.eventbus.api;

public class Event {
    private volatile boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        this.canceled = cancel;
    }
}
