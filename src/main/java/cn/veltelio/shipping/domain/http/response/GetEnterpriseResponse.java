/*
 * Enterprise page reply: Source holds an EnterpriseResult combining PageListEntity paging data,
 * the companies on that page and a list of InformationStatic messages.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.Company;
import cn.veltelio.shipping.domain.InformationStatic;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 企业
 */
@SuppressLint("ParcelCreator") 
public class GetEnterpriseResponse extends HttpResponse {

	private static final long serialVersionUID = -1988312592386844981L;

	/**
	 * Declared here over the raw inherited Source; EnterpriseResult is an inner class, so its
	 * instances need an enclosing GetEnterpriseResponse.
	 */
	public EnterpriseResult Source;
	
	/**
	 * 查询对象
	 */
	public class EnterpriseResult implements Serializable {

		private static final long serialVersionUID = -1563031687160833602L;

		/**
		 * 分页对象
		 */
		public PageListEntity PageListEntity;
		
		/**
		 * 企业对象
		 */
		public List<Company> PhoneEnterpriseList;
		
		/**
		 * 消息对象
		 */
		public List<InformationStatic> PhoneInformationStatic;

		
	}

}
