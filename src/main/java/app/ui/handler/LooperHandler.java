/*
 * Handler bound to the given looper; posted work runs on that looper's thread.
 */
package app.ui.handler;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler
{
	public LooperHandler(final Looper looper)
    {
		super(looper);
	}
}
