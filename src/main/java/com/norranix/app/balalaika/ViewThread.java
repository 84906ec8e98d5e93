/*
 * Redraws the panel in a loop off the UI thread: while the running flag is set, each round locks
 * the panel's surface canvas, has the panel draw on it, then posts it.
 */
package com.norranix.app.balalaika;

import android.graphics.Canvas;

public class ViewThread extends Thread {
	private Panel mPanel;
	/**
	 * Volatile so that setRunning(false), called from another thread, is seen by the loop and ends
	 * it.
	 */
	private volatile boolean mRun = false;

	public ViewThread(Panel panel) {
		mPanel = panel;
	}

	public void setRunning(boolean run) {
		mRun = run;
	}

	@Override
	public void run() {
		while (mRun) {
			// lockCanvas gives null while there is no surface: nothing is drawn that round.
			Canvas canvas = mPanel.getHolder().lockCanvas();
			if (canvas != null) {
				mPanel.doDraw(canvas);
				mPanel.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
}
