package com.bridalix.bcmp.base.exception;

/**
 * Callback contract that reports how a task ended as an LExcState value and passes on any
 * exception it catches.
 */
public interface ILException {
	public enum LExcState {
		/**
		 * 成功结束
		 */
		Success,
		/**
		 * 异常或错误状态
		 */
		Error,
		/**
		 * 什么都没有做
		 */
		None
	}
	public void handleAccomplish(LExcState state);

	public void captureException(Exception e);
}
