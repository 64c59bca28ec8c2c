/*
 * Stand-in for the Baidu search SDK's SearchResult: the base of the search results, carrying
 * whether the search found something.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
