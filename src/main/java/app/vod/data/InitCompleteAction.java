/*
 * Completion callback for the initial data load; it puts true into a queue so the thread blocked
 * on that queue can go on.
 */
package app.vod.data;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public final class InitCompleteAction implements io.reactivex.functions.Action {
    public final LinkedBlockingQueue queue;

    public InitCompleteAction(LinkedBlockingQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() throws InterruptedException {
        Log.d("DataHelper", "initDatas onComplete");
        // put blocks while the queue is full; with the capacity-1 queue used in InitDataTask a
        // single completion always fits.
        queue.put(true);
    }
}
