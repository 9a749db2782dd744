/*
 * Packs a return code, a message and an optional JSON result into one JSON string through format.
 */
package com.calbedor.plugin.ask.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DisposerResult {
	/**
	 * The default of 0 is always overwritten, since both constructors set the code.
	 */
	private int returncode = 0;
	private String msg;
	private JSONObject result;
	
	public DisposerResult(int returncode, String msg) {
		super();
		this.returncode = returncode;
		this.msg = msg;
	}
	
	public DisposerResult(int returncode, String msg, JSONObject result) {
		super();
		this.returncode = returncode;
		this.msg = msg;
		this.result = result;
	}

	/**
	 * Produces keys returncode, message and result, e.g. (0, "ok") gives
	 * {"returncode":0,"message":"ok"}. result is left out when null, and org.json drops a key put
	 * with a null value, so a null msg omits message. A JSONException is logged, and whatever was
	 * added so far is still returned.
	 */
	public String format(){
		JSONObject jsonroot=new JSONObject();
		try {
			jsonroot.put("returncode",returncode);
			jsonroot.put("message",msg);
			if (result!=null) {
				jsonroot.put("result", result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonroot.toString();
	}
	
}
