// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.BikingRouteResult (the SDK is not
// available here): only the type, since the app plans driving routes only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
