package app.task;

import android.accounts.Account;
import android.content.ComponentName;

import api.ClientConfig;

import base.Callbacks;

import collection.ItemSet;

import support.SignInConfig;

public final class AccountInfo {
    public Object account;
    public Object callbacks;
    public Object options;
    public final Object fallback;
    public  Comparable component;
    public AccountInfo() {
            // The no-argument form starts with only the default sign-in config set; account,
            // callbacks, options and component stay null.
            this.fallback = SignInConfig.DEFAULT;
    }

    public AccountInfo(Callbacks callbacks, MainHandler options,ComponentName component) {
            this.fallback = null;
            this.account = new Object();
            this.callbacks = callbacks;
            this.options = options;
            this.component = component;
    }

    public final ClientConfig build() {
        // build casts options and component to String, so it throws ClassCastException for an
        // instance made by the second constructor.
        return  new ClientConfig((Account) account, (ItemSet) callbacks, (String) options,(String) component, (SignInConfig)fallback);
    }
}
