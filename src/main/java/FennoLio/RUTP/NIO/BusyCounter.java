/*
 * Keeps a fixed ring of float samples, where each put overwrites the oldest slot; get returns the
 * mean over every slot, so slots not yet written count as zero.
 */
package FennoLio.RUTP.NIO;

public class BusyCounter {
    private final float[] samples;
    /**
     * Starts at -1 so that the first put writes slot 0.
     */
    private int writeIndex = -1;

    public BusyCounter(int sampleCount) {
        if (sampleCount <= 0) {
            throw new IllegalArgumentException("sample count must be >= 0");
        }
        samples = new float[sampleCount];
    }

    public void put(float value) {
        writeIndex++;
        if (writeIndex >= samples.length) {
            writeIndex = 0;
        }
        samples[writeIndex] = value;
    }

    public float get() {
        float total = 0;
        for (float sample : samples) {
            total += sample;
        }
        return total / samples.length;
    }
}
