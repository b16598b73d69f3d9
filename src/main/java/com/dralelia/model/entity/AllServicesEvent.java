/*
 * Pairs a changed flag with a list of city services; both are fixed in the constructor, and
 * nothing in this class reads them back.
 */
package com.dralelia.model.entity;

import java.util.List;

/**
 * 城市服务列表已改变
 */
public class AllServicesEvent {
    private boolean changed;
    private List<CityService> services;

    public AllServicesEvent(boolean changed, List<CityService> services) {
        this.changed = changed;
        this.services = services;
    }
}
