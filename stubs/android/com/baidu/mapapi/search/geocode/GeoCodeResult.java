/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (address to point). The stand-in GeoCoder
 * only reverse geocodes, so this is only the type of OnGetGeoCoderResultListener.onGetGeoCodeResult.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
