package com.ypylibs.domain.entity;

/** The state of a request: 0 loading, 1 loaded, 2 finished or failed. */
public class YPYResponse {

    private final int state;

    public YPYResponse(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
