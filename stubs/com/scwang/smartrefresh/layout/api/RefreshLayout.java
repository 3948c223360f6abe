// Stand-in for SmartRefreshLayout's RefreshLayout: the type the refresh/load-more callbacks receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
