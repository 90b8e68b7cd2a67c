package ZenneBex;

import java.util.Random;

final class RangeRandom extends Random {

    public RangeRandom(GameCanvas game) {
    }

    // Draws 7-bit values (0..127) until one falls inside [min, max]
    public final int nextInRange(int min, int max) {
        int value;
        // Requires 0 <= min <= max <= 127, or no draw can end the loop.
        for(value = super.next(7); value < min || value > max; value = super.next(7)) {
            ;
        }

        return value;
    }
}
