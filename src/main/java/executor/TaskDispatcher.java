/*
 * Stores a fixed mode code and declares operations whose base bodies all throw
 * AbstractMethodError, so a subclass must override any of them it calls. Both subclasses in this
 * document pass mode 0.
 */
package executor;

import com.google.android.gms.internal.ads.c51;
import com.google.android.gms.internal.ads.k51;
import com.google.android.gms.internal.ads.l51;

public abstract class TaskDispatcher {

    public final int mode;

    public TaskDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Only mode 3 takes its text from getValue, so a mode-3 subclass that does not override
        // getValue throws from toString.
        switch (mode) {
            case 3:
                return getValue().toString();
            default:
                return super.toString();
        }
    }

    /**
     * The argument is ignored; this constructor always sets mode 5.
     */
    public TaskDispatcher(Object unused) {
        this.mode = 5;
    }

    // Not every subclass implements the methods below.
    public c51 getListener(l51 target) {
        throw new AbstractMethodError();
    }

    public Object getValue() {
        throw new AbstractMethodError();
    }

    public void update(byte[] data, int offset, int length) {
        throw new AbstractMethodError();
    }

    public k51 getWaiter(l51 target) {
        throw new AbstractMethodError();
    }

    public void setNext(k51 waiter, k51 next) {
        throw new AbstractMethodError();
    }

    public void setThread(k51 waiter, Thread thread) {
        throw new AbstractMethodError();
    }

    public boolean compareAndSetListener(l51 target, c51 expected, c51 update) {
        throw new AbstractMethodError();
    }

    public boolean compareAndSetValue(l51 target, Object expected, Object update) {
        throw new AbstractMethodError();
    }

    public boolean compareAndSetWaiter(l51 target, k51 expected, k51 update) {
        throw new AbstractMethodError();
    }
}
