/*
 * Loads VIP membership info and privilege/product data into two lazily created LiveData holders,
 * each through its own asynchronous request. A non-success status is ignored without any message;
 * only connection errors raise a toast. getUserInfo returns the userInfo field as it stands, and
 * no method in this class assigns it.
 */
package com.tormelin.reader.viewmodel;

import request.RequestParams;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.beandata.vip.Response_33001;
import com.tormelin.beandata.vip.VipUserInfo;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.reader.R;

public class VipViewModel extends BaseViewModel {
	private MutableLiveData<Response_33001> vipInfoLiveData;
	private MutableLiveData<Response_10301> productLiveData;

	private VipUserInfo userInfo;

	public VipUserInfo getUserInfo() {
		return userInfo;
	}

	public MutableLiveData<Response_10301> getProductLiveData() {
		if (productLiveData == null) {
			productLiveData = new MutableLiveData<>();
		}
		return productLiveData;
	}

	public MutableLiveData<Response_33001> getVipInfoLiveData() {
		if (vipInfoLiveData == null) {
			vipInfoLiveData = new MutableLiveData<>();
		}
		return vipInfoLiveData;
	}

	public void loadPrivilege() {
		RequestParams params = new RequestParams();
		params.put("action", 12);
		// The request carries a fixed action parameter of 12 together with request code 10301.
		String protocol = params.build(10301);
		HttpHelper.Companion.getInstance().newRequest().responseClass(Response_10301.class).url(protocol).requestCode(10301)
				.async(true).callback(new ResponseCallback<BaseData<Response_10301>>() {
					@Override
					public void onPulled(BaseData<Response_10301> ndData) {
						if (ndData.StatusCode == 10000) {
							// This uses postValue, which may be called from any thread and
							// delivers on the main thread later. loadVipInfo uses setValue
							// instead, which requires its callback to run on the main thread.
							getProductLiveData().postValue(ndData.get());
						}
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable t) {
						ToastHelper.show(ResourceUtils.getString(R.string.connect_failed));
					}
				}).request();
	}

	public void loadVipInfo() {
		RequestParams params = new RequestParams();
		String protocol = params.build(33001);
		HttpHelper.Companion.getInstance().newRequest().responseClass(Response_33001.class).url(protocol).requestCode(33001)
				.async(true).callback(new ResponseCallback<BaseData<Response_33001>>() {
					@Override
					public void onPulled(BaseData<Response_33001> ndData) {
						if (ndData.StatusCode == 10000) {
							getVipInfoLiveData().setValue(ndData.get());
						}
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable t) {
						ToastHelper.show(ResourceUtils.getString(R.string.connect_failed));
					}
				}).request();
	}
}
