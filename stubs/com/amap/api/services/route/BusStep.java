// Stand-in for the AMap search SDK's BusStep: one step of a transit plan, with its bus line choices.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {
    private List<RouteBusLineItem> busLines = new ArrayList<>();

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    public void setBusLines(List<RouteBusLineItem> busLines) {
        this.busLines = busLines == null ? new ArrayList<RouteBusLineItem>() : busLines;
    }
}
