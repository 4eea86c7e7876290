/*
 * Holds one drop-down entry as a key, the text shown and a check flag; the fields start as empty
 * strings and false, so an item made with the no-argument constructor has no null text.
 */
package com.symeria.Entity;

/**
 * 下拉列表的一项：键、显示的文字和是否选中
 */
public class DownItem {
	private String key = "";
	private String value = "";
	private boolean check = false;
	
	public DownItem(){}
	
	public DownItem(String key,String value,boolean check)
	{
		this.key=key;
		this.value=value;
		this.check=check;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
