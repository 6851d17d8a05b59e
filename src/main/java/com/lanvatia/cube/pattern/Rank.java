package com.lanvatia.cube.pattern;

/**
 * 评分分制.
 */
public enum Rank {
    /**
     * rank() returns the argument given here, not anything taken from the name.
     */
    rank100(100);

    private int rank;

    private Rank(int rank) {
        this.rank = rank;
    }

    /**
     * The full score, e.g. 100 for rank100.
     */
    public int rank() {
        return rank;
    }
}
