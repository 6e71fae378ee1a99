/*
 * Extends the HTTP response wrapper as a raw type and carries a single TruckOrderListResult in its
 * own Source field.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.TruckOrderListResult;
import cn.veltelio.shipping.domain.http.HttpResponse;

/**
 * 拖车详情
 */
public class TrallerDetailResponse extends HttpResponse{

    private static final long serialVersionUID = -8019583774259884756L;
    public TruckOrderListResult Source;

}
