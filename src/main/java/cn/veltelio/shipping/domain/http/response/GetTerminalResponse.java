/*
 * Fixes the shared HTTP response wrapper's payload type to a list of Terminal records, adding
 * nothing else.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.Terminal;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 柜场信息
 */
public class GetTerminalResponse extends HttpResponse<List<Terminal>>{
    private static final long serialVersionUID = 4329442178480594641L;
}
