/*
 * Copies a collection into an array by walking its iterator instead of trusting size, so the
 * result holds exactly what the iterator yields even if the count differs from size. Both versions
 * start with a buffer sized from size, grow it by about half when more elements arrive and trim it
 * when fewer do. The typed version follows the toArray(T[]) contract: it reuses a large enough
 * caller array and writes null after the last element.
 */
package support.collections

import java.util.Arrays

fun Collection<*>.collectionToArray(): Array<Any?> {
    val size = size
    when {
        // An empty collection returns the shared zero-length array without allocating.
        size != 0 -> {
            val iterator = iterator()
            when {
                iterator.hasNext() -> {
                    var os = arrayOfNulls<Any>(size)
                    var i = 0
                    while (true) {
                        val ni = i + 1
                        os[i] = iterator.next()
                        when {
                            // Buffer full: return it as is if iteration ended, otherwise grow it
                            // and continue.
                            ni >= os.size -> {
                                when {
                                    iterator.hasNext() -> {
                                        // grow array by ~1.5, capped at Int.MAX_VALUE - 2
                                        val oldCap = ni
                                        // Example: ni = 4 gives 13 ushr 1 = 6. For huge values the
                                        // product wraps; ushr reads the wrapped bits as unsigned,
                                        // and if the result still isn't larger, the cap below
                                        // applies.
                                        var newCap = (oldCap * 3 + 1).ushr(1)
                                        when {
                                            newCap <= oldCap -> {
                                                // didn't grow, too big!
                                                when {
                                                    oldCap >= Int.MAX_VALUE - 2 -> throw OutOfMemoryError()
                                                    else -> newCap = Int.MAX_VALUE - 2
                                                }
                                            }
                                            else -> {}
                                        }
                                        os = Arrays.copyOf(os, newCap)
                                        i = ni
                                    }
                                    else -> return os
                                }
                            }
                            !iterator.hasNext() -> {
                                // Fewer elements than size: trim to the ni elements actually
                                // stored.
                                return Arrays.copyOf(os, ni)
                            }
                            else -> {
                                i = ni
                            }
                        }
                    }
                }
                else -> return EMPTY_ARRAY
            }
        }
        else -> return EMPTY_ARRAY
    }
}

fun <T> Collection<T>.collectionToArray(array: Array<T>): Array<T> {
    var os = array
    val size = size
    when {
        size == 0 -> {
            when {
                // Empty collection: the first slot is nulled as a terminator and the caller's
                // array is returned.
                os.size > 0 -> os[0] = null as T
                else -> {}
            }
            return os
        }
        else -> {
            val iterator = iterator()
            when {
                iterator.hasNext() -> {
                    // The caller's array is reused when it can hold size elements. Otherwise a new
                    // array is made with the same runtime component type, so an Array<String>
                    // stays an Array<String>.
                    var os2 = when {
                        size <= os.size -> os
                        else -> {
                            val ct: Class<*> = os.javaClass
                            java.lang.reflect.Array.newInstance(ct.componentType, size) as Array<T> // generic array creation
                        }
                    }
                    // now use iterator
                    var i = 0
                    while (true) {
                        val ni = i + 1
                        os2[i] = iterator.next()
                        when {
                            // When os2 fills exactly, it is returned without a terminator, even if
                            // it is the caller's array.
                            ni >= os2.size -> {
                                when {
                                    iterator.hasNext() -> {
                                        // grow array by ~1.5, capped at Int.MAX_VALUE - 2
                                        val oldCap = ni
                                        var newCap = (oldCap * 3 + 1).ushr(1)
                                        when {
                                            newCap <= oldCap -> {
                                                // didn't grow, too big!
                                                when {
                                                    oldCap >= Int.MAX_VALUE - 2 -> throw OutOfMemoryError()
                                                    else -> newCap = Int.MAX_VALUE - 2
                                                }
                                            }
                                            else -> {}
                                        }
                                        os2 = Arrays.copyOf(os2, newCap)
                                        i = ni
                                    }
                                    else -> return os2
                                }
                            }
                            !iterator.hasNext() -> {
                                // A buffer allocated or grown here is trimmed to ni. Only the
                                // caller's array keeps its length and gets null at index ni, which
                                // exists because ni < os.size in this branch. For example, a
                                // 5-slot array holding 3 elements gets os[3] = null, and slot 4 is
                                // left untouched.
                                when (os2) {
                                    os -> {}
                                    else -> return Arrays.copyOf(os2, ni)
                                }
                                os[ni] = null as T // null-terminate
                                return os
                            }
                            else -> {
                                i = ni
                            }
                        }
                    }
                }
                else -> {
                    when {
                        // Iterator empty despite a non-zero size: handled like an empty
                        // collection.
                        os.size > 0 -> os[0] = null as T
                        else -> {}
                    }
                    return os
                }
            }
        }
    }
}

/**
 * Shared by every empty result of the untyped version; its zero length means callers cannot change
 * its contents.
 */
private val EMPTY_ARRAY = arrayOf<Any?>()
