/*
 * Holds a fixed root Item and declares a Node type whose next link starts null.
 */
package app.holder;

public final class NodeHolder {
    public final Item root;

    public NodeHolder(Item root) {
        this.root = root;
    }

    public static final class Node {
        public Item next = null;
    }
}
