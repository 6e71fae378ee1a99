/*
 * Box type list reply; the type argument makes the inherited Source a List<BoxType> without
 * declaring a new field.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.BoxType;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 箱型
 */
@SuppressLint("ParcelCreator") 
public class GetBoxTypeResponse extends HttpResponse<List<BoxType>> {

	private static final long serialVersionUID = -2081399644599829093L;


}
