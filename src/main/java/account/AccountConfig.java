package account;

import data.DataRow;

/** The account's config as the server syncs it; tag 0 holds the account id. */
public final class AccountConfig {
    private final String accountId;

    private AccountConfig(String accountId) {
        this.accountId = accountId;
    }

    public static AccountConfig parse(DataRow row) {
        return new AccountConfig(row.getString(0));
    }

    public String getAccountId() {
        return accountId;
    }
}
