/*
 * Carries the outcome of doInBackground across to the UI thread as a single object, either as
 * content or as an error message with its cause. The two factory methods are the only way to build
 * one, and each sets only its own fields.
 */
package com.ixneto.jiemowen.task;

/**
 * What a task's doInBackground hands to onPostExecute: either its content or an error message.
 */
public class AsyncTaskResult<T> {

	private T content;
	private String errorMsg;
	private Throwable throwable;
	private boolean error;

	public static <T> AsyncTaskResult<T> createNormalResult(T content) {
		AsyncTaskResult<T> result = new AsyncTaskResult<T>();
		result.content = content;
		return result;
	}

	public static <T> AsyncTaskResult<T> createErrorResult(String errorMsg, Throwable throwable) {
		AsyncTaskResult<T> result = new AsyncTaskResult<T>();
		// Only the error factory sets this flag; a normal result keeps it false and leaves
		// errorMsg and throwable null, even when its content is null.
		result.error = true;
		result.errorMsg = errorMsg;
		result.throwable = throwable;
		return result;
	}

	public boolean isError() {
		return error;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public T getContent() {
		return content;
	}
}
