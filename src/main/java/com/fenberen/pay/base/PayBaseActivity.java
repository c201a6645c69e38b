/*
 * Base screen for a single payment. It reads the order details from the launching Intent and
 * registers with the shared OrderObservable. createOrder asks PayManager to create an order tagged
 * with this activity's hash code. When the observable fires, update lets the subclass's doRequest
 * finish only this screen's matching order. Every failure goes through onError, which sets a
 * cancelled result holding the item data and finishes the activity.
 */
package com.fenberen.pay.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ToastHelper;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class PayBaseActivity extends BaseActivity implements Observer {
	// 商品的ID
	String itemId;
	// 200122的IDId
	String shopItemId;
	String money;
	String configId;
	String couponId;
	String paySource;
	String customData;
	int cdPayType;
	int cdPayId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemId = getIntent().getStringExtra("itemId");
		shopItemId = getIntent().getStringExtra("shopItemId");
		// Treats a missing shopItemId and the literal "0" the same way, so the result intent and
		// the order request always carry an empty string rather than "0".
		if (TextUtils.isEmpty(shopItemId) || shopItemId.equalsIgnoreCase("0")) {
			shopItemId = "";
		}
		money = getIntent().getStringExtra("money");
		configId = getIntent().getStringExtra("configId");
		couponId = getIntent().getStringExtra("couponId");
		paySource = getIntent().getStringExtra("pay_source");
		customData = getIntent().getStringExtra("custom_data");
		cdPayId = getIntent().getIntExtra("cd_pay_id", 0);//支付接口里的id
		cdPayType = getIntent().getIntExtra("cd_pay_type", 0);//支付接口里的type
		//验证
		if (cdPayType == 0 || cdPayId == 0) {
			// Without both ids no order can be created, so the screen closes before it registers
			// as an observer.
			onError();
			return;
		}
		//addObserver
		OrderObservable.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before destruction so the shared observable stops holding this finished
		// activity; calling it when onCreate returned early is harmless.
		OrderObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	protected void onError() {
		onError(RESULT_CANCELED);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Closes the wait dialog that createOrder opened, whatever the outcome.
		hideWait();
		if (o instanceof OrderObservable) {
			try {
				PayCreateOrderResult result = ((OrderObservable) o).getOrderData();
				// The observable is shared by every pay screen. Matching the hash code passed in
				// createOrder makes this activity act only on its own order; another screen's
				// order is ignored, and a failed order of its own ends in onError.
				if (result.callerHashCode == this.hashCode() && result.clientResult) {
					// A matching successful order still fails unless it carries a Parameter and
					// the ExecType the subclass expects, such as
					// PAY_CREATE_ORDER_RESULT_EXEC_TYPE_ALIPAY (2).
					if (!TextUtils.isEmpty(result.Parameter) && getExecType() == result.ExecType) {
						doRequest(result.Parameter);
					} else {
						onError();
					}
				} else if (result.callerHashCode == this.hashCode()) {
					onError();
				}
			} catch (Throwable e) {
				onError();
			}
		} else {
			onError();
		}
	}

	/**
	 * Returns the item identifiers and the channel type (as a string in "pay_code") to the caller
	 * together with the given result code, then closes the screen.
	 */
	protected void onError(int resultCode) {
		ToastHelper.show(R.string.pay_failed);
		final Intent ret = new Intent();
		ret.putExtra("itemId", itemId);
		ret.putExtra("couponId", couponId);
		ret.putExtra("shopItemId", shopItemId);
		ret.putExtra("money", money);
		ret.putExtra("pay_code", String.valueOf(chargeChannelType()));
		setResult(resultCode, ret);
		finish();
	}

	public void createOrder() {
		showWait();
		PayParameterData orderParam = new PayParameterData(itemId, shopItemId, money, "", "");
		orderParam.paySource = paySource;
		orderParam.customData = customData;
		orderParam.thirdPayParaJson = getIntent().getStringExtra("thirdPayParaJson");//透传数据给支付服务，供创建证栗签名使用
		orderParam.orderParam = getOrderParam();
		// For example, package "com.app" and item "42" give the product name "com.app|42".
		String productName = getPackageName() + "|" + itemId;
		// Passing hashCode() lets update recognise the reply meant for this activity.
		PayManager.getInstance().createOrder(chargeChannelType(), cdPayType, cdPayId, productName, orderParam, hashCode());
	}

	//防止子类有特殊需求，传多参数
	protected Map<String, Object> getOrderParam() {
		return null;
	}

	protected abstract void doRequest(String orderId);

	protected abstract int getExecType();

	protected abstract int chargeChannelType();
}
