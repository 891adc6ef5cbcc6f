// Stand-in for the AMap search SDK's place search: answers from the station list stations.txt beside this class.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

	/** the answer code of a search that ran */
	private static final int CODE_SUCCESS = 1000;

	private final Query query;
	private OnPoiSearchListener listener;
	private SearchBound bound;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/** Answers on the main thread. */
	public void searchPOIAsyn() {
		final OnPoiSearchListener answerTo = listener;
		final Query searched = query;
		final SearchBound within = bound;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<PoiItem> page;
				try {
					page = search(searched, within);
				} catch (IOException e) {
					throw new IllegalStateException("station list unreadable", e);
				}
				answerTo.onPoiSearched(new PoiResult(searched, page), CODE_SUCCESS);
			}
		});
	}

	/**
	 * The stations whose brand is the keyword or whose name holds it, within the bound's circle,
	 * nearest first when the bound asks for it, cut to the query's page (pages count from 0).
	 */
	private static ArrayList<PoiItem> search(Query query, SearchBound bound) throws IOException {
		List<PoiItem> found = new ArrayList<PoiItem>();
		final Map<PoiItem, Float> distances = new HashMap<PoiItem, Float>();
		String keyword = query.keyword == null ? "" : query.keyword;
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("stations.txt"), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// poiId, brand, title, address, latitude, longitude
				String[] field = line.split("\t");
				if (keyword.length() > 0 && !field[1].equals(keyword) && !field[2].contains(keyword)) {
					continue;
				}
				LatLonPoint point = new LatLonPoint(Double.parseDouble(field[4]), Double.parseDouble(field[5]));
				float distance = 0;
				if (bound != null) {
					distance = AMapUtils.calculateLineDistance(
							new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
							new LatLng(point.getLatitude(), point.getLongitude()));
					if (distance > bound.radius) {
						continue;
					}
				}
				PoiItem item = new PoiItem(field[0], point, field[2], field[3]);
				found.add(item);
				distances.put(item, distance);
			}
		} finally {
			reader.close();
		}
		if (bound != null && bound.distanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Float.compare(distances.get(a), distances.get(b));
				}
			});
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		return new ArrayList<PoiItem>(found.subList(from, to));
	}

	public interface OnPoiSearchListener {
		/** rCode 1000: the search ran */
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	/** A search; results come back with this very object (see PoiResult.getQuery). */
	public static class Query {

		private final String keyword;
		private final String type;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		/** type and city do not narrow this search: the bound does */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/** A circle of radius metres around center. */
	public static class SearchBound {

		private final LatLonPoint center;
		private final int radius;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
			this.center = center;
			this.radius = radius;
			this.distanceSort = distanceSort;
		}
	}
}
