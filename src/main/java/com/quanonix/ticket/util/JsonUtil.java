/*
 * Wraps an org.json JSONObject parsed from a string held in the instance. The string comes from a
 * constructor, setJsonString or getInstance, or is read from a file on external storage. parser()
 * must run before any getter, because the getters read the parsed object directly. When a key is
 * missing or has the wrong type, the getters return a fallback instead of throwing: "" for
 * strings, ERROR_INT for ints, and null otherwise.
 */
package com.quanonix.ticket.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

	private JSONObject _jsonObject;
	private JSONTokener _tokener;
	private String _jsonString;
	public final static  int ERROR_INT=-99999;
	/**
	 * Shared instance, created lazily by getInstance. Every caller holding it sees later changes
	 * to its string.
	 */
	public static JsonUtil instance=null;
	public static  JsonUtil getInstance(){
		
		if (instance==null) {
			instance=new JsonUtil();
		}
			
		return instance;
	}
	public static  JsonUtil getInstance(String jsonString){
		
		if (instance==null) {
			instance=new JsonUtil(jsonString);
		} else {
			// Reusing the instance replaces only the string. The previously parsed object stays
			// until parser() is called again.
			instance.setJsonString(jsonString);
		}
			
		return instance;
	}
	
	public JsonUtil() {

	}

	public JsonUtil(String jsonString) {
		_jsonString = jsonString;
	}

	/**
	 * context is only checked for null. The file is read only when external storage is mounted. If
	 * the read fails, the string stays null and a later parser() throws NullPointerException.
	 */
	public JsonUtil(Context context, String filePath) {
		if (filePath == null || "".equals(filePath))
			throw new IllegalArgumentException("the filePath is empty!");

		if(context!=null)
		{
			if (hasSdCard()) {
				
				_jsonString = getFileString(new File(filePath));

			} else {
				throw new IllegalArgumentException("there is no sd card");
			}
		}
		else
		{
			throw new IllegalArgumentException("context is null!");
		}
	}

	public void setJsonString(String jsonString) {
		_jsonString = jsonString;
	}

	public void parser() {
		if (_jsonString == null || "".equals(_jsonString))
			throw new NullPointerException("the json string is empty!");
		_tokener = new JSONTokener(_jsonString);
		try {
			// A top-level JSON array makes this cast throw ClassCastException, which is not
			// caught. A syntax error sets _jsonObject to null.
			_jsonObject = (JSONObject) _tokener.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
			_jsonObject = null;
		}
		if (_jsonObject == null)
			throw new NullPointerException("the JSONObject is null!");
	}

	public String getString(String key) {
		String result = "";
		try {
			result = _jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getInt(String key) {
		int result = ERROR_INT;
		try {
			// A value that is missing or not readable as an int yields ERROR_INT, so callers test
			// for that value rather than for 0.
			result = _jsonObject.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject getJsonObject(String key) {
		JSONObject object = null;
		try {
			object = _jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public JSONArray getJsonArray(String key) {
		JSONArray arr = null;
		try {
			arr = _jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}

	public Object getObject(String key) {
		Object object = null;
		try {
			object = _jsonObject.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 读取文件里面的字符串
	 */
	private String getFileString(File file) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String text = null;
			StringBuffer sb = new StringBuffer();
			// readLine drops line terminators and the lines are joined directly. Example: the
			// lines {"a": and 1} become {"a":1}.
			while ((text = reader.readLine()) != null) {
				sb.append(text);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {

			Log.e("IOException", e.getMessage() + "");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断手机的mount状态
	 */
	private boolean hasSdCard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

}
