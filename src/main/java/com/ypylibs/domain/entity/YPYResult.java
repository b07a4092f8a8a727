/*
 * Wraps a back-end reply; callers check isResultOk and then take firstModel, as
 * BaseActivity.handleResult does.
 */
package com.ypylibs.domain.entity;

import java.util.ArrayList;
import java.util.List;

/** A back-end answer: a status (200 is ok), a message and the models it carries. */
public class YPYResult<T> {

    public static final int STATUS_OK = 200;

    private final int status;
    private final String msg;
    private final List<T> datas;

    public YPYResult(int status, String msg, List<T> datas) {
        this.status = status;
        this.msg = msg;
        // A missing list becomes an empty one, so getDatas never returns null and firstModel can
        // check for emptiness.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getDatas() {
        return datas;
    }

    public boolean isResultOk() {
        return status == STATUS_OK;
    }

    /**
     * Null when the reply carries no models.
     */
    public T firstModel() {
        return datas.isEmpty() ? null : datas.get(0);
    }
}
