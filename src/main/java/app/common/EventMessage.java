/*
 * Event payload carrying an integer code, an optional tag and an optional data object; every
 * constructor funnels into the three-argument one, which logs the code.
 */
package app.common;

import com.orhanobut.logger.Logger;

/**
 * EventBus 消息体
 */
public class EventMessage {

    public int what;
    public Object data;
    public String tag;

    public EventMessage(int what) {
        this(what, null);
    }

    /**
     * A literal null second argument picks this String overload, leaving both tag and data null.
     */
    public EventMessage(int what, String tag) {
        this(what, tag, null);
    }
    public EventMessage(int what, Object data) {
        this(what, null, data);
    }

    public  EventMessage(int what, String tag, Object data) {
        this.what = what;
        this.data = data;
        this.tag = tag;
        Logger.d("event bus what ---> " + what);
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }

    public int getWhat() {
        return what;
    }
}
