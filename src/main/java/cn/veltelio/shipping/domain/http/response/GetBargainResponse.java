/*
 * Special-offer page reply: Source holds an EnterpriseResult pairing the PageListEntity paging
 * data with the BargainBuying entries on that page.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.BargainBuying;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 特价
 */
@SuppressLint("ParcelCreator") 
public class GetBargainResponse extends HttpResponse {

	private static final long serialVersionUID = -520949594527567862L;

	/**
	 * EnterpriseResult is an inner class, so creating one needs an enclosing GetBargainResponse;
	 * the lint suppression on the class silences Android's check for a missing CREATOR on this
	 * Parcelable.
	 */
	public EnterpriseResult Source;
	
	/**
	 * 查询对象
	 */
	public class EnterpriseResult implements Serializable {

		private static final long serialVersionUID = 1253875157295315527L;

		/**
		 * 分页对象
		 */
		public PageListEntity PageListEntity;
		
		/**
		 * 特价对象
		 */
		public List<BargainBuying> BargainBuyingList;

		
	}

}
