/*
 * A final class with no members, exposed per request by ProducerContext2.
 */
package app.core;

public final class RequestOptions {
}
