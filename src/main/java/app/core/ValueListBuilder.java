/*
 * Builds a string like name{a, b} from values kept in a singly linked list with a sentinel head.
 * add appends in constant time via the tail pointer and returns the builder for chaining.
 */
package app.core;

import java.util.Arrays;

@SuppressWarnings("ResultOfMethodCallIgnored")
public final class ValueListBuilder {

    public ValueListBuilder(String name, Config config) {
        name.getClass();
        this.name = name;
    }

    public final String name;
    public final ListNode head = new ListNode();
    public ListNode tail = head;

    public String toString() {
        StringBuilder sb = new StringBuilder(32);

        sb.append(name).append('{');
        String nextSeparator = "";
        for (ListNode node = this.head.next; node != null; node = node.next) {
            Object value = node.value;

            sb.append(nextSeparator);
            nextSeparator = ", ";

            if (value != null && value.getClass().isArray()) {
                // A one-element wrapper lets deepToString format any array, including primitive or
                // nested ones; trimming the outer brackets turns [[1, 2]] into [1, 2].
                String arrString = Arrays.deepToString(new Object[] { value });
                sb.append(arrString, 1, arrString.length() - 1);
                continue;
            }

            sb.append(value);
        }
        return sb.append('}').toString();
    }

    public final ValueListBuilder add(Object value) {
        ListNode node = new ListNode();
        tail.next = node;
        tail = node;
        node.value = value;
        return this;
    }
}
