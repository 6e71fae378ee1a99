/*
 * Serializable summary of a group mail item. It has no explicit serialVersionUID, so the JVM
 * derives one from the class shape.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class Approvallnfo implements Serializable {
	public String create_user_name;
	public String create_date;
	public String title;
	public String industry_headlines_groupmail_id;
}
