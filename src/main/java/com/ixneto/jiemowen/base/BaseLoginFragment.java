/*
 * Shared base for login screens, built on TopFragment's top bar layout. It holds one HttpLogin
 * request whose prepare shows a progress dialog and whose finish dismisses it. It also keeps an
 * area code that defaults to 0086 and a LoginPagerListener set by the host.
 */
package com.ixneto.jiemowen.base;

import com.ixneto.jiemowen.Utils.ActUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.MainActivity;
import com.ixneto.jiemowen.bean.Result;
import com.ixneto.jiemowen.bean.User;
import com.ixneto.jiemowen.common.Urls;
import com.ixneto.jiemowen.http.HttpConfig;
import com.ixneto.jiemowen.http.HttpLogin;
import com.ixneto.jiemowen.listener.LoginPagerListener;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;

public abstract class BaseLoginFragment extends TopFragment {
	protected LoginPagerListener mListener;
	protected String areaCode = "0086";

	/**
	 * The shared login request. On success it saves phone, password and user, loads the config
	 * for that user, then opens MainActivity.
	 */
	protected HttpLogin httpLogin = new HttpLogin(Urls.LOGIN_URL) {

		@Override
		protected void resultSuccess(Result<User> result) {
			super.resultSuccess(result);
			GlobalManager.saveNameWithPwd(getPhone(), getPassWord());
			GlobalManager.saveUserInfo(result);
			new HttpConfig().load();
			ActUtils.intentActOut(getActivity(), MainActivity.class);
		}

		@Override
		protected void finish() {
			super.finish();
			bar.dismiss();
		}

		@Override
		protected void prepare() {
			super.prepare();
			// A new dialog is made for each request and stored in the inherited bar field; finish
			// dismisses that field, so it depends on prepare having run first.
			bar = new MyProgressBar(getActivity());
			bar.setMessage(getMsg());
			bar.show();
		}
	};

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
		System.out.print("");
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setPagerChangeListener(LoginPagerListener loginPagerListener) {
		mListener = loginPagerListener;
	}
}
