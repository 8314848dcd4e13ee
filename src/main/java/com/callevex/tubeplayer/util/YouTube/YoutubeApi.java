/*
 * Fetches channel, playlist, playlist-item, search and video lists over HTTP and turns each JSON
 * response into YouTubeListItem objects held in one shared list. The playlist, playlist-item,
 * search and video fetches build query parameters, send the request through RequestHttpConnection
 * and pass the text to YoutubeResultParse. That parse clears the list, records the total count and
 * next page token, then fills the list. For search and playlist-item responses, while duration
 * fetching is on, it gathers the video IDs and calls getVodList, whose own parse replaces the list
 * with video entries that carry durations. Callers read the outcome through getListItems,
 * getPageToken and getItemTotalCount after a fetch returns.
 */
package com.callevex.tubeplayer.util.YouTube;

import android.content.ContentValues;

import com.callevex.tubeplayer.common.Config;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.Youtube.YouTubeListItem;
import com.callevex.tubeplayer.util.RequestHttpConnection;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeApi {
    private final String ApiKey = Config.YOUTUBE_API_KEY;
    private final ArrayList<YouTubeListItem> mListItems = new ArrayList<>();
    /**
     * Next-page token from the last playlist, playlist-item or search response; an empty string
     * means no further page, and is also what a caller passes to fetch the first page.
     */
    private String mPageToken = "";
    /**
     * Sent as maxResults for playlist items, and the only page size with a setter.
     */
    private int PlayListItemPageSize = 50;
    /**
     * totalResults from the last response's pageInfo; video-list responses leave it unchanged, so
     * after a duration lookup it still holds the count from the search or playlist-item page.
     */
    private int iItemCount;
    private final int PlayListPageSize = 10;
    private final int SearchListPageSize = 15;
    /**
     * When false, YoutubeResultParse stops after its first pass and sends no follow-up videos
     * request, so items keep whatever duration the first response carried, empty when it had none.
     */
    private boolean isGetDuration = true;

    private YoutubeApi() {
    }

    public static YoutubeApi getInstance(){
        return YoutubeHolder.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE when getInstance first touches this class, so
     * construction is lazy and happens once.
     */
    private static class YoutubeHolder {
        private static final YoutubeApi INSTANCE = new YoutubeApi();
    }
    public void setPlayListItemPageSize(int pageSize) {
        PlayListItemPageSize = pageSize;
    }
    public void setIsGetDuration(boolean _b) { isGetDuration = _b; }
    public String getPageToken() {
        return mPageToken;
    }

    public int getPlayListItemPageSize() {
        return PlayListItemPageSize;
    }

    public int getPlayListPageSize() {
        return PlayListPageSize;
    }

    public int getSearchListPageSize() {
        return SearchListPageSize;
    }

    public int getItemTotalCount() {
        return iItemCount;
    }

    public void setPageToken(String _mPageToken) {
        mPageToken = _mPageToken;
    }

    /**
     * Returns the live list, not a copy; the next fetch clears and refills this same object.
     */
    public ArrayList<YouTubeListItem> getListItems() {
        return mListItems;
    }

    private void addItem(String title, String thumbNail, String id, int itemCount, String duration, String channelTitle, String vodId, String channelType) {
        YouTubeListItem item = new YouTubeListItem(title, thumbNail, id, itemCount, duration, channelTitle, vodId, channelType);
        mListItems.add(item);
    }

    /**
     * Parses a YouTube Data API response into mListItems. A null, empty or error response leaves
     * the list empty, and a JSONException outside the per-item loop empties it too. The kind field
     * picks the path: any kind other than a video list resets and reads pageInfo and
     * nextPageToken, while a video-list response keeps the page state of the call that led to it.
     */
    private void YoutubeResultParse(String result) {
        mListItems.clear();
        if (result == null || result.equals(""))
            return;

        String strTitle, strThumbNail, strId;
        String strDuration, strChannelTitle, strResultIds = "";
        String strVodId;
        int itemCount;
        String kind = "";

        try {
            JSONObject jsonBody = new JSONObject(result);
            StringBuilder sbId = new StringBuilder();
            // error
            if (jsonBody.has("error")) {
                return;
            }

            // result kind
            if (jsonBody.has("kind")) {
                kind = jsonBody.getString("kind");
            }

            // already processed - kind가 다르면 processed임
            if (!kind.equals("youtube#videoListResponse")) {
                // 3. parse pageInfo or getItems
                mPageToken = "";
                // Read with getJSONObject, so a non-video response lacking pageInfo throws and the
                // outer catch clears the list.
                JSONObject JSONObjectpageInfo = jsonBody.getJSONObject("pageInfo");
                iItemCount = JSONObjectpageInfo.getInt("totalResults");
                if (jsonBody.has("nextPageToken")) {
                    mPageToken = jsonBody.getString("nextPageToken");
                } else {
                    mPageToken = ""; // last page
                }
            }

            // 4. parse Items
            JSONArray jsArrayItems = jsonBody.getJSONArray("items");
            // Zero total results ends parsing with an empty list; for a video-list response this
            // check uses the count kept from the previous parse.
            if (iItemCount <= 0)
                return;

            for (int i = 0; i < jsArrayItems.length(); i++) {
                // 아이템 하나가 잘못되어도 나머지 아이템은 계속 처리한다.
                try {
                    JSONObject JSONObjectItem = jsArrayItems.getJSONObject(i);
                    // 썸네일, title, id parse
                    // parse thumbnail url
                    strThumbNail = JSONObjectItem.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                    // parse title
                    strTitle = JSONObjectItem.getJSONObject("snippet").getString("title");
                    // parse ID
                    strId = JSONObjectItem.getString("id");
                    // parse ChannelTitle
                    strChannelTitle = "";
                    if (JSONObjectItem.getJSONObject("snippet").has("channelTitle"))
                        strChannelTitle = JSONObjectItem.getJSONObject("snippet").getString("channelTitle");

                    // 재생목록본수 parse & duration parse
                    itemCount = 0;
                    strDuration = "";
                    strVodId = "";
                    // Item counts, video IDs and durations all sit under contentDetails; missing
                    // keys keep the defaults 0 and empty string.
                    if (JSONObjectItem.has("contentDetails")) {
                        if (JSONObjectItem.getJSONObject("contentDetails").has("itemCount"))
                            itemCount = JSONObjectItem.getJSONObject("contentDetails").getInt("itemCount");
                        // parse videoId
                        if (JSONObjectItem.getJSONObject("contentDetails").has("videoId")) {
                            strVodId = JSONObjectItem.getJSONObject("contentDetails").getString("videoId");
                        }
                        // parse duration(searchlist 이면 duration 없다)
                        if (JSONObjectItem.getJSONObject("contentDetails").has("duration")) {
                            strDuration = JSONObjectItem.getJSONObject("contentDetails").getString("duration");
                        }
                    }

                    // 날라온 아이템중 비디오갯수가 0이면 list 에 넣지 않는다.
                    if (!(jsonBody.getString("kind").equals("youtube#playlistListResponse") && itemCount == 0)) {
                        // 가져오는 list가 search 이면 id안에 ID가 있다.
                        if (kind.equals("youtube#searchListResponse") && JSONObjectItem.getJSONObject("id").has("videoId")) {
                            strVodId = JSONObjectItem.getJSONObject("id").getString("videoId");
                        }
                        // 가져오는 list가 videolist 이면 자기안에 id가 있다.
                        if (kind.equals("youtube#videoListResponse")) {
                            // A video-list item's own id is the video ID, so strId and strVodId
                            // match.
                            strVodId = strId;
                        }

                        // id 일괄조회를 위해 id람 ,로 연결된 String 을 만든다. duration 을 가져오기 위해서.
                        if (kind.equals("youtube#searchListResponse") || kind.equals("youtube#playlistItemListResponse")) {
                            // Builds a comma-separated ID string, e.g. items a, b, c give "a,b,c";
                            // no comma follows the array's last index.
                            sbId.append(strVodId);
                            if (i < jsArrayItems.length() - 1)
                                sbId.append(",");
                        }
                        // 날라온 duration 가 String 형식이여서 적당히 변환한다.
                        if (!strDuration.equals("")) {
                            // Converts an ISO 8601 duration into two-digit hours:minutes:seconds,
                            // e.g. "PT4M13S" becomes "00:04:13" and "PT1H2M5S" becomes "01:02:05".
                            Duration duration = DatatypeFactory.newInstance().newDuration(strDuration);
                            DecimalFormat f = new DecimalFormat("00");
                            strDuration = MessageFormat.format("{0}:{1}:{2}", f.format(duration.getHours()), f.format(duration.getMinutes()), f.format(duration.getSeconds()));
                        }
                        addItem(strTitle, strThumbNail, strId, itemCount, strDuration, strChannelTitle, strVodId, "");
                    }
                } catch (JSONException | DatatypeConfigurationException e) {
                    // A malformed item is logged and skipped; the remaining items still load.
                    e.printStackTrace();
                }
            }
            strResultIds = sbId.toString();
            // duration 을 받아오지 않는다고 설정되어 있으면 여기서 return
            if (!isGetDuration)
                return;
            // duration 을 받아오기 위해 id 일괄조회 진행
            if (kind.equals("youtube#searchListResponse") || kind.equals("youtube#playlistItemListResponse")) {
                // getVodList re-enters this method with a video-list response, which clears
                // mListItems and rebuilds it from those videos, so the final list holds video
                // items with durations while mPageToken and iItemCount stay from this page.
                if (!strResultIds.equals(""))
                    getVodList(strResultIds);
            }
        } catch (JSONException e) {
            mListItems.clear();
        }
    }

    // 채널리스트
    public void getChannelList() {
        // Cleared here because this method does not go through YoutubeResultParse; a null response
        // returns with the list empty.
        mListItems.clear();
        RequestHttpConnection urlConn = new RequestHttpConnection();
        ContentValues paramUrlGet = new ContentValues();
        paramUrlGet.put("version", MyGlobalApp.getInstance().getAppVersionName());
        // POSTs the app version; the reply must hold a channelId array whose objects have Title,
        // id, images and type, and a JSONException midway keeps the channels added so far.
        String sYouTubeChannelList = urlConn.request(Config.GET_CHANNEL_URL, paramUrlGet, "POST");

        if(sYouTubeChannelList == null) return;

        try {
            JSONObject jsonBody = new JSONObject(sYouTubeChannelList);
            JSONArray channelItems = jsonBody.getJSONArray("channelId");
            for (int i = 0; i < channelItems.length(); i++) {
                String Title = channelItems.getJSONObject(i).getString("Title");
                String Id = channelItems.getJSONObject(i).getString("id");
                addItem(Title, channelItems.getJSONObject(i).getString("images"), Id, 0, "", "", "", channelItems.getJSONObject(i).getString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 재생목록
    public void getPlayList(String sChannelId, String sPageToken) {
        // Requests up to 10 playlists of a channel; sPageToken must not be null, and an empty
        // token fetches the first page.
        RequestHttpConnection urlConn = new RequestHttpConnection();
        ContentValues paramUrlGet = new ContentValues();
        paramUrlGet.put("part", "id,snippet,status,contentDetails");
        paramUrlGet.put("key", ApiKey);
        paramUrlGet.put("channelId", sChannelId);
        paramUrlGet.put("maxResults", getPlayListPageSize());
        if (!sPageToken.equals(""))
            paramUrlGet.put("pageToken", sPageToken);
        String sYouTubePlayList = urlConn.request(Config.YOUTUBE_API_URL + "playlists", paramUrlGet, "GET");
        YoutubeResultParse(sYouTubePlayList);
    }

    // 재생목록 상세보기
    public void getPlayListItem(String sPlayListId, String sPageToken) {
        // Requests a playlist's videos, PlayListItemPageSize at a time (50 unless changed); the
        // parse then fetches their durations when enabled.
        RequestHttpConnection urlConn = new RequestHttpConnection();
        ContentValues paramUrlGet = new ContentValues();
        paramUrlGet.put("part", "id,snippet,status,contentDetails");
        paramUrlGet.put("key", ApiKey);
        paramUrlGet.put("playlistId", sPlayListId);
        paramUrlGet.put("maxResults", getPlayListItemPageSize());
        if (!sPageToken.equals(""))
            paramUrlGet.put("pageToken", sPageToken);
        String sYouTubePlayListItem = urlConn.request(Config.YOUTUBE_API_URL + "playlistItems", paramUrlGet, "GET");
        YoutubeResultParse(sYouTubePlayListItem);
    }

    // 유튜브 검색
    public void getSearchList(String sQuery, String sPageToken) {
        RequestHttpConnection urlConn = new RequestHttpConnection();
        ContentValues paramUrlGet = new ContentValues();
        // type=video restricts search results to videos, so each item's id object can carry a
        // videoId.
        paramUrlGet.put("part", "id,snippet");
        paramUrlGet.put("type", "video");
        paramUrlGet.put("key", ApiKey);
        paramUrlGet.put("q", sQuery);
        paramUrlGet.put("maxResults", getSearchListPageSize());
        // An empty query returns before any request, leaving mListItems and the page state from
        // the previous call.
        if (sQuery.equals(""))
            return;
        if (!sPageToken.equals(""))
            paramUrlGet.put("pageToken", sPageToken);
        String sYouTubeSearchItem = urlConn.request(Config.YOUTUBE_API_URL + "search", paramUrlGet, "GET");
        YoutubeResultParse(sYouTubeSearchItem);
    }

    // 동영상
    public void getVodList(String sVodId) {
        // sVodId is one ID or a comma-separated list such as the one YoutubeResultParse builds; no
        // maxResults or pageToken is sent, and the parse leaves the page token untouched.
        RequestHttpConnection urlConn = new RequestHttpConnection();
        ContentValues paramUrlGet = new ContentValues();
        paramUrlGet.put("part", "id,snippet,contentDetails,player,status");
        paramUrlGet.put("key", ApiKey);
        paramUrlGet.put("id", sVodId);
        String sYouTubeVod = urlConn.request(Config.YOUTUBE_API_URL + "videos", paramUrlGet, "GET");
        YoutubeResultParse(sYouTubeVod);
    }
}
