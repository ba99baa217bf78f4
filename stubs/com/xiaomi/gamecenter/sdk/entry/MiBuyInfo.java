/*
 * Order fields are write-only here; only toString reads them back.
 */
package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game centre's payment order. */
public class MiBuyInfo {
    private String productCode;
    private int count;
    private String cpOrderId;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    @Override
    public String toString() {
        return "MiBuyInfo{productCode=" + productCode + ", count=" + count + ", cpOrderId=" + cpOrderId + "}";
    }
}
