/*
 * Fetches VIP task information and completes tasks through asynchronous requests. loadTaskInfo
 * publishes the task response into a lazily created LiveData. completeTask sends the task's config
 * id and book id and, on success, calls loadTaskInfo again so observers see the refreshed task
 * state.
 */
package com.tormelin.reader.viewmodel;

import request.RequestParams;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.vip.Response_33002;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.reader.R;

public class VipTaskViewModel extends BaseViewModel {
	private MutableLiveData<Response_33002> responseLiveData;

	public MutableLiveData<Response_33002> getResponseLiveData() {
		if (responseLiveData == null) {
			responseLiveData = new MutableLiveData<>();
		}
		return responseLiveData;
	}

	public void loadTaskInfo() {
		RequestParams params = new RequestParams();
		String protocol = params.build(33002);

		HttpHelper.Companion.getInstance().newRequest().responseClass(Response_33002.class).url(protocol).requestCode(33002)
				.async(true).callback(new ResponseCallback<BaseData<Response_33002>>() {
					@Override
					public void onPulled(BaseData<Response_33002> ndData) {
						// A non-success status leaves the LiveData unchanged and shows nothing;
						// only transport errors raise a toast.
						if (ndData.StatusCode == 10000) {
							Response_33002 response = ndData.get();
							getResponseLiveData().setValue(response);
						}
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable t) {
						ToastHelper.show(ResourceUtils.getString(R.string.connect_failed));
					}
				}).request();
	}

	/**
	 * The id is sent as CfgId and bookId as BookId.
	 */
	public void completeTask(String id, String bookId) {
		RequestParams params = new RequestParams();
		params.put("CfgId", id);
		params.put("BookId", bookId);
		String protocol = params.build(33003);

		HttpHelper.Companion.getInstance().newRequest().responseClass(Void.class).url(protocol).requestCode(33003).async(true)
				.callback(new ResponseCallback<BaseData<Void>>() {
					@Override
					public void onPulled(BaseData<Void> ndData) {
						// The refetch happens only on success, but the server's Description is
						// shown in both cases, so the user sees the server message whether the
						// task completed or not.
						if (ndData.StatusCode == 10000) {
							loadTaskInfo();
						}
						ToastHelper.show(ndData.Description);
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable t) {
						ToastHelper.show(ResourceUtils.getString(R.string.connect_failed));
					}
				}).request();
	}
}
