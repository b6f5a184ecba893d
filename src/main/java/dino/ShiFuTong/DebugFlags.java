/*
 * Holds one compile-time switch; because it is a static final false constant, the compiler can
 * drop branches that test it.
 */
package dino.ShiFuTong;

public final class DebugFlags {
	/** 总开关 */
	public static final boolean DEBUG = false;
}
