package com.ypylibs.data.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A chat message. A uid of -1 marks a date separator, whose strTime is its date; a message's
 * strTime is its time of day. state tells what happened to it: 0 added, 1 removed, 2 changed.
 */
public class MessageModel {

    private String key;
    private final long uid;
    private final String name;
    private String msg;
    private final long time;
    private int seen;
    private int state;

    public MessageModel(long uid, String name, String msg, long time) {
        this.uid = uid;
        this.name = name;
        this.msg = msg;
        this.time = time;
    }

    /** A copy of [message] that tells what happened to it. */
    public MessageModel(MessageModel message, int state) {
        this(message.uid, message.name, message.msg, message.time);
        this.key = message.key;
        this.seen = message.seen;
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public int getSeen() {
        return seen;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public int getState() {
        return state;
    }

    public String getStrTime() {
        return format(uid == -1 ? "dd/MM/yyyy" : "HH:mm");
    }

    public String getStrCompareDate() {
        return format("yyyyMMdd");
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** Takes the text and the seen mark of the changed [message]. */
    public void updateMessage(MessageModel message) {
        this.msg = message.msg;
        this.seen = message.seen;
    }
}
