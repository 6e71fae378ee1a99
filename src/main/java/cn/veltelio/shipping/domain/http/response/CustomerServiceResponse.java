/*
 * Customer service reply that carries two payloads at once: Source hides the generic field and
 * lists CustomerService entries, while the added Data lists recent chat history.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.ChatRecentHistory;
import cn.veltelio.shipping.domain.CustomerService;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 客服
 * 
 * @param <T>
 */
@SuppressLint("ParcelCreator") 
public class CustomerServiceResponse<T> extends HttpResponse<T> {

	private static final long serialVersionUID = -4846960447940357243L;

	/**
	 * 最近聊天记录
	 */
	public List<ChatRecentHistory> Data;

	/**
	 * 客服列表
	 */
	public List<CustomerService> Source;
	
	
}
