/*
 * Holds one page of a list response: its items, page size and total, plus the cursors lastid,
 * clastid and tlastid that are sent back to fetch the next page. It also carries flags for reading
 * cached data and for loading more. The class is Serializable, so the items it holds must be
 * serializable too. Fields are public and also reachable through getters.
 */
package com.calbedor.plugin.ask.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ListDataResult<T> implements Serializable{
	
	public int pageSize;
	public String lastid;
	public int Total;
	
	/**
	 * Starts empty and has no setter; callers add items to the list that getResourceList returns.
	 */
	public ArrayList<T> resourceList = new ArrayList<T>();
	// 上次返回的加精 id
	public int clastid;
	// 上次返回的置顶 id
	public int tlastid;

	/**
	 * 是否需要读取缓存数据
	 */
	private boolean isLoadCache = false;
	/**
	 * Public flag with no accessor; it defaults to false.
	 */
	public boolean isLoadMore;
	
	/**
	 * Defaults to false until setLoadCache changes it.
	 */
	public boolean isLoadCache(){
		return isLoadCache;
	}
	
	public void setLoadCache(boolean loadCache){
		isLoadCache = loadCache;
	}
	public int getPageSize() {
		return pageSize;
	}

	public void setLastid(String lastid) {
		this.lastid=lastid;
	}
	public String getLastid() {
		return lastid;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public ArrayList<T> getResourceList() {
		return resourceList;
	}

	public int getClastid() {
		return clastid;
	}

	public void setClastid(int clastid) {
		this.clastid = clastid;
	}

	public int getTlastid() {
		return tlastid;
	}

	public void setTlastid(int tlastid) {
		this.tlastid = tlastid;
	}
}
