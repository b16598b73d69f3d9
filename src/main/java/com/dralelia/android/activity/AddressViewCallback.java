package com.dralelia.android.activity;

/**
 * 地址相关视图接口
 * */
interface AddressViewCallback {
	//设置地址
	void onAddressSelected(String cityName, String name, String address,
			String detail);
	//刷新地址
	void onRefresh();
	//地址搜索失败
	void onError();
	//未输入关键字
	void onEmpty();
	//搜索成功
	void onDataLoaded();
}
