/*
 * Industry headline page reply: Source holds an EnterpriseResult combining PageListEntity paging
 * data, the HeadLine entries on that page and a list of InformationStatic messages.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.HeadLine;
import cn.veltelio.shipping.domain.InformationStatic;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 行业头条
 */
@SuppressLint("ParcelCreator") 
public class GetHeadLineResponse extends HttpResponse {

	private static final long serialVersionUID = 2712996931133084229L;

	/**
	 * Declared here over the raw inherited Source; EnterpriseResult is an inner class, so its
	 * instances need an enclosing GetHeadLineResponse.
	 */
	public EnterpriseResult Source;
	
	/**
	 * 查询对象
	 */
	public class EnterpriseResult implements Serializable {

		private static final long serialVersionUID = -7643521845200092063L;

		/**
		 * 分页对象
		 */
		public PageListEntity PageListEntity;
		
		/**
		 * 头条对象
		 */
		public List<HeadLine> IndustryHeadlinesList;
		
		/**
		 * 消息对象
		 */
		public List<InformationStatic> PhoneInformationStatic;

		
	}

}
