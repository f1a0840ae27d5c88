/*
 * Backs Kotlin's Random API with ThreadLocalRandom: getImpl asks for ThreadLocalRandom.current()
 * on every call instead of caching it, so each thread uses its own generator.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

import kotlin.jvm.internal.Intrinsics;

/**
 * Supplies the current thread's {@link ThreadLocalRandom}.
 */
public final class ThreadRandom extends AbstractPlatformRandom {

    @Override
    public Random getImpl() {
        final ThreadLocalRandom random = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(random, "ThreadLocalRandom.current()");
        return random;
    }
}
