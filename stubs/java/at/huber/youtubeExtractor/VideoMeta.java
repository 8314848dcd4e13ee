/* Stand-in for the stream extractor's VideoMeta: the video's title. */
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String title;

    VideoMeta(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
