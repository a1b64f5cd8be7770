/*
 * Sends short-URL share requests for a location, a POI detail or a route, reporting through the
 * listener held in b. Each request tags a new task object with its SearchType, wraps the option in
 * a request object and passes both, with b, to the inherited a(...). The listener is stored and
 * cleared under the inherited lock a_4.
 */
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.SearchType;

/**
 * 短串分享搜索接口
 */
public class g extends com.baidu.platform.base.a implements a {

	OnGetShareUrlResultListener b = null;

	public g() {
	}

	@Override
	public void a() {
		a_4.lock();
		// Clearing under the same lock as the setter keeps the two writes from interleaving.
		b = null;
		a_4.unlock();
	}

	@Override
	public void a(OnGetShareUrlResultListener l) {
		a_4.lock();
		b = l;
		a_4.unlock();
	}

	@Override
	public boolean a(LocationShareURLOption option) {
		com.baidu.platform.base.b searchTask = new f();
		searchTask.a(SearchType.LOCATION_SEARCH_SHARE);
		return a(new b(option), b, searchTask);
	}

	@Override
	public boolean a(PoiDetailShareURLOption option) {
		com.baidu.platform.base.b searchTask = new f();
		searchTask.a(SearchType.POI_DETAIL_SHARE);
		return a(new c(option), b, searchTask);
	}

	@Override
	public boolean a(RouteShareURLOption option) {
		com.baidu.platform.base.b searchTask = new d();
		searchTask.a(SearchType.ROUTE_PLAN_SHARE);
		return a(new e(option), b, searchTask);
	}
}
