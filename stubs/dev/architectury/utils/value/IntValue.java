// Stand-in for Architectury's IntValue.
package dev.architectury.utils.value;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

public interface IntValue extends IntConsumer, IntSupplier {
}
