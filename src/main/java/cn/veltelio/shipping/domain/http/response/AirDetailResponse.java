/*
 * Air freight detail reply whose Source is a static nested QueryResult that bundles the flight,
 * its list of surcharges and the freight info into one payload.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.AirFlightResult;
import cn.veltelio.shipping.domain.AirFreightInfoReuslt;
import cn.veltelio.shipping.domain.AirSurchargeListResult;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 空运详情
 *
 * @param <T>
 */
public class AirDetailResponse<T> extends HttpResponse<T> {

	private static final long serialVersionUID = 1241871370392219454L;

	/**
	 * Hides the inherited generic Source, so the type argument T plays no part in this payload.
	 */
	public QueryResult Source;

    /**
     * 查询对象
     */
    public static class QueryResult implements Serializable{

		private static final long serialVersionUID = -4092565468732568751L;

		/**
         * 空运详情
         */
		public AirFlightResult AirFlight;

        /**
         * 空运附加费
         */
        public List<AirSurchargeListResult> AirSurchargeList;

        /**
         * 空运货柜信息
         */
        public AirFreightInfoReuslt AirFreightInfo;

    }
}
