package com.melraro.base.model.socket;

/**
 * A frame sent over the chat socket: {"cmd": ..., "params": {...}}.
 */
public class SocketRequest<T> {

    private String cmd;
    private T params;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
