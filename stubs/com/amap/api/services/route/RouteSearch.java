// Stand-in for the AMap search SDK's RouteSearch (bus plans only): calculateBusRouteAsyn plans trips
// over a small built-in list of invented Baiyin bus lines (map coordinates): boarding and alighting
// stations within walking distance of the two points, direct rides first, then rides with one change
// at a shared station; the plans go to the listener on the main looper (result code 1000). No server.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteSearch {
    public static final int BusDefault = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * Here mode, city and nightFlag are dropped, so the plans never depend on them; the real
         * query keeps them for the service.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    private static final int SUCCESS = 1000;
    private static final double WALK_METRES = 1200;
    private static final double WALK_SPEED = 1.2;   // m/s
    private static final double BUS_SPEED = 6.0;    // m/s
    private static final int STOP_SECONDS = 40;
    private static final int CHANGE_SECONDS = 300;

    // name, latitude, longitude (GCJ-02); invented stations.
    private static final Object[][] STATIONS = {
            {"客运中心", 36.5372, 104.1612}, {"西区市场", 36.5405, 104.1585}, {"图书馆", 36.5430, 104.1728},
            {"政务大厅", 36.5449, 104.1722}, {"市民广场", 36.5462, 104.1745}, {"北京路小学", 36.5476, 104.1748},
            {"银河商厦", 36.5470, 104.1762}, {"时代购物中心", 36.5452, 104.1772}, {"城中医院", 36.5438, 104.1755},
            {"银湖公园", 36.5482, 104.1712}, {"银光体育馆", 36.5558, 104.1622}, {"东山公园", 36.5510, 104.1948},
    };
    // line name, then its stations in order (each line runs both ways).
    private static final String[][] LINES = {
            {"1路(客运中心--东山公园)", "客运中心", "西区市场", "图书馆", "政务大厅", "市民广场", "银河商厦", "东山公园"},
            {"2路(银光体育馆--图书馆)", "银光体育馆", "银湖公园", "北京路小学", "市民广场", "时代购物中心", "城中医院", "图书馆"},
            {"3路(西区市场--东山公园)", "西区市场", "银光体育馆", "银湖公园", "政务大厅", "城中医院", "东山公园"},
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                BusRouteResult result = plan(query.fromAndTo.from, query.fromAndTo.to);
                // Always reports 1000, even when no plan was found; the real search reports other
                // codes when a request fails.
                if (listener != null) listener.onBusRouteSearched(result, SUCCESS);
            }
        });
    }

    /** One ride: a line (in one direction) from station index a to b. */
    private static final class Ride {
        final String line;
        final List<String> stops;
        final int a, b;

        Ride(String line, List<String> stops, int a, int b) {
            this.line = line;
            this.stops = stops;
            this.a = a;
            this.b = b;
        }

        double metres() {
            double m = 0;
            for (int i = a; i < b; i++) m += distance(position(stops.get(i)), position(stops.get(i + 1)));
            return m;
        }
    }

    private static BusRouteResult plan(LatLonPoint from, LatLonPoint to) {
        List<List<Ride>> trips = new ArrayList<>();
        List<List<String>> directions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String[] line : LINES) {
            List<String> stops = new ArrayList<>();
            for (int i = 1; i < line.length; i++) stops.add(line[i]);
            directions.add(stops);
            names.add(line[0]);
            List<String> back = new ArrayList<>(stops);
            Collections.reverse(back);
            directions.add(back);
            names.add(line[0]);
        }
        for (int x = 0; x < directions.size(); x++) {
            List<String> s1 = directions.get(x);
            for (int a = 0; a < s1.size(); a++) {
                if (distance(from, position(s1.get(a))) > WALK_METRES) continue;
                for (int b = a + 1; b < s1.size(); b++) {
                    if (distance(position(s1.get(b)), to) <= WALK_METRES) {
                        trips.add(list(new Ride(names.get(x), s1, a, b)));
                    }
                    for (int y = 0; y < directions.size(); y++) {
                        if (names.get(y).equals(names.get(x))) continue;
                        List<String> s2 = directions.get(y);
                        int c = s2.indexOf(s1.get(b));
                        if (c < 0) continue;
                        for (int d = c + 1; d < s2.size(); d++) {
                            if (distance(position(s2.get(d)), to) <= WALK_METRES) {
                                trips.add(list(new Ride(names.get(x), s1, a, b), new Ride(names.get(y), s2, c, d)));
                            }
                        }
                    }
                }
            }
        }
        // Best trip per sequence of line names; rides on lines sharing a step's stations join that step.
        final Map<String, BusPath> best = new LinkedHashMap<>();
        for (List<Ride> trip : trips) {
            StringBuilder key = new StringBuilder();
            for (Ride r : trip) key.append(r.line).append('|');
            BusPath path = toPath(from, to, trip);
            BusPath old = best.get(key.toString());
            if (old == null || path.getDuration() < old.getDuration()) best.put(key.toString(), path);
        }
        List<BusPath> paths = new ArrayList<>(best.values());
        Collections.sort(paths, new Comparator<BusPath>() {
            @Override
            public int compare(BusPath p, BusPath q) {
                if (p.getSteps().size() != q.getSteps().size()) return p.getSteps().size() - q.getSteps().size();
                return Long.compare(p.getDuration(), q.getDuration());
            }
        });
        List<BusPath> joined = new ArrayList<>();
        for (BusPath p : paths) {
            BusPath same = null;
            for (BusPath j : joined) if (j.sameStations(p)) same = j;
            if (same == null) joined.add(p);
            else if (p.getSteps().size() == 1) same.getSteps().get(0).getBusLines().addAll(p.getSteps().get(0).getBusLines());
        }
        return new BusRouteResult(joined.size() > 5 ? new ArrayList<>(joined.subList(0, 5)) : joined);
    }

    private static BusPath toPath(LatLonPoint from, LatLonPoint to, List<Ride> trip) {
        List<BusStep> steps = new ArrayList<>();
        double walk = distance(from, position(trip.get(0).stops.get(trip.get(0).a)));
        Ride last = trip.get(trip.size() - 1);
        walk += distance(position(last.stops.get(last.b)), to);
        double bus = 0;
        int stops = 0;
        StringBuilder stations = new StringBuilder();
        for (Ride r : trip) {
            RouteBusLineItem item = new RouteBusLineItem();
            item.setBusLineName(r.line);
            List<RouteBusLineItem> lines = new ArrayList<>();
            lines.add(item);
            BusStep step = new BusStep();
            step.setBusLines(lines);
            steps.add(step);
            bus += r.metres();
            stops += r.b - r.a;
            stations.append(r.stops.get(r.a)).append('>').append(r.stops.get(r.b)).append('|');
        }
        long seconds = Math.round(walk / WALK_SPEED + bus / BUS_SPEED + stops * STOP_SECONDS
                + (trip.size() - 1) * CHANGE_SECONDS);
        // The fare passed here is the number of rides (one yuan each), not a fare from the
        // service.
        return new BusPath(steps, trip.size(), (float) (walk + bus), (float) walk, seconds, stations.toString());
    }

    private static List<Ride> list(Ride... rides) {
        List<Ride> l = new ArrayList<>();
        Collections.addAll(l, rides);
        return l;
    }

    private static LatLonPoint position(String station) {
        for (Object[] s : STATIONS) if (s[0].equals(station)) return new LatLonPoint((Double) s[1], (Double) s[2]);
        throw new IllegalArgumentException(station);
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint p, LatLonPoint q) {
        double lat1 = Math.toRadians(p.getLatitude());
        double lat2 = Math.toRadians(q.getLatitude());
        double dLng = Math.toRadians(q.getLongitude() - p.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
