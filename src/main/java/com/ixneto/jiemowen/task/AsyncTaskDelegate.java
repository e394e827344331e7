/*
 * Lets a caller follow an AsyncTask without subclassing it: willStart comes before the work, then
 * onSuccess with the value or onFailed with the error.
 */
package com.ixneto.jiemowen.task;

import android.os.AsyncTask;

/**
 * Callbacks of a task, all called on the UI thread: before it runs, and with its result.
 */
public interface AsyncTaskDelegate<T> {

	void willStart(AsyncTask<?, ?, ?> asyncTask);

	void onSuccess(AsyncTask<?, ?, ?> asyncTask, T value);

	/**
	 * @param errMsg the text to show the user
	 */
	void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable throwable, String errMsg);
}
