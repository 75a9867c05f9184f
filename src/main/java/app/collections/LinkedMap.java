/*
 * Holds key-value pairs in a doubly linked list in insertion order, tracked by head, tail and a
 * size count. findNode scans from head, getOrPut appends only absent keys, and removeKey unlinks a
 * node. Iterators made by iterator() and createIterator() are registered as removal listeners, and
 * removeKey notifies each of them before unlinking, so an iterator can step past the removed node
 * while its links are still intact. toString, equals and hashCode walk the list through
 * iterator().
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * Keys are held weakly, so an iterator that nothing references any longer drops out of this
     * map after garbage collection; the Boolean values are never read.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap();
    public int size = 0;

    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public Node<K, V> next;
        public Node<K, V> prev;
        public final V value;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override // java.util.Map.Entry
        public K getKey() {
            return this.key;
        }

        @Override // java.util.Map.Entry
        public V getValue() {
            return this.value;
        }

        @Override // java.util.Map.Entry
        public V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return String.valueOf(this.key) + "=" + this.value;
        }

        @Override // java.util.Map.Entry
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node)) {
                return false;
            }
            Node node = (Node) o;
            return this.key.equals(node.key) && this.value.equals(node.value);
        }

        @Override // java.util.Map.Entry
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }
    }

    public interface RemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Linear scan from head using equals; returns the first node with the key, or null when none
     * matches or the list is empty.
     */
    public Node<K, V> findNode(K k) {
        Node<K, V> node = this.head;
        while (node != null && !node.key.equals(k)) {
            node = node.next;
        }
        return node;
    }

    /**
     * Walks nodes from a start node up to and including end; subclasses choose the direction
     * through nextNode and previousNode.
     */
    public static abstract class NodeIterator<K, V> implements Iterator, RemovalListener<K, V> {
        /**
         * end is the last node to return and pending is the one the next call to next() returns; a
         * null pending means iteration is over.
         */
        public Node<K, V> end;
        public Node<K, V> pending;

        public abstract Node<K, V> nextNode(Node<K, V> node);

        public abstract Node<K, V> previousNode(Node<K, V> node);

        public NodeIterator(Node<K, V> node, Node<K, V> end) {
            this.end = end;
            this.pending = node;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // When the node removed is the only one left to return, both fields are cleared and
            // the two checks below do nothing.
            if (this.end == node && node == this.pending) {
                this.pending = null;
                this.end = null;
            }
            // Example, ascending over A, B, C with end C: removing C moves end back to B.
            if (this.end == node) {
                this.end = previousNode(this.end);
            }
            if (this.pending == node) {
                Node<K, V> removed = this.pending;
                // Skips the removed node; if it was the end, nothing is left to return.
                this.pending = (removed == this.end || this.end == null) ? null : nextNode(removed);
            }
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.pending != null;
        }

        @Override // java.util.Iterator
        public Object next() {
            Node<K, V> node = this.pending;
            // Stops after returning end; a null end also stops after this node.
            this.pending = (node == this.end || this.end == null) ? null : nextNode(node);
            return node;
        }
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        // The range is fixed at the current head and tail, so nodes appended later are not
        // visited.
        AscendingIterator ascendingIterator = new AscendingIterator(this.head, this.tail);
        this.listeners.put(ascendingIterator, false);
        return ascendingIterator;
    }

    public ForwardIterator createIterator() {
        ForwardIterator forwardIterator = new ForwardIterator();
        this.listeners.put(forwardIterator, false);
        return forwardIterator;
    }

    public static class AscendingIterator<K, V> extends NodeIterator<K, V> {
        @Override
        public Node<K, V> nextNode(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> previousNode(Node<K, V> node) {
            return node.prev;
        }

        public AscendingIterator(Node<K, V> node, Node<K, V> end) {
            super(node, end);
        }
    }

    public static class DescendingIterator<K, V> extends NodeIterator<K, V> {
        @Override
        public Node<K, V> nextNode(Node<K, V> node) {
            return node.prev;
        }

        @Override
        public Node<K, V> previousNode(Node<K, V> node) {
            return node.next;
        }

        public DescendingIterator(Node<K, V> node, Node<K, V> end) {
            super(node, end);
        }
    }

    /**
     * Unlike NodeIterator, reads head and next links live, so it also reaches nodes appended after
     * it was created; atStart means the next call returns head.
     */
    public class ForwardIterator implements Iterator, RemovalListener<K, V> {
        public Node<K, V> cursor;
        public boolean atStart = true;

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Example over A, B, C with the cursor on B: removing B moves the cursor to A, so
            // next() returns C. Removing the head sets atStart again, so next() returns the new
            // head.
            if (node == this.cursor) {
                Node<K, V> prev = node.prev;
                this.cursor = prev;
                this.atStart = prev == null;
            }
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            if (this.atStart) {
                return LinkedMap.this.head != null;
            }
            Node<K, V> node = this.cursor;
            return (node == null || node.next == null) ? false : true;
        }

        @Override // java.util.Iterator
        public Object next() {
            if (this.atStart) {
                this.atStart = false;
                this.cursor = LinkedMap.this.head;
            } else {
                Node<K, V> node = this.cursor;
                this.cursor = node != null ? node.next : null;
            }
            // Returns null when called past the last node instead of throwing.
            return this.cursor;
        }
    }

    /**
     * Links a new node after tail without checking for a duplicate key; an empty list gets it as
     * both head and tail.
     */
    public Node<K, V> appendNode(K k, V v) {
        Node<K, V> node = new Node<>(k, v);
        this.size++;
        Node<K, V> last = this.tail;
        if (last == null) {
            this.head = node;
            this.tail = node;
            return node;
        }
        last.next = node;
        node.prev = last;
        this.tail = node;
        return node;
    }

    /**
     * Returns the existing value and leaves it unchanged when the key is present; otherwise
     * appends and returns null.
     */
    public V getOrPut(K k, V v) {
        Node<K, V> findNode = findNode(k);
        if (findNode != null) {
            return findNode.value;
        }
        appendNode(k, v);
        return null;
    }

    public V removeKey(K k) {
        Node<K, V> findNode = findNode(k);
        if (findNode == null) {
            return null;
        }
        this.size--;
        // Notification comes before the unlinking below; in the other order listeners would get a
        // node whose next and prev are already null.
        if (!this.listeners.isEmpty()) {
            Iterator<RemovalListener<K, V>> iterator = this.listeners.keySet().iterator();
            while (iterator.hasNext()) {
                RemovalListener<K, V> next = iterator.next();
                next.onNodeRemoved(findNode);
            }
        }
        // Example A, B, C removing B: A.next becomes C and C.prev becomes A. Removing A instead
        // sets head to B; removing C sets tail to B.
        Node<K, V> node = findNode.prev;
        if (node != null) {
            node.next = findNode.next;
        } else {
            this.head = findNode.next;
        }
        Node<K, V> following = findNode.next;
        if (following != null) {
            following.prev = node;
        } else {
            this.tail = node;
        }
        findNode.next = null;
        findNode.prev = null;
        return findNode.value;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMap)) {
            return false;
        }
        LinkedMap linkedMap = (LinkedMap) obj;
        if (this.size != linkedMap.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator<Map.Entry<K, V>> otherIt = linkedMap.iterator();
        while (it.hasNext() && otherIt.hasNext()) {
            Map.Entry<K, V> next = it.next();
            Map.Entry<K, V> otherNext = otherIt.next();
            // Entries are compared in order through Node.equals, so the same pairs in a different
            // order are unequal.
            if ((next == null && otherNext != null) || (next != null && !next.equals(otherNext))) {
                return false;
            }
        }
        return (it.hasNext() || otherIt.hasNext()) ? false : true;
    }

    /**
     * Sums the entry hashes, so equal maps, which hold equal entries, get equal sums.
     */
    public int hashCode() {
        Iterator<Map.Entry<K, V>> it = iterator();
        int i = 0;
        while (it.hasNext()) {
            i += it.next().hashCode();
        }
        return i;
    }
}
