/*
 * Holds five strings, an int car-pool number and a list of integers, each with its own getter and
 * setter, and can be serialized as a whole.
 */
package com.dralelia.model.entity;

import java.io.Serializable;
import java.util.List;

public class WaitTipMsgBean implements Serializable {
	private String carNot;
	private String tagTip;
	private String tagCarPool;
	private int carPoolNumber;
	private String carSubScribe;
	private String carSubScribeText;
	/**
	 * Serializing the bean also serializes this list, so the list implementation must be
	 * serializable; Integer elements already are.
	 */
	private List<Integer> listTagMsg;
	
	public String getCarNot() {
		return carNot;
	}
	public int getCarPoolNumber() {
		return carPoolNumber;
	}
	public String getCarSubScribe() {
		return carSubScribe;
	}
	public String getCarSubScribeText() {
		return carSubScribeText;
	}
	public List<Integer> getListTagMsg() {
		return listTagMsg;
	}
	public String getTagCarPool() {
		return tagCarPool;
	}
	public String getTagTip() {
		return tagTip;
	}
	public void setCarNot(String carNot) {
		this.carNot = carNot;
	}
	public void setCarPoolNumber(int carPoolNumber) {
		this.carPoolNumber = carPoolNumber;
	}
	public void setCarSubScribe(String carSubScribe) {
		this.carSubScribe = carSubScribe;
	}
	public void setCarSubScribeText(String carSubScribeText) {
		this.carSubScribeText = carSubScribeText;
	}
	/**
	 * The list is stored as given, not copied, so any later change the caller makes to it shows
	 * through getListTagMsg.
	 */
	public void setListTagMsg(List<Integer> listTagMsg) {
		this.listTagMsg = listTagMsg;
	}
	public void setTagCarPool(String tagCarPool) {
		this.tagCarPool = tagCarPool;
	}
	public void setTagTip(String tagTip) {
		this.tagTip = tagTip;
	}
	
	

}
