/*
 * Bundles several small callbacks in one class, with mode and the untyped args deciding the role.
 * In accept, mode 0 passes a result list into a LinkedBlockingQueue, and modes 1 and 2 install row
 * adapters into the home grids. Every other mode treats the value as an error from the voice
 * result search. subscribe ignores mode and streams cached movies for a QueryBuilder. run executes
 * a Rhino Script in mode 6 and initialises a Global in any other mode.
 */
package app.home;

import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.prinolix.utils.VodTagHelper;

import cy.utils.barcodescanner.core.CameraPreview;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.tools.shell.Global;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import query.QueryBuilder;

public final class TaskCallback implements Consumer,
                                    ObservableOnSubscribe,
                                    CameraPreview.b_2,
                                    ContextAction {
    public final int mode;
    public final Object args;

    public TaskCallback(Object target, int mode) {
        this.mode = mode;
        args = target;
    }

    @Override
    public void accept(Object movies) throws InterruptedException {
        if(0 == mode){
            LinkedBlockingQueue queue = ((LinkedBlockingQueue)(args));
            // put waits while the queue is full. With the capacity of one used by
            // HomeLoginCallback, the queue holds exactly the list that the waiting take()
            // receives.
            queue.put((ArrayList)movies);
        } else if (1 == mode) {
            HomePageFragment homePageFragment = ((HomePageFragment)(args));
            ArrayObjectAdapter rows = (ArrayObjectAdapter)(movies);
            // The rows go into the placeholder adapter before it is set on the grid, so the grid
            // binds to filled content.
            homePageFragment.placeholderAdapter.setAdapter(rows);
            homePageFragment.moviesGrid.setAdapter( homePageFragment.placeholderAdapter);
        } else if (2 == mode) {
            HomeSimplePage homeSimplePage = ((HomeSimplePage)(args));
            ArrayObjectAdapter rows = (ArrayObjectAdapter) movies;
            homeSimplePage.rowsAdapter.setAdapter( rows);
            homeSimplePage.gridView.setAdapter( homeSimplePage.rowsAdapter);
        } else {
            // VoiceResultFragment registers mode 3 as its onError. The loading ring is hidden and
            // the search observer released so that a new search can start.
            Throwable e = (Throwable) movies;
            VoiceResultFragment ptr = ((VoiceResultFragment)(args));

            Log.e("VoiceResultPageEx","initMovies onError");

            ptr.hideLoading();
            ptr.cancelSearch();
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        QueryBuilder pstate = (QueryBuilder)(args);
        VodTagHelper.deliverCachedMovies(pstate,emitter);
    }

    @Override
    public Object run(Context cx) {
        if(6 == mode){
            // Only mode 6 runs a Script. Every other mode must carry a Global.
            // Body of Rhino's JavaAdapter.runScript action, through its public members.
            ScriptableObject global = ScriptRuntime.getGlobal(cx);
            ((Script) (args)).exec(cx, global);
            return global;
        }else{
            // Body of Rhino's Global.init(ContextFactory) action.
            ((Global)(args)).init(cx);
            return null;
        }
    }
}
