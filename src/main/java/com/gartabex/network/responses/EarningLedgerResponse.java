/*
 * Describes a page of earning ledger entries. The parent is given EarningLedgerBody as the body
 * class, which holds a list of BalanceLedger records and a next page number.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EarningLedgerResponse extends Response<EarningLedgerResponse.EarningLedgerBody> {
    public EarningLedgerResponse() {
        super(EarningLedgerBody.class);
    }

    public final static class EarningLedgerBody {
        /**
         * Bound to the plural JSON key "balanceLedgers"; stays null when the key is absent.
         */
        @SerializedName(value = "balanceLedgers")
        public List<BalanceLedger> balanceLedger;
        /**
         * An int, so a missing "nextPage" key leaves it 0 rather than null, and callers cannot
         * tell absence from page 0.
         */
        @SerializedName(value = "nextPage")
        public int nextPage;

        public List<BalanceLedger> getBalanceLedger() {
            return balanceLedger;
        }

        public int getNextPage() {
            return nextPage;
        }

        @Override
        public String toString() {
            return "EarningLedgerBody{" + "nextPage=" + nextPage + ", balanceLedger=" + balanceLedger + '}';
        }
    }

    public final static class BalanceLedger {
        public double amount;
        public String action;
        public String type;
        public String vendor;
        /**
         * Bound to the JSON key "created". The amount field is a double and is read as sent.
         */
        @SerializedName(value = "created")
        public long createdDate;

        public String getAction() {
            return action;
        }

        public double getAmount() {
            return amount;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getType() {
            return type;
        }

        public String getVendor() {
            return vendor;
        }

        @Override
        public String toString() {
            return "BalanceLedger{" + "amount=" + amount + ", action='" + action + '\'' + ", type='" + type + '\'' + ", vendor='" + vendor + '\'' + ", createdDate=" + createdDate + '}';
        }
    }
}
