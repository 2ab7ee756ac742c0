/*
 * Mutable holder of two public values; the request classes write their result message into first,
 * which callers read after parseResult.
 */
package com.baidu.platformsdk.config;

public final class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object tgt) {
        if (tgt == this) {
            return true;
        } else if (!(tgt instanceof Pair<?, ?>)) {
            return false;
        }
        Pair<?, ?> tgtP = null;
        try {
            tgtP = (Pair<?, ?>) tgt;
        } catch (ClassCastException e) {
            return false;
        }
        // Compares both fields with their own equals; a null first or second on this pair throws
        // NullPointerException.
        return this.first.equals(tgtP.first) && this.second.equals(tgtP.second);
    }

    @Override
    public final int hashCode() {
        int m = 31;
        int result = 17;
        // Combines the fields as 31*(31*17+h1)+h2; for example, hashes 1 and 2 give 31*528+2 =
        // 16370.
        result = m * result + this.first.hashCode();
        result = m * result + this.second.hashCode();
        return result;
    }

}
