/*
 * Serializable pairing of a numeric status Id with its text description.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class ZzzStatus implements Serializable{
	
	private static final long serialVersionUID = 7396457569688957364L;

	public int Id;
	
	public String StatusDesc;
	
}
