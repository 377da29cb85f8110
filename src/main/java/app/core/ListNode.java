/*
 * A mutable singly linked node with a value and a link to the next node.
 */
package app.core;

public final class ListNode {
    public Object value;
    public ListNode next;
}
