/*
 * Bundles four values so that one object can serve as either an RxJava mapping function or a Rhino
 * context action. apply casts the values and passes them, together with the incoming list, to
 * VodTagHelper.chooseMovieSource. run calls the first value as a script callable, with the second
 * as scope, the third as the this object and the fourth as arguments. A value of the wrong type
 * fails its cast.
 */
package com.prinolix.utils;

import android.content.Context;

import io.reactivex.functions.Function;

import java.util.List;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.Scriptable;

import listener.SourceListener;

public final class VodTagAction implements Function, ContextAction {
    public final Object tagHelper;
    public final Object item;
    public final Object context;
    public final Object listener;

    public VodTagAction(Object tagHelper, Object item, Object context, Object listener) {
        this.tagHelper = tagHelper;
        this.item = item;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final Object apply(Object obj) {
        return VodTagHelper.chooseMovieSource((VodTagHelper) this.tagHelper, (vod.VodItem) this.item, (Context) this.context, (SourceListener) this.listener, (List) obj);
    }

    @Override
    public final Object run(org.mozilla.javascript.Context context) {
        return ((Callable) this.tagHelper).call(context, (Scriptable) this.item, (Scriptable) this.context, (Object[]) this.listener);
    }
}
