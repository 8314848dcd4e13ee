/* Stand-in for the stream extractor's Format: a stream's file extension and height (-1: audio only). */
package at.huber.youtubeExtractor;

public class Format {
    private final String ext;
    private final int height;

    Format(String ext, int height) {
        this.ext = ext;
        this.height = height;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }
}
