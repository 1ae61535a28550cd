// Stand-in for an obfuscated set type of the services library, used here only as a type.
package collection;

public final class ItemSet {
}
