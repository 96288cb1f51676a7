/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.mvp;

/**
 * A message from a view to its presenter and back: the presenter fills it in and hands it to its target view
 * with {@link #handleMessageToTarget()}. Each obtain makes a new one (no pool), so a message that a presenter
 * recycles again after delivering it (BaseNormalPresenter's doFinally does) never clears another request's.
 */
public final class Message {

    public int what;
    public int arg1;
    public int arg2;
    public String str;
    public IPresenter presenter;
    public Object obj;
    public Object[] objs;

    private IView target;

    private Message() {
    }

    public static Message obtain(IView target) {
        Message m = new Message();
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

    /** Delivers this message to its view and then clears it. */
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

    /** Clears this message: it is done with. */
    public void recycle() {
        recycleUnchecked();
    }

    private void recycleUnchecked() {
        what = 0;
        arg1 = 0;
        arg2 = 0;
        str = null;
        presenter = null;
        obj = null;
        objs = null;
        target = null;
    }
}
