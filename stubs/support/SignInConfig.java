// Stand-in for the services library's obfuscated sign-in options, of which only the default is used.
package support;

public final class SignInConfig {
    public static final SignInConfig DEFAULT = new SignInConfig();
}
