/*
 * A fixed-size array of doubles with a current index and a full flag, which reset clears and
 * toString prints.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

public class DoubleBuffer {

    private int index;

    private final double[] buffer;

    private boolean isFull;

    public DoubleBuffer(int size) {

        // Sizes below 1 are rejected, so the array always has at least one slot.
        if(size < 1) {
            throw new IllegalArgumentException("The buffer size must be positive.");
        }

        buffer = new double[size];

        reset();
    }

    public void reset() {

        // Only the index and flag are cleared; stored values remain in the array.
        index = 0;

        isFull = false;
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer("Full: ");

        sb.append(isFull);

        sb.append("\n");

        for(int i = 0; i < buffer.length; i++) {

            // The slot at the index is wrapped in angle brackets, e.g. after reset with size 2:
            // "<<0.0>> [0.0] ".
            sb.append(i == index ? "<<" : "[");

            sb.append(buffer[i]);

            sb.append(i == index ? ">> " : "] ");
        }

        return sb.toString();
    }
}
