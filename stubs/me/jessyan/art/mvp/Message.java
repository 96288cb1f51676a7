/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.mvp;

/**
 * A message from a view to its presenter and back, taken from a small pool like android.os.Message:
 * the presenter fills it in and hands it to its target view with {@link #handleMessageToTarget()}.
 */
public final class Message {

    private static final int MAX_POOL_SIZE = 50;
    private static final Object POOL_LOCK = new Object();
    private static Message sPool;
    private static int sPoolSize;

    public int what;
    public int arg1;
    public int arg2;
    public String str;
    public IPresenter presenter;
    public Object obj;
    public Object[] objs;

    private IView target;
    private boolean inPool;
    private Message next;

    private Message() {
    }

    private static Message obtainFromPool() {
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                Message m = sPool;
                sPool = m.next;
                m.next = null;
                m.inPool = false;
                sPoolSize--;
                return m;
            }
        }
        return new Message();
    }

    public static Message obtain(IView target) {
        Message m = obtainFromPool();
        m.target = target;
        return m;
    }

    public static Message obtain(IView target, int what) {
        Message m = obtain(target);
        m.what = what;
        return m;
    }

    public static Message obtain(IView target, Object obj) {
        Message m = obtain(target);
        m.obj = obj;
        return m;
    }

    public static Message obtain(IView target, Object[] objs) {
        Message m = obtain(target);
        m.objs = objs;
        return m;
    }

    public static Message obtain(IView target, int what, Object obj) {
        Message m = obtain(target, what);
        m.obj = obj;
        return m;
    }

    public static Message obtain(IView target, int what, int arg1, int arg2, Object obj) {
        Message m = obtain(target, what, obj);
        m.arg1 = arg1;
        m.arg2 = arg2;
        return m;
    }

    public IView getTarget() {
        return target;
    }

    /** Delivers this message to its view and then returns it to the pool. */
    public void handleMessageToTarget() {
        handleMessageToTargetUnrecycle();
        recycleUnchecked();
    }

    /** Delivers this message to its view and keeps it, for messages that are answered more than once. */
    public void handleMessageToTargetUnrecycle() {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        target.handleEvent(this);
    }

    /** Returns this message to the pool; a message already in the pool is left alone. */
    public void recycle() {
        recycleUnchecked();
    }

    private void recycleUnchecked() {
        synchronized (POOL_LOCK) {
            if (inPool) {
                return;
            }
            what = 0;
            arg1 = 0;
            arg2 = 0;
            str = null;
            presenter = null;
            obj = null;
            objs = null;
            target = null;
            inPool = true;
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
