/*
 * A final class with no members, passed to PooledByteBufferOutputStream's constructors.
 */
package app.core;

public final class PoolParams {
}
