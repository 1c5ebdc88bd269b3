// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.struct.TuSdkSize: only the members this app calls.
package org.lasque.tusdk.core.struct;

/** A width and height in pixels. */
public class TuSdkSize {

    public int width;
    public int height;

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
