/*
 * Starts every parameter set with the plugin package name and version taken from Constant.
 */
package com.calbedor.plugin.ask.constant;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class AskUmsParam extends UmsParams {

	public AskUmsParam() {
		put("pluginname", Constant.packageName, 9);
		put("pluginversion", Constant.versionName, 10);
	}
}
