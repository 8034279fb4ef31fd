/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.util.ArrayDeque;
import java.util.Deque;

import org.w3c.dom.Node;

/**
 * Walks a tree in document order without recursion: each node's pre visit, then its children,
 * then its post visit.
 */
public class NonRecursivePreorderTreeTraversal {
    private final Visitor visitor;

    public NonRecursivePreorderTreeTraversal(Visitor visitor) {
        this.visitor = visitor;
    }

    public void traverse(Node start) throws Exception {
        // Each frame is a node and the index of its next child to visit.
        Deque<Object[]> stack = new ArrayDeque<Object[]>();
        TXNode root = (TXNode) start;
        root.acceptPre(visitor);
        stack.push(new Object[] {root, 0});
        while (!stack.isEmpty()) {
            Object[] top = stack.peek();
            TXNode n = (TXNode) top[0];
            int next = (Integer) top[1];
            if (next < n.children.size()) {
                top[1] = next + 1;
                TXNode c = n.children.get(next);
                c.acceptPre(visitor);
                stack.push(new Object[] {c, 0});
            } else {
                stack.pop();
                n.acceptPost(visitor);
            }
        }
    }
}
