/*
 * Models a balance refresh. The "_embedded" object becomes a UseBalances holder whose balances
 * array reuses the Balance type from UserWithPersonasResponse. Either level may be null when its
 * key is missing.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class RefreshBalanceResponse extends Response<RefreshBalanceResponse.UseBalancesData> {

    public RefreshBalanceResponse() {
        super(UseBalancesData.class);
    }

    public static class UseBalancesData {
        @SerializedName("_embedded")
        public UseBalances userData;

        public RefreshBalanceResponse.UseBalances getUserData() {
            return userData;
        }
    }

    public static class UseBalances {
        public UserWithPersonasResponse.Balance[] balances;

        public UserWithPersonasResponse.Balance[] getBalances() {
            return balances;
        }

    }


}
