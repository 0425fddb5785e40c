/*
 * Process-wide singleton holding the last activity passed to setActivity, which BridgeActivity
 * sets in onCreate; fetchActivity and exitSdk act on that activity.
 */
package cn.uc.gamesdk.core.manager;

import android.app.Activity;

import cn.uc.gamesdk.lib.common.ActivityCallback;

/**
 * 持有SDK当前界面
 * 
 */
public class CoreManager {
	private static final CoreManager INSTANCE = new CoreManager();

	private Activity activity;

	public static CoreManager getInstance() {
		return INSTANCE;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void fetchActivity(ActivityCallback<Activity> callback) {
		// The flag is always 1, even when no activity was set and null is passed.
		callback.callback(1, activity);
	}

	// 关闭SDK界面
	public void exitSdk() {
		if (activity != null) {
			activity.finish();
		}
	}
}
