/*
 * Base for plain fragments. It registers with GlobalManager on attach and unregisters on destroy,
 * and it keeps the created view for bindId. Once the activity exists it calls initView, initEvent
 * and initData in that order. Messages delivered to onEventMainThread go to upDateMsg, which does
 * nothing unless overridden.
 */
package com.ixneto.jiemowen.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.bean.EventMsg;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;

public abstract class BaseFragment extends Fragment {
	protected MyProgressBar bar;
	private View view;

	@Override
	public void onAttach(android.app.Activity context) {
		super.onAttach(context);
		GlobalManager.registerEvent(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(setLayout(), null);
	}

	protected abstract int setLayout();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Stored so bindId can search it; bindId called before onViewCreated has no view to
		// search.
		this.view = view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so bindId works inside all three hooks.
		initView();
		initEvent();
		initData();
	}

	protected abstract void initView();

	protected abstract void initEvent();

	protected abstract void initData();

	protected <T extends View> T bindId(int id) {
		return (T) view.findViewById(id);
	}

	public void showToast(int res) {
		Toast.makeText(this.getActivity(), res, Toast.LENGTH_SHORT).show();
	};

	protected void showToast(String res) {
		Toast.makeText(this.getActivity(), res, Toast.LENGTH_SHORT).show();
	};

	@Override
	public void onDestroy() {
		GlobalManager.unRegisterEvent(this);
		super.onDestroy();
	}

	/**
	 * 利用EventBus执行方法
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventMsg event) {
		upDateMsg(event.getMsgId(), event.getObject());
	}

	/**
	 * 更新数据
	 *
	 * @param msgId  消息ID,包含请求网络回来的
	 * @param object 消息体object
	 */
	protected void upDateMsg(int msgId, Object object) {
	}
}
