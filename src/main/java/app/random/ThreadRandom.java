package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import settings.RandomProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Supplies the current thread's {@link ThreadLocalRandom}.
 */
public final class ThreadRandom extends RandomProvider {

    /**
     * Fetched on every call because each thread's ThreadLocalRandom must not be shared with other
     * threads.
     */
    @Override
    public Random getRandom() {
        final ThreadLocalRandom random = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(random, "ThreadLocalRandom.current()");
        return random;
    }
}
