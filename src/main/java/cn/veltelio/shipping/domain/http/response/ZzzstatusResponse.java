/*
 * Extends the HTTP response wrapper as a raw type and carries a list of ZzzStatus entries in its
 * own Source field.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.ZzzStatus;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 同行用户列表
 */
@SuppressLint("ParcelCreator")
public class ZzzstatusResponse extends HttpResponse{

    private static final long serialVersionUID = 9024050712380710104L;
    public List<ZzzStatus> Source;
}
