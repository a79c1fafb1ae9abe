// Stand-in for FlycoTabLayout's CustomTabEntity: one tab's data.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
}
