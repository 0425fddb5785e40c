/*
 * Base for bridge services: BridgeActivity gives each one itself through setContext, asks isSynch
 * for every action, then calls execute.
 */
package cn.uc.gamesdk.core.bridge.api;

import cn.uc.gamesdk.core.bridge.BridgeActivity;

import org.json.JSONObject;

/**
 * JS桥接服务基类
 * 
 */
public abstract class Service {
	protected BridgeActivity ctx;

	public void setContext(BridgeActivity ctx) {
		this.ctx = ctx;
	}

	public abstract boolean isSynch(String action);

	public abstract ServiceResult execute(String action, JSONObject paramObj, String callbackId);
}
