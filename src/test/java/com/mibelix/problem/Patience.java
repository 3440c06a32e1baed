package com.mibelix.problem;

import java.util.function.BooleanSupplier;

/** Test helper: Backend.waitFor with room for a busy machine (up to six of its rounds). */
public final class Patience {
    private Patience() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int round = 1; ; round++) {
            try {
                Backend.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (round == 6) {
                    throw e;
                }
            }
        }
    }
}
