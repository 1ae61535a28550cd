// Stand-in for an obfuscated library type that IndexedAction applies to, used here only as a type.
package target;

public interface ActionTarget {
}
