/*
 * RxHelper.handleResult passes on data only when isOk holds, else raises an error carrying getMsg.
 */
package com.alveren.stcore.net;

/**
 * The backend's answer envelope, {"head":{"ret":..,"msg":..},"data":..}, with its data typed.
 */
public class StCoreResponse<T> {

    private Head head;
    private T data;

    public static class Head {
        /**
         * Starts at -1, so a head without ret counts as failed.
         */
        private int ret = -1;
        private String msg;

        public int getRet() { return ret; }
        public void setRet(int ret) { this.ret = ret; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
    }

    /** ret 0 is success. */
    public boolean isOk() {
        // Without a head, getMsg gives null, so ResponseSubscriber shows its default text.
        return head != null && head.getRet() == 0;
    }

    public String getMsg() {
        return head == null ? null : head.getMsg();
    }

    public Head getHead() { return head; }
    public void setHead(Head head) { this.head = head; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
