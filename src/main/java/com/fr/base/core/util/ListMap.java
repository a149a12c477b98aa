/*
 * Pairs an ArrayList of keys, which gives the order and the positions, with a HashMap that holds
 * the values. put, remove and clear change both, so the list holds each key of the map once, in
 * first-put order. The key, value and entry views are built on KeyIterator over the list and read
 * values live from the map, so removing through them updates both structures. equals and hashCode
 * come from the map alone, so order plays no part in them.
 */
package com.fr.base.core.util;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps its keys in the order they were first put, and can be read by that position.
 */
public class ListMap implements Map, Serializable, Cloneable {
    private static final long serialVersionUID = 6393390839592232101L;

    /**
     * Gives size and the iteration order; containsKey and get go to the map.
     */
    private List keyList = new ArrayList();
    private Map map = new HashMap();

    public ListMap() {
    }

    public int size() {
        return keyList.size();
    }

    public boolean isEmpty() {
        return keyList.isEmpty();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    /**
     * The value of the index-th key.
     */
    public Object getByIndex(int index) {
        // For example, after put(a, 1), put(b, 2) and put(a, 3), getByIndex(0) is 3. An index out
        // of range makes the list throw IndexOutOfBoundsException.
        return map.get(keyList.get(index));
    }

    /**
     * A key already present keeps its position.
     */
    public Object put(Object key, Object value) {
        // Checked before the put, so a key already mapped to null still counts as present and is
        // not listed twice.
        if (!map.containsKey(key)) {
            keyList.add(key);
        }
        return map.put(key, value);
    }

    public Object remove(Object key) {
        // An absent key returns null at once and leaves the list alone. A present key is taken out
        // of both structures; ArrayList.remove(Object) searches the list, so this takes time in
        // proportion to the size.
        if (!map.containsKey(key)) {
            return null;
        }
        keyList.remove(key);
        return map.remove(key);
    }

    public void putAll(Map t) {
        Iterator it = t.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Goes through put, so keys new to this map are appended in the iteration order of t,
            // and keys already here keep their place.
            put(entry.getKey(), entry.getValue());
        }
    }

    public void clear() {
        keyList.clear();
        map.clear();
    }

    /**
     * The keys in order; removing through the set removes from the map.
     */
    public Set keySet() {
        return new AbstractSet() {
            public Iterator iterator() {
                return new KeyIterator();
            }

            public int size() {
                return keyList.size();
            }

            public boolean contains(Object o) {
                return map.containsKey(o);
            }

            public boolean remove(Object o) {
                // Read before the removal, because ListMap.remove returns the old value, which is
                // null for a key mapped to null as well as for an absent key.
                boolean had = map.containsKey(o);
                ListMap.this.remove(o);
                return had;
            }
        };
    }

    /**
     * The values in the order of their keys.
     */
    public Collection values() {
        return new AbstractCollection() {
            public Iterator iterator() {
                final Iterator keys = new KeyIterator();
                return new Iterator() {
                    public boolean hasNext() {
                        return keys.hasNext();
                    }

                    public Object next() {
                        // Each value is read from the map when the iterator reaches it, not copied
                        // when the view is made.
                        return map.get(keys.next());
                    }

                    public void remove() {
                        keys.remove();
                    }
                };
            }

            public int size() {
                return keyList.size();
            }
        };
    }

    /**
     * The entries in the order of their keys; setValue writes through.
     */
    public Set entrySet() {
        return new AbstractSet() {
            public Iterator iterator() {
                final Iterator keys = new KeyIterator();
                return new Iterator() {
                    public boolean hasNext() {
                        return keys.hasNext();
                    }

                    public Object next() {
                        // Entry holds only the key, so getValue sees the current value and
                        // setValue writes into the map.
                        return new Entry(keys.next());
                    }

                    public void remove() {
                        keys.remove();
                    }
                };
            }

            public int size() {
                return keyList.size();
            }
        };
    }

    public boolean equals(Object o) {
        // Order is not compared: a ListMap equals a HashMap with the same pairs.
        return o instanceof Map && map.equals(o);
    }

    public int hashCode() {
        return map.hashCode();
    }

    /**
     * A shallow copy: the keys and values are shared.
     */
    public Object clone() throws CloneNotSupportedException {
        ListMap cloned = (ListMap) super.clone();
        // A new list and a new map, so a put or remove on the clone does not change this map.
        cloned.keyList = new ArrayList(keyList);
        cloned.map = new HashMap(map);
        return cloned;
    }

    private class KeyIterator implements Iterator {
        /**
         * The position in keyList of the key that the next call to next returns.
         */
        private int index = 0;
        private Object last = null;
        private boolean canRemove = false;

        public boolean hasNext() {
            return index < keyList.size();
        }

        public Object next() {
            last = keyList.get(index++);
            canRemove = true;
            return last;
        }

        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // Stepping index back keeps it on the key that slides into the freed slot. For
            // example, with keys [a, b, c], after two calls to next the index is 2; remove deletes
            // position 1 and sets the index to 1, where c now is.
            keyList.remove(--index);
            map.remove(last);
            // Without a new call to next, a second remove throws IllegalStateException.
            canRemove = false;
        }
    }

    private class Entry implements Map.Entry {
        private Object key;

        Entry(Object key) {
            this.key = key;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return map.get(key);
        }

        public Object setValue(Object value) {
            return map.put(key, value);
        }

        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry e = (Map.Entry) o;
            Object value = getValue();
            // Compares key and value as Map.Entry requires, with null equal only to null, so these
            // entries compare equal to entries of other maps.
            return (key == null ? e.getKey() == null : key.equals(e.getKey()))
                    && (value == null ? e.getValue() == null : value.equals(e.getValue()));
        }

        public int hashCode() {
            Object value = getValue();
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
    }
}
