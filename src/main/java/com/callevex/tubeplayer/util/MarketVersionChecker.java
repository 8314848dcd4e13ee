package com.callevex.tubeplayer.util;

import com.callevex.tubeplayer.common.Config;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MarketVersionChecker {

    /**
     * This is a blocking network fetch, so on Android it must run off the main thread. It returns
     * null on IOException or when the page has no seventh item.
     */
    public static String getMarketVersion(String packageName)

    {

        try {

            Document doc = Jsoup.connect(Config.MARKET_URL + packageName).get();

            // 스토어 상세정보 중 7번째 항목이 market version
            Elements marketVersion = doc.select(".htlgb").eq(6);

            if (marketVersion.isEmpty()) {

                return null;

            }

            return marketVersion.text().trim();

        } catch (IOException e) {

            e.printStackTrace();

            return null;

        }

    }

}
