// Stand-in for the AMap search SDK's PoiSearch: searchPOIAsyn searches a small built-in list of
// invented places in Baiyin (Gansu) by keyword, type, city and distance from the bound's centre,
// and posts one page (result code 1000) to the listener on the main looper. No server is called.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages start at 1. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private static final int SUCCESS = 1000;

    // id, title, address, type, district, latitude, longitude (GCJ-02); invented places.
    private static final Object[][] PLACES = {
            {"BY0001", "市民广场", "人民路与北京路交叉口", "风景名胜;公园广场", "白银区", 36.5462, 104.1742},
            {"BY0002", "白银区政务服务大厅", "人民路118号", "政府机构及社会团体", "白银区", 36.5449, 104.1725},
            {"BY0003", "银河商厦", "北京路56号", "购物服务;商场", "白银区", 36.5470, 104.1760},
            {"BY0004", "城中医院", "公园路23号", "医疗保健服务;综合医院", "白银区", 36.5438, 104.1752},
            {"BY0005", "银湖公园", "公园路与南山路交叉口", "风景名胜;公园广场", "白银区", 36.5481, 104.1716},
            {"BY0006", "时代购物中心", "诚信大道88号", "购物服务;购物中心", "白银区", 36.5452, 104.1770},
            {"BY0007", "白银区图书馆", "文化路12号", "科教文化服务;图书馆", "白银区", 36.5429, 104.1729},
            {"BY0008", "北京路小学", "北京路102号", "科教文化服务;学校", "白银区", 36.5476, 104.1745},
            {"BY0009", "白银客运中心", "南环路2号", "交通设施服务;长途汽车站", "白银区", 36.5372, 104.1612},
            {"BY0010", "银光体育馆", "银光路9号", "体育休闲服务;体育场馆", "白银区", 36.5560, 104.1620},
            {"BY0011", "西区农贸市场", "西环路31号", "购物服务;综合市场", "白银区", 36.5405, 104.1580},
            {"BY0012", "东山公园", "东山路1号", "风景名胜;公园广场", "白银区", 36.5510, 104.1950},
            {"BY0013", "平川区文化广场", "兴平路与长征路交叉口", "风景名胜;公园广场", "平川区", 36.7280, 104.8250},
            {"BY0014", "靖远黄河风情园", "滨河路66号", "风景名胜;风景区", "靖远县", 36.5660, 104.6830},
            {"BY0015", "景泰县汽车站", "振兴路5号", "交通设施服务;长途汽车站", "景泰县", 37.1830, 104.0630},
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        main.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search(q, b);
                // Always reports 1000, even when nothing matched; the real search reports other
                // codes when a request fails.
                if (listener != null) listener.onPoiSearched(result, SUCCESS);
            }
        });
    }

    private static PoiResult search(Query q, final SearchBound b) {
        String keyword = q == null ? "" : trim(q.keyword);
        String type = q == null ? "" : trim(q.type);
        String city = q == null ? "" : trim(q.city);
        List<Object[]> hits = new ArrayList<>();
        for (Object[] p : PLACES) {
            String title = (String) p[1];
            String address = (String) p[2];
            if (!keyword.isEmpty() && !title.contains(keyword) && !address.contains(keyword)) continue;
            if (!type.isEmpty() && !matchesType((String) p[3], type)) continue;
            if (!city.isEmpty() && !("甘肃省白银市" + p[4]).contains(city)) continue;
            if (b != null && b.center != null && distance(b.center, p) > b.radiusInMeters) continue;
            hits.add(p);
        }
        if (b != null && b.center != null) {
            Collections.sort(hits, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] x, Object[] y) {
                    return Double.compare(distance(b.center, x), distance(b.center, y));
                }
            });
        }
        int size = q == null || q.pageSize <= 0 ? 20 : q.pageSize;
        int page = q == null || q.pageNum < 1 ? 1 : q.pageNum;
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            Object[] p = hits.get(i);
            PoiItem item = new PoiItem((String) p[0],
                    new LatLonPoint((Double) p[5], (Double) p[6]), (String) p[1], (String) p[2]);
            item.setProvinceName("甘肃省");
            item.setCityName("白银市");
            item.setAdName((String) p[4]);
            pois.add(item);
        }
        return new PoiResult(pois);
    }

    private static boolean matchesType(String placeType, String wanted) {
        for (String t : wanted.split("\\|")) {
            if (!t.trim().isEmpty() && placeType.contains(t.trim())) return true;
        }
        return false;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint from, Object[] place) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians((Double) place[5]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians((Double) place[6] - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
