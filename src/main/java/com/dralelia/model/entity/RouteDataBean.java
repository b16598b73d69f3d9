/*
 * Describes one route with an int id, start and end addresses, a price and hint as strings, and a
 * double discount rate, and can be serialized.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

public class RouteDataBean implements Serializable {
	/**
	 * Fixing the serial version at 1 keeps earlier serialized copies readable after compatible
	 * field changes; it must be changed by hand when a change breaks compatibility.
	 */
	private static final long serialVersionUID = 1L;

	private int id;//路线编号
	private String startAddr;//起点地址
	private String endAddr;//目的地地址
	private String price;//价格
	private String hint;//说明
	private double discount;//折扣率
	/**
	 * Leaves id and discount at 0 and the strings null until setters run.
	 */
	public RouteDataBean(){
		
	}

	public double getDiscount() {
		return discount;
	}
	public String getEndAddr() {
		return endAddr;
	}
	public String getHint() {
		return hint;
	}
	public int getId() {
		return id;
	}
	public String getPrice() {
		return price;
	}
	public String getStartAddr() {
		return startAddr;
	}
	
	
	
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}
	
	

}
