package com.xiaomi.gamecenter.sdk.entry;

import android.text.TextUtils;

import java.io.Serializable;

/** One purchase: the game's order id, the product and how many. */
public class MiBuyInfo implements Serializable {
    private String cpOrderId;
    private String productCode;
    private int count;
    private String cpUserInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getProductCode() {
        return productCode;
    }

    /** An order needs its id, a product and a count of at least one. */
    public boolean isValid() {
        return !TextUtils.isEmpty(cpOrderId) && !TextUtils.isEmpty(productCode) && count > 0;
    }
}
