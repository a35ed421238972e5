/*
 * A service with no binding: onBind returns null, so no client can bind to it.
 */
package com.game.click;

/** The starter service module: it has nothing to run before the activities start. */
public class starter extends android.app.Service {
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
}
