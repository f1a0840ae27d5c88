/*
 * Parses a dotted version string into integer components and orders versions numerically. The
 * constructor splits on dots, turns each token into an int (0 when it can't be parsed), drops
 * trailing zeros, and then rejects blank strings or strings that aren't one to four dot-separated
 * digit groups. compareTo pads the shorter component list with zeros and compares position by
 * position. equals and hashCode both work from the trimmed list, so "1.2" and "1.2.0" are equal
 * and hash alike.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class AppVersion implements Comparable<AppVersion> {

    private final String version;
    /**
     * Numeric components with trailing zeros removed. The list is empty for an all-zero version
     * such as "0.0".
     */
    private final List<Integer> parts;

    public AppVersion(String version) {
        this.version = version;
        // Splits on a literal "." with no limit, so "1..2" yields an empty middle token, which the
        // catch below turns into 0.
        Iterable<String> tokens = StringsKt.split(version, new String[] {"."}, false, 0);
        Collection<Integer> numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tokens, 10));
        Iterator<String> tokenIterator = tokens.iterator();
        while (tokenIterator.hasNext()) {
            String token = tokenIterator.next();
            int number;
            try {
                // Tokens that don't parse become 0. This includes digit strings beyond int range
                // such as "3000000000", which the regex below still accepts.
                number = Integer.parseInt(token);
            } catch (Exception e) {
                number = 0;
            }
            numbers.add(number);
        }
        List<Integer> numberList = (List<Integer>) numbers;
        List<Integer> trimmed;
        // Drop trailing zero components
        ListIterator<Integer> backwards = numberList.listIterator(numberList.size());
        while (true) {
            if (!backwards.hasPrevious()) {
                trimmed = CollectionsKt.emptyList();
                break;
            }
            Integer value = backwards.previous();
            int isZero = value.intValue() == 0 ? 1 : 0;
            if (isZero == 0) {
                // After previous(), nextIndex() is the index of the element just read, so adding 1
                // keeps it. For [1,2,0,0] the scan stops at index 1 and takes 2, giving [1,2].
                trimmed = CollectionsKt.take(numberList, backwards.nextIndex() + 1);
                break;
            }
        }
        this.parts = trimmed;

        boolean invalid;
        Regex regex = new Regex("^(\\d+)?(\\.\\d+)?(\\.\\d+)?(\\.\\d+)?");
        String key = version;
        // The check runs after parts is built, so invalid input is rejected only by the exception
        // below.
        if ((!StringsKt.isBlank(key)) && regex.matches(key)) {
            invalid = false;
        } else {
            invalid = true;
        }
        if (!invalid) {
            return;
        } else {
            String message = "Failed requirement.";
            throw new IllegalArgumentException(message.toString());
        }
    }

    public int compareTo(AppVersion other) {
        // A null argument sorts below every version.
        if (other == null) return 1;

        boolean thisEmpty = this.parts.isEmpty();
        boolean otherEmpty = other.parts.isEmpty();
        // An empty list means an all-zero version. A non-empty list always ends in a nonzero
        // component, so the empty one is smaller.
        if (thisEmpty && otherEmpty) return 0;
        if (thisEmpty) return -1;
        if (otherEmpty) return 1;
        List<List<Integer>> partsLists = new ArrayList<>();
        // Mutable copies are taken so that the zero padding never touches the stored parts lists.
        partsLists.add(CollectionsKt.toMutableList(this.parts));
        partsLists.add(CollectionsKt.toMutableList(other.parts));
        // Pad the shorter list with zeros so both have the same length
        if (!(this.parts.size() == other.parts.size())) {
            int maxLength = Math.max(this.parts.size(), other.parts.size());
            int idx = 0;
            // Runs exactly twice, once per list. For example, [1,2] against [1,2,1] pads the first
            // list to [1,2,0].
            for (String ignored : new String[]{"", ""}) {
                List<Integer> list = partsLists.get(idx);
                int missing = maxLength - list.size();
                for (int i = missing; i > 0; i--) {
                    list.add(0);
                }
                idx += 1;
            }
        }
        int maxIndex = partsLists.get(0).size() - 1;
        int i = 0;
        if (i <= maxIndex) {
            int idx = i;
            for (; ; ) {
                // The first differing component decides the result. For [1,2] against [1,10],
                // index 1 gives 2 < 10, so the result is -1.
                if (!((partsLists.get(0)).get(i) == (partsLists.get(1)).get(i))) {
                    if ((partsLists.get(0)).get(i) > (partsLists.get(1)).get(i)) {
                        return 1;
                    } else if ((partsLists.get(0)).get(i) < (partsLists.get(1)).get(i)) {
                        return -1;
                    }
                }
                if (idx == maxIndex) {
                    break;
                } else {
                    idx++;
                    i = idx;
                }
            }
        }
        return 0;
    }

    public boolean equals(Object obj) {
        AppVersion other = obj instanceof AppVersion ? (AppVersion) obj : null;
        // Equality goes through compareTo, so different strings such as "1.2" and "1.2.0" are
        // equal.
        return other != null && compareTo(other) == 0;
    }

    public int hashCode() {
        // parts has trailing zeros removed, so equal versions share the same list.
        return this.parts.hashCode();
    }
}
