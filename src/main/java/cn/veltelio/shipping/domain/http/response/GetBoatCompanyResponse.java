/*
 * Shipping company list reply that gets its List<BoatCompany> payload through the type argument,
 * so the inherited Source is typed directly and no field is hidden.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.BoatCompany;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 船公司
 */
@SuppressLint("ParcelCreator") 
public class GetBoatCompanyResponse extends HttpResponse<List<BoatCompany>> {

	private static final long serialVersionUID = 4441292662744303545L;


}
