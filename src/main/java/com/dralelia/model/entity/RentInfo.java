/*
 * Holds one car-use record as ten strings: times, two rent type codes, status, amount, id, start
 * and end addresses, another type code and car info. The constructor fills all of them in one go,
 * and the setters adjust them afterwards. There is no no-argument constructor, so code that
 * creates a record must supply all ten values.
 */
package com.dralelia.model.entity;

//用车信息
public class RentInfo {
	

	private String times;
	private String rent_type;
	private String rent_brztype;
	private String status;
	private String amount;
	private String id;
	private String start_addr;
	private String end_addr;
	private String rtype;
	private String carinfo;
	/**
	 * All ten parameters are Strings, so passing them in the wrong order compiles silently. The
	 * parameter named type is stored in rtype, which getRtype and setRtype read and write.
	 */
	public RentInfo(String times, String rent_type, String rent_brztype,
			String status, String amount, String id, String start_addr,
			String end_addr, String type, String carinfo) {
		super();
		this.times = times;
		this.rent_type = rent_type;
		this.rent_brztype = rent_brztype;
		this.status = status;
		this.amount = amount;
		this.id = id;
		this.start_addr = start_addr;
		this.end_addr = end_addr;
		this.rtype = type;
		this.carinfo = carinfo;
	}
	public String getAmount() {
		return amount;
	}
	public String getCarinfo() {
		return carinfo;
	}
	public String getEnd_addr() {
		return end_addr;
	}
	public String getId() {
		return id;
	}
	public String getRent_brztype() {
		return rent_brztype;
	}
	public String getRent_type() {
		return rent_type;
	}

	public String getRtype() {
		return rtype;
	}
	public String getStart_addr() {
		return start_addr;
	}
	public String getStatus() {
		return status;
	}
	public String getTimes() {
		return times;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCarinfo(String carinfo) {
		this.carinfo = carinfo;
	}
	public void setEnd_addr(String end_addr) {
		this.end_addr = end_addr;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setRent_brztype(String rent_brztype) {
		this.rent_brztype = rent_brztype;
	}
	public void setRent_type(String rent_type) {
		this.rent_type = rent_type;
	}

	public void setRtype(String type) {
		this.rtype = type;
	}
	public void setStart_addr(String start_addr) {
		this.start_addr = start_addr;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTimes(String times) {
		this.times = times;
	}

}
