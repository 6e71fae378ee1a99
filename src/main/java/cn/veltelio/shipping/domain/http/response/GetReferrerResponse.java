/*
 * Referrer list reply; the type argument makes the inherited Source a List<Referrer> without
 * declaring a new field.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.Referrer;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 推荐人
 */
@SuppressLint("ParcelCreator") 
public class GetReferrerResponse extends HttpResponse<List<Referrer>> {

	private static final long serialVersionUID = 2297697101236350018L;

}
