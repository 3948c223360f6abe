package com.mironix.family.network.response;

import java.util.List;

/**
 * 分页数据：当前页的数据和总页数
 */
public class ListResponseModel<T> {

    private List<T> listData;
    private int pageCount;

    public List<T> getListData() {
        return listData;
    }

    public int getPageCount() {
        return pageCount;
    }
}
