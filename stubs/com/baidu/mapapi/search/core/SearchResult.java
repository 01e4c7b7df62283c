// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.SearchResult (the SDK is not
// available here): a search answer with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
