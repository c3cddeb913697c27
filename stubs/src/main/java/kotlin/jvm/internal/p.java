// Stand-in for an obfuscated Kotlin runtime holder: one mutable object reference.
package kotlin.jvm.internal;

public final class p {
    public Object g;
}
