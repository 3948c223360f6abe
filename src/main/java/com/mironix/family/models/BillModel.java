/*
 * Read-only bill list entry that is Serializable, so it can travel in an Intent or Bundle. Year,
 * month and amount stay as strings, and billCode identifies the bill.
 */
package com.mironix.family.models;

import java.io.Serializable;

/**
 * 账单列表项：账单编号、年、月、金额、缴费状态（"0" 待缴费，"1" 已缴费）
 */
public class BillModel implements Serializable {

    private String billCode;
    private String year;
    private String month;
    private String totalAmount;
    private String paymentStatus;

    public String getBillCode() {
        return billCode;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }
}
