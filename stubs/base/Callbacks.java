// Stand-in for an obfuscated connection callbacks interface of the services library, used here only as a type.
package base;

public interface Callbacks {
}
