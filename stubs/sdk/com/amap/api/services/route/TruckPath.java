/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   one truck route: its legs. */
package com.amap.api.services.route;

import java.util.List;

public class TruckPath {
    private final List<TruckStep> steps;

    TruckPath(List<TruckStep> steps) {
        this.steps = steps;
    }

    public List<TruckStep> getSteps() { return steps; }
}
