package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A radix tree (compressed trie) from string keys to values. Each edge carries the longest label
 * shared by the keys below it; a node holds the value of the key that ends there.
 */
public class RadixTree<T> {

    private static class Node<T> {
        final Map<Character, Edge<T>> edges = new LinkedHashMap<Character, Edge<T>>();
        T value;
    }

    private static class Edge<T> {
        String label;
        Node<T> target;

        Edge(String label, Node<T> target) {
            this.label = label;
            this.target = target;
        }
    }

    private final Node<T> m_root = new Node<T>();
    private int m_size;

    /**
     * Stores the value under the key, replacing any earlier value.
     */
    public void add(String key, T value) {
        Node<T> node = m_root;
        String rest = key;
        while (rest.length() > 0) {
            Edge<T> edge = node.edges.get(rest.charAt(0));
            if (edge == null) {
                Node<T> leaf = new Node<T>();
                node.edges.put(rest.charAt(0), new Edge<T>(rest, leaf));
                node = leaf;
                rest = "";
                break;
            }
            int common = commonPrefix(edge.label, rest);
            if (common < edge.label.length()) {
                // split the edge at the shared part
                Node<T> middle = new Node<T>();
                String tail = edge.label.substring(common);
                middle.edges.put(tail.charAt(0), new Edge<T>(tail, edge.target));
                edge.label = edge.label.substring(0, common);
                edge.target = middle;
            }
            node = edge.target;
            rest = rest.substring(common);
        }
        if (node.value == null) {
            m_size++;
        }
        node.value = value;
    }

    /**
     * @return the value stored under exactly this key, or null
     */
    public T find(String key) {
        Node<T> node = m_root;
        String rest = key;
        while (rest.length() > 0) {
            Edge<T> edge = node.edges.get(rest.charAt(0));
            if (edge == null || !rest.startsWith(edge.label)) {
                return null;
            }
            rest = rest.substring(edge.label.length());
            node = edge.target;
        }
        return node.value;
    }

    /**
     * @return the keys starting with the prefix, in insertion order of their branches
     */
    public List<String> findKeysWithPrefix(String prefix) {
        List<String> keys = new ArrayList<String>();
        Node<T> node = m_root;
        String rest = prefix;
        StringBuilder path = new StringBuilder();
        while (rest.length() > 0) {
            Edge<T> edge = node.edges.get(rest.charAt(0));
            if (edge == null) {
                return keys;
            }
            if (edge.label.startsWith(rest)) {
                path.append(edge.label);
                collect(edge.target, path, keys);
                return keys;
            }
            if (!rest.startsWith(edge.label)) {
                return keys;
            }
            path.append(edge.label);
            rest = rest.substring(edge.label.length());
            node = edge.target;
        }
        collect(node, path, keys);
        return keys;
    }

    /**
     * @return all keys of the tree
     */
    public List<String> getKeys() {
        return findKeysWithPrefix("");
    }

    public int size() {
        return m_size;
    }

    private void collect(Node<T> node, StringBuilder path, List<String> keys) {
        if (node.value != null) {
            keys.add(path.toString());
        }
        for (Edge<T> edge : node.edges.values()) {
            int len = path.length();
            path.append(edge.label);
            collect(edge.target, path, keys);
            path.setLength(len);
        }
    }

    private static int commonPrefix(String a, String b) {
        int n = Math.min(a.length(), b.length());
        int i = 0;
        while (i < n && a.charAt(i) == b.charAt(i)) {
            i++;
        }
        return i;
    }
}
