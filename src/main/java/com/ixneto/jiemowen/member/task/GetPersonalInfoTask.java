/*
 * Loads profile details for a user or an adviser and delivers them to a delegate as a
 * single-element list of User. start turns the ids into strings, doInBackground converts them back
 * and calls the service, and parseJson fills the shared list. onPostExecute then reports to the
 * delegate on the UI thread. The returned adviser_id decides the shape: 0 fills the plain user
 * fields, and any other value fills the Adviser. In both cases the User carries an Adviser whose
 * id is the adviser_id received.
 */
package com.ixneto.jiemowen.member.task;

import android.os.AsyncTask;

import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.member.server.MemberServImpl;
import com.ixneto.jiemowen.member.server.MemberServStub;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.User;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.task.AsyncTaskResult;
import com.ixneto.jiemowen.task.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonalInfoTask extends AsyncTask<String, Void, AsyncTaskResult<List<User>>> {
	private static final String TAG = GetPersonalInfoTask.class.getSimpleName();
	private AsyncTaskDelegate<List<User>> sDelegate;
	/**
	 * Holds exactly one User after a successful parse and stays empty on any error.
	 */
	private List<User> mUserList;

	public GetPersonalInfoTask(AsyncTaskDelegate<List<User>> delegate) {
		this.sDelegate = delegate;
		mUserList = new ArrayList<User>();
	}

	@Override
	protected void onPreExecute() {
		MLog.d(TAG, TAG + " is willing to start...");
		sDelegate.willStart(this);
	}

	public void start(int userId, int adviserId) {
		this.execute("" + userId, "" + adviserId);
	}

	@Override
	protected AsyncTaskResult<List<User>> doInBackground(String... params) {
		MLog.d(TAG, TAG + " isRunning...");
		MemberServStub mMemberServStub = new MemberServImpl();
		AsyncTaskResult<List<User>> result;
		try {
			int userId = Integer.valueOf(params[0]);
			int adviserId = Integer.valueOf(params[1]);
			String resultJson = mMemberServStub
					.GetPersonalInfo(userId, adviserId);
			String errMsg = parseJson(resultJson);
			if (errMsg == null) {
				// On this path the list always has exactly one entry.
				result = AsyncTaskResult.createNormalResult(mUserList);
			} else {
				result = AsyncTaskResult.createErrorResult(errMsg, null);
			}
		} catch (JSONException e) {
			result = AsyncTaskResult.createErrorResult(JsonUtil.getErrMsg(JsonUtil.ERR_JSON),
					null);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<List<User>> result) {
		MLog.d(TAG, TAG + " is finished...");
		if (result.isError()) {
			sDelegate
					.onFailed(this, result.getThrowable(), result.getErrorMsg());
		} else {
			sDelegate.onSuccess(this, result.getContent());
		}
	}

	private String parseJson(String resultJson) throws JSONException {
		String errMsg = null;
		JSONObject reader = new JSONObject(resultJson);
		int result = reader.getInt("result");
		// 1 is success with data, 0 carries the server's msg, and any other code is mapped through
		// JsonUtil.getErrMsg.
		if (result == 1) {
			String data = reader.getString("data");
			// data is a JSON object encoded as a string, so it is parsed again. A missing or
			// non-object data throws JSONException, which is reported as the generic JSON error.
			JSONObject info = new JSONObject(data);
			int adviserId = info.getInt("adviser_id");
			User mUser = new User();
			Adviser adviser = new Adviser();
			// Read before the branch because the user avatar and the adviser avatar both come from
			// this same key.
			String adviserAvater = info.getString("adviser_avatar");
			// An adviser_id of 0 marks a plain user: only the user keys are required, and the
			// Adviser stays empty except for its id of 0.
			if (adviserId == 0) {
				String userName = info.getString("user_name");
				int sinaBinding = info.getInt("sina_binding");
				int txBinding = info.getInt("tx_binding");
				int renrenBinding = info.getInt("renren_binding");
				String userMobile = info.getString("user_mobile");
				mUser.setName(userName);
				mUser.setUserAvatar(adviserAvater);
				mUser.setSinaBinding(sinaBinding);
				mUser.setTxBinding(txBinding);
				mUser.setRenrenBinding(renrenBinding);
				mUser.setMobile(userMobile);
			} else {
				int adviserOnline = info.getInt("adviser_online");
				int adviserSex = info.getInt("adviser_sex");
				// 暂时以QQ作为学历
				String adviserEducation = info.getString("qq");
				String adviserSpeciality = info.getString("adviser_speciality");
				int adviserAttention = info.getInt("adviser_attention");
				int adviserAssessNum = info.getInt("adviser_assess_num");
				int isAssess = info.getInt("is_assess");
				String adviserName = info.getString("adviser_name");
				int categoryId = info.getInt("category_id");
				//微信
				String weixin_id = info.getString("weixin_id");

				adviser.setName(adviserName);
				adviser.setAvatar(adviserAvater);
				adviser.setOnline(adviserOnline);
				adviser.setSex(adviserSex);
				adviser.setEducation(adviserEducation);
				adviser.setSpeciality(adviserSpeciality);
				adviser.setAttention(adviserAttention);
				adviser.setAssessNum(adviserAssessNum);
				adviser.setIsAssess(isAssess);
				adviser.setCategoryId(categoryId);
				adviser.setWeixinid(weixin_id);

			}
			// Set after the branch so both shapes record the id, and a caller can tell them apart
			// by checking it against 0.
			adviser.setId(adviserId);
			mUser.setAdviser(adviser);
			mUserList.add(mUser);

		} else if (result == 0) {
			errMsg = reader.getString("msg");
		} else {
			errMsg = JsonUtil.getErrMsg(result);
		}
		return errMsg;
	}
}
