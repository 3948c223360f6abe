/*
 * Read-only bill detail with one nested BillItemModel per fee line. Amounts and status stay as
 * strings and are not parsed here. Only the nested item class is Serializable; the outer class is
 * not.
 */
package com.mironix.family.models;

import java.io.Serializable;
import java.util.List;

/**
 * 账单详情：月份、金额、缴费状态和费用明细
 */
public class BillDetailsModel {

    private String month;
    private String totalAmount;
    private String paymentStatus;
    private List<BillItemModel> billItems;

    public String getMonth() {
        return month;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public List<BillItemModel> getBillItems() {
        return billItems;
    }

    /**
     * 费用明细：名称、金额、起止日期（yyyy-MM-dd）和备注
     */
    public static class BillItemModel implements Serializable {

        private String expenseName;
        /**
         * The fee line's amount is kept as text, in the same way as totalAmount.
         */
        private String amount;
        private String startDate;
        private String endDate;
        private String comment;

        public String getExpenseName() {
            return expenseName;
        }

        public String getAmount() {
            return amount;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getComment() {
            return comment;
        }
    }
}
