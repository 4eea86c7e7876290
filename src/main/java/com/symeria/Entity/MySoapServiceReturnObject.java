/*
 * Holds one service response: a numeric code, a message, text data and an optional byte payload.
 * The no-argument constructor leaves the code at 0, and the three-argument constructor sets
 * everything except the bytes.
 */
package com.symeria.Entity;

public class MySoapServiceReturnObject {
	private int revCode=0;
	private String revMessage;
	private String  revData;
	/**
	 * Stays null unless setRevByte is called, because neither constructor sets it.
	 */
	private byte[] revByte;
	
	public MySoapServiceReturnObject(){}
	
	public MySoapServiceReturnObject(int revCode,String revMessage,String revData)
	{
		this.revCode=revCode;
		this.revMessage=revMessage;
		this.revData=revData;	
	}

	public int getRevCode() {
		return revCode;
	}
	public void setRevCode(int revCode) {
		this.revCode = revCode;
	}
	public String getRevMessage() {
		return revMessage;
	}
	public void setRevMessage(String revMessage) {
		this.revMessage = revMessage;
	}
	public String getRevData() {
		return revData;
	}
	public void setRevData(String revData) {
		this.revData = revData;
	}

	public byte[] getRevByte() {
		return revByte;
	}

	public void setRevByte(byte[] revByte) {
		this.revByte = revByte;
	}
	
}
