/*
 * Runs a scheduler's schedule call for a work spec once its schedule time arrives, through a
 * delayed executor. Each work id maps to at most one pending runnable: scheduling an id again
 * cancels the earlier runnable first, and cancel removes and cancels it. The delay is the schedule
 * time minus the current wall-clock time, so a time already past gives a negative delay.
 */
package app.work;

import model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

import core.DelayedExecutor;
import core.Logger;

public class DelayedWorkTracker {
    static final String TAG = Logger.createTag("DelayedWorkTracker");
    final Scheduler scheduler;
    private final DelayedExecutor executor;
    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(Scheduler scheduler,DelayedExecutor executor){
        this.scheduler=scheduler;
        this.executor=executor;
        runnables=new HashMap();
    }

    public void schedule(final WorkSpec workSpec){
        // Removing the old runnable before adding the new one keeps one pending task per id, so
        // repeated calls never run the work twice.
        Runnable runnable=runnables.remove(workSpec.id);
        if(runnable!=null){
            executor.cancel(runnable);
        }
        runnable=new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(DelayedWorkTracker.TAG,String.format("Scheduling work %s",workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        runnables.put(workSpec.id,runnable);
        long now=System.currentTimeMillis();
        long delay=workSpec.getScheduleTime()-now;
        executor.schedule(delay,runnable);
    }

    /**
     * Does nothing when no runnable is stored for the id.
     */
    public void cancel(String workId){
        Runnable runnable=runnables.remove(workId);
        if(runnable!=null){
            executor.cancel(runnable);
        }
    }
}
