/*
 * Generic serializable response wrapper holding a status code, message and typed data, where
 * success is read from the code rather than stored.
 */
package com.galrerel.dayiyoudao.model;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public int code; // 接口无此字段，则使用自定义成功、失败
    public String message;
    public T data;

    private boolean isSucceed;

    /**
     * True only when code is exactly 200, so setSucceed(false) writes -1 and this returns false.
     */
    public boolean isSucceed() {
        if (code == 200) {
            return true;
        } else {
            return false;
        }
    }

    public void setSucceed(boolean succeed) {
        code = succeed ? 200 : -1;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
