package com.baidu.platformsdk.pay.order;

import java.util.List;

/**
 * One page of the Baidu-bean history and the server's total page count.
 */
public final class OrderListResponse {
    public List<OrderItem> items;
    public int totalPage;

    public OrderListResponse(List<OrderItem> items, int totalPage) {
        this.items = items;
        this.totalPage = totalPage;
    }
}
