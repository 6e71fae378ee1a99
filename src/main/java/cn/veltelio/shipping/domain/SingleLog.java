/*
 * Non-serializable entry in an order's operation history. It holds the group, a single object or a
 * batch of objects, the operation type, an attached message, the operating user id and a remark.
 */
package cn.veltelio.shipping.domain;

import java.util.List;

/**
 * 订单操作历史
 */
public class SingleLog
{
	public String GroupId;
	public String OperationObject;       //询底，拼箱等
	/**
	 * Holds several objects for a batch operation; it stays null until assigned.
	 */
	public List<String> BacthOperationObjects;
	public String GroupName;             //所属组名
	public String OperationType;         //操作类型
	public String AttachmentMsg;         //附属信息
	public String OperationUserId;       //操作人ID
	public String Remark;                //备注
}
