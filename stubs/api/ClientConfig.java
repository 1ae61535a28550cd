// Stand-in for an obfuscated client settings holder of the services library (account, scopes, client names, sign-in options).
package api;

import android.accounts.Account;

import collection.ItemSet;

import support.SignInConfig;

public final class ClientConfig {
    public final Account account;
    public final ItemSet scopes;
    public final String realClientPackageName;
    public final String realClientClassName;
    public final SignInConfig signInConfig;

    public ClientConfig(Account account, ItemSet scopes, String realClientPackageName, String realClientClassName, SignInConfig signInConfig) {
        this.account = account;
        this.scopes = scopes;
        this.realClientPackageName = realClientPackageName;
        this.realClientClassName = realClientClassName;
        this.signInConfig = signInConfig;
    }
}
