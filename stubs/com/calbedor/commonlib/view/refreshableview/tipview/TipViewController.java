// Stand-in for the maker's widget library: shows or hides a screen's tip bar (the holder's, the nearest
// RefreshableTopView, or one added on top of the activity's content).
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class TipViewController {

    public static void showTip(Activity activity, String message, long durationMs) {
        show(forActivity(activity, true), message, durationMs);
    }

    public static void showTip(Fragment fragment, String message, long durationMs) {
        RefreshableTopView tip = fragment instanceof RefreshableTopViewHolder
                ? ((RefreshableTopViewHolder) fragment).getRefreshableTopView() : null;
        show(tip != null ? tip : forView(fragment.getView(), true), message, durationMs);
    }

    public static void showTip(View view, String message, long durationMs) {
        show(forView(view, true), message, durationMs);
    }

    public static void hideTip(Activity activity) {
        hide(forActivity(activity, false));
    }

    public static void hideTip(View view) {
        hide(forView(view, false));
    }

    private static void show(RefreshableTopView tip, String message, long durationMs) {
        if (tip != null) {
            tip.showTip(message, durationMs);
        }
    }

    private static void hide(RefreshableTopView tip) {
        if (tip != null) {
            tip.hideTip();
        }
    }

    private static RefreshableTopView forView(View view, boolean create) {
        if (view == null) {
            return null;
        }
        for (ViewParent p = view instanceof ViewParent ? (ViewParent) view : view.getParent(); p instanceof View; p = p.getParent()) {
            RefreshableTopView found = find((View) p);
            if (found != null) {
                return found;
            }
        }
        Context c = view.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? forActivity((Activity) c, create) : null;
    }

    private static RefreshableTopView forActivity(Activity activity, boolean create) {
        if (activity instanceof RefreshableTopViewHolder && ((RefreshableTopViewHolder) activity).getRefreshableTopView() != null) {
            return ((RefreshableTopViewHolder) activity).getRefreshableTopView();
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        RefreshableTopView tip = content == null ? null : find(content);
        if (tip == null && create && content instanceof FrameLayout) {
            tip = new RefreshableTopView(activity);
            content.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        return tip;
    }

    private static RefreshableTopView find(View view) {
        if (view instanceof RefreshableTopView) {
            return (RefreshableTopView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RefreshableTopView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
