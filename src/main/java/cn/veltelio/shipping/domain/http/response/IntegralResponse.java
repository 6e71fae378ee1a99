/*
 * Extends the HTTP response wrapper as a raw type and carries in Source one page of points records
 * with its paging data, remaining points and voucher count, the last two as strings.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.Integral;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 会员信息
 */
@SuppressLint("ParcelCreator")
public class IntegralResponse extends HttpResponse{

    private static final long serialVersionUID = -3447639387214307869L;
    public EnterpriseResult Source;
    /**
     * Non-static, so each instance belongs to an enclosing response.
     */
    public class EnterpriseResult implements Serializable{

        private static final long serialVersionUID = -1563031687160833602L;
        public PageListEntity PageListEntity;
        public List<Integral> memberPointsList;
        public String ResidualIntegral;
        public String VoucherCount;
    }
}
