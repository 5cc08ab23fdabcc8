/*
 * Reports which tracked ad views are on screen. Tracked views and their thresholds sit in a map,
 * and a pre-draw listener on the root view's tree observer posts a dispatch 100 ms later, with at
 * most one pending at a time. The dispatch runs ViewabilityChecker on each view, sorts the views
 * into visible and invisible lists and passes both to the listener. trackView stamps each view
 * with a call counter, and on every 50th call it drops views not stamped in the last 50 calls.
 */
package com.open.ad.polyunion;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 广告View的可见性跟踪
 */
public class ViewVisibilityTracker {

    /**
     * The default constructor uses a WeakHashMap, so views that are no longer referenced elsewhere
     * leave the map without an untrack call.
     */
    public final Map<View, TrackedViewInfo> trackedViews;
    public final Handler handler;
    public final VisibilityDispatcher dispatchRunnable;
    public final ViewabilityChecker visibilityChecker;

    public interface VisibilityListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }


    public VisibilityListener visibilityListener;
    /**
     * True while a dispatch is posted; it keeps pre-draw callbacks from posting more than one at a
     * time.
     */
    public boolean scheduled;
    /**
     * A reusable buffer that lets removeStale collect keys first and remove them after iterating
     * the map.
     */
    public final ArrayList<View> viewsToRemove;

    public final ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Holds only a weak reference; attachObserver replaces it when the observer it points to is
     * gone or no longer alive.
     */
    public WeakReference<ViewTreeObserver> observerRef;

    private static final int VISIBILITY_THROTTLE_MILLIS = 100;
    /**
     * Counts trackView calls, not drawn frames; each view's lastSeenFrame is compared against it
     * to judge age.
     */
    public long frameCount = 0;

    public ViewVisibilityTracker(Context context) {
        this(context, new WeakHashMap<View, TrackedViewInfo>(10), new ViewabilityChecker(),
                new Handler());
    }

    public ViewVisibilityTracker(Context context, Map<View, TrackedViewInfo> trackedViews,
                                 ViewabilityChecker visibilityChecker, Handler handler) {
        this.trackedViews = trackedViews;
        this.visibilityChecker = visibilityChecker;
        this.handler = handler;
        dispatchRunnable = new VisibilityDispatcher();
        viewsToRemove = new ArrayList<View>( 50);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scheduleDispatch();
                // Returning true lets the draw go ahead; the listener only schedules a check.
                return true;
            }
        };

        // Starting with an empty reference makes attachObserver look for a live observer and
        // attach to it.
        observerRef = new WeakReference<ViewTreeObserver>(null);
        attachObserver(context, null);
    }

    /**
     * Clears the tracked views, detaches the pre-draw listener if its observer is still alive and
     * drops the visibility listener.
     */
    public void destroy() {
        clearAll();

        final ViewTreeObserver viewTreeObserver = observerRef.get();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener);
        }
        observerRef.clear();
        visibilityListener = null;
    }

    public void scheduleDispatch() {
        if (scheduled) {
            return;
        }

        scheduled = true;
        handler.postDelayed(dispatchRunnable, VISIBILITY_THROTTLE_MILLIS);
    }

    /**
     * Does nothing without a context or while a live observer is already held; otherwise it
     * attaches to the tree of the root found by ViewUtil.findRootView.
     */
    public final void attachObserver(Context context, View root) {
        if (context == null) {
            return;
        }

        final ViewTreeObserver viewTreeObserver = observerRef.get();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            return;
        }

        final View view = ViewUtil.findRootView(context, root);
        if (view == null) {
            return;
        }

        final ViewTreeObserver newViewTreeObserver = view.getViewTreeObserver();
        if (newViewTreeObserver.isAlive()) {
            observerRef = new WeakReference<ViewTreeObserver>(newViewTreeObserver);
            newViewTreeObserver.addOnPreDrawListener(preDrawListener);
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Track this view and dispatch an event if its visibility state changes. View visibility is
     * defined by the minPercent and minArea parameters.
     *
     * @param minPercent    Percentage of the view that must be visible to be considered viewable.
     */
    public void track(View view, int minPercent,
                      final Integer minArea) {

        track(view, view, minPercent, minArea);

    }

    /**
     * Track this view and dispatch an event if its visibility state changes. View visibility is
     * defined by the minPercent and minArea parameters.
     *
     * @param minPercent     Percentage of the view that must be visible to be considered viewable.
     * */
    public void track(View parentView, View childView, int minPercent,
                      final Integer minArea) {
        trackView(parentView, childView, minPercent, minPercent, minArea);
    }

    /**
     * A newly added view schedules a dispatch at once. A view tracked again only has its
     * thresholds and its stamp updated.
     */
    public void trackView(final View parentView, final View view, final int minPercent,
                          final int minValidPercent, final Integer minArea) {
        if (parentView == null || view == null) {
            return;
        }
        try {
            attachObserver(view.getContext(), view);

            TrackedViewInfo trackedViewInfo = trackedViews.get(view);
            if (trackedViewInfo == null) {
                trackedViewInfo = new TrackedViewInfo();
                trackedViews.put(view, trackedViewInfo);
                scheduleDispatch();
            }

            // The invisible threshold never exceeds the visible one; through track() both are
            // equal.
            final int actualMinPercent = Math.min(minValidPercent, minPercent);

            trackedViewInfo.parentView=parentView;
            trackedViewInfo.minPercent = minPercent;
            trackedViewInfo.minValidPercent = actualMinPercent;
            trackedViewInfo.lastSeenFrame = frameCount;
            trackedViewInfo.minArea = minArea;

            frameCount++;

            // Example: on the 100th call, views stamped below 50 are removed.
            if (frameCount % 50 == 0) {
                long minLastSeenFrame = frameCount - 50;
                removeStale(minLastSeenFrame);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public final void removeStale(final long minLastSeenFrame) {
        try {
            for (final Map.Entry<View, TrackedViewInfo> entry : trackedViews.entrySet()) {
                if (entry.getValue().lastSeenFrame < minLastSeenFrame) {
                    viewsToRemove.add(entry.getKey());
                }
            }

            for (final View view : viewsToRemove) {
                untrack(view);
            }
            viewsToRemove.clear();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void untrack(View view) {
        trackedViews.remove(view);
    }

    public void clearAll() {
        trackedViews.clear();
        handler.removeMessages(0);
        scheduled = false;
    }

    public static class TrackedViewInfo {
        public View parentView;
        public int minPercent;
        public int minValidPercent;
        public long lastSeenFrame;
        public Integer minArea;
    }

    /**
     * A view counts as visible when it meets minPercent or minArea. It counts as invisible only
     * when it fails even minValidPercent with no area rule, so a view between the two thresholds
     * is in neither list. With thresholds of 50 and 10, a view that is 30% visible is in neither
     * list. The same list objects are passed every time and cleared after the callback.
     */
    public class VisibilityDispatcher implements Runnable {
        public final ArrayList<View> visibleViews = new ArrayList<View>();
        public final ArrayList<View> invisibleViews = new ArrayList<View>();

        @Override
        public void run() {
            try {
                // Cleared first so a pre-draw during this run can schedule the next dispatch.
                scheduled = false;
                for (final Map.Entry<View, TrackedViewInfo> entry : trackedViews.entrySet()) {
                    final View view = entry.getKey();

                    final int minPercent = entry.getValue().minPercent;
                    final int minValidPercent = entry.getValue().minValidPercent;
                    final Integer minArea = entry.getValue().minArea;
                    final View parentView = entry.getValue().parentView;

                    if (visibilityChecker.isViewable(parentView,view, minPercent, minArea)) {
                        visibleViews.add(view);
                    } else if (!visibilityChecker.isViewable(parentView,view, minValidPercent, null)) {
                        invisibleViews.add(view);
                    }
                }

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(visibleViews, invisibleViews);
                }
                visibleViews.clear();
                invisibleViews.clear();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }

        }
    }

    /**
     * Reuses one Rect for every call.
     */
    public static class ViewabilityChecker {
        public final Rect visibleRect = new Rect();

        public boolean isViewable(View parentView, final View view, final int minPercentViewed,
                                  final Integer minViewedArea) {
            // parentView must be non-null; a parent with no parent of its own makes the view count
            // as not viewable.
            if (view == null || view.getVisibility() != View.VISIBLE || parentView.getParent() == null) {
                return false;
            }

            if (!view.getGlobalVisibleRect(visibleRect)) {
                return false;
            }

            // The products are computed in long so large views cannot overflow int.
            final long visibleViewArea = (long) visibleRect.height() * visibleRect.width();
            final long totalViewArea = (long) view.getHeight() * view.getWidth();
            if (totalViewArea <= 0) {
                return false;
            }

            // A positive minimum area replaces the percentage test.
            if (minViewedArea != null && minViewedArea > 0) {
                return visibleViewArea >= minViewedArea;
            }

            // Cross-multiplying avoids division. For a 200x100 view with 200x60 visible and a 50%
            // threshold, 12000*100 = 1,200,000 is at least 20000*50 = 1,000,000, so the view is
            // viewable.
            return visibleViewArea * 100 >= totalViewArea * minPercentViewed;
        }
    }

}
