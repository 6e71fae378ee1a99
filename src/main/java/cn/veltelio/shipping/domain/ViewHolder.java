/*
 * Holds direct references to one list row's widgets as public fields with no logic, so whoever
 * builds the row fills them once and later reads them back instead of searching the view tree
 * again.
 */
package cn.veltelio.shipping.domain;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * ViewHolder , 避免findViewById
 */
public final class ViewHolder {

	public TextView order_id;
	
	public View line;
	
	public View line2;
	
	/**
	 * left_text_1 and left_text1, like right_text_1 and right_text1, are separate fields, so bind
	 * the one the layout actually uses.
	 */
	public TextView left_text_1;
	
	public TextView left_text1;
	
	public TextView left_text2;
	
	public TextView left_text3;
	
	public TextView left_text4;
	
	public TextView left_text5;
	
	public TextView right_text1;
	
	public TextView right_text2;
	
	public TextView right_text3;
	
	public TextView right_text4;
	
	public TextView right_text5;
	
	public TextView right_text_1;
	
	public Button qq_btn;
	
	public Button tel_btn;
	
	public ImageButton search;
}
