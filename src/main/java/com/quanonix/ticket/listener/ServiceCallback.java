package com.quanonix.ticket.listener;

/**
 * Callback for the stages of a service call.
 */
public interface ServiceCallback {
	/**
	 * Called in order: onPrevious first, then either onCancelled or onComplete.
	 */
	void onPrevious();
	void onCancelled(Exception e);
	void onComplete(Object result);
}
