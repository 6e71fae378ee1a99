/*
 * Logistics manager page reply: Source holds an EnterpriseResult combining PageListEntity paging
 * data, the LogisticsManager entries on that page and a list of InformationStatic messages.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.InformationStatic;
import cn.veltelio.shipping.domain.LogisticsManager;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 物流经理
 */
@SuppressLint("ParcelCreator") 
public class GetManagersResponse extends HttpResponse {

	private static final long serialVersionUID = 5368108020059084682L;

	/**
	 * Declared here over the raw inherited Source; EnterpriseResult is an inner class, so its
	 * instances need an enclosing GetManagersResponse.
	 */
	public EnterpriseResult Source;
	
	/**
	 * 查询对象
	 */
	public class EnterpriseResult implements Serializable {

		private static final long serialVersionUID = 7044069782863636270L;

		/**
		 * 分页对象
		 */
		public PageListEntity PageListEntity;
		
		/**
		 * 物流经理对象
		 */
		public List<LogisticsManager> LogisticsManagersList;
		
		/**
		 * 消息对象
		 */
		public List<InformationStatic> PhoneInformationStatic;

		
	}

}
