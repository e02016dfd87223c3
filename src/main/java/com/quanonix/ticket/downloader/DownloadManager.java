/*
 * Tracks each download's state by book id in one shared, lazily created instance; an id that was
 * never set reads as stopped. DownloadActivtity and DownloadAdapter write these states, and
 * isHasDownloading reports whether any id is currently marked downloading.
 */
package com.quanonix.ticket.downloader;

import java.util.Hashtable;
import java.util.Iterator;

public class DownloadManager {
	
	private static DownloadManager instance = null;
	
	/** 0:没有在下载；1：下载中；2：已下载完成 */
	public static enum DownloadStatusEnum { 
		stoping(0),downloading(1),downloaded(2); 
		private final int value; 
		public int getValue() { 
		return value; 
		} 
		private DownloadStatusEnum(int value) { 
		this.value = value; 
		} 
	} 
	/**
	 * Hashtable synchronizes each single get and put, but not a check followed by a read such as
	 * the one in getDownloadStatus.
	 */
	private Hashtable<String,Integer> downloadStatus = new Hashtable<String,Integer>();
	
	private DownloadManager(){
	}
	
	public void setDownloadStatus(String key,Integer value){
		downloadStatus.put(key, value);
	}
	
	/** 0:没有在下载；1：下载中；2：已下载完成 */
	public Integer getDownloadStatus(String key){
		return downloadStatus.containsKey(key)?downloadStatus.get(key):DownloadStatusEnum.stoping.getValue();
	}
	
	public boolean isKeyExist(String key){
		return downloadStatus.containsKey(key);
	}
	
	public boolean isHasDownloading(){
		for (Iterator<String> iterator = downloadStatus.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			Integer value = downloadStatus.get(key);
			// The Integer is unboxed for the comparison, so any stored value of 1 matches,
			// whatever Integer object holds it.
			if (value == DownloadStatusEnum.downloading.getValue()){
				return true;
			}
		}
		return false;
	}
	
	/** 单例模式 */
	public synchronized static DownloadManager getInstance(){
		// The class-level lock keeps two threads from each creating their own instance.
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}
	
}
