/*
 * Builds and shows a Material Snackbar from static fields filled by a call chain: with resets
 * them, contentView fills them, and show reads them. Every caller shares this one state, so the
 * three calls belong together, in that order, with no other chain in between.
 */
package com.garnevik.backcountrynavigator.xe.share.snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar that shows a custom view: with(context, parent), contentView(view, duration), show().
 * Without a parent it shows at the bottom of the context's activity.
 */
public class BCSnackbar {

    private static Context sContext;
    private static View sParent;
    private static View sContentView;
    private static int sDuration = Snackbar.LENGTH_SHORT;

    public static void with(Context context, View parent) {
        sContext = context;
        sParent = parent;
        // Clears the view and duration from any earlier chain so that they do not carry over.
        sContentView = null;
        sDuration = Snackbar.LENGTH_SHORT;
    }

    public static void contentView(View view, int duration) {
        sContentView = view;
        sDuration = duration;
    }

    public static void show() {
        View parent = sParent;
        if (parent == null) {
            Activity activity = findActivity(sContext);
            // When there is no parent and no activity behind the context, nothing is shown.
            if (activity == null) return;
            parent = activity.findViewById(android.R.id.content);
        }
        if (parent == null) return;
        // The text is empty because a custom view replaces the snackbar's own content.
        Snackbar snackbar = Snackbar.make(parent, "", sDuration);
        if (sContentView != null) {
            ViewGroup layout = (ViewGroup) snackbar.getView();
            layout.removeAllViews();
            // Padding is removed so the custom view fills the whole bar.
            layout.setPadding(0, 0, 0, 0);
            // A view can have only one parent, and addView throws if it already has one. Showing
            // the same view twice therefore needs it detached first.
            if (sContentView.getParent() != null) ((ViewGroup) sContentView.getParent()).removeView(sContentView);
            layout.addView(sContentView);
        }
        snackbar.show();
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested ContextWrappers until it reaches an Activity. A chain that ends
        // elsewhere, such as at the application context, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
