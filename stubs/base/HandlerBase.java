// Stand-in for an obfuscated base class of the services library that MainHandler extends.
package base;

public class HandlerBase {
}
