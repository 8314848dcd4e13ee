/* Stand-in for the stream extractor's Format: a stream's itag, file extension and height (-1: audio only). */
package at.huber.youtubeExtractor;

public class Format {
    private final int itag;
    private final String ext;
    private final int height;

    Format(int itag, String ext, int height) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
    }

    public int getItag() {
        return itag;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }
}
