// Stand-in for wangjing utilslibrary's app helper b_2: the application context and whether an activity of a class is in the app's tasks.
package com.wangjing.utilslibrary;

import android.app.ActivityManager;
import android.content.Context;

public class b_2 {

    /** The running application, read from the framework's ActivityThread (no init call needed). */
    public static Context f() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /** True when an activity of this class is the base or the top of one of the app's tasks. */
    @SuppressWarnings("deprecation")
    public static boolean o(Class<?> activityClass) {
        ActivityManager am = (ActivityManager) f().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
            if ((task.baseActivity != null && activityClass.getName().equals(task.baseActivity.getClassName()))
                    || (task.topActivity != null && activityClass.getName().equals(task.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
