/*
 * Groups three TextView references for one order history row; it stores views, not data.
 */
package cn.veltelio.shipping.domain;

import android.widget.TextView;

public class OrderHistoryHolder
{
	public TextView data_text, update_text, customer_service_text;
}
