// Stand-in for Kotlin's IntRange (named ranges.NumberRange in the app's build, built with first, last
// and step); it is a real kotlin.ranges.IntProgression, and prints like an IntRange ("2..36").
package ranges;

import kotlin.ranges.IntProgression;

public final class NumberRange extends IntProgression {
    public NumberRange(int first, int last, int step) {
        super(first, last, step);
    }

    @Override
    public String toString() {
        return getStep() == 1 ? getFirst() + ".." + getLast() : super.toString();
    }
}
