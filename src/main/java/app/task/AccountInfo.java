package app.task;

import android.accounts.Account;
import android.content.ComponentName;

import com.google.android.gms.common.internal.ClientSettings;

import base.Callbacks;

import androidx.collection.ArraySet;

import com.google.android.gms.signin.SignInOptions;

public final class AccountInfo {
    public Object account;
    public Object callbacks;
    public Object options;
    public final Object fallback;
    public  Comparable component;
    public AccountInfo() {
            // The no-argument form starts with only the default sign-in config set; account,
            // callbacks, options and component stay null.
            this.fallback = SignInOptions.zaa;
    }

    public AccountInfo(Callbacks callbacks, MainHandler options,ComponentName component) {
            this.fallback = null;
            this.account = new Object();
            this.callbacks = callbacks;
            this.options = options;
            this.component = component;
    }

    public final ClientSettings build() {
        // The second constructor's fields are not of the config's types: its component gives the
        // client's package and class names, and the rest is passed on only where it fits.
        ComponentName name = component instanceof ComponentName ? (ComponentName) component : null;
        return  new ClientSettings(account instanceof Account ? (Account) account : null, callbacks instanceof ArraySet ? (ArraySet) callbacks : null, null, 0, null,
                name != null ? name.getPackageName() : options instanceof String ? (String) options : null, name != null ? name.getClassName() : (String) component, (SignInOptions)fallback);
    }
}
