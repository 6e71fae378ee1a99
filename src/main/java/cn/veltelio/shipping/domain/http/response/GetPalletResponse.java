/*
 * Pallet list reply; the type argument makes the inherited Source a List<Pallet> without declaring
 * a new field.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.Pallet;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 托盘
 */
@SuppressLint("ParcelCreator") 
public class GetPalletResponse extends HttpResponse<List<Pallet>> {

	private static final long serialVersionUID = -7542301768616916702L;
	
}
