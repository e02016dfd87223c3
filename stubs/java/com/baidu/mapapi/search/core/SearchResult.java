// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult: the stand-in searches
// find nothing, so a result's error is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
