/*
 * Feeds the global JSON array of recommended playlists to a ListView. It never copies the array:
 * count and rows are read from it on each call, so they follow whatever array is held at that
 * moment. Each row shows the playlist title, a formatted song count and a recommend count.
 */
package com.callevex.tubeplayer.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callevex.tubeplayer.R;
import com.callevex.tubeplayer.common.MyGlobalApp;
import com.callevex.tubeplayer.common.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 재생리스트 어댑터
 */
class PlayListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        // Reads the global array on every call, so the array must be non-null while this adapter
        // is attached. MainActivity checks this before setting the adapter.
        return MyGlobalApp.MainRecommendPlayList.length();
    }

    @Override
    public JSONObject getItem(int position) {
        try {
            // Returns null when the entry at this position is not a JSON object.
            return MyGlobalApp.MainRecommendPlayList.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater;

        // A recycled row is reused as it is. A new layout is inflated only when there is no view
        // to reuse.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(inflater != null) {
                convertView = inflater.inflate(R.layout.main_playlist_box, parent, false);
            }
        }
        if(convertView != null) {
            try {
                JSONObject jsonObj = MyGlobalApp.MainRecommendPlayList.getJSONObject(position);

                TextView PlayListName = ViewHolder.get(convertView, R.id.tvItemName);
                TextView PlayListCount = ViewHolder.get(convertView, R.id.tvItemCount);
                TextView RecommendCnt = ViewHolder.get(convertView, R.id.tvRecommendCnt);

                PlayListName.setText(jsonObj.getString("PlayListTitle"));
                // Fills the SongCount format string with the entry's "SongCount" value, taken as a
                // string.
                String songCnt = String.format(context.getString(R.string.SongCount), jsonObj.getString("SongCount"));
                PlayListCount.setText(songCnt);
                RecommendCnt.setText(jsonObj.getString("RecommendCnt"));
            } catch (JSONException e) {
                // A missing key stops the filling at that field, so the row can show a mix of new
                // and old text.
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
