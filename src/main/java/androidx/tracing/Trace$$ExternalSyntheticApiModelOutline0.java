/*
 * Static helpers that each forward one constructor call, method call or field assignment to an
 * Android platform or AndroidX object, returning the result where there is one. They keep no
 * state, so they can be called in any order, and each behaves exactly as the single operation it
 * wraps.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.foreground.SystemForegroundService;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static void m() {
    }

    public static void m$1() {
    }

    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static void m(WindowManager.LayoutParams layoutParams, int i) {
        // Writes the mode straight into the public field with no range check, so any int passed is
        // stored as is.
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        // Assigns the array reference rather than a copy, so later changes to strArr show through
        // the EditorInfo.
        editorInfo.contentMimeTypes = strArr;
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static void m(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        // The arguments go through unchanged as notification id, notification and foreground
        // service type.
        systemForegroundService.startForeground(i, notification, i2);
    }

    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        // str is the loader's search path and classLoader its parent.
        return new DelegateLastClassLoader(str, classLoader);
    }
}
