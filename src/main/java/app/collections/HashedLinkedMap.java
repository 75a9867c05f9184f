/*
 * Keeps a HashMap from key to node beside LinkedMap's list, so findNode, getOrPut and removeKey
 * look keys up directly instead of scanning.
 */
package app.collections;

import java.util.HashMap;

public class HashedLinkedMap<K, V> extends LinkedMap<K, V> {
    public HashMap<K, Node<K, V>> indexMap = new HashMap<>();

    @Override
    public Node<K, V> findNode(K k) {
        return this.indexMap.get(k);
    }

    public boolean contains(K k) {
        return this.indexMap.containsKey(k);
    }

    @Override
    public V getOrPut(K k, V v) {
        Node<K, V> node = this.indexMap.get(k);
        if (node != null) {
            return node.value;
        }
        this.indexMap.put(k, appendNode(k, v));
        return null;
    }

    @Override
    public V removeKey(K k) {
        // super.removeKey finds the node through the overridden findNode, so the index entry is
        // dropped only after the node is unlinked.
        V value = (V) super.removeKey(k);
        this.indexMap.remove(k);
        return value;
    }
}
