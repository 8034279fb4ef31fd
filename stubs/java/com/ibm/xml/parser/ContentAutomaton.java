/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Set;

/**
 * The automaton of a content model (Thompson construction): which names may come next after a
 * sequence of children, and whether the content may end there. Mixed content repeats, as XML
 * says, even when written "(#PCDATA)".
 */
class ContentAutomaton {
    private final List<List<Object[]>> moves = new ArrayList<List<Object[]>>(); // {name or null for empty, target}
    private final int start;
    private final int end;

    ContentAutomaton(CMNode model) {
        start = newState();
        end = newState();
        if (containsPCDATA(model)) {
            model = new CM1op('*', model);
        }
        build(model, start, end);
    }

    private static boolean containsPCDATA(CMNode n) {
        if (n instanceof CMLeaf) {
            return "#PCDATA".equals(((CMLeaf) n).getName());
        } else if (n instanceof CM1op) {
            return containsPCDATA(((CM1op) n).getNode());
        } else {
            CM2op op = (CM2op) n;
            return containsPCDATA(op.getLeft()) || containsPCDATA(op.getRight());
        }
    }

    private int newState() {
        moves.add(new ArrayList<Object[]>());
        return moves.size() - 1;
    }

    private void move(int from, String name, int to) {
        moves.get(from).add(new Object[] {name, to});
    }

    private void build(CMNode n, int from, int to) {
        if (n instanceof CMLeaf) {
            move(from, ((CMLeaf) n).getName(), to);
        } else if (n instanceof CM1op) {
            CM1op op = (CM1op) n;
            int a = newState();
            int b = newState();
            build(op.getNode(), a, b);
            move(from, null, a);
            move(b, null, to);
            if (op.getType() == '*' || op.getType() == '?') {
                move(from, null, to);
            }
            if (op.getType() == '*' || op.getType() == '+') {
                move(b, null, a);
            }
        } else {
            CM2op op = (CM2op) n;
            if (op.getType() == ',') {
                int mid = newState();
                build(op.getLeft(), from, mid);
                build(op.getRight(), mid, to);
            } else {
                build(op.getLeft(), from, to);
                build(op.getRight(), from, to);
            }
        }
    }

    private BitSet closure(BitSet states) {
        BitSet c = (BitSet) states.clone();
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int s = c.nextSetBit(0); s >= 0; s = c.nextSetBit(s + 1)) {
                for (Object[] m : moves.get(s)) {
                    int t = (Integer) m[1];
                    if (m[0] == null && !c.get(t)) {
                        c.set(t);
                        changed = true;
                    }
                }
            }
        }
        return c;
    }

    /** The states reached after the names, empty when they break the model. */
    BitSet run(List<String> names) {
        BitSet cur = new BitSet();
        cur.set(start);
        cur = closure(cur);
        for (String name : names) {
            BitSet next = new BitSet();
            for (int s = cur.nextSetBit(0); s >= 0; s = cur.nextSetBit(s + 1)) {
                for (Object[] m : moves.get(s)) {
                    if (name.equals(m[0])) {
                        next.set((Integer) m[1]);
                    }
                }
            }
            cur = closure(next);
        }
        return cur;
    }

    /** Adds to out the names that may follow from the states. */
    void nextNames(BitSet states, Set<String> out) {
        for (int s = states.nextSetBit(0); s >= 0; s = states.nextSetBit(s + 1)) {
            for (Object[] m : moves.get(s)) {
                if (m[0] != null) {
                    out.add((String) m[0]);
                }
            }
        }
    }

    boolean canEnd(BitSet states) {
        return states.get(end);
    }
}
