package com.renn.rennsdk;

/**
 * Stand-in for the Renren SDK's request executor (com.renn.rennsdk.RennExecutor): only the
 * callback of an asynchronous request.
 */
public final class RennExecutor {

	private RennExecutor() {
	}

	public interface CallBack {
		void onSuccess(RennResponse response);

		void onFailed(String errorCode, String errorMessage);
	}
}
