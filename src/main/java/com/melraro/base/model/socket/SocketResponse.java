/*
 * Holds a received frame: the command name and a nested Result with success flag, message and
 * message data. ServiceSocketConnect.receive picks the handling by cmd and reads stat and data
 * from the result.
 */
package com.melraro.base.model.socket;

/**
 * A frame received from the chat socket: {"cmd": ..., "result": {"stat", "msg", "data"}}.
 */
public class SocketResponse {

    private String cmd;
    private Result result;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static, so a Result can be built on its own without an enclosing SocketResponse.
     */
    public static class Result {

        /**
         * Primitive, so a frame without stat reads as false. receive then ignores it as a push,
         * and for a send answer marks the row failed.
         */
        private boolean stat;
        private String msg;
        /**
         * Pushes and send answers share this one shape, so every command's data is read as a
         * SocketContent.
         */
        private SocketContent data;

        public boolean isStat() {
            return stat;
        }

        public void setStat(boolean stat) {
            this.stat = stat;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public SocketContent getData() {
            return data;
        }

        public void setData(SocketContent data) {
            this.data = data;
        }
    }
}
