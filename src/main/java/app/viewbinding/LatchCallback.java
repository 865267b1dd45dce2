/*
 * Counts down a one-shot CountDownLatch when a Play services task is canceled, succeeds or fails,
 * so that a thread waiting on the latch is released once the task reaches any final state. The
 * second constructor puts a CallbackTarget in the same field instead.
 */
package app.viewbinding;

import java.util.concurrent.CountDownLatch;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class LatchCallback implements OnCanceledListener, OnSuccessListener, OnFailureListener {
    /**
     * Holds the latch or the CallbackTarget, depending on which constructor ran.
     */
    public final Object app;

    public LatchCallback() {
        // A count of one means the first callback releases waiters, and later callbacks leave the
        // count at zero.
        this.app = new CountDownLatch(1);
    }

    @Override // com.google.android.gms.tasks.OnCanceledListener
    public void onCanceled() {
        ((CountDownLatch) this.app).countDown();
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        ((CountDownLatch) this.app).countDown();
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        ((CountDownLatch) this.app).countDown();
    }

    /**
     * Stores the target where the latch would otherwise go.
     */
    public LatchCallback(CallbackTarget target) {
        this.app = target;
    }
}
