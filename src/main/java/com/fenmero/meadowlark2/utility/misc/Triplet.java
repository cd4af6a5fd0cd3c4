package com.fenmero.meadowlark2.utility.misc;

/**
 * Three values kept together, like android.util.Pair with a third member.
 */
public final class Triplet<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public Triplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() { return first; }

    public B getSecond() { return second; }

    public C getThird() { return third; }
}
